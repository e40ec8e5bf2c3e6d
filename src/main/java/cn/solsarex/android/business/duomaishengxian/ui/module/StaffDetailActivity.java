/*
 * Shows one staff member's details: it binds a title view, name and phone text views and five
 * switches, hands mStatusView to the inherited calculateViewHeight, and keeps the staff id the
 * caller passed in.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.ui.view.TitleView;

public class StaffDetailActivity extends FullScreenActivity {

    @BindView(R.id.status_view)
    View mStatusView;
    @BindView(R.id.title_view)
    TitleView mTitleView;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.switch_enroll)
    Switch mSwEnroll;
    @BindView(R.id.switch_income)
    Switch mSwIncome;
    @BindView(R.id.switch_data)
    Switch mSwData;
    @BindView(R.id.switch_address)
    Switch mSwAddress;
    @BindView(R.id.switch_auth_controll)
    Switch mSwAuthControll;

    private String mStaffId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_detail);
        ButterKnife.bind(this);

        calculateViewHeight(mStatusView);
        // getStringExtra returns null when the caller put no "staff_id" extra, so mStaffId may be
        // null.
        mStaffId = getIntent().getStringExtra("staff_id");
    }
}
