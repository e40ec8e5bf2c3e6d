/*
 * Hosts two fragments, a staff page and a verify page, in one container and switches between them
 * with two tab rows. onCreate adds or takes back both fragments and shows the staff one. A tap on
 * a tab row reaches onClick, which resets both tabs to their unselected look in normalTab and then
 * lets setFragmentSelected hide both fragments, show the chosen one and highlight its tab.
 * hideAllFragment needs both fragment fields set, which onCreate does before any click is handled.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.ui.fragment.StaffFragment;
import cn.solsarex.android.business.duomaishengxian.ui.fragment.VerifyFragment;

public class SellerActivity extends FullScreenActivity {

    @BindView(R.id.img_staff)
    ImageView mImgStaff;
    @BindView(R.id.tv_staff)
    TextView mTvStaff;
    @BindView(R.id.img_verify)
    ImageView mImgVerify;
    @BindView(R.id.tv_verify)
    TextView mTvVerify;
    
    /**
     * Held for the activity's lifetime so every later transaction hides and shows these same two
     * instances.
     */
    private StaffFragment mStaffFragment;
    private VerifyFragment mVerifyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller);
        ButterKnife.bind(this);

        // Both fragments are added up front so later tab switches normally only need show/hide.
        // A recreated activity (after rotation or a restore) takes back the two the fragment
        // manager restored instead.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (savedInstanceState == null) {
            mStaffFragment = new StaffFragment();
            mVerifyFragment = new VerifyFragment();
            ft.add(R.id.fl_container, mStaffFragment, "staff")
                    .add(R.id.fl_container, mVerifyFragment, "verify");
        } else {
            mStaffFragment = (StaffFragment) fm.findFragmentByTag("staff");
            mVerifyFragment = (VerifyFragment) fm.findFragmentByTag("verify");
        }

        // Both fragments share the container; without hiding them first both would be visible.
        // The layout shows the staff tab selected.
        hideAllFragment(ft);
        ft.show(mStaffFragment)
                .commit();
    }

    @OnClick({R.id.ll_staff, R.id.ll_verify})
    public void onClick(View view) {
        // Both tab rows share this handler; the id of the tapped row picks the tab.
        switch (view.getId()) {
            case R.id.ll_staff:
                // normalTab runs first so the tab being left loses its highlight;
                // setFragmentSelected then recolours only the chosen tab.
                normalTab();
                setFragmentSelected(0);
                break;
            case R.id.ll_verify:
                normalTab();
                setFragmentSelected(1);
                break;
        }
    }

    /**
     * select 0 is the staff tab and 1 the verify tab; any other value hides both fragments and
     * highlights no tab.
     */
    private void setFragmentSelected(int select) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideAllFragment(ft);

        switch (select) {
            case 0:
                // A fragment not yet in the manager is added to the container instead of shown.
                if (mStaffFragment.isAdded()) {
                    ft.show(mStaffFragment);
                } else {
                    ft.add(R.id.fl_container, mStaffFragment);
                }
                mTvStaff.setTextColor(getResources().getColor(R.color.color_home_selected));
                mImgStaff.setImageResource(R.mipmap.seller_staff_select);
                break;
            case 1:
                if (mVerifyFragment.isAdded()) {
                    ft.show(mVerifyFragment);
                } else {
                    ft.add(R.id.fl_container, mVerifyFragment);
                }
                mTvVerify.setTextColor(getResources().getColor(R.color.color_home_selected));
                mImgVerify.setImageResource(R.mipmap.seller_verify_select);
                break;
        }
        // The hides, show or add above only take effect when this transaction is committed, and
        // then they apply together.
        ft.commit();
    }

    /**
     * Puts both tabs in their unselected colour and icon, leaving no tab marked until the caller
     * highlights one.
     */
    private void normalTab() {
        mTvStaff.setTextColor(getResources().getColor(R.color.color_home_selected_no));
        mImgStaff.setImageResource(R.mipmap.seller_staff_normal);
        mTvVerify.setTextColor(getResources().getColor(R.color.color_home_selected_no));
        mImgVerify.setImageResource(R.mipmap.seller_verify_normal);
    }

    /**
     * Both fields must be non-null here, since each is passed to hide.
     */
    private void hideAllFragment(FragmentTransaction ft) {
        ft.hide(mStaffFragment)
                .hide(mVerifyFragment);
    }
}
