/*
 * Offers two rows, each opening its own screen: one for changing the password and one for changing
 * the mobile number. This screen keeps no state of its own.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.solsarex.android.business.duomaishengxian.R;

/**
 * Account and security: the entries to changing the password and changing the mobile number.
 */
public class AccountSecureActivity extends FullScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_secure);
        // Must follow setContentView, because findViewById only finds views once the layout has
        // been set.
        calculateViewHeight(findViewById(R.id.status_view));

        findViewById(R.id.ll_modify_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountSecureActivity.this, ModifyPwdActivity.class));
            }
        });
        findViewById(R.id.ll_modify_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountSecureActivity.this, ModifyMobileActivity.class));
            }
        });
    }
}
