/*
 * Shows one status page of an order list, loaded page by page from OrderService using the "status"
 * argument, with pull-to-refresh and load-more. Row buttons open dialogs that send, cancel or
 * delete an order, or start activities for logistics, comments, refund detail, order detail and
 * map navigation. A successful change posts OrderChange on EventBus and does not edit mDatas
 * itself. mPage, mDatas and the selection flags are shared by the loader, the row-click handler
 * and the bottom-bar clicks. A selection mode lets several rows be sent in one request.
 */
package cn.solsarex.android.business.duomaishengxian.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.base.BaseFragment;
import cn.solsarex.android.business.duomaishengxian.entity.IndexDataChange;
import cn.solsarex.android.business.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem;
import cn.solsarex.android.business.duomaishengxian.entity.SendInfo;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.OrderService;
import cn.solsarex.android.business.duomaishengxian.ui.module.LogisticsActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.OrderDetailActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.PubCommentActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.RefundDetailActivity;
import cn.solsarex.android.business.duomaishengxian.ui.widget.OrderAdapter;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.business.duomaishengxian.util.NavigationUtils;
import cn.solsarex.android.common.util.ToastUtils;

import com.baoyz.widget.PullRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderInnerFragment extends BaseFragment {
    @BindView(R.id.refresh)
    PullRefreshLayout mRefreshLayout;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.view_pulish)
    View mViewPublish;
    @BindView(R.id.view_select)
    View mViewSelect;
    @BindView(R.id.img_all_select)
    ImageView mImgAllSelect;
    /**
     * Status filter sent with every list request, read once from the fragment arguments; it is
     * also compared with "DFH" to decide whether the publish bar may appear.
     */
    private String mStatus;
    /**
     * 1-based page of the latest request; raised before a load-more and lowered again by one when
     * that page fails.
     */
    private int mPage = 1;
    /**
     * Page size; a reply with fewer rows than this ends load-more.
     */
    private int mLimit = 10;
    private List<OrderItem> mDatas = new ArrayList<>();
    /**
     * The adapter is built on mDatas itself, so the list is edited in place (clear, addAll, select
     * flags) and never replaced, and each edit is followed by a notify call.
     */
    private OrderAdapter mAdapter = new OrderAdapter(mDatas);
    /**
     * mIsSelectMode marks the batch-send selection mode; mIsAllSelect tracks whether every row in
     * mDatas is selected and picks the select-all icon.
     */
    private boolean mIsSelectMode = false;
    private boolean mIsAllSelect = false;
    /**
     * True until the first successful list reply, which alone may reveal the publish bar.
     */
    private boolean mIsFirst = true;

    /**
     * Inflated once and returned again on later onCreateView calls, so the list, page and
     * selection state outlive a view recreation without a reload.
     */
    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.frag_order_inner, container, false);
            ButterKnife.bind(this, mRootView);

            // The fragment must be created with arguments holding "status"; no default is read.
            mStatus = getArguments().getString("status");
            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
            mRv.setAdapter(mAdapter);
            initEvent();
            showLoadingView(mAdapter);
            loadData();

        }
        return mRootView;
    }

    /**
     * Wires the row-button listener, row clicks, load-more and pull-to-refresh; every row callback
     * reads mDatas at the given position.
     */
    private void initEvent() {
        mAdapter.setListener(new OrderAdapter.Listener() {
            @Override
            public void onDeleteClick(int position) {
                // Delete and cancel act on the order-taking id, while send, comment and refund
                // detail use the order id.
                showDeleteOrderDialog(mDatas.get(position).getOrderTakingId());
            }

            @Override
            public void onCancelClick(int position) {
                showCancelOrderDialog(mDatas.get(position).getOrderTakingId());
            }

            @Override
            public void onSendClick(int position) {
                showSendOrderDialog(mDatas.get(position).getOrderId());
            }

            @Override
            public void onTrackingClick(int position) {
                Intent intent = new Intent(getContext(), LogisticsActivity.class);
                intent.putExtra("logistics", mDatas.get(position).getLogistics());
                startActivity(intent);
            }

            @Override
            public void onCommentClick(int position) {
                Intent intent = new Intent(getContext(), PubCommentActivity.class);
                intent.putExtra("order_id", mDatas.get(position).getOrderId());
                intent.putExtra("buyer_id", mDatas.get(position).getOrderBuyerid());
                startActivity(intent);
            }

            @Override
            public void onAfterMarketDetailClick(int position) {
                Intent intent = new Intent(getContext(), RefundDetailActivity.class);
                intent.putExtra("order_id", mDatas.get(position).getOrderId());
                startActivity(intent);
            }

            @Override
            public void onNavClick(int position) {
                // The coordinates are strings; a null logistics, a null string or a non-number
                // throws inside the try and ends as the toast.
                OrderItem.Logistics logistics = mDatas.get(position).getLogistics();
                try {
                    NavigationUtils.startNavigation(getContext(), Double.parseDouble(logistics.getConsignorLatitude()), Double.parseDouble(logistics.getConsignorLongitude()));
                } catch (Exception e) {
                    ToastUtils.show("未知错误");
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In selection mode a tap toggles the row's select flag; otherwise it opens the
                // order detail.
                if (mIsSelectMode) {
                    // Selecting a row rescans mDatas and sets mIsAllSelect only when no row is
                    // left unselected: with 3 rows of which 2 are selected, selecting the third
                    // makes it true and shows select_yes.
                    boolean isAllSelected = true;
                    if(!mDatas.get(position).getSelect()){
                        mDatas.get(position).setSelect(true);
                        for(int i = 0; i < mDatas.size(); i++){
                            if(!mDatas.get(i).getSelect()){
                                isAllSelected = false;
                                break;
                            }
                        }
                        mIsAllSelect = isAllSelected;
                        if (mIsAllSelect) {
                            mImgAllSelect.setImageResource(R.mipmap.select_yes);
                        }else {
                            mImgAllSelect.setImageResource(R.mipmap.select_no);
                        }
                        mAdapter.notifyItemChanged(position);
                    }else {
                        // Unselecting any row means not all are selected, so no scan is needed.
                        mDatas.get(position).setSelect(false);
                        mIsAllSelect = false;
                        mImgAllSelect.setImageResource(R.mipmap.select_no);
                        mAdapter.notifyItemChanged(position);
                    }
                } else {
                    Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                    intent.putExtra("order_taking_id", mDatas.get(position).getOrderTakingId());
                    startActivity(intent);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request; the failure path in loadData lowers it
                // again.
                mPage++;
                loadData();
            }
        }, mRv);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh posts IndexDataChange for other subscribers, then restarts at page 1;
                // mDatas is cleared only when the page-1 reply arrives.
                EventBus.getDefault().post(new IndexDataChange());
                mPage = 1;
                loadData();
            }
        });
    }

    private void showSendOrderDialog(final String orderId) {
        new AlertDialog.Builder(getContext())
                .setTitle("确认发货")
                .setMessage("确定发货？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendOrder(orderId);
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    // The negative button has an empty handler; the dialog closes by itself.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Wraps one order id in a one-element list so a single send uses the same batch request as the
     * selection bar.
     */
    private void sendOrder(String orderId) {
        List<String> list = new ArrayList<>();
        list.add(orderId);

        sendOrder(list);
    }

    /**
     * The request is bound to the fragment's destroy, so no callback runs after that. On success
     * selection mode ends, the result dialog is shown and OrderChange is posted so subscribers
     * reload. The list is not edited locally.
     */
    private void sendOrder(List<String> list) {
        OrderService.INSTANCE.sendOrder(list)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(new HttpObserver<SendInfo>() {
                    @Override
                    protected void onSucceed(@Nullable SendInfo data) throws Exception {
                        mIsSelectMode = false;
                        mIsAllSelect = false;
                        mImgAllSelect.setImageResource(R.mipmap.select_no);
                        // Mode 0 is the adapter mode that tv_cancel also returns to; mode 1 is set
                        // when selection starts.
                        mAdapter.setMode(0);
                        showSendResult(data);
                        EventBus.getDefault().post(new OrderChange());
                    }
                });
    }

    /**
     * Shows the server's title and content in a custom dialog; a null SendInfo shows nothing. Both
     * buttons dismiss the dialog, and navigate then starts navigation to the consignor coordinates
     * in the SendInfo.
     */
    private void showSendResult(final SendInfo info) {
        if(info == null) return;
        // Inflated with no parent because the AlertDialog hosts it through setView.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_send_result, null);
        // Final so the button listeners below can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .create();

        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        TextView tvNav = dialogView.findViewById(R.id.tv_navigate);
        TextView tvSee = dialogView.findViewById(R.id.tv_see);

        tvTitle.setText(info.getTitle());
        tvContent.setText(info.getContent());
        tvNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Missing or non-numeric coordinates show a toast, as in the row navigation.
                try {
                    NavigationUtils.startNavigation(getContext(), Double.parseDouble(info.getConsignorLatitude()), Double.parseDouble(info.getConsignorLongitude()));
                } catch (Exception e) {
                    ToastUtils.show("未知错误");
                }
            }
        });
        tvSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void showDeleteOrderDialog(final String orderTakingId) {
        new AlertDialog.Builder(getContext())
                .setTitle("删除订单")
                .setMessage("确定删除订单？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOrder(orderTakingId);
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Success only toasts and posts OrderChange; the row stays in mDatas until a reload. No
     * onApiException override is given here.
     */
    private void deleteOrder(final String orderTakingId) {
        OrderService.INSTANCE.deleteOrder(orderTakingId)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object data) throws Exception {
                        ToastUtils.show("删除成功");
                        EventBus.getDefault().post(new OrderChange());
                    }
                });
    }

    private void showCancelOrderDialog(final String orderTakingId) {
        new AlertDialog.Builder(getContext())
                .setTitle("取消订单")
                .setMessage("确定取消订单？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder(orderTakingId);
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Same flow as deleteOrder: a toast and OrderChange on success, with mDatas left unchanged.
     */
    private void cancelOrder(final String orderTakingId) {
        OrderService.INSTANCE.cancelOrder(orderTakingId)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object data) throws Exception {
                        ToastUtils.show("取消成功");
                        EventBus.getDefault().post(new OrderChange());
                    }
                });
    }

    /**
     * Requests page mPage with mLimit rows for mStatus and merges the reply into mDatas: page 1
     * replaces the list, later pages append.
     */
    private void loadData() {
        // Captured so the reply can be matched against mPage when it arrives.
        final int page = mPage;
        OrderService.INSTANCE.orderList(mPage, mLimit, mStatus)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(new HttpObserver<List<OrderItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<OrderItem> data) throws Exception {
                        // A reply for a page other than the current one is late (a reload went
                        // back to page 1 meanwhile) and is dropped.
                        if (page != mPage) return;
                        // Stops the refresh spinner for any accepted reply, whether from pull,
                        // load-more or refresh().
                        mRefreshLayout.setRefreshing(false);
                        if (data == null) {
                            // A null body is handled as an empty page.
                            data = new ArrayList<>();
                        } else {
                            // While select-all is on in selection mode, new rows arrive selected
                            // so mIsAllSelect stays correct.
                            if (mIsSelectMode && mIsAllSelect) {
                                for (int i = 0; i < data.size(); i++)
                                    data.get(i).setSelect(true);
                            }
                        }

                        if (mPage == 1)
                            mDatas.clear();
                        mDatas.addAll(data);
                        mAdapter.notifyDataSetChanged();

                        // The publish bar shows only on the first reply of a "DFH" list that has
                        // rows; in every other case both bars are hidden.
                        if (mStatus.equals("DFH") && mDatas.size() > 0 && mIsFirst) {
                            mViewPublish.setVisibility(View.VISIBLE);
                            mViewSelect.setVisibility(View.GONE);
                            mIsSelectMode = false;
                        } else {
                            mViewPublish.setVisibility(View.GONE);
                            mViewSelect.setVisibility(View.GONE);
                        }
                        mIsFirst = false;

                        // End of list is judged by this page's size: with mLimit 10, an empty page
                        // 1 shows the empty view, 4 rows ends load-more and 10 rows allows another
                        // page.
                        if (mPage == 1 && data.size() == 0) {
                            showEmptyView(mAdapter);
                        } else if (data.size() < mLimit) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    protected void onApiException(String code, String message, List<OrderItem> data) {
                        // Failures also stop the spinner; a failed page 1 leaves mDatas as it was.
                        mRefreshLayout.setRefreshing(false);
                        // A failed further page is asked for again by the next load-more.
                        if (mPage > 1) {
                            mPage--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Reloads from page 1; unlike pull-to-refresh it posts no IndexDataChange.
     */
    public void refresh() {
        mPage = 1;
        loadData();
    }

    /**
     * Bottom-bar clicks: publish enters selection mode, cancel leaves it, select-all toggles every
     * row, and confirm sends the selected orders.
     */
    @OnClick({R.id.tv_publish, R.id.tv_cancel, R.id.tv_confirm, R.id.view_all_select})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_publish:
                // Entering selection mode clears every row's selection and switches the adapter to
                // mode 1. Cancelling clears them and the select-all state again and returns to
                // mode 0.
                mIsSelectMode = true;
                mViewSelect.setVisibility(View.VISIBLE);
                mViewPublish.setVisibility(View.GONE);
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setSelect(false);
                }
                mAdapter.setMode(1);
                break;
            case R.id.tv_cancel:
                mIsSelectMode = false;
                mIsAllSelect = false;
                mImgAllSelect.setImageResource(R.mipmap.select_no);
                mViewSelect.setVisibility(View.GONE);
                mViewPublish.setVisibility(View.VISIBLE);
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setSelect(false);
                }
                mAdapter.setMode(0);
                break;
            // Toggles on mIsAllSelect, sets every row in mDatas the same way, and redraws the
            // whole list.
            case R.id.view_all_select:
                if (mIsAllSelect) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        mDatas.get(i).setSelect(false);
                    }
                    mIsAllSelect = false;
                    mImgAllSelect.setImageResource(R.mipmap.select_no);
                    mAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < mDatas.size(); i++) {
                        mDatas.get(i).setSelect(true);
                    }
                    mIsAllSelect = true;
                    mImgAllSelect.setImageResource(R.mipmap.select_yes);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_confirm:
                // Collects the order ids of the selected rows in list order. With none selected, a
                // toast is shown and no request is sent. A successful send ends selection mode.
                List<String> list = new ArrayList<>();
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).getSelect()) {
                        list.add(mDatas.get(i).getOrderId());
                    }
                }
                if (list.size() > 0) {
                    sendOrder(list);
                } else {
                    ToastUtils.show("请至少选中一个订单");
                }
                break;
        }
    }

}
