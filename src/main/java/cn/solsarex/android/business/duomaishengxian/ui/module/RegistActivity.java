/*
 * Runs a two-step phone registration screen: the user types an 11-character phone number and
 * requests a code through LoginService, then types a 4-character code that is sent back for
 * checking before a web page opens. Two containers swap visibility between the steps. Shared
 * fields carry state across them: mPhoneStr holds the number last sent, mCodeStr the typed code,
 * and mCanGetCode with mCount hold back new requests during a 60-second countdown driven by
 * mHandler. Four boxes built in addCodeTextView mirror the code field and are filled by
 * ValicateCodeWatcher.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.LoginService;
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.business.duomaishengxian.util.RomUtils;
import cn.solsarex.android.business.duomaishengxian.util.StatusBarUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;

import com.blankj.utilcode.util.LogUtils;

import org.jetbrains.annotations.NotNull;

public class RegistActivity extends FullScreenActivity {

    /**
     * Opens the screen in type 0, where the user types the phone number first.
     */
    public static void navigateToRegist(Context context) {
        context.startActivity(new Intent(context, RegistActivity.class));
    }

    /**
     * Opens the screen in type 1 with the number preset; onCreate copies it into mEtvPhone and
     * requests a code at once, so an empty or wrong-length number only shows a toast.
     */
    public static void navigateToRegist(Context context, String phone) {
        Intent intent = new Intent(context, RegistActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @BindView(R.id.status_view) View mStatusView;
    @BindView(R.id.ll_phone_container) View mPhoneContainer;
    @BindView(R.id.etv_account) EditText mEtvPhone;
    @BindView(R.id.tv_get_code) TextView mTvGetCode;

    @BindView(R.id.ll_code_container) View mCodeContainer;
    @BindView(R.id.tv_mobile) TextView mTvMobile;
    @BindView(R.id.etv_code) EditText mEtvCode;
    @BindView(R.id.tv_retry) TextView mTvRetry;
    @BindView(R.id.tv_confirm) TextView mTvConfirm;

    @BindView(R.id.ll_code) LinearLayout mLlCode;
    @BindView(R.id.tv_login) TextView mTvLogin;

    @BindView(R.id.tv_bottom) TextView mTvBottom;

    private int mType = 0; // 0 获取验证码 1 直接输入验证码
    private String mPhoneStr;

    /**
     * False from the moment a request is sent until it fails or the countdown reaches zero;
     * getCode returns early while it is false, which blocks both the get-code button and the retry
     * text.
     */
    private boolean mCanGetCode = true;
    /**
     * Code typed so far, at most 4 characters once the watcher has run; it is null until the code
     * field first changes, and while it is null regist does nothing.
     */
    private String mCodeStr = null;

    /**
     * Created on the UI thread with no looper argument, so it uses the UI thread's looper and the
     * countdown can touch views.
     */
    private Handler mHandler = new Handler();
    private int mCount = 0;
    /**
     * Ticks once per second: it decrements mCount and reposts itself until the count hits zero,
     * then allows getCode again. Starting from 60 in showInputCodeView, the label reads (59) after
     * the first second, and mCanGetCode turns true after the 60th tick.
     */
    Runnable mCountRunnable = new Runnable() {
        @Override
        public void run() {
            mCount--;
            if (mCount <= 0) {
                mCanGetCode = true;
                mTvRetry.setText("重新获取");
            } else {
                mTvRetry.setText("重新获取" + "(" + mCount + ")");
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        ButterKnife.bind(this);

        calculateViewHeight(mStatusView);

        // Missing extras give type 0 and a null phone.
        mType = getIntent().getIntExtra("type", 0);
        mPhoneStr = getIntent().getStringExtra("phone");

        if (mType == 0) {
            mPhoneContainer.setVisibility(View.VISIBLE);
            mCodeContainer.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the phone row's layout space while it is hidden; both containers
            // stay hidden until showInputCodeView runs after a successful request.
            mPhoneContainer.setVisibility(View.INVISIBLE);
            mCodeContainer.setVisibility(View.GONE);

            mEtvPhone.setText(mPhoneStr);
            getCode();
        }

        SpannableString spannableString = new SpannableString("已有账号,去登录");
        // Colors indices 6 and 7 (the end index 8 is exclusive), the last two characters of the
        // 8-character text.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4266ef")), 6, 8,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvLogin.setText(spannableString);

        mTvLogin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Finishing returns to the screen that started this one.
                finish();
            }
        });

        mEtvPhone.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only the length is checked, so any 11 characters switch the field and the get-code
            // button to their ready backgrounds; the backgrounds change nothing else, and getCode
            // checks the length again.
            @Override public void afterTextChanged(Editable s) {
                String string = mEtvPhone.getText().toString();
                if (!TextUtils.isEmpty(string) && string.length() == 11) {
                    mEtvPhone.setBackgroundResource(R.drawable.bg_input_yes);
                    mTvGetCode.setBackgroundResource(R.drawable.bg_login_enable);
                } else {
                    mEtvPhone.setBackgroundResource(R.drawable.bg_input_none);
                    mTvGetCode.setBackgroundResource(R.drawable.bg_login_enable_no);
                }
            }
        });
        mEtvCode.addTextChangedListener(new ValicateCodeWatcher());

        initText();
    }

    private void initText() {
        String textHint = "点击登录或完成账号注册表示您已阅读并同意多麦生鲜《用户协议》 《隐私政策》";
        SpannableString spannableString = new SpannableString(textHint);
        // Colors everything from the first 《 to the end, which covers both titles and the space
        // between them.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                textHint.indexOf("《"), spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the first title's page in WebActivity; the second span below does the same
                // for the second title.
                WebActivity.openWebActivity(RegistActivity.this, "http://203.0.113.10:8081/h5/agreement/ruzu");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drops the default link underline; the color comes from the ForegroundColorSpan
                // set above.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privateClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.openWebActivity(RegistActivity.this, "http://203.0.113.10:8081/h5/agreement/seller/yinsi");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // The end index is exclusive, so it is one past the closing 》 of the first title. The
        // second span runs from the last 《 to the end.
        spannableString.setSpan(clickableSpan, textHint.indexOf("《"),
                textHint.indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(privateClickableSpan, textHint.lastIndexOf("《"),
                spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // LinkMovementMethod passes taps on the text to the ClickableSpans; without it they never
        // fire.
        mTvBottom.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the tint a pressed span would otherwise get.
        mTvBottom.setHighlightColor(getResources().getColor(R.color.transparent));
        mTvBottom.setText(spannableString);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, so the boxes are rebuilt each time, with the code typed so
        // far. mTvGetCode has been measured by then, unlike in onCreate.
        addCodeTextView();
    }

    /**
     * Rebuilds the four code boxes to span the width of mTvGetCode: each box is 60dp square, and
     * the width left over is split into three equal gaps. For example, at 3 px per dp a 900 px
     * wide button gives 180 px boxes and gaps of (900 - 720) / 3 = 60 px.
     */
    private void addCodeTextView() {
        // Clearing first keeps the row at exactly four boxes, because this method runs on each
        // focus change.
        mLlCode.removeAllViews();

        int measuredWidth = mTvGetCode.getMeasuredWidth(); // 控件长度
        int size = DensityUtil.dip2px(this, 60);
        int margin = (measuredWidth - size * 4) / 3;
        for (int i = 0; i < 4; i++) {
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.bg_code);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(24);
            textView.setTextColor(Color.parseColor("#333333"));
            // Refills each box from mCodeStr so a rebuild keeps the characters already typed.
            if (mCodeStr != null && i < mCodeStr.length()) {
                textView.setText(mCodeStr.charAt(i) + "");
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            if (i != 0) {
                params.leftMargin = margin;
            } else {
                params.leftMargin = 0;
            }
            mLlCode.addView(textView, params);
        }
    }

    @Override protected void onDestroy() {
        // Removing the pending tick stops the countdown from touching views after the screen is
        // gone.
        mHandler.removeCallbacks(mCountRunnable);
        super.onDestroy();
    }

    @OnClick({
            R.id.tv_get_code,
            R.id.view_back,
            R.id.tv_confirm,
            R.id.tv_retry})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_back:
                finish();
                break;
            // Retry and get-code share getCode, so both are held back by mCanGetCode and pass the
            // same phone checks.
            case R.id.tv_retry:
            case R.id.tv_get_code: // 获取验证码
                getCode();
                break;
            case R.id.tv_confirm: // 确定
                regist();
                break;
        }
    }

    private void getCode() {
        if (!mCanGetCode) {
            return;
        }

        String phone = mEtvPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            return;
        }

        if (phone.length() != 11) {
            ToastUtils.show("手机号格式不正确");
            return;
        }
        // Setting the flag before the call stops a double tap from sending two requests.
        mCanGetCode = false;
        // Saved so the code step and regist use the number that was sent, even if the field
        // changes later.
        mPhoneStr = phone;
        LoginService.INSTANCE.getRegistCode(phone)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override protected void onSucceed(@Nullable Object data) throws Exception {
                        showInputCodeView();
                    }

                    @Override protected void onApiException(@NotNull String code,
                                                            @org.jetbrains.annotations.Nullable String message,
                                                            @org.jetbrains.annotations.Nullable Object data) {
                        // Every failure path allows getCode again; code "103" opens
                        // VerifyStatusActivity with "2" and code "104" opens it with "1", both
                        // with the sent number, and other codes get only the superclass handling.
                        super.onApiException(code, message, data);
                        mCanGetCode = true;
                        if ("103".equals(code)) {
                            VerifyStatusActivity.Companion.open(RegistActivity.this, "2", mPhoneStr);
                        } else if ("104".equals(code)) {
                            VerifyStatusActivity.Companion.open(RegistActivity.this, "1", mPhoneStr);
                        }
                    }

                    @Override protected void onFailed(Throwable e, String message) {
                        mCanGetCode = true;
                    }
                });
    }

    private void showInputCodeView() {
        mPhoneContainer.setVisibility(View.GONE);
        mCodeContainer.setVisibility(View.VISIBLE);
        mTvMobile.setText(mPhoneStr);

        // Starts the 60-second countdown shown on the retry text; mCanGetCode stays false until it
        // ends.
        mCount = 60;
        mTvRetry.setText("重新获取" + "(" + mCount + ")");
        mHandler.postDelayed(mCountRunnable, 1000);
    }

    private void regist() {
        // Nothing has been typed yet, so the tap is ignored without a message.
        if (mCodeStr == null) {
            return;
        }

        // Any length other than exactly 4, including an emptied field, shows a toast and stops.
        if (mCodeStr != null && mCodeStr.length() != 4) {
            ToastUtils.show("请输入正确的验证码");
            return;
        }

        LoginService.INSTANCE.checkRegist(mPhoneStr, mCodeStr)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override protected void onSucceed(@Nullable Object data) throws Exception {
                        // The number is kept in SpUtils storage under this key, and finish then
                        // removes this screen so going back skips it.
                        SpUtils.put("regist_account", mPhoneStr);

                        WebActivity.openWebActivity(RegistActivity.this, "http://203.0.113.10:8081/h5/besupplier");
                        finish();
                    }

                    @Override protected void onApiException(@NotNull String code,
                                                            @org.jetbrains.annotations.Nullable String message,
                                                            @org.jetbrains.annotations.Nullable Object data) {
                        super.onApiException(code, message, data);
                        if ("103".equals(code)) {
                            VerifyStatusActivity.Companion.open(RegistActivity.this, "2", mPhoneStr);
                        } else if ("104".equals(code)) {
                            VerifyStatusActivity.Companion.open(RegistActivity.this, "1", mPhoneStr);
                        }
                    }
                });
    }

    /**
     * Picks the light-status-bar call that matches the ROM type RomUtils reports; for any other
     * type the status bar is left unchanged.
     */
    @Override public void setStatusBarTextColor(Activity activity, boolean isLight) {
        int romType = RomUtils.getLightStatusBarAvailableRomType();
        if (romType == RomUtils.ANDROID_NATIVE) {
            StatusBarUtils.setAndroidNativeLightStatusBar(activity, isLight);
        } else if (romType == RomUtils.MIUI) {
            StatusBarUtils.MIUISetStatusBarLightMode(activity, isLight);
        } else if (romType == RomUtils.FLYME) {
            StatusBarUtils.FlymeSetStatusBarLightMode(activity, isLight);
        }
    }

    /**
     * Keeps mCodeStr, the four boxes and the confirm button in step with the code field.
     */
    class ValicateCodeWatcher implements TextWatcher {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override public void afterTextChanged(Editable s) {
            LogUtils.d("afterTextChanged");
            // Detaching the watcher while the text is trimmed stops setText from calling this
            // method again; the watcher is attached again at the end.
            mEtvCode.removeTextChangedListener(this);
            mCodeStr = mEtvCode.getText().toString();
            // Trims input past 4 characters, so pasting 123456 leaves 1234 in the field with the
            // cursor at its end.
            if (mCodeStr.length() > 4) {
                mCodeStr = mCodeStr.substring(0, 4);
                mEtvCode.setText(mCodeStr);
                mEtvCode.setSelection(mCodeStr.length());
            }
            if (mCodeStr == null) {
                mCodeStr = "";
            }
            // Clears every box first, so deleting a character also empties its box; the loop below
            // then fills boxes 0 to length-1. Both loops need the boxes that addCodeTextView has
            // already added.
            for (int i = 0; i < mLlCode.getChildCount(); i++) {
                TextView textView = (TextView) mLlCode.getChildAt(i);
                textView.setText("");
            }

            for (int i = 0; i < mCodeStr.length(); i++) {
                TextView textView = (TextView) mLlCode.getChildAt(i);
                textView.setText(mCodeStr.charAt(i) + "");
            }

            // Confirm only looks enabled at exactly 4 characters; regist checks the length again
            // on its own.
            if (mCodeStr.length() == 4) {
                mTvConfirm.setBackgroundResource(R.drawable.bg_login_enable);
            } else {
                mTvConfirm.setBackgroundResource(R.drawable.bg_login_enable_no);
            }
            mEtvCode.addTextChangedListener(this);
        }
    }
}
