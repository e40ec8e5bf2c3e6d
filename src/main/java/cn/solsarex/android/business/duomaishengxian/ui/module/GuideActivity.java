/*
 * Full-screen introduction shown before login. A ViewPager shows four guide images, a row of dots
 * tracks the current page, and on the last page the dots give way to a confirm button. Tapping the
 * button records the is_first flag as false, opens LoginCodeActivity and finishes this screen.
 * mCurrentIndex ties the page listener to the dot that is currently highlighted.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.common.util.SpUtils;

public class GuideActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private LinearLayout mDotContainer;
    private View mOkView;
    /**
     * Index of the page whose dot is highlighted; starts at 0 to match the dot that initData
     * selects.
     */
    private int mCurrentIndex = 0;
    private MyPagerAdapter mPagerAdapter;
    /**
     * One image per page; its length sets the page count, the dot count, and which page counts as
     * last.
     */
    private int[] mImages = new int[]{
            R.mipmap.guide1_content,
            R.mipmap.guide2_content,
            R.mipmap.guide3_content,
            R.mipmap.guide4_content
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why the layout is set
        // only after these two calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_guide);

        initView();

        initData();

        initEvent();
    }

    private void initView() {
        mViewPager = findViewById(R.id.act_viewpager);
        mDotContainer = findViewById(R.id.act_viewpager_dot_container);
        mOkView = findViewById(R.id.act_guide_ok);
        // Hidden at first because the pager opens on page 0, which is not the last page.
        mOkView.setVisibility(View.GONE);
    }

    private void initData() {
        mPagerAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);

        // One dot per page, each 15 by 6 dp with a 5 dp left margin; only the first starts with
        // the selected background.
        for (int i = 0; i < mImages.length; i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(this, 15),
                    DensityUtil.dip2px(this, 6)
            );
            params.leftMargin = DensityUtil.dip2px(this, 5);
            dot.setLayoutParams(params);

            if (i == 0) {
                dot.setBackgroundResource(R.drawable.bg_guide_dot_selected);
            } else {
                dot.setBackgroundResource(R.drawable.bg_guide_dot_normal);
            }

            mDotContainer.addView(dot);
        }
    }

    private void initEvent() {
        mOkView.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the highlight from the old dot to the new one, then records the position.
                // This relies on the container's children being in page order.
                mDotContainer.getChildAt(mCurrentIndex).setBackgroundResource(R.drawable.bg_guide_dot_normal);
                mDotContainer.getChildAt(position).setBackgroundResource(R.drawable.bg_guide_dot_selected);

                mCurrentIndex = position;

                // With four images, position 3 shows the button and hides the dots; going back to
                // positions 0 to 2 reverses this.
                if (position == mImages.length - 1) {
                    mOkView.setVisibility(View.VISIBLE);
                    mDotContainer.setVisibility(View.GONE);
                } else {
                    mOkView.setVisibility(View.GONE);
                    mDotContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_guide_ok:
                // 设置不是第一次进入了
                SpUtils.put("is_first", false);

                // finish removes the guide from the back stack, so pressing back on the login
                // screen does not return here.
                startActivity(new Intent(this, LoginCodeActivity.class));
                finish();
                break;
        }
    }

    /**
     * Builds each page on demand from mImages. instantiateItem returns the page view itself, so
     * isViewFromObject is a plain identity check and destroyItem can remove that same view.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without a parent and then added by hand, because instantiateItem must put
            // the page into the container itself.
            View view = LayoutInflater.from(GuideActivity.this).inflate(R.layout.view_guide, null);
            ImageView guideView = view.findViewById(R.id.view_guide_content);
            // FIT_XY stretches each image to fill the page in both directions, so its aspect ratio
            // is not preserved.
            guideView.setScaleType(ImageView.ScaleType.FIT_XY);
            guideView.setImageResource(mImages[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
