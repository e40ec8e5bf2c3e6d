/*
 * Shows the user's profile card. User info is fetched from IndexService on first load, on
 * pull-to-refresh and whenever a UserInfo event is posted, and the result fills in the shop name,
 * avatar and verification badge. The last successful result is kept in mInfo so that a tap on the
 * verify row can route by status. Until a fetch succeeds, that tap does nothing. The EventBus
 * registration made in onInit is paired with the unregister in onDestroy.
 */
package cn.solsarex.android.business.duomaishengxian.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.entity.UserInfo;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.IndexService;
import cn.solsarex.android.business.duomaishengxian.ui.module.AccountSecureActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SettingActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.UserInfoActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.VerifyStatusActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.WebActivity;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.common.ui.fragment.ProgressFragment;

import com.baoyz.widget.PullRefreshLayout;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends ProgressFragment {

    @BindView(R.id.img_avatar)
    ImageView mImgAvatar;
    @BindView(R.id.tv_nickname)
    TextView mTvShopname;
    @BindView(R.id.verify)
    View mViewVerify;
    @BindView(R.id.img_verifyed)
    ImageView mImgVerifyed;
    @BindView(R.id.tv_level)
    TextView mTvLevel;
    @BindView(R.id.refresh_layout)
    PullRefreshLayout mRefreshLayout;

    /**
     * Holds the last user info delivered by a successful fetch, or null before then. onClick reads
     * it to pick where the verify tap goes.
     */
    private UserInfo mInfo;

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        // Binds the annotated fields against contentView, the inflated layout inherited from the
        // parent class, so every field is set before the refresh listener below uses one.
        ButterKnife.bind(this, contentView);
        EventBus.getDefault().register(this);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserInfo();
            }
        });
    }

    @Override
    public void onLoad() {
        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread so the views can be touched. The posted object is ignored and
     * fresh data is fetched from the server instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(UserInfo userInfo) {
        loadUserInfo();
    }

    private void loadUserInfo() {
        IndexService.INSTANCE.getUserInfo()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<UserInfo>() {
                    @Override
                    protected void onSucceed(@Nullable UserInfo data) throws Exception {
                        // Both callbacks stop the spinner, so a pull-to-refresh ends whether the
                        // request succeeds or fails.
                        mRefreshLayout.setRefreshing(false);
                        // A success carrying null data also resets mInfo to null, which makes the
                        // verify tap do nothing again.
                        mInfo = data;
                        refreshUi(data);
                    }

                    @Override
                    protected void onFailed(Throwable e, String msg) {
                        mRefreshLayout.setRefreshing(false);
                    }
                });

    }

    private void refreshUi(UserInfo data) {
        // A null result leaves the views as they were. An empty avatar URL likewise keeps whatever
        // image is already shown.
        if (data != null) {
            mTvShopname.setText(data.getShopName());
            if (!TextUtils.isEmpty(data.getAvatarUrl()))
                Glide.with(getContext()).load(data.getAvatarUrl()).into(mImgAvatar);
            // Status "2" hides the verify entry and shows the verified badge with the supplier
            // label. Any other value, including null, shows the verify entry and the ordinary-user
            // label.
            if ("2".equals(data.getStatus())) {
                mViewVerify.setVisibility(View.GONE);
                mImgVerifyed.setVisibility(View.VISIBLE);
                mTvLevel.setText("认证供应商");
            } else {
                mViewVerify.setVisibility(View.VISIBLE);
                mImgVerifyed.setVisibility(View.GONE);
                mTvLevel.setText("普通用户");
            }
        }
    }

    @OnClick({R.id.img_avatar, R.id.verify, R.id.safe, R.id.setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_avatar:
                startActivity(new Intent(getContext(), UserInfoActivity.class));
                break;
            case R.id.verify:
                // user info not loaded yet
                if (mInfo == null) {
                    break;
                }
                // Status "0" opens the supplier application web page. Any other status opens
                // VerifyStatusActivity with the raw status passed as the "status" extra.
                if ("0".equals(mInfo.getStatus())) {
                    WebActivity.openWebActivity(getContext(), "http://203.0.113.10:8081/h5/besupplier");
                } else {
                    Intent intent = new Intent(getContext(), VerifyStatusActivity.class);
                    intent.putExtra("status", mInfo.getStatus());
                    startActivity(intent);
                }
                break;
            case R.id.safe:
                startActivity(new Intent(getContext(), AccountSecureActivity.class));
                break;
            case R.id.setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * Layout resource for this screen, handed to the parent class.
     */
    @Override
    protected int getContentResId() {
        return R.layout.frag_me;
    }

}
