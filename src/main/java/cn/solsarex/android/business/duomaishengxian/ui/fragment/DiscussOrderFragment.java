/*
 * Lists discuss orders page by page, counts down each one's expiry, and lets the user revise,
 * withdraw or accept an order from a list row. loadData fetches a page from OrderService into
 * mDatas, the list the adapter also holds. mTimeRunnable rechecks cancel times every second while
 * the fragment is resumed and moves expired bidding items to status 2. Row buttons open
 * DiscussActivity, a withdrawal dialog or the taking dialog, which gets its fee from
 * getServiceFee. Successful server changes post EventBus events so that subscribers can reload.
 */
package cn.solsarex.android.business.duomaishengxian.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.base.BaseFragment;
import cn.solsarex.android.business.duomaishengxian.entity.DiscussListData;
import cn.solsarex.android.business.duomaishengxian.entity.DiscussOrderChange;
import cn.solsarex.android.business.duomaishengxian.entity.IndexDataChange;
import cn.solsarex.android.business.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.OrderService;
import cn.solsarex.android.business.duomaishengxian.ui.dialog.CommonDialog;
import cn.solsarex.android.business.duomaishengxian.ui.dialog.ServiceRateDialog;
import cn.solsarex.android.business.duomaishengxian.ui.module.DiscussActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.OrderStandardInfoActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.UserCommentActivity;
import cn.solsarex.android.business.duomaishengxian.ui.widget.DiscussOrderAdapter;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.common.util.ToastUtils;

import com.baoyz.widget.PullRefreshLayout;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscussOrderFragment extends BaseFragment {
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.refresh_view)
    PullRefreshLayout mRefreshLayout;
    /**
     * The page sent to getDiscussOrderList: 1 replaces the list and higher pages append to it.
     */
    private int mPage = 1;
    /**
     * The page size; a page shorter than this ends load-more.
     */
    private int mLimit = 10;
    private static final int CODE_ADD_ADDRESS = 101;
    private static final int LOCATION_REQUEST_CODE = 102;
    @BindView(R.id.mTvCount)
    TextView mTvCount;
    @BindView(R.id.mViewClear)
    View mViewClear;
    /**
     * The same list object is handed to mAdapter, so it is changed in place (clear, addAll,
     * setDiscussStatus) and each change is followed by notifyDataSetChanged.
     */
    private List<OrderItem> mDatas = new ArrayList<>();
    private DiscussOrderAdapter mAdapter = new DiscussOrderAdapter(mDatas);
    /**
     * The taking dialog opened last. getServiceFee compares against it to drop stale replies, and
     * takingOrder dismisses it.
     */
    private AlertDialog mDialog;
    /**
     * The fee views of the taking dialog opened last, filled when getServiceFee returns.
     */
    private TextView mTvServiceFee;
    private TextView mTvIncomeAmount;
    private double mLat = 0;
    private double mLng = 0;
    private Handler mHandler = new Handler();
    /**
     * The fee details for the open taking dialog. It is null until the fee reply arrives, so the
     * rate button does nothing until then.
     */
    private OrderItem mServiceInfo;
    private Listener mListener;
    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated, bound and loaded only on the first call; later calls return the
        // cached root with its list and adapter as they are.
        if (mRootView == null) {
            mRootView = getLayoutInflater().inflate(R.layout.frag_discuss_order, container, false);
            ButterKnife.bind(this, mRootView);
            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
            mRv.setAdapter(mAdapter);
            initEvent();
            loadData();
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps a single timer chain when a load has already posted one.
        mHandler.removeCallbacks(mTimeRunnable);
        // With no items there is nothing to count down; loadData starts the timer once items
        // arrive.
        if (mDatas.size() > 0) {
            mHandler.postDelayed(mTimeRunnable, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Expiry checks stop while paused, and onResume restarts them.
        mHandler.removeCallbacks(mTimeRunnable);
    }

    /**
     * Each tick marks bidding items (status 0) whose cancel time is under one second away as
     * status 2, redraws the list, and posts IndexDataChange if any item changed. Example: cancel
     * time 12:00:00 and now 11:59:59.500 gives 500 < 1000, so the item flips. The tick reposts
     * itself while the list is not empty.
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Any exception, such as a cancel time not in yyyy-MM-dd HH:mm:ss form, is caught, and
            // because the repost comes after the loop the timer then stops until the next load or
            // resume.
            try {
                boolean isSendMsg = false;
                // Cancel times are parsed in the device's default time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (int i = 0; i < mDatas.size(); i++) {
                    OrderItem orderItem = mDatas.get(i);
                    if (orderItem.getDiscussStatus() == 0 && orderItem.getCancelTime() != null) {//竞价中
                        if (dateFormat.parse(orderItem.getCancelTime()).getTime() - new Date().getTime() < 1000) {
                            mDatas.get(i).setDiscussStatus(2);
                            isSendMsg = true;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                if (isSendMsg) {
                    EventBus.getDefault().post(new IndexDataChange());
                }
                // Once the list is empty the chain stops and the adapter's empty view is shown
                // instead.
                if (mDatas.size() > 0) {
                    mHandler.postDelayed(this, 1000);
                } else {
                    //刷新适配器emptyview
                    showEmptyView(mAdapter);
                }
            } catch (Exception e) {
            }
        }
    };

    private void initEvent() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before loading, so loadData appends because mPage is no
                // longer 1.
                mPage++;
                loadData();
            }
        }, mRv);

        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posts IndexDataChange so subscribers refresh too, then reloads page 1, which
                // clears the list.
                EventBus.getDefault().post(new IndexDataChange());
                mPage = 1;
                loadData();
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mDatas directly, since the adapter shows that same list.
                switch (view.getId()) {
                    case R.id.tv_modify:
                        Intent intent = new Intent(getContext(), DiscussActivity.class);
                        // Passes type 1 with the row's order, discuss and address ids and its
                        // current discuss price.
                        intent.putExtra("type", 1);
                        intent.putExtra("order_id", mDatas.get(position).getOrderId());
                        intent.putExtra("order_discuss_id", mDatas.get(position).getOrderDiscussId());
                        intent.putExtra("address_id", mDatas.get(position).getAddressId());
                        intent.putExtra("discuss_price", mDatas.get(position).getGoodsDiscussPrice());
                        startActivity(intent);
                        break;

                    case R.id.tv_cancel:
                        showCancelDialog(mDatas.get(position).getOrderDiscussId());
                        break;

                    case R.id.tv_taking:
                        showTakingDialog(mDatas.get(position));
                        break;

                    case R.id.view_good:
                        OrderStandardInfoActivity.Companion.open(getContext(), mDatas.get(position).getOrderId());
                        break;

                    case R.id.view_user:
                        UserCommentActivity.openUserComment(getContext(), mDatas.get(position).getOrderBuyerid());
                        break;
                }

            }
        });

        mViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the server to clear discussions; the list reloads only on success.
                invalidDiscuss();
            }
        });
    }

    /**
     * Reloads page 1 without posting IndexDataChange, unlike pull-to-refresh.
     */
    public void refresh() {
        mPage = 1;
        loadData();
    }

    private void invalidDiscuss() {
        OrderService.INSTANCE.invalidDiscuss()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object result) throws Exception {
                        ToastUtils.show("清除成功");
                        // Page 1 is reloaded because the server removed items and appended pages
                        // would be out of date.
                        mPage = 1;
                        loadData();
                        EventBus.getDefault().post(new IndexDataChange());
                    }
                });
    }

    private void showTakingDialog(final OrderItem data) {
        // Cleared so the rate button cannot show the previous order's fees while this order's
        // request is pending.
        mServiceInfo = null;
        mDialog = new AlertDialog.Builder(getContext()).create();
        View root = getLayoutInflater().inflate(R.layout.dialog_taking2, null);

        ImageView imgBuyer = root.findViewById(R.id.mImgBuyer);

        TextView tvZmdUserNo = root.findViewById(R.id.tv_zmd_user_no);
        TextView tvSatisfactionLevel = root.findViewById(R.id.tv_satisfaction_level);
        TextView tvUserOrderQty = root.findViewById(R.id.tv_user_order_qty);
        TextView viewUserOrderQtyMark = root.findViewById(R.id.view_user_order_qty_mark);

        TextView tvFullGoodsName = root.findViewById(R.id.tv_full_goods_name);
        TextView tvGoodsQty = root.findViewById(R.id.mTvCount);
        TextView tvGoodsPrice = root.findViewById(R.id.tv_goods_price);
        TextView tvGoodsTotalMoney = root.findViewById(R.id.tv_goods_total_money);

        mTvServiceFee = root.findViewById(R.id.tv_service_fee);
        mTvIncomeAmount = root.findViewById(R.id.tv_income_amount);

        View viewServiceRate = root.findViewById(R.id.view_service_rate);
        View viewClose = root.findViewById(R.id.view_close);
        View viewTakeOrder = root.findViewById(R.id.view_take_order);

        View viewBuyer = root.findViewById(R.id.mViewBuyer);
        View viewGoodsInfo = root.findViewById(R.id.view_goods_info);

        viewBuyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCommentActivity.openUserComment(getContext(), data.getOrderBuyerid());
            }
        });

        viewGoodsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderStandardInfoActivity.Companion.open(getContext(), data.getOrderId());
            }
        });

        Glide.with(getContext()).load(data.getUserHeadpic()).into(imgBuyer);
        tvZmdUserNo.setText("采购商编号:" + data.getZmdUserNo());
        tvSatisfactionLevel.setText(data.getSatisfactionLevel());

        // The order count arrives as a string. Only exactly "0" shows the grey no-posts text and
        // hides the mark; any other value, null included, goes to the blue branch.
        if ("0".equals(data.getUserOrderQty())) {
            tvUserOrderQty.setTextColor(Color.parseColor("#aaaaaa"));
            tvUserOrderQty.setText("暂无发布");
            viewUserOrderQtyMark.setVisibility(View.GONE);
        } else {
            tvUserOrderQty.setTextColor(Color.parseColor("#3256e1"));
            tvUserOrderQty.setText(data.getUserOrderQty());
            viewUserOrderQtyMark.setVisibility(View.VISIBLE);
        }

        tvFullGoodsName.setText(data.getFullGoodsName());
        tvGoodsQty.setText("数量: " + data.getGoodsQty() + "件");
        tvGoodsPrice.setText("¥" + data.getGoodsPrice() + "/件");
        tvGoodsTotalMoney.setText("¥" + data.getGoodsTotalMoney());

        viewServiceRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mServiceInfo != null) {
                    new ServiceRateDialog().showServiceRateDialog(getContext(), mServiceInfo);
                }
            }
        });

        viewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        viewTakeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submits the row's own price and quantity as listed, not the fee reply.
                takingOrder(data.getOrderId(), data.getAddressId(), data.getGoodsPrice(), data.getGoodsQty());
            }
        });

        mDialog.setView(root);
        mDialog.show();
        // The fee request starts after mDialog is set, so getServiceFee captures this dialog for
        // its staleness check.
        getServiceFee(data);
    }

    //获取报价信息
    private void getServiceFee(OrderItem data) {
        // Captured when the request starts, for the comparison in onSucceed.
        final AlertDialog dialog = mDialog;
        OrderService.INSTANCE.getDiscussFee(data.getOrderId(), data.getGoodsPrice())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<OrderItem>() {
                    @Override
                    protected void onSucceed(@Nullable OrderItem data) throws Exception {
                        // A late answer for a dialog that another order's dialog has replaced is
                        // dropped. The result is used without a null check, so a null body throws
                        // here.
                        if (dialog != mDialog) return;
                        mServiceInfo = data;
                        mTvServiceFee.setText("¥" + mServiceInfo.getServiceFee());
                        mTvIncomeAmount.setText("¥" + mServiceInfo.getShopIncome());
                    }
                });
    }

    //报价
    private void takingOrder(String orderId, String addressId, String goodsPrice, String qty) {
        // The dialog stays open until the server accepts; on failure nothing here closes it.
        OrderService.INSTANCE.acceptOrder(orderId, addressId, goodsPrice, qty)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object result) throws Exception {
                        // Dismisses the current mDialog, then tells the listener and posts
                        // OrderChange.
                        mDialog.dismiss();
                        ToastUtils.show("您已成功提交接单申请");
                        if (mListener != null) {
                            mListener.onDiscussTaking();
                        }
                        EventBus.getDefault().post(new OrderChange());
                    }
                });
    }

    /**
     * The listener is told only after an accept succeeds; it may stay null.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void showCancelDialog(final String orderDiscussId) {
        CommonDialog commonDialog = new CommonDialog(getContext());
        // The confirm text sits on the negative button, so the withdrawal is wired to the negative
        // listener and the positive button only closes the dialog.
        commonDialog.showDialog("提示", "确定撤回议价", "确定撤回", "再想想");
        // Set after showDialog, which still works because CommonDialog reads the listener when
        // tapped.
        commonDialog.setNevagateListener(new CommonDialog.OnclickListener() {
            @Override
            public void onclick() {
                cancel(orderDiscussId);
            }
        });
    }

    private void cancel(String orderDiscussId) {
        OrderService.INSTANCE.cancelDiscuss(orderDiscussId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object result) throws Exception {
                        ToastUtils.show("撤回成功");
                        // The list is not reloaded here; reloading is left to subscribers of
                        // DiscussOrderChange.
                        EventBus.getDefault().post(new DiscussOrderChange());
                    }
                });
    }

    private void loadData() {
        OrderService.INSTANCE.getDiscussOrderList(mPage, mLimit)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<DiscussListData>() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    protected void onSucceed(@Nullable DiscussListData data) throws Exception {
                        // Stops the pull spinner for every successful reply, whatever the page.
                        mRefreshLayout.setRefreshing(false);
                        // Page 1 replaces the list; later pages append.
                        if (mPage == 1) {
                            mDatas.clear();
                        }
                        // datas stays empty when the reply or its list is null, so that case
                        // counts as an empty page below.
                        List<OrderItem> datas = new ArrayList<>();
                        if (data != null) {
                            if (data.getList() != null) {
                                datas = data.getList();
                                // The waiting count is updated only when the reply has a list.
                                mTvCount.setText("等待" + data.getTotalVaildDiscuss() + "位采购商确认");
                                mDatas.addAll(data.getList());
                            }
                        }
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        for (int i = 0; i < mDatas.size(); i++) {
                            OrderItem orderItem = mDatas.get(i);
                            // Items that expired before loading are marked at once so they do not
                            // render as bidding for up to a second; one without a cancel time stays.
                            if (orderItem.getDiscussStatus() == 0 && orderItem.getCancelTime() != null) {//竞价中
                                if (dateFormat.parse(orderItem.getCancelTime()).getTime() - new Date().getTime() < 1000) {
                                    mDatas.get(i).setDiscussStatus(2);
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // With mLimit 10: page 1 with 0 items shows the empty view, 4 items ends
                        // load-more, and 10 items allows another page.
                        if (mPage == 1 && datas.size() == 0) {
                            //刷新适配器emptyview
                            showEmptyView(mAdapter);
                        } else if (datas.size() < mLimit) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }

                        //每秒刷新
                        // While paused, onResume starts it instead.
                        mHandler.removeCallbacks(mTimeRunnable);
                        if (isResumed()) {
                            mHandler.postDelayed(mTimeRunnable, 1000);
                        }
                    }
                });
    }

    /**
     * Lets the host react after this fragment's accept request succeeds.
     */
    public interface Listener {
        void onDiscussTaking();
    }
}
