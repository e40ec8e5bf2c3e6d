/*
 * The tab's view is built once and reused. The first page is added at once; other pages are added
 * only when their tab is first tapped, then hidden and shown rather than replaced, so each page
 * keeps its state. Counts come from IndexService, through ResponseTransformer and HttpObserver,
 * and the request ends when this fragment is destroyed. EventBus registration starts in
 * onCreateView and ends in onDestroy; events and the bargain page's listener only trigger reloads.
 */
package cn.solsarex.android.business.duomaishengxian.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.base.BaseFragment;
import cn.solsarex.android.business.duomaishengxian.entity.DiscussOrderChange;
import cn.solsarex.android.business.duomaishengxian.entity.IndexData;
import cn.solsarex.android.business.duomaishengxian.entity.IndexDataChange;
import cn.solsarex.android.business.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.IndexService;
import cn.solsarex.android.business.duomaishengxian.ui.module.MessageActivity;
import cn.solsarex.android.business.duomaishengxian.ui.view.OrderCountSpan;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.business.duomaishengxian.util.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home tab. Four pages (demand orders, my bargains, taken orders, platform deals) are shown one at
 * a time in a container under a row of tab titles; the titles carry the counts of IndexData,
 * reloaded whenever IndexDataChange or OrderChange is posted.
 */
public class HomeFragment extends BaseFragment implements DiscussOrderFragment.Listener {

    @BindView(R.id.status)
    View mStatusView;
    @BindView(R.id.tv_unread)
    TextView mTvUnread;
    @BindView(R.id.tv_tab1)
    TextView mTvTab1;
    @BindView(R.id.tv_tab2)
    TextView mTvTab2;
    @BindView(R.id.tv_tab3)
    TextView mTvTab3;
    @BindView(R.id.tv_tab4)
    TextView mTvTab4;

    /**
     * The inflated root is cached, so binding, EventBus registration and the first load run once
     * per fragment instance.
     */
    private View mRootView;

    /**
     * The pages are created with this fragment and reused for its whole life.
     */
    private HomeInnerFragment1 mDemandFragment = new HomeInnerFragment1();
    private DiscussOrderFragment mDiscussFragment = new DiscussOrderFragment();
    private HomeInnerFragment2 mTakedFragment = new HomeInnerFragment2();
    private HomeInnerFragment3 mPlatformFragment = new HomeInnerFragment3();
    /**
     * Index i here matches index i in mTitles and mTabViews; setFragmentSelected and setTabTitle
     * rely on that order.
     */
    private Fragment[] mFragments = {mDemandFragment, mDiscussFragment, mTakedFragment, mPlatformFragment};
    private String[] mTitles = {"需求订单", "我的议价", "已接订单", "平台成交"};
    private TextView[] mTabViews;
    /**
     * Starts at 0, matching the page added in onCreateView.
     */
    private int mCurrentIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.frag_home, container, false);
            ButterKnife.bind(this, mRootView);
            EventBus.getDefault().register(this);
            // The spacer view takes the status bar's height, so the content below starts under the
            // bar.
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mStatusView.getLayoutParams();
            layoutParams.height = statusBarHeight;

            mTabViews = new TextView[]{mTvTab1, mTvTab2, mTvTab3, mTvTab4};
            for (int i = 0; i < mTabViews.length; i++) {
                // i changes as the loop runs, so each listener captures its own copy.
                final int index = i;
                mTabViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tab already shown does nothing.
                        if (index != mCurrentIndex) {
                            setFragmentSelected(index);
                        }
                    }
                });
            }
            // The message centre: its unread count is the one shown here.
            mRootView.findViewById(R.id.view_message).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), MessageActivity.class));
                }
            });
            // Taking at the bargained price is reported back here.
            mDiscussFragment.setListener(this);
            // The pages are children of this fragment, so they live in its own container.
            getChildFragmentManager().beginTransaction().add(R.id.fl_home_container, mDemandFragment).commit();
            // First count load; later loads come from events and the bargain page.
            loadIndexData();
        }
        return mRootView;
    }

    /**
     * Hides every page that was added, then shows the chosen one (adding it the first time) and
     * highlights its title.
     */
    private void setFragmentSelected(int index) {
        // Hiding and showing happen in one transaction, so there is no frame with two pages or
        // none.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : mFragments) {
            // Pages never opened are not in the manager yet, so only added ones are hidden.
            if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        if (mFragments[index].isAdded()) {
            transaction.show(mFragments[index]);
        } else {
            // First visit to this page: it is added into the shared container; later visits take
            // the show branch.
            transaction.add(R.id.fl_home_container, mFragments[index]);
        }
        transaction.commit();
        mCurrentIndex = index;
        for (int i = 0; i < mTabViews.length; i++) {
            // Example: index 2 colours the third title with colorPrimary and the other three
            // #666666.
            mTabViews[i].setTextColor(i == index ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.parseColor("#666666"));
        }
    }

    @Override
    public void onDestroy() {
        // The view is kept across view recreation, so registration is undone here rather than when
        // the view goes.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only the counts are reloaded; the pages are not refreshed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void IndexDataChangeEvent(IndexDataChange event) {
        loadIndexData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OrderChangeEvent(OrderChange event) {
        loadIndexData();
    }

    /**
     * A withdrawn bargain: DiscussOrderFragment leaves reloading its list to the listeners of
     * DiscussOrderChange.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DiscussOrderChangeEvent(DiscussOrderChange event) {
        // The bargain page is refreshed only once it has been added, that is after its tab was
        // first tapped.
        if (mDiscussFragment.isAdded()) {
            mDiscussFragment.refresh();
        }
        loadIndexData();
    }

    @Override
    public void onDiscussTaking() {
        // Called by the bargain page; reloads its list and the tab counts.
        mDiscussFragment.refresh();
        loadIndexData();
    }

    private void loadIndexData() {
        // The reply envelope is unwrapped, the request stops if this fragment is destroyed, and
        // the data arrives in onSucceed on the observer.
        IndexService.INSTANCE.getIndexData()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<IndexData>() {
                    @Override
                    protected void onSucceed(@Nullable IndexData data) throws Exception {
                        // A successful reply without data arrives as null and leaves the titles
                        // and badge as they are.
                        if (data == null) return;
                        // Only the first three titles take counts; the fourth tab's title is not
                        // touched here.
                        setTabTitle(0, data.getTotalDemand());
                        setTabTitle(1, data.getTotalDiscussing());
                        setTabTitle(2, data.getTotalOrder());
                        // A count of zero or less hides the badge.
                        if (data.getUnreadCount() > 0) {
                            mTvUnread.setVisibility(View.VISIBLE);
                            mTvUnread.setText(String.valueOf(data.getUnreadCount()));
                        } else {
                            mTvUnread.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * "name N" with the count drawn small, as the order tabs do; a zero count shows the name only.
     */
    private void setTabTitle(int index, int count) {
        String name = mTitles[index];
        if (count > 0) {
            // Example: name 需求订单 (4 chars) with count 12 gives 需求订单 12, and the span covers
            // indices 5 to 7, the digits 12.
            SpannableString spannableString = new SpannableString(name + " " + count);
            spannableString.setSpan(new OrderCountSpan(getContext()), name.length() + 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTabViews[index].setText(spannableString);
        } else {
            mTabViews[index].setText(name);
        }
    }
}
