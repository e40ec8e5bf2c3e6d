/*
 * Shows the app's version as "V" followed by the version name from CommonUtil; a version name of
 * "1.0" shows as "V1.0". The status view is passed to the base class's calculateViewHeight once
 * the layout is set.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.os.Bundle;
import android.widget.TextView;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.util.CommonUtil;

/**
 * About: the app's name and its version.
 */
public class AboutActivity extends FullScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        calculateViewHeight(findViewById(R.id.status_view));

        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText("V" + CommonUtil.getVersionName(this));
    }
}
