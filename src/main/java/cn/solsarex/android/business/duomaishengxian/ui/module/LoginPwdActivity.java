/*
 * Runs the password login screen. It prefills the account from an optional "phone" extra and
 * restyles the inputs and login button as text changes. Taps on back, code login, register, find
 * password and the eye icon all go through one click handler. A login tap goes to checkLogin,
 * which rejects empty fields with a toast and otherwise sends the account, password and JPush
 * registration ID to LoginService. Success stores the token and user info and opens MainActivity,
 * while API error codes "102", "103" and "104" lead to a registration dialog or to
 * VerifyStatusActivity. initText builds the consent line, whose two bracketed titles open web
 * pages.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.solsarex.android.business.duomaishengxian.Constants;
import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.entity.UserInfo;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.LoginService;
import cn.solsarex.android.business.duomaishengxian.util.AppSpUtils;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;

import org.jetbrains.annotations.NotNull;

public class LoginPwdActivity extends FullScreenActivity {

    @BindView(R.id.view_back)
    View mBackView;
    @BindView(R.id.tv_code_login)
    View mCodeLoginView;
    @BindView(R.id.etv_account)
    EditText mEtvAccount;
    @BindView(R.id.etv_pwd)
    EditText mEtvPwd;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.tv_regist)
    View mTvRegist;
    @BindView(R.id.tv_find_pwd)
    View mTvFindPwd;
    @BindView(R.id.view_status)
    View mStatusView;
    @BindView(R.id.img_password)
    ImageView mImgPwd;
    @BindView(R.id.tv_bottom)
    TextView mTvBottom;
    /**
     * Whether the password is currently shown as plain text. It starts false to match the hidden
     * state, and the eye-icon branch of onClick flips it together with the input type and icon.
     */
    private boolean isPwdSee = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pwd);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        // An optional "phone" extra prefills the account, with the cursor at its end. The watchers
        // are added only below, so this prefill does not restyle the field or the login button.
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            mEtvAccount.setText(phone);
            mEtvAccount.setSelection(phone.length());
        }

        // Both watchers check both fields, so the login button reflects the pair whichever field
        // changed. For example, a non-empty account with an empty password leaves
        // bg_login_enable_no. The button is only restyled, never disabled, so checkLogin repeats
        // the empty checks itself.
        mEtvAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = mEtvAccount.getText().toString();
                String pwd = mEtvPwd.getText().toString();

                // The account field's own background depends only on whether the account is empty.
                if (TextUtils.isEmpty(phone)) {
                    mEtvAccount.setBackgroundResource(R.drawable.bg_input_none);
                } else {
                    mEtvAccount.setBackgroundResource(R.drawable.bg_input_yes);
                }

                if ((!TextUtils.isEmpty(phone)) && (!TextUtils.isEmpty(pwd))) {
                    mTvLogin.setBackgroundResource(R.drawable.bg_login_enable);
                } else {
                    mTvLogin.setBackgroundResource(R.drawable.bg_login_enable_no);
                }
            }
        });

        mEtvPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = mEtvAccount.getText().toString();
                String pwd = mEtvPwd.getText().toString();

                // As with the account, the password field's background tracks only its own
                // emptiness.
                if (TextUtils.isEmpty(pwd)) {
                    mEtvPwd.setBackgroundResource(R.drawable.bg_input_none);
                } else {
                    mEtvPwd.setBackgroundResource(R.drawable.bg_input_yes);
                }

                if ((!TextUtils.isEmpty(phone)) && (!TextUtils.isEmpty(pwd))) {
                    mTvLogin.setBackgroundResource(R.drawable.bg_login_enable);
                } else {
                    mTvLogin.setBackgroundResource(R.drawable.bg_login_enable_no);
                }
            }
        });

        initText();
    }

    /**
     * Builds the consent sentence below the form. One colour span runs from the first 《 to the
     * end, so it also covers the space between the titles. Two clickable spans over the titles
     * each open a WebActivity page.
     */
    private void initText() {
        String str = "点击登录或完成账号注册表示您已阅读并同意多麦生鲜《用户协议》 《隐私政策》";
        SpannableString spanStr = new SpannableString(str);
        // The span offsets are tied to this exact text. The 24 characters before the first 《 put
        // it at index 24, the first bracketed title takes 24–29 (span end 30, exclusive), a space
        // follows, and the second title starts at 31. Any edit to the wording must recompute 24,
        // 30 and 31.
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                24, spanStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Tapping the first title opens the user agreement page. This updateDrawState sets only
        // the underline and skips the default link styling, so the colour from the
        // ForegroundColorSpan stays.
        ClickableSpan clickAgreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.openWebActivity(LoginPwdActivity.this
                        , "http://203.0.113.10:8081/h5/agreement/ruzu");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Tapping the second title opens the privacy page, drawn without underline like the first.
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.openWebActivity(LoginPwdActivity.this
                        , "http://203.0.113.10:8081/h5/agreement/seller/yinsi");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // 《用户协议》
        spanStr.setSpan(clickAgreement, 24, 30, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // 《隐私政策》
        spanStr.setSpan(clickPrivacy, 31, spanStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the titles
        // would not react. The transparent highlight colour hides the tap highlight.
        mTvBottom.setMovementMethod(LinkMovementMethod.getInstance());
        mTvBottom.setHighlightColor(getResources().getColor(R.color.transparent));
        mTvBottom.setText(spanStr);
    }

    /**
     * A single handler serves all six clickable views, dispatched by view id.
     */
    @OnClick({R.id.view_back, R.id.tv_code_login, R.id.tv_login
            , R.id.tv_regist, R.id.tv_find_pwd, R.id.img_password})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_back:
                finish();
                break;
            case R.id.tv_code_login:
                // Switching to code login passes any typed account on as "phone", turns off the
                // transition animation and finishes this screen. The two login screens therefore
                // replace each other rather than stacking.
                Intent intent = new Intent(LoginPwdActivity.this, LoginCodeActivity.class);
                String phone = mEtvAccount.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    intent.putExtra("phone", phone);
                }
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.tv_login:
                checkLogin();
                break;
            case R.id.tv_regist:
                // Registration and password reset open on top of this screen, which stays in the
                // back stack.
                startActivity(new Intent(LoginPwdActivity.this, RegistActivity.class));
                break;
            case R.id.tv_find_pwd:
                startActivity(new Intent(this, ResetPwdActivity.class));
                break;
            // Going from shown to hidden restores a text password type; going from hidden to shown
            // switches to a visible-password type. Both branches put the cursor back at the end of
            // the text and swap the eye icon.
            case R.id.img_password:
                if (isPwdSee) {
                    isPwdSee = false;
                    mEtvPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mEtvPwd.setSelection(mEtvPwd.getText().length());
                    mImgPwd.setImageResource(R.mipmap.password_hide);
                } else {
                    isPwdSee = true;
                    mEtvPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mEtvPwd.setSelection(mEtvPwd.getText().length());
                    mImgPwd.setImageResource(R.mipmap.password_see);
                }
                break;
        }
    }

    /**
     * Reads both fields and stops at the first empty one with a toast, checking the account before
     * the password. Otherwise it sends the login request. The account is final so the error
     * callback can pass it on.
     */
    private void checkLogin() {
        final String phone = mEtvAccount.getText().toString();
        String pwd = mEtvPwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show("请输入密码");
            return;
        }
        // The request carries the JPush registration ID with the credentials. Its result passes
        // through ResponseTransformer.transform() and bindUntilDestroy() before the HttpObserver
        // callbacks run.
        LoginService.INSTANCE.pwdLogin(phone, pwd, JPushInterface.getRegistrationID(this))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<UserInfo>() {
                    @Override
                    protected void onSucceed(@Nullable UserInfo userInfo) throws Exception {
                        // The token is stored under Constants.SP_AUTH and the whole user info is
                        // saved before MainActivity opens. This screen then finishes, so back does
                        // not return to it.
                        SpUtils.put(Constants.SP_AUTH, userInfo.getLoginToken());
                        AppSpUtils.saveUserInfo(userInfo);

                        Intent intent = new Intent(activity, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    protected void onApiException(@NotNull String code, @org.jetbrains.annotations.Nullable String errorData, @org.jetbrains.annotations.Nullable UserInfo data) {
                        // super runs first for every code. Only "102", "103" and "104" get extra
                        // handling here: "102" shows the dialog titled with errorData, and "103"
                        // and "104" open VerifyStatusActivity with "2" and "1" respectively, both
                        // with the account.
                        super.onApiException(code, errorData, data);
                        if ("102".equals(code)) {
                            showSupplyDialog(errorData, phone);
                        } else if ("103".equals(code)) {
                            VerifyStatusActivity.Companion.open(LoginPwdActivity.this, "2", phone);
                        } else if ("104".equals(code)) {
                            VerifyStatusActivity.Companion.open(LoginPwdActivity.this, "1", phone);
                        }

                    }
                });

    }

    /**
     * Shows a dialog built from dialog_regist with the given title as its heading. tv_see only
     * dismisses it; tv_supply dismisses it and passes the account to
     * RegistActivity.navigateToRegist.
     */
    private void showSupplyDialog(String title, String phone) {
        // The view is inflated without a parent because the AlertDialog supplies its container
        // through setView.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_regist, null);
        AlertDialog dialog = new AlertDialog.Builder(LoginPwdActivity.this).setView(dialogView).create();

        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        TextView tvSee = dialogView.findViewById(R.id.tv_see);
        TextView tvSupply = dialogView.findViewById(R.id.tv_supply);
        tvTitle.setText(title);
        tvSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvSupply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                RegistActivity.navigateToRegist(LoginPwdActivity.this, phone);
            }
        });
        dialog.show();
    }
}
