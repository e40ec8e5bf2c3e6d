/*
 * Shows the refund detail for the order whose id arrives in the "order_id" intent extra, and lets
 * the user confirm that refund. onCreate binds the views and sets up a three-column image grid
 * backed by mImgDatas and a confirm click, then calls getDetail(). getDetail() fetches a
 * RefundDetail through OrderService, fills the texts, shows or hides sections by status, and
 * refills the grid. confirmRefund() sends the confirmation, then reloads the detail and posts an
 * OrderChange on EventBus. Tapping a grid image opens showPhotoViewPager, a full-screen pager over
 * the same list with a dot indicator.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.adapter.PhotoPagerAdapter;
import cn.solsarex.android.business.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.business.duomaishengxian.entity.RefundDetail;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.OrderService;
import cn.solsarex.android.business.duomaishengxian.ui.view.FullScreenDialog;
import cn.solsarex.android.business.duomaishengxian.ui.widget.RefundImageAdapter;
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RefundDetailActivity extends FullScreenActivity {

    /**
     * Passed to calculateViewHeight right after binding in onCreate.
     */
    @BindView(R.id.status_bar)
    View mStatusView;

    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.tv_status_desc)
    TextView mTvStatusDesc;

    @BindView(R.id.tv_total_money)
    TextView mTvTotalMoney;

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_number)
    TextView mTvNumber;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_reason)
    TextView mTvReason;
    @BindView(R.id.tv_refund_money)
    TextView mTvRefundMoney;

    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_desc1)
    TextView mTvDesc1;
    @BindView(R.id.tv_desc2)
    TextView mTvDesc2;

    @BindView(R.id.tv_date)
    TextView mTvDate;

    @BindView(R.id.rv_imgs)
    RecyclerView mRvImg;

    @BindView(R.id.view_total)
    View mTotalView;
    @BindView(R.id.view_bottom)
    View mBottomView;
    /**
     * Its click runs confirmRefund(); the listener is attached in onCreate.
     */
    @BindView(R.id.tv_confirm)
    View mViewConfirm;

    /**
     * Read once in onCreate. getStringExtra returns null when the extra is missing, and that value
     * is passed as is to both OrderService calls.
     */
    private String mOrderId;

    private RefundImageAdapter mAdapter;
    /**
     * One list shared by mAdapter and the photo dialog. getDetail() refills it in place instead of
     * replacing it, so the adapter still sees the current data when notifyDataSetChanged() runs.
     */
    private List<String> mImgDatas = new ArrayList<>(); //RefundDetail 的 photos

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        mOrderId = getIntent().getStringExtra("order_id");
        // Three images per row.
        mRvImg.setLayoutManager(new GridLayoutManager(this,3));
        mAdapter = new RefundImageAdapter(mImgDatas);
        mRvImg.setAdapter(mAdapter);

        // Hidden until getDetail() has a status, so the bottom view never appears before the
        // refund state is known.
        mBottomView.setVisibility(View.GONE);
        mViewConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRefund();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter wraps mImgDatas, so this position is also the index of the tapped
                // image in that list.
                showPhotoViewPager(position,mImgDatas);
            }
        });

        // Runs last because its success callback writes into mImgDatas, mAdapter and the bound
        // views, which must all exist by then.
        getDetail();
    }

    /**
     * Opens a full-screen dialog that pages through imgDatas, starting at position. A null or
     * empty list opens nothing. The dot indicator and its page listener are only built when there
     * are two or more images.
     */
    protected void showPhotoViewPager(final int position , List<String> imgDatas){
        if(imgDatas == null || imgDatas.size() == 0) return;
        FullScreenDialog dialog = new FullScreenDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_image_preview, null);
        ViewPager viewPager = view.findViewById(R.id.dialog_viewpager);
        final LinearLayout indicatorView = view.findViewById(R.id.dialog_indicator);
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(imgDatas, this,dialog);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        if (imgDatas.size() > 1) {
            // Dots are 5dp square with a 5dp left margin, converted to pixels for the screen's
            // density.
            int dotSize = DensityUtil.dip2px(this, 5);
            int dotMargin =DensityUtil.dip2px(this, 5);
            // One dot per image, with the dot at the starting position selected. For example, 4
            // images opened at position 2 give dots 0 to 3 with dot 2 selected.
            for (int i = 0; i < imgDatas.size(); i++) {
                View dot = new View(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                params.leftMargin = dotMargin;
                dot.setLayoutParams(params);
                if (i == position) {
                    dot.setBackgroundResource(R.drawable.bg_dot_selected);
                } else {
                    dot.setBackgroundResource(R.drawable.bg_dot_normal);
                }
                indicatorView.addView(dot);
            }

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Tracks the selected dot, starting at the opening position, so onPageSelected can
                // reset it. Swiping from page 2 to 3 resets dot 2, selects dot 3 and stores 3.
                int currentIndex = position;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    indicatorView.getChildAt(currentIndex).setBackgroundResource(R.drawable.bg_dot_normal);
                    indicatorView.getChildAt(position).setBackgroundResource(R.drawable.bg_dot_selected);
                    currentIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });
        }
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Sends the confirmation for mOrderId. On success it shows a toast, reloads the detail so the
     * status texts and bottom view match the new state, and posts OrderChange to EventBus
     * subscribers. Only onSucceed is overridden here.
     */
    private void confirmRefund() {
        OrderService.INSTANCE.confirmRefund(mOrderId).compose(ResponseTransformer.<Object>transform())
                .compose(this.<Object>bindUntilDestroy()).subscribe(new HttpObserver<Object>() {
            @Override
            protected void onSucceed(@Nullable Object data) throws Exception {
                ToastUtils.show("操作成功");
                getDetail();
                EventBus.getDefault().post(new OrderChange());
            }
        });
    }

    /**
     * Fetches the RefundDetail for mOrderId, passing the response through ResponseTransformer and
     * the base activity's bindUntilDestroy before subscribing. A null result leaves every view
     * unchanged.
     */
    private void getDetail() {
        OrderService.INSTANCE.getRefundDetail(mOrderId).compose(ResponseTransformer.<RefundDetail>transform())
                .compose(this.<RefundDetail>bindUntilDestroy()).subscribe(new HttpObserver<RefundDetail>() {
            @Override
            protected void onSucceed(@Nullable RefundDetail data) throws Exception {
                if (data != null) {
                    mTvStatus.setText(data.getStatusText());
                    mTvStatusDesc.setText(data.getStatusDetail());
                    mTvName.setText(data.getFullGoodsName());
                    mTvNumber.setText("X" + data.getGoodsQty());
                    mTvPrice.setText("¥" + NumberUtils.toString(data.getGoodsPrice(), 2));
                    mTvReason.setText(data.getReason());
                    mTvRefundMoney.setText("¥" + NumberUtils.toString(data.getRefundMoney(), 2));
                    mTvDate.setText(data.getCreateTime());
                    mTvDesc.setText(data.getDescription());
                    // Each optional status line is hidden when its text is null or empty, so no
                    // blank row is left on screen.
                    if (TextUtils.isEmpty(data.getStatusDescribeOne())) {
                        mTvDesc1.setVisibility(View.GONE);
                    } else {
                        mTvDesc1.setVisibility(View.VISIBLE);
                        mTvDesc1.setText(data.getStatusDescribeOne());
                    }
                    if (TextUtils.isEmpty(data.getStatusDescribeTwo())) {
                        mTvDesc2.setVisibility(View.GONE);
                    } else {
                        mTvDesc2.setVisibility(View.VISIBLE);
                        mTvDesc2.setText(data.getStatusDescribeTwo());
                    }

                    // Status "0" hides the total block. Any other status shows it, filled with the
                    // same refund money as mTvRefundMoney.
                    if (data.getStatus().equals("0")) {
                        mTotalView.setVisibility(View.GONE);
                    } else {
                        mTotalView.setVisibility(View.VISIBLE);
                        mTvTotalMoney.setText("¥" +  NumberUtils.toString(data.getRefundMoney(), 2));
                    }

                    // The bottom view shows only for status "1" or "2". Any other value, "0"
                    // included, hides it, including on the reload after a confirm.
                    if (data.getStatus().equals("1") || data.getStatus().equals("2")) {
                        mBottomView.setVisibility(View.VISIBLE);
                    } else {
                        mBottomView.setVisibility(View.GONE);
                    }

                    // Cleared first, so a reload that returns no photos empties the grid instead
                    // of keeping the previous images.
                    mImgDatas.clear();
                    if (data.getPhotos() != null && data.getPhotos().size() > 0) {
                        mImgDatas.addAll(data.getPhotos());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
