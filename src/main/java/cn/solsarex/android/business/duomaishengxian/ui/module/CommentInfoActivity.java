/*
 * Shows the shop's rating summary in a list header, with a paged list of customer comments below
 * it that can be filtered by level. onCreate builds the header, attaches it to the adapter, then
 * starts two independent requests: loadInfo fills the header and loadData fills the list. mPage,
 * mLevel and mDatas are shared state. Load-more increments mPage, and a filter tap resets mPage to
 * 1 and changes mLevel. loadData's callback clears or appends mDatas according to mPage.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.entity.CommentItem;
import cn.solsarex.android.business.duomaishengxian.entity.ShopInfo;
import cn.solsarex.android.business.duomaishengxian.event.ListData;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.OrderService;
import cn.solsarex.android.business.duomaishengxian.ui.widget.CommentAdapter;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommentInfoActivity extends FullScreenActivity implements View.OnClickListener {
    @BindView(R.id.status_view)
    View mStatusView;

    @BindView(R.id.rv)
    RecyclerView mRv;
    /**
     * Header views, found in the inflated header layout rather than bound by ButterKnife, since
     * the header is not part of the activity's content view.
     */
    private ImageView mImgAvatar;
    private TextView mTvNickname;
    private TextView mTvStar;
    private TextView mTvJoinDay;
    private TextView mTvTakingCount;
    private TextView mTvTotalComent;
    private TextView mTvLevelNo;
    private TextView mTvLevel3;
    private TextView mTvLevel2;
    private TextView mTvLevel1;

    /**
     * One-based page index; page 1 means the next response replaces the list instead of appending
     * to it.
     */
    private int mPage = 1;
    /**
     * Page size sent to the server; a response shorter than this is treated as the last page.
     */
    private int mLimit = 10;
    /**
     * Level filter sent with each list request: 0 from the first tab, or 3, 2 or 1 from the
     * others.
     */
    private int mLevel = 0;
    private List<CommentItem> mDatas = new ArrayList<>();
    /**
     * The adapter wraps mDatas itself, so rows change by mutating this list and then notifying the
     * adapter.
     */
    private CommentAdapter mAdapter = new CommentAdapter(mDatas);
    /**
     * Placeholder inside the header, shown only when the first page comes back empty.
     */
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_info);
        ButterKnife.bind(this);
        // Sizes the status-bar spacer to the real bar height, because FullScreenActivity draws
        // content under a translucent bar.
        calculateViewHeight(mStatusView);

        View headView = getLayoutInflater().inflate(R.layout.head_personal_comment, null);
        mImgAvatar = headView.findViewById(R.id.img_avatar);
        mTvNickname = headView.findViewById(R.id.tv_nickname);
        mTvStar = headView.findViewById(R.id.tv_star);
        mTvJoinDay = headView.findViewById(R.id.tv_join_date);
        mTvTakingCount = headView.findViewById(R.id.tv_taking_count);
        mTvTotalComent = headView.findViewById(R.id.tv_comment_total);
        mTvLevelNo = headView.findViewById(R.id.tv_level_no);
        mTvLevel3 = headView.findViewById(R.id.tv_level3);
        mTvLevel2 = headView.findViewById(R.id.tv_level2);
        mTvLevel1 = headView.findViewById(R.id.tv_level1);
        mEmptyView = headView.findViewById(R.id.view_empty);
        mTvLevelNo.setOnClickListener(this);
        mTvLevel3.setOnClickListener(this);
        mTvLevel2.setOnClickListener(this);
        mTvLevel1.setOnClickListener(this);

        // The header stays above all comment rows, so the empty-state placeholder and the filter
        // tabs remain visible even with no comments.
        mAdapter.setHeaderView(headView);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);

        initEvent();
        // Both requests go out together; they update different views, so the order of their
        // responses does not matter.
        loadInfo();
        loadData();
    }

    private void initEvent() {
        // The page number is advanced before the request, so the response for the new page is
        // appended in onSucceed.
        mAdapter.setOnLoadMoreListener(
                new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        mPage++;
                        loadData();
                    }
                },
                mRv);
    }

    private void loadData() {
        // The page and level this request is for; a reply that comes back after either has
        // changed (a tab tapped meanwhile) is dropped.
        final int page = mPage, level = mLevel;
        OrderService.INSTANCE.getShopCommentList(mPage, mLimit, "", mLevel)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(
                        new HttpObserver<ListData<CommentItem>>() {

                            @Override
                            protected void onSucceed(@Nullable ListData<CommentItem> data) throws Exception {
                                if (page != mPage || level != mLevel) {
                                    return;
                                }
                                // The total covers all pages, not just this one; for example a
                                // total of 42 shows "(42)". A reply without data keeps it.
                                if (data != null) {
                                    mTvTotalComent.setText("(" + data.getTotal() + ")");
                                }
                                List<CommentItem> list = data == null ? null : data.getList();
                                // A null list is treated as empty so the page logic below still
                                // runs.
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                // Page 1 happens on first load and after a filter change; in both
                                // cases earlier rows must go.
                                if (mPage == 1) {
                                    mDatas.clear();
                                }
                                mDatas.addAll(list);
                                mAdapter.notifyDataSetChanged();

                                // Three outcomes. An empty first page shows the placeholder. A
                                // short page, for example 7 rows with mLimit 10, ends load-more,
                                // and an empty later page lands here too. A full page of 10 marks
                                // this load complete, so the next scroll asks for mPage + 1.
                                if (mPage == 1 && list.size() == 0) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                } else if (list.size() < mLimit) {
                                    mEmptyView.setVisibility(View.GONE);
                                    mAdapter.loadMoreEnd();
                                } else {
                                    mEmptyView.setVisibility(View.GONE);
                                    mAdapter.loadMoreComplete();
                                }
                            }

                            @Override
                            protected void onFailed(Throwable e, String msg) {
                                super.onFailed(e, msg);
                                // A later page that failed is asked for again at the next
                                // load-more.
                                if (page > 1 && page == mPage && level == mLevel) {
                                    mPage--;
                                    mAdapter.loadMoreFail();
                                }
                            }
                        });
    }

    private void loadInfo() {
        OrderService.INSTANCE.getShopScore()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(
                        new HttpObserver<ShopInfo>() {

                            @Override
                            protected void onSucceed(@Nullable ShopInfo data) throws Exception {
                                // With null data the header keeps whatever its layout shows.
                                if (data != null) {
                                    mTvNickname.setText(data.getShopName());
                                    mTvStar.setText(data.getSatisfactionLevel());
                                    mTvJoinDay.setText(data.getShopDays());
                                    mTvTakingCount.setText(data.getShopOrderQty());

                                    // The avatar is loaded only when a picture URL is present;
                                    // otherwise the image keeps its layout default.
                                    if (!TextUtils.isEmpty(data.getShopHeadPic())) {
                                        Glide.with(CommentInfoActivity.this)
                                                .load(data.getShopHeadPic())
                                                .into(mImgAvatar);
                                    }
                                }
                            }
                        });
    }

    /**
     * Resets all four tabs to the unselected color and background; onClick calls it before
     * highlighting the chosen tab.
     */
    private void normalTab() {
        mTvLevelNo.setTextColor(Color.parseColor("#333333"));
        mTvLevelNo.setBackgroundResource(R.drawable.bg_level_no_select);
        mTvLevel3.setTextColor(Color.parseColor("#333333"));
        mTvLevel3.setBackgroundResource(R.drawable.bg_level_no_select);
        mTvLevel2.setTextColor(Color.parseColor("#333333"));
        mTvLevel2.setBackgroundResource(R.drawable.bg_level_no_select);
        mTvLevel1.setTextColor(Color.parseColor("#333333"));
        mTvLevel1.setBackgroundResource(R.drawable.bg_level_no_select);
    }

    @Override
    public void onClick(View v) {
        // Each case acts only if the tapped tab differs from mLevel, so tapping the active tab
        // makes no request. Otherwise it highlights that tab, sets page 1 and reloads, and
        // onSucceed then clears the old rows.
        switch (v.getId()) {
            case R.id.tv_level_no:
                if (mLevel != 0) {
                    mLevel = 0;
                    normalTab();
                    mTvLevelNo.setTextColor(getResources().getColor(R.color.colorPrimary));
                    mTvLevelNo.setBackgroundResource(R.drawable.bg_level_select);

                    mPage = 1;
                    loadData();
                }
                break;
            case R.id.tv_level3:
                if (mLevel != 3) {
                    mLevel = 3;
                    normalTab();
                    mTvLevel3.setTextColor(getResources().getColor(R.color.colorPrimary));
                    mTvLevel3.setBackgroundResource(R.drawable.bg_level_select);

                    mPage = 1;
                    loadData();
                }
                break;
            case R.id.tv_level2:
                if (mLevel != 2) {
                    mLevel = 2;
                    normalTab();
                    mTvLevel2.setTextColor(getResources().getColor(R.color.colorPrimary));
                    mTvLevel2.setBackgroundResource(R.drawable.bg_level_select);

                    mPage = 1;
                    loadData();
                }
                break;
            case R.id.tv_level1:
                if (mLevel != 1) {
                    mLevel = 1;
                    normalTab();
                    mTvLevel1.setTextColor(getResources().getColor(R.color.colorPrimary));
                    mTvLevel1.setBackgroundResource(R.drawable.bg_level_select);

                    mPage = 1;
                    loadData();
                }
                break;
        }
    }
}
