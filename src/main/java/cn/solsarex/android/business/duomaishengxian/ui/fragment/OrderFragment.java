/*
 * Hosts the order list screen: a TabLayout over a ViewPager of OrderInnerFragment pages, with one
 * page per OrderTab fetched from OrderService. Each page receives its tab's status through the
 * "status" argument. The tab list is fetched when the view is first created to build the pages,
 * and again after every OrderChange event to refresh the count in each tab title. With five or
 * more tabs, a dropdown button appears that opens a popup grid of tabs. mCurrentIndex, kept in
 * step with the pager, is passed to that grid as the selected index and decides whether a grid tap
 * must move the pager.
 */
package cn.solsarex.android.business.duomaishengxian.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.base.BaseFragment;
import cn.solsarex.android.business.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.business.duomaishengxian.entity.OrderTab;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.OrderService;
import cn.solsarex.android.business.duomaishengxian.ui.module.OrderSearchActivity;
import cn.solsarex.android.business.duomaishengxian.ui.view.OrderCountSpan;
import cn.solsarex.android.business.duomaishengxian.ui.widget.OrderTabAdapter;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.business.duomaishengxian.util.StatusBarUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderFragment extends BaseFragment {

    @BindView(R.id.tl)
    TabLayout mTl;
    @BindView(R.id.vp)
    ViewPager mVp;
    @BindView(R.id.view_tab)
    View mViewTab;
    @BindView(R.id.img_tab_arrow)
    ImageView mImgArrow;
    @BindView(R.id.view_mask)
    View mMaskView;
    @BindView(R.id.search)
    View mViewSearch;

    /**
     * Inflated once and reused, so a later onCreateView returns the same view without binding or
     * registering with EventBus a second time.
     */
    private View mRootView;

    /**
     * Pages in tab order, built from the first tab response. The index of each page matches the
     * index of its tab in mTabList.
     */
    private List<OrderInnerFragment> mFragmentList = new ArrayList<>();
    /**
     * Index of the page on screen, updated both by pager swipes and by taps in the popup grid.
     */
    private int mCurrentIndex = 0;
    private List<OrderTab> mTabList = new ArrayList<>();
    @BindView(R.id.status)
    View mStatusView;

    /**
     * Stays true until the first non-null type 0 response has created the adapter. Later type 0
     * responses only notify that adapter.
     */
    private boolean mIsFirst = true;

    private MyPagerAdapter mPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only on the first call. Later calls skip straight to returning the cached
        // view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.frag_order, container, false);
            ButterKnife.bind(this, mRootView);
            EventBus.getDefault().register(this);
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mStatusView.getLayoutParams();
            // The spacer view is given the status bar's height so the content below it starts
            // under the status bar.
            layoutParams.height = statusBarHeight;

            // Fetches the tabs to build the pages. The dropdown button stays hidden until a
            // response shows five or more tabs.
            getOrderTab(0);
            mViewTab.setVisibility(View.GONE);

            mViewSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), OrderSearchActivity.class);
                    startActivity(intent);
                }
            });
            mViewTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button toggles the popup: if the popup is showing it closes; otherwise
                    // the arrow turns up, the mask appears and the popup opens.
                    if (mPopupWindow != null && mPopupWindow.isShowing()){
                        closeTabDialog();
                    }else {
                        mImgArrow.setImageResource(R.mipmap.arrow_up_blue);
                        mMaskView.setVisibility(View.VISIBLE);
                        showTabDialog();
                    }

                }
            });

            // Tapping the mask outside the popup closes it, just as the button does.
            mMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeTabDialog();
                }
            });
            mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mCurrentIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        return mRootView;
    }

    /**
     * Closing on hide keeps the popup and mask from staying on screen over whatever is shown
     * instead of this fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden){
            closeTabDialog();
        }
    }

    /**
     * Popup holding the tab grid. It is null until first opened and is replaced by a new one on
     * each open.
     */
    private PopupWindow mPopupWindow;

    /**
     * Works when the popup is null or already closed, and in every case resets the arrow and hides
     * the mask.
     */
    private void closeTabDialog(){
        if (mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
        mImgArrow.setImageResource(R.mipmap.arrow_down);
        mMaskView.setVisibility(View.GONE);
    }

    /**
     * A new popup and adapter are built on each open, so the grid shows the current mTabList with
     * mCurrentIndex passed as the selected index.
     */
    private void showTabDialog(){
        View contentView = getLayoutInflater().inflate(R.layout.dialog_order_tab, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = contentView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        OrderTabAdapter adapter = new OrderTabAdapter(mTabList);
        recyclerView.setAdapter(adapter);
        adapter.setSelectIndex(mCurrentIndex);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                closeTabDialog();
                // Tapping the tab already shown only closes the popup. Tapping another tab
                // smooth-scrolls the pager, and onPageSelected then stores the same index again.
                if (position != mCurrentIndex){
                    mCurrentIndex = position;
                    mVp.setCurrentItem(mCurrentIndex,true);
                }
            }
        });
        mPopupWindow.showAsDropDown(mTl);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Every page currently added to the fragment manager reloads its list, while pages not yet
     * created are skipped. The tabs are then fetched in type 1 mode to update their counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OrderChangeEvent(OrderChange orderChange){
        for (int i = 0; i < mFragmentList.size(); i++){
            if (mFragmentList.get(i).isAdded()){
                mFragmentList.get(i).refresh();
            }
        }
        getOrderTab(1);
    }

    private void initFragment(List<OrderTab> list){
        // The list is cleared first so no earlier pages remain. A null list leaves it empty.
        mFragmentList.clear();
        if (list == null) return;
        for (int i = 0; i < list.size(); i++){
            OrderTab tab = list.get(i);
            OrderInnerFragment fragment = new OrderInnerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("status", tab.getStatus());
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }
    }

    /**
     * Reads pages and titles from the lists it is given, so its page count is the size of the page
     * list.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter{

        private List<OrderInnerFragment> fragments;
        private List<OrderTab> titles;

        public MyPagerAdapter(FragmentManager fm, List<OrderInnerFragment> fragments, List<OrderTab> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            OrderTab tab = titles.get(position);
            // A count of zero or less shows the plain name. Otherwise the span covers only the
            // count: for name "Paid" and count 3, the text is "Paid 3" and the span runs from
            // index 5 to 6.
            if (tab.getCount() > 0){
                SpannableString spannableString = new SpannableString(tab.getName() + " " + tab.getCount());
                OrderCountSpan span = new OrderCountSpan(getContext());
                spannableString.setSpan(span, tab.getName().length()+1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannableString;
            }
            return tab.getName();
        }
    }


    // type 0: load tabs and set up pages; otherwise only update the tab titles
    private void getOrderTab(final int type){
        OrderService.INSTANCE.orderTab()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<OrderTab>>() {
                    @Override
                    protected void onSucceed(@Nullable List<OrderTab> data) throws Exception {
                        if (data == null) return;
                        // Type 0 stores the response as the tab list. The first time, it also
                        // builds the pages and the adapter and links the tab strip to the pager;
                        // after that, it only asks the existing adapter to refresh.
                        if (type == 0){
                            mTabList = data;
                            if (mIsFirst){
                                initFragment(data);
                                // This fragment's child manager hosts the pages, so they live
                                // and are restored with it, inside its own pager.
                                mPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), mFragmentList,mTabList);
                                mVp.setAdapter(mPagerAdapter);
                                mTl.setupWithViewPager(mVp);
                                mIsFirst = false;
                            }else {
                                mPagerAdapter.notifyDataSetChanged();
                            }
                            // With five or more tabs (seven, say) the dropdown button shows; with
                            // four or fewer it stays hidden.
                            if (data.size()>=5){
                                mViewTab.setVisibility(View.VISIBLE);
                            }else {
                                mViewTab.setVisibility(View.GONE);
                            }
                        }else {
                            // Type 1 rewrites titles in place only when the number of tabs is
                            // unchanged. A response of a different length is ignored and the old
                            // titles stay. Titles are built the same way as in getPageTitle.
                            if (data.size() == mTabList.size()){
                                for (int i = 0; i < data.size(); i++) {
                                    OrderTab tab = data.get(i);
                                    CharSequence title;
                                    if (tab.getCount() >0){
                                        SpannableString spannableString = new SpannableString(tab.getName() + " " + tab.getCount());
                                        OrderCountSpan span = new OrderCountSpan(getContext());
                                        spannableString.setSpan(span, tab.getName().length()+1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                        title = spannableString;
                                    }else {
                                        title = tab.getName();
                                    }
                                    mTl.getTabAt(i).setText(title);
                                }
                            }
                        }


                    }
                });
    }



}
