/*
 * Shows one taken order: the buyer summary, goods and money lines, delivery address and time, a
 * status text with matching action buttons, and a timeline of order log entries. The order taking
 * id read from the launching intent drives two independent requests. One fills mOrderInfo and
 * calls refresh; the other fills mOrderLogs and calls refreshLog, so either response can arrive
 * first. The click handler sends each button to another screen, the clipboard, map navigation or a
 * confirm dialog. Confirmed send and cancel post an OrderChange event and repeat both requests,
 * while confirmed delete posts it and closes the screen.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem;
import cn.solsarex.android.business.duomaishengxian.entity.OrderLog;
import cn.solsarex.android.business.duomaishengxian.entity.SendInfo;
import cn.solsarex.android.business.duomaishengxian.event.OrderReceiceData;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.OrderService;
import cn.solsarex.android.business.duomaishengxian.util.ClipboardUtils;
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.business.duomaishengxian.util.NavigationUtils;
import cn.solsarex.android.business.duomaishengxian.util.QRCodeUtil;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.ToastUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * All state lives in three fields: the intent id, the loaded order and the log list. Bound views
 * are written only by refresh and refreshLog, apart from the dialogs, which inflate their own
 * layouts.
 */
public class OrderDetailActivity extends FullScreenActivity {
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_user_star)
    TextView mTvUserStar;
    @BindView(R.id.tv_pub_count)
    TextView mTvPubCount;
    @BindView(R.id.img_user)
    ImageView mImgUser;
    @BindView(R.id.tv_good_name)
    TextView mTvGoodName;
    @BindView(R.id.tv_count)
    TextView mTvGoodNumber;
    @BindView(R.id.tv_price)
    TextView mTvGoodPrice;
    @BindView(R.id.tv_consignee_address)
    TextView mTvConsigneeAddress;
    @BindView(R.id.tv_good_total_price)
    TextView mTvGoodTotalPrice;
    @BindView(R.id.tv_service_price)
    TextView mTvServicePrice;
    @BindView(R.id.tv_income_price)
    TextView mTvIncomePrice;
    @BindView(R.id.tv_order_number)
    TextView mTvOrderNumber;
    @BindView(R.id.best_time)
    TextView mTvBestTime;
    @BindView(R.id.tv_state)
    TextView mTvState;
    @BindView(R.id.tv_state_desc)
    TextView mTvStateDesc;
    @BindView(R.id.ll_step)
    LinearLayout mLlStep;
    @BindView(R.id.tv_delete)
    TextView mTvDelete;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_logistic)
    TextView mTvLogistic;
    @BindView(R.id.ll_bottom)
    View mViewBottom;
    @BindView(R.id.tv_send)
    TextView mTvSend;
    @BindView(R.id.tv_confirm_arrive)
    TextView mTvConfirmArrive;
    @BindView(R.id.tv_navigate)
    TextView mTvNavigate;
    @BindView(R.id.view_status)
    View mStatusView;

    /**
     * Holds log entries in the order the server returned them. refreshLog draws index 0 as the
     * highlighted step, so the server's first entry is the one highlighted.
     */
    private List<OrderLog> mOrderLogs = new ArrayList<>();
    /**
     * Read from the launch intent under "order_taking_id" and used by the detail, log, cancel and
     * delete requests. The receive-code request uses the id held on the loaded order instead.
     */
    private String mOrderTakingId;
    /**
     * Stays null until the detail request succeeds. Handlers that check it do nothing before that.
     */
    private OrderItem mOrderInfo;

    /**
     * Views must be bound before either request starts, because both success callbacks write into
     * the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        mOrderTakingId = getIntent().getStringExtra("order_taking_id");
        calculateViewHeight(mStatusView);

        loadDetailInfo();
        loadLog();
    }


    /**
     * Fetches the log list for the order and, when the body is non-null, copies it into mOrderLogs
     * and rebuilds the timeline.
     */
    private void loadLog() {
        OrderService.INSTANCE.orderLog(mOrderTakingId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<OrderLog>>() {
                    @Override
                    protected void onSucceed(@Nullable List<OrderLog> orderLogs) throws Exception {
                        // Clearing first makes a reload after send or cancel replace the previous
                        // entries rather than append to them.
                        mOrderLogs.clear();
                        if (orderLogs != null) {
                            mOrderLogs.addAll(orderLogs);
                            refreshLog();
                        }
                    }
                });
    }

    /**
     * Rebuilds the timeline from scratch: all old rows are removed, then one item_order_step row
     * is inflated per log entry. Example with three entries: the dots are blue, gray and gray, and
     * the dash view shows under the first two rows and is hidden under the third. With a single
     * entry, that row gets the blue dot and no dash.
     */
    private void refreshLog() {
        mLlStep.removeAllViews();
        for (int i = 0; i < mOrderLogs.size(); i++) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.item_order_step, null);
            View dot = inflate.findViewById(R.id.dot);
            TextView tvTitle = inflate.findViewById(R.id.tv_title);
            TextView tvTime = inflate.findViewById(R.id.tv_time);
            View dashView = inflate.findViewById(R.id.dash_view);
            tvTitle.setText(mOrderLogs.get(i).getDescription());
            tvTime.setText(mOrderLogs.get(i).getOccurrenceTime());
            if (i == 0) {
                dot.setBackgroundResource(R.drawable.bg_step_blue);
                tvTitle.setTextColor(Color.parseColor("#333333"));
            } else {
                dot.setBackgroundResource(R.drawable.bg_dot_gray);
                tvTitle.setTextColor(getResources().getColor(R.color.color_order_step));
            }
            if (i == mOrderLogs.size() - 1) {
                dashView.setVisibility(View.GONE);
            } else {
                dashView.setVisibility(View.VISIBLE);
            }
            mLlStep.addView(inflate);
        }
    }

    /**
     * Fetches the order detail. Any result, even a null body, replaces mOrderInfo before refresh
     * runs, and refresh then skips everything when it is null.
     */
    private void loadDetailInfo() {
        OrderService.INSTANCE.orderDetail(mOrderTakingId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<OrderItem>() {
                    @Override
                    protected void onSucceed(@Nullable OrderItem orderItem) throws Exception {
                        mOrderInfo = orderItem;
                        refresh();
                    }
                });
    }

    /**
     * Copies the loaded order into the bound views and chooses which action buttons show from the
     * numeric trade status.
     */
    private void refresh() {
        if (mOrderInfo != null) {
            mTvUserName.setText("采购商编号: " + mOrderInfo.getZmdUserNo());
            mTvUserStar.setText(mOrderInfo.getSatisfactionLevel());
            mTvPubCount.setText(mOrderInfo.getUserOrderQty());
            // The avatar is loaded only when a URL is present; otherwise the image view keeps what
            // it already shows.
            if (!TextUtils.isEmpty(mOrderInfo.getUserHeadpic())) {
                Glide.with(this).load(mOrderInfo.getUserHeadpic()).into(mImgUser);
            }

            mTvGoodName.setText(mOrderInfo.getFullGoodsName());
            mTvGoodNumber.setText("数量: " + mOrderInfo.getGoodsQty() + "件");
            mTvGoodPrice.setText("¥" + NumberUtils.toString(mOrderInfo.getGoodsPrice(), 2) + "/件");
            OrderItem.Logistics logistics = mOrderInfo.getLogistics();
            // Without a logistics record the address and delivery time stay empty, as the
            // navigation handler allows for.
            mTvConsigneeAddress.setText(logistics == null ? null : logistics.getFullConsignorAddress());
            mTvGoodTotalPrice.setText("¥" + NumberUtils.toString(mOrderInfo.getGoodsTotalMoney(), 2));
            mTvServicePrice.setText("¥" + NumberUtils.toString(mOrderInfo.getServiceFee(), 2));
            mTvIncomePrice.setText("¥" + NumberUtils.toString(mOrderInfo.getShopIncome(), 2));
            mTvOrderNumber.setText(mOrderInfo.getOrderNumber());
            mTvBestTime.setText(logistics == null ? null : logistics.getBestTimeText());

            int state = mOrderInfo.getTradeStatus();
            mTvState.setText(mOrderInfo.getTradeStatusText());
            mTvStateDesc.setText(mOrderInfo.getTradeStatusDetail());

            // All three top actions are hidden first, so a reload after a status change cannot
            // leave an earlier button visible; at most one is then shown. Traced: state -1 shows
            // delete, 0 or 1 shows cancel, 3, 7 or 8 shows logistics, and 2, 4, 5 or 6 shows none.
            mTvDelete.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.GONE);
            mTvLogistic.setVisibility(View.GONE);
            if (state < 0) {
                mTvDelete.setVisibility(View.VISIBLE);
            } else if (state == 0 || state == 1) {
                mTvCancel.setVisibility(View.VISIBLE);
            } else if (state == 3 || state == 7 || state == 8) {
                mTvLogistic.setVisibility(View.VISIBLE);
            }


            // The bottom bar follows the same reset-then-show pattern. State 2 shows it with the
            // send button, state 3 with the confirm-arrive button, and any other state hides it.
            // So state 3 shows both the logistics button and the bottom bar, while 7 or 8 show
            // only the logistics button.
            mViewBottom.setVisibility(View.GONE);
            mTvSend.setVisibility(View.GONE);
            mTvConfirmArrive.setVisibility(View.GONE);
            if (state == 2) {
                mViewBottom.setVisibility(View.VISIBLE);
                mTvSend.setVisibility(View.VISIBLE);
            } else if (state == 3) {
                mViewBottom.setVisibility(View.VISIBLE);
                mTvConfirmArrive.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One handler serves every clickable view. Cancel and delete work from mOrderTakingId and need
     * no loaded order. The buyer, goods, service, copy and navigate cases check mOrderInfo first.
     */
    @OnClick({R.id.view_buyer, R.id.tv_cancel, R.id.tv_delete, R.id.tv_logistic, R.id.tv_send, R.id.tv_confirm_arrive, R.id.tv_navigate, R.id.tv_copy, R.id.view_service, R.id.view_good})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_service:
                if (mOrderInfo != null) {
                    showServiceRateDialog(mOrderInfo);
                }
                break;
            case R.id.view_buyer:
                if (mOrderInfo != null) {
                    UserCommentActivity.openUserComment(this, mOrderInfo.getOrderBuyerid());
                }
                break;
            case R.id.view_good:
                if (mOrderInfo != null) {
                    OrderStandardInfoActivity.Companion.open(this, mOrderInfo.getOrderId());
                }
                break;
            case R.id.tv_cancel://取消订单
                showCancelOrderDialog(mOrderTakingId);
                break;
            case R.id.tv_confirm_arrive://确认送达
                // The receive code is requested with the order taking id carried on the loaded
                // order, not the intent extra.
                getReceiveData(mOrderInfo.getOrderTakingId());
                break;
            case R.id.tv_copy:
                if (mOrderInfo != null) {
                    ClipboardUtils.setClipboard(this, mOrderInfo.getOrderNumber());
                    ToastUtils.show("复制成功");
                }
                break;
            case R.id.tv_delete://删除订单
                showDeleteOrderDialog(mOrderTakingId);
                break;
            case R.id.tv_logistic://查看物流
                Intent intent = new Intent(OrderDetailActivity.this, LogisticsActivity.class);
                // Passes the whole logistics object as an intent extra, under the key "logistics",
                // for LogisticsActivity.
                intent.putExtra("logistics", mOrderInfo.getLogistics());
                startActivity(intent);
                break;
            case R.id.tv_navigate://导航
                // Navigation uses the consignor coordinates of the loaded order. They arrive as
                // strings and are parsed to doubles here.
                if (mOrderInfo != null && mOrderInfo.getLogistics() != null) {
                    OrderItem.Logistics logistics = mOrderInfo.getLogistics();
                    NavigationUtils.startNavigation(this, Double.parseDouble(logistics.getConsignorLatitude()), Double.parseDouble(logistics.getConsignorLongitude()));

                }
                break;
            case R.id.tv_send://发货
                // Sending is keyed by the order id, unlike cancel and delete, which use the order
                // taking id.
                showSendOrderDialog(mOrderInfo.getOrderId());
                break;
        }
    }

    /**
     * Requests the receive code for the given order and hands the result to showReceiveDialog,
     * which returns early on a null body.
     */
    private void getReceiveData(String orderTakingId) {
        OrderService.INSTANCE.getReceiveCode(orderTakingId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<OrderReceiceData>() {
                    @Override
                    protected void onSucceed(@Nullable OrderReceiceData data) throws Exception {
                        showReceiveDialog(data);
                    }
                });
    }

    /**
     * Builds the receive dialog from the server-provided title, content and QR payload. No dialog
     * is shown when the server returns no data.
     */
    private void showReceiveDialog(OrderReceiceData data) {
        if (data == null) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_receice, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        TextView title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_content);
        ImageView qrcode = view.findViewById(R.id.img_qrcode);
        title.setText(data.getTitle());
        content.setText(data.getContent());
        // The QR image is a 200 dp square converted to pixels for the current screen density. It
        // is rendered from the server's QR payload together with the launcher icon bitmap.
        int qrCodeWidth = DensityUtil.dip2px(this, 200);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher2);
        Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(data.getQrCode(), qrCodeWidth, qrCodeWidth, bitmap);
        qrcode.setImageBitmap(qrCodeBitmap);
        dialog.show();
    }

    /**
     * Explains the service fee using the loaded order's category, rate, goods total and fee, and
     * closes from its single button.
     */
    private void showServiceRateDialog(OrderItem data) {
        View view = getLayoutInflater().inflate(R.layout.dialog_service_rate, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        TextView category = view.findViewById(R.id.tv_category);
        TextView rate = view.findViewById(R.id.tv_rate);
        TextView goodTotal = view.findViewById(R.id.tv_good_total_amount);
        TextView serviceAmount = view.findViewById(R.id.tv_service_amount);
        TextView serviceRate = view.findViewById(R.id.tv_service_rate);
        View know = view.findViewById(R.id.tv_see);

        category.setText(data.getCategoryName());
        // The same rate fills two views, each with a percent sign appended; a rate of 5 shows as
        // 5%.
        rate.setText(data.getServiceRate() + "%");
        goodTotal.setText("¥" + NumberUtils.toString(data.getGoodsTotalMoney(), 2));
        serviceAmount.setText("¥" + NumberUtils.toString(data.getServiceFee(), 2));
        serviceRate.setText(data.getServiceRate() + "%");
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Only the positive button triggers sendOrder; the negative one does nothing, so the dialog
     * simply closes.
     */
    private void showSendOrderDialog(final String orderId) {
        new AlertDialog.Builder(this)
                .setTitle("确认发货")
                .setMessage("确定发货？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendOrder(orderId);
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
     * The send endpoint takes a list of order ids, so the single id is wrapped in a one-element
     * list.
     */
    private void sendOrder(String orderid) {
        List<String> list = new ArrayList<>();
        list.add(orderid);
        OrderService.INSTANCE.sendOrder(list)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<SendInfo>() {
                    @Override
                    protected void onSucceed(@Nullable SendInfo data) throws Exception {
                        // On success, the result dialog is shown and an OrderChange event is
                        // posted on the default EventBus for any subscribers. Detail and log are
                        // then reloaded, so the buttons and timeline are redrawn from fresh server
                        // data.
                        showSendResult(data);
                        EventBus.getDefault().post(new OrderChange());
                        loadDetailInfo();
                        loadLog();
                    }
                });
    }

    /**
     * Shows the server's title and content with two buttons. Navigate closes the dialog and starts
     * navigation; see only closes it. A null result shows nothing.
     */
    private void showSendResult(final SendInfo data) {
        if (data == null) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_send_result, null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();

        TextView title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_content);
        TextView navigate = view.findViewById(R.id.tv_navigate);
        TextView see = view.findViewById(R.id.tv_see);

        title.setText(data.getTitle());
        content.setText(data.getContent());
        navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before navigation starts, so it is not left on top when
                // the user returns. The coordinates here come from the send result, not from the
                // loaded order.
                // Missing or non-numeric coordinates show a toast instead.
                try {
                    NavigationUtils.startNavigation(OrderDetailActivity.this,
                            Double.parseDouble(data.getConsignorLatitude()),
                            Double.parseDouble(data.getConsignorLongitude()));
                } catch (Exception e) {
                    ToastUtils.show("未知错误");
                }
            }
        });
        see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Uses the same confirm pattern as sending: deleteOrder runs only from the positive button.
     */
    private void showDeleteOrderDialog(final String orderTakingId) {
        new AlertDialog.Builder(this)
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
     * After a successful delete, the screen shows a toast, posts an OrderChange event for
     * subscribers and then finishes instead of reloading.
     */
    private void deleteOrder(String orderTakingId) {
        OrderService.INSTANCE.deleteOrder(orderTakingId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object o) throws Exception {
                        ToastUtils.show("删除成功");
                        EventBus.getDefault().post(new OrderChange());
                        finish();
                    }
                });
    }

    /**
     * Cancellation asks for confirmation first. On success it shows a toast, posts the change
     * event and reloads detail and log, as after sending.
     */
    private void showCancelOrderDialog(final String orderTakingId) {
        new AlertDialog.Builder(this)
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
     * Success follows the send path except for the result dialog: a toast replaces it, then the
     * change event is posted and both requests run again.
     */
    private void cancelOrder(String orderTakingId) {
        OrderService.INSTANCE.cancelOrder(orderTakingId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object o) throws Exception {
                        ToastUtils.show("取消成功");
                        EventBus.getDefault().post(new OrderChange());
                        // Both reloads are needed because refresh and refreshLog only redraw from
                        // data the requests store, and nothing else updates the fields after
                        // cancelling.
                        loadDetailInfo();
                        loadLog();
                    }
                });
    }
}
