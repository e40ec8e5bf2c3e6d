/*
 * Runs a two-step SMS login screen: the user enters an 11-character phone number and requests a
 * code, then types a four-character code to log in. mIndex records the step (0 is phone, 1 is
 * code), and the two container views are swapped to match it. getCode stores the number in
 * mMobileStr and, on success, showInputCodeView starts a 60-second countdown on mHandler.
 * mCanGetCode blocks new requests until the countdown ends or a failed request clears it.
 * ValicateCodeWatcher keeps mCodeStr in step with the code field and with the boxes that
 * addCodeTextView builds, and login sends mMobileStr and mCodeStr with the push registration ID.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;

import com.blankj.utilcode.util.LogUtils;

import org.jetbrains.annotations.NotNull;

public class LoginCodeActivity extends FullScreenActivity {

    @BindView(R.id.etv_account)
    EditText mEtvPhone;

    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;

    @BindView(R.id.ll_phone_container)
    View mPhoneContainer;

    @BindView(R.id.ll_code_container)
    View mCodeContainer;

    @BindView(R.id.ll_code)
    LinearLayout mLlCode;

    @BindView(R.id.etv_code)
    EditText mEtvCode;

    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;

    @BindView(R.id.tv_mobile)
    TextView mTvMobile;

    @BindView(R.id.status_view)
    View mStatusView;

    @BindView(R.id.tv_retry)
    TextView mTvRetry;

    @BindView(R.id.tv_bottom)
    TextView mTvBottom;

    /**
     * Current step: 0 shows the phone container and 1 the code container. The back button reads it
     * to decide whether to close the screen or step back.
     */
    private int mIndex = 0;

    /**
     * Code typed so far, after ValicateCodeWatcher has cleaned it. It stays null until the code
     * field first changes, and login treats null as nothing to submit.
     */
    private String mCodeStr = null;
    /**
     * Number that the last code request was sent for. login uses this value, not the current text
     * of the phone field.
     */
    private String mMobileStr = "";

    /**
     * Guard against overlapping code requests. It is cleared when a request starts and set again
     * on failure or when the countdown reaches zero.
     */
    private boolean mCanGetCode = true;

    private Handler mHandler = new Handler();

    /**
     * Seconds left before a new code may be requested.
     */
    private int mCount = 0;

    // Counts down the resend delay once per second
    Runnable mCountRunnable = new Runnable() {
        @Override
        public void run() {
            mCount--;
            // Example: showInputCodeView sets 60, and the first tick a second later shows 59. The
            // sixtieth tick reaches 0, stops reposting and lets getCode run again.
            if (mCount <= 0) {
                mCanGetCode = true;
                mTvRetry.setText("重新获取");
            } else {
                mTvRetry.setText("重新获取(" + mCount + ")");
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_code);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);
        mPhoneContainer.setVisibility(View.VISIBLE);
        mCodeContainer.setVisibility(View.GONE);
        // A number passed in the phone extra is prefilled, with the cursor placed at its end.
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            mEtvPhone.setText(phone);
            mEtvPhone.setSelection(phone.length());
        }
        // Restyles the phone field and the get-code button after each edit.
        mEtvPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkPhoneState();
            }
        });
        mEtvCode.addTextChangedListener(new ValicateCodeWatcher());
        // The retry label goes through the same mCanGetCode guard in getCode, so taps during the
        // countdown do nothing.
        mTvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        initText();
    }

    private void initText() {
        String text = "点击登录或完成账号注册表示您已阅读并同意多麦生鲜《用户协议》 《隐私政策》";
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorPrimarySpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        // The span offsets are fixed character positions in the text above. Offset 24 to the end
        // gets the primary color, 24 to 30 opens the first page and 31 to the end opens the
        // second, so any change to the text requires moving these numbers too.
        spannableString.setSpan(colorPrimarySpan, 24, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ClickableSpan clickAgreemnt = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.openWebActivity(LoginCodeActivity.this, "http://203.0.113.1:8081/h5/agreement/ruzu");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the color from the color span but removes the default link underline.
                ds.setUnderlineText( false );
            }
        };
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.openWebActivity(LoginCodeActivity.this, "http://203.0.113.1:8081/h5/agreement/seller/yinsi");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText( false );
            }
        };
        spannableString.setSpan(clickAgreemnt, 24, 30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickPrivacy, 31, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps, and the transparent
        // highlight hides the pressed background.
        mTvBottom.setMovementMethod(LinkMovementMethod.getInstance());
        mTvBottom.setHighlightColor(getResources().getColor(R.color.transparent));
        mTvBottom.setText(spannableString);
    }

    // Back goes to the home screen instead of leaving the login screen
    @Override
    public void onBackPressed() {
        // Sends the app to the launcher instead of calling super, so this activity is not finished
        // and stays in the back stack.
        Intent home = new Intent();
        home.setAction(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    // Builds the four code boxes, spread across the width of the get-code button
    private void addCodeTextView() {
        mLlCode.removeAllViews();
        // getMeasuredWidth returns 0 before layout, which is why this method is called from
        // onWindowFocusChanged.
        int width = mTvGetCode.getMeasuredWidth();
        int itemWidth = DensityUtil.dip2px(this, 60);
        // The three gaps share the width left over after four boxes. Example: a width of 720px and
        // an itemWidth of 150px give (720 - 600) / 3 = 40px before each box after the first.
        int margin = (width - itemWidth * 4) / 3;
        for (int i = 0; i < 4; i++) {
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.bg_code);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(24);
            textView.setTextColor(Color.parseColor("#333333"));
            // Refills the boxes from mCodeStr, so a rebuild keeps the characters already typed.
            if (mCodeStr != null && i < mCodeStr.length()) {
                textView.setText("" + mCodeStr.charAt(i));
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            if (i != 0) {
                layoutParams.leftMargin = margin;
            } else {
                layoutParams.leftMargin = 0;
            }
            mLlCode.addView(textView, layoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that it does not touch views after the activity is destroyed.
        mHandler.removeCallbacks(mCountRunnable);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change. It rebuilds the boxes with the code typed so far.
        addCodeTextView();
    }

    @OnClick({R.id.tv_get_code, R.id.view_back, R.id.tv_confirm, R.id.tv_pwd_login, R.id.tv_regist})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pwd_login:
                // Hands over the typed number, switches screens without animation and finishes
                // this one.
                Intent intent = new Intent(this, LoginPwdActivity.class);
                String phone = mEtvPhone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    intent.putExtra("phone", phone);
                }
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.view_back:
                // At the phone step, back closes the screen. At the code step, it returns to the
                // phone step without cancelling the countdown, so getCode stays blocked until the
                // countdown ends.
                if (mIndex == 0) {
                    finish();
                    return;
                } else {
                    mIndex = 0;
                    mPhoneContainer.setVisibility(View.VISIBLE);
                    mCodeContainer.setVisibility(View.GONE);
                }
                checkPhoneState();
                break;
            case R.id.tv_confirm:
                login();
                break;
            case R.id.tv_regist:
                RegistActivity.navigateToRegist(this);
                break;
        }
    }

    private void checkPhoneState() {
        String phone = mEtvPhone.getText().toString();
        // Only the length is checked. The styling is a hint only, because getCode repeats its own
        // checks.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            mEtvPhone.setBackgroundResource(R.drawable.bg_input_yes);
            mTvGetCode.setBackgroundResource(R.drawable.bg_login_enable);
        } else {
            mEtvPhone.setBackgroundResource(R.drawable.bg_input_none);
            mTvGetCode.setBackgroundResource(R.drawable.bg_login_enable_no);
        }
    }

    private void getCode() {
        // Silently ignored while a request is in flight or the countdown is running.
        if (!mCanGetCode) {
            return;
        }
        String mobile = mEtvPhone.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (mobile.length() != 11) {
            ToastUtils.show("手机号格式不正确");
            return;
        }
        // Cleared before the request is sent so that repeated taps cannot start a second one.
        mCanGetCode = false;
        mMobileStr = mobile;
        LoginService.INSTANCE.get_validate_code(mMobileStr)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {

                    @Override
                    protected void onSucceed(@Nullable Object data) throws Exception {
                        showInputCodeView();
                    }

                    @Override
                    protected void onApiException(@NotNull String code, @Nullable String message, @Nullable Object data) {
                        // Each listed error code routes elsewhere. The first opens registration
                        // with the number and type 1, the second shows showSupplyDialog, and the
                        // last two open VerifyStatusActivity with status 2 and 1. Any other code
                        // gets only the superclass handling.
                        super.onApiException(code, message, data);
                        mCanGetCode = true;
                        if ("20002".equals(code)) {
                            Intent intent = new Intent(LoginCodeActivity.this, RegistActivity.class);
                            intent.putExtra("phone", mMobileStr);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        } else if ("102".equals(code)) {
                            showSupplyDialog(message, mobile);
                        } else if ("103".equals(code)) {
                            VerifyStatusActivity.Companion.open(LoginCodeActivity.this, "2", mMobileStr);
                        } else if ("104".equals(code)){
                            VerifyStatusActivity.Companion.open(LoginCodeActivity.this, "1", mMobileStr);
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e, String message) {
                        // Network and other failures only allow a new request; the screen stays on
                        // the phone step.
                        mCanGetCode = true;
                    }
                });
    }

    /**
     * Shows a dialog titled with the server message. One button dismisses it; the other dismisses
     * it and opens registration with the number.
     */
    private void showSupplyDialog(String msg, String mobile) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_regist, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        TextView tvSee = dialogView.findViewById(R.id.tv_see);
        TextView tvSupply = dialogView.findViewById(R.id.tv_supply);
        tvTitle.setText(msg);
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
                RegistActivity.navigateToRegist(LoginCodeActivity.this, mobile);
            }
        });
        dialog.show();
    }

    private void showInputCodeView() {
        mIndex = 1;
        mPhoneContainer.setVisibility(View.GONE);
        mCodeContainer.setVisibility(View.VISIBLE);
        mTvMobile.setText(mMobileStr);
        // Reached only when mCanGetCode was true, so no earlier countdown is still posted and the
        // runnable is never queued twice.
        mCount = 60;
        mTvRetry.setText("重新获取(" + mCount + ")");
        mHandler.postDelayed(mCountRunnable, 1000);
    }

    private void login() {
        // A null code means the field was never edited, so the tap is ignored without a message.
        if (mCodeStr == null) {
            return;
        }
        if (mCodeStr != null && mCodeStr.length() != 4) {
            ToastUtils.show("请输入正确的验证码");
            return;
        }
        // Sends the number from the last successful code request, not the current phone field.
        LoginService.INSTANCE.validate_code_login(mMobileStr, mCodeStr, JPushInterface.getRegistrationID(this))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<UserInfo>() {
                    @Override
                    protected void onSucceed(@Nullable UserInfo userInfo) throws Exception {
                        // Stores the login token before the user info, then replaces this screen
                        // with MainActivity.
                        SpUtils.put(Constants.SP_AUTH, userInfo.getLoginToken());
                        AppSpUtils.saveUserInfo(userInfo);
                        Intent intent = new Intent(activity, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    // Keeps the code input to four characters and mirrors it into the code boxes
    class ValicateCodeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.d("afterTextChanged");
            // Detached while the field is rewritten, because setText would otherwise call
            // afterTextChanged again and recurse.
            mEtvCode.removeTextChangedListener(this);
            mCodeStr = mEtvCode.getText().toString();
            // Example: typing "12 345" leaves "12345" and then its first four characters, "1234".
            // These fill all four boxes and switch the confirm button to its enabled style.
            mCodeStr = mCodeStr.replace(" ", "");
            if (mCodeStr.length() > 4)
                mCodeStr = mCodeStr.substring(0, 4);
            if (mCodeStr == null) {
                mCodeStr = "";
            }
            mEtvCode.setText(mCodeStr);
            mEtvCode.setSelection(mCodeStr.length());
            // Clearing every box first handles deletions. The fill loop expects addCodeTextView to
            // have created at least as many boxes as there are characters.
            for (int i = 0; i < mLlCode.getChildCount(); i++) {
                TextView textView = (TextView) mLlCode.getChildAt(i);
                textView.setText("");
            }
            for (int i = 0; i < mCodeStr.length(); i++) {
                TextView textView = (TextView) mLlCode.getChildAt(i);
                textView.setText("" + mCodeStr.charAt(i));
            }
            if (mCodeStr.length() == 4) {
                mTvConfirm.setBackgroundResource(R.drawable.bg_login_enable);
            } else {
                mTvConfirm.setBackgroundResource(R.drawable.bg_login_enable_no);
            }
            // Reattached so that the next edit is handled.
            mEtvCode.addTextChangedListener(this);
        }
    }

}
