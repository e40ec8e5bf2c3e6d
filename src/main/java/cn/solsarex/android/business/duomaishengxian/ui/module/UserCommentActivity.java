/*
 * Shows one buyer's score summary above a paged list of comments about that buyer, filtered by a
 * level tab. onCreate reads the user id from the launch Intent, inflates a header holding the
 * buyer info, the comment total, four level tabs and an empty-state view, and hands that header to
 * the adapter so it scrolls with the list. loadInfo fills the buyer part of the header once.
 * loadData fetches the page named by mPage and mLevel and merges it into mDatas, the list the
 * adapter also holds. Load-more scrolling and tab taps change mPage or mLevel and then call
 * loadData, and each reply is checked against those two fields.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.content.Context;
import android.content.Intent;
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
import cn.solsarex.android.business.duomaishengxian.entity.BuyerInfo;
import cn.solsarex.android.business.duomaishengxian.entity.CommentItem;
import cn.solsarex.android.business.duomaishengxian.event.ListData;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.OrderService;
import cn.solsarex.android.business.duomaishengxian.ui.widget.CommentAdapter;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * bindUntilDestroy and calculateViewHeight are called on this class but not declared here, so they
 * come from FullScreenActivity.
 */
public class UserCommentActivity extends FullScreenActivity implements View.OnClickListener {

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.status_view)
    View mStatusView;

    /**
     * These header views are found by hand in onCreate rather than by ButterKnife, because the
     * header is inflated on its own and is not part of the content view. They stay null until
     * onCreate has run.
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
     * Lives inside the header, so the empty state appears under the buyer info rather than
     * replacing the whole list.
     */
    private View mEmptyView;


    /**
     * Read from the "user_id" extra, and may be null if the activity is started without
     * openUserComment.
     */
    private String mUserId;
    /**
     * One-based page number. Page 1 replaces mDatas and any later page appends to it.
     */
    private int mPage = 1;
    /**
     * Used both as the request size and as the end test: a reply shorter than this ends load-more.
     */
    private int mLimit = 10;
    /**
     * 0 is the tv_level_no tab, and 1 to 3 are the other tabs. The value is sent as-is in every
     * list request.
     */
    private int mLevel = 0;
    /**
     * The adapter is built on this same list, so loadData changes it in place and notifies.
     * Reassigning the field would detach it from the adapter.
     */
    private List<CommentItem> mDatas = new ArrayList<>();
    /**
     * Field initializers run in order, so mDatas already exists when the adapter is constructed
     * here.
     */
    private CommentAdapter mAdapter = new CommentAdapter(mDatas);

    /**
     * Stores the id under "user_id", the same key onCreate reads back.
     */
    public static void openUserComment(Context context, String userId) {
        Intent intent = new Intent(context, UserCommentActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comment);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        mUserId = getIntent().getStringExtra("user_id");

        // The header has no parent at inflate time. It becomes an adapter item through
        // setHeaderView, so it scrolls away with the comments.
        View headerView = getLayoutInflater().inflate(R.layout.head_shop_comment, null);
        mImgAvatar = headerView.findViewById(R.id.img_avatar);
        mTvNickname = headerView.findViewById(R.id.tv_nickname);
        mTvStar = headerView.findViewById(R.id.tv_star);
        mTvJoinDay = headerView.findViewById(R.id.tv_join_date);
        mTvTakingCount = headerView.findViewById(R.id.tv_taking_count);
        mTvTotalComent = headerView.findViewById(R.id.tv_comment_total);

        mTvLevelNo = headerView.findViewById(R.id.tv_level_no);
        mTvLevel3 = headerView.findViewById(R.id.tv_level3);
        mTvLevel2 = headerView.findViewById(R.id.tv_level2);
        mTvLevel1 = headerView.findViewById(R.id.tv_level1);
        mTvLevelNo.setOnClickListener(this);
        mTvLevel3.setOnClickListener(this);
        mTvLevel2.setOnClickListener(this);
        mTvLevel1.setOnClickListener(this);

        mEmptyView = headerView.findViewById(R.id.view_empty);
        mAdapter.setHeaderView(headerView);

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);

        // loadInfo and loadData are separate requests whose replies may come back in either order.
        // They write to different header views, so the order does not matter.
        initEvent();

        loadInfo();
        loadData();
    }

    private void initEvent() {
        // The adapter calls this when the list is scrolled to its end while load-more is still
        // open, that is, after loadMoreComplete and before loadMoreEnd.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page moves forward before the request; loadData moves it back if the
                // request fails.
                mPage++;
                loadData();
            }
        }, mRv);
    }

    private void loadData() {
        // Every request carries the current page, page size and level, so changing a tab must
        // reset mPage before calling this. A reply that comes back after the page or level has
        // changed (a tab tapped meanwhile) is dropped.
        final int page = mPage, level = mLevel;
        // The request uses the fields as they are now, which are the same values captured just
        // above as page and level.
        OrderService.INSTANCE.getUserCommentList(mPage, mLimit, mUserId, mLevel)
                .compose(ResponseTransformer.<ListData<CommentItem>>transform())
                .compose(this.<ListData<CommentItem>>bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<CommentItem>>() {
                    @Override
                    protected void onSucceed(@Nullable ListData<CommentItem> data) throws Exception {
                        // Example: page 2 of level 0 is in flight when the tv_level3 tab is
                        // tapped. mLevel becomes 3 and mPage becomes 1, so the late reply fails
                        // level == mLevel and leaves the new list untouched.
                        if (page != mPage || level != mLevel) {
                            return;
                        }

                        // A reply without data keeps the total.
                        if (data != null) {
                            mTvTotalComent.setText("("+data.getTotal()+")");
                        }

                        // A null reply or a null list counts as an empty page, so the empty-view
                        // and end-of-list handling below still runs.
                        List<CommentItem> list = data == null ? null : data.getList();
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // On page 1 (the first load or a new tab) the old items are cleared, so
                        // items from two levels are never mixed.
                        if (mPage == 1) {
                            mDatas.clear();
                        }
                        mDatas.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // With mLimit 10: page 1 with 0 items shows the empty view. Page 2 with 4
                        // items hides it and calls loadMoreEnd. A page of exactly 10 calls
                        // loadMoreComplete, and if the next page then returns 0 items the else
                        // branch ends load-more.
                        if (mPage == 1 && list.size() == 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            if (list.size() < mLimit) {
                                mEmptyView.setVisibility(View.GONE);
                                mAdapter.loadMoreEnd();
                            } else {
                                mEmptyView.setVisibility(View.GONE);
                                mAdapter.loadMoreComplete();
                            }
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e, String msg) {
                        super.onFailed(e, msg);
                        // A later page that failed is asked for again at the next load-more.
                        if (page > 1 && page == mPage && level == mLevel) {
                            // A failed page 1 leaves mPage at 1 and changes no load-more state. A
                            // failure for a page or level that is no longer current changes
                            // nothing.
                            mPage--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Fills the buyer part of the header once per screen. A null reply leaves the views as the
     * layout defines them.
     */
    private void loadInfo() {
        OrderService.INSTANCE.getBuyerScore(mUserId)
                .compose(ResponseTransformer.<BuyerInfo>transform())
                .compose(this.<BuyerInfo>bindUntilDestroy())
                .subscribe(new HttpObserver<BuyerInfo>() {
                    @Override
                    protected void onSucceed(@Nullable BuyerInfo info) throws Exception {
                        if (info != null) {

                            // The nickname view is given a label followed by the buyer number from
                            // getZmdUserNo.
                            mTvNickname.setText("采购商编号: " + info.getZmdUserNo());
                            mTvStar.setText(info.getSatisfactionLevel());
                            mTvJoinDay.setText(info.getDays());
                            mTvTakingCount.setText(info.getOrderQty());
                            // The avatar is only loaded when a URL is present. Otherwise the image
                            // view keeps whatever the header layout gives it.
                            if (!TextUtils.isEmpty(info.getZmdHeadpic())) {
                                Glide.with(UserCommentActivity.this).load(info.getZmdHeadpic()).into(mImgAvatar);
                            }

                        }

                    }
                });
    }

    /**
     * Puts all four tabs in the unselected style. onClick calls this first and then highlights the
     * chosen tab, so only one tab ever looks selected.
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
        // Tapping the tab that is already selected does nothing. Any other tab sets mLevel,
        // restyles the tabs, resets mPage to 1 and reloads. For example, tapping tv_level2 at
        // level 0 sends page 1, size 10, the user id and level 2.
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
