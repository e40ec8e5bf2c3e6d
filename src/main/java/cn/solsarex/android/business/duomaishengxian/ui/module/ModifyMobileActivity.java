/*
 * Fills the mobile change screen when it is created. It binds the views, makes the old-number
 * container visible and shows the stored user's mobile in it.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.entity.UserInfo;
import cn.solsarex.android.business.duomaishengxian.util.AppSpUtils;

/**
 * Mobile change screen. Only the old-number section is shown, with the logged-in user's mobile;
 * there is no call for changing the number, so its other fields are not acted on.
 */
public class ModifyMobileActivity extends FullScreenActivity {

    @BindView(R.id.view_status)
    View mStatusView;
    @BindView(R.id.ll_old_container)
    View mOldContainer;
    @BindView(R.id.tv_old_mobile)
    TextView mTvOldMobile;
    @BindView(R.id.etv_old_code)
    EditText mEtvOldCode;
    @BindView(R.id.ll_old_code)
    LinearLayout mLlOldCode;
    @BindView(R.id.tv_old_confirm)
    TextView mTvOldConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mobile);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        // The container is made visible in code, whatever visibility the layout gives it.
        mOldContainer.setVisibility(View.VISIBLE);
        // When no user info is stored, the mobile field keeps whatever text the layout gives it.
        UserInfo userInfo = AppSpUtils.getUserInfo();
        if (userInfo != null) {
            mTvOldMobile.setText(userInfo.getMobile());
        }

        mEtvOldCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
