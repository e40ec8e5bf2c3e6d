/*
 * Runs a three-step password reset on one screen: a phone step, an image-code step and a
 * new-password step, shown one at a time by switching container visibility. A valid phone number
 * is stored in mPhoneStr and a 4-character image code is drawn, with its lowercase text kept in
 * mPicCodeStr. A matching entry calls getCode, which asks LoginService to send a code to that
 * phone; on success it moves to the password step and starts a 60-second countdown driven by
 * mHandler and mRunnable. resetPwd sends the phone, the MD5 of the new password and the received
 * code, and closes the screen on success. The text watchers only change backgrounds; the click
 * handlers do the checks that block requests.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.LoginService;
import cn.solsarex.android.business.duomaishengxian.util.Code;
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.business.duomaishengxian.util.EncryptUtil;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.common.util.ToastUtils;

/*
重置密码
 */
public class ResetPwdActivity extends FullScreenActivity {
    @BindView(R.id.etv_account)
    EditText mEtvPhone;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.etv_code)
    EditText mEtvCode;
    @BindView(R.id.tv_retry)
    TextView mTvRetry;
    @BindView(R.id.etv_pwd)
    EditText mEtvPwd;
    @BindView(R.id.etv_pwd_confirm)
    EditText mEtvPwdConfirm;
    @BindView(R.id.tv_reset)
    TextView mTvReset;
    @BindView(R.id.ll_phone_container)
    View mPhoneContainer;
    @BindView(R.id.ll_pwd_container)
    View mPwdContainer;
    @BindView(R.id.view_code)
    View mViewCode;
    @BindView(R.id.ll_pic_code_container)
    View mPicCodeContainer;
    @BindView(R.id.img_code)
    ImageView mImgCode;
    @BindView(R.id.etv_pic_code)
    EditText mEtvPicCode;
    @BindView(R.id.ll_pic_code)
    LinearLayout mLlPicCode;
    @BindView(R.id.tv_get_pic_code_confirm)
    TextView mTvPicCodeConfirm;
    @BindView(R.id.view_status)
    View mStatusView;
    /**
     * Null until gotoPicCode accepts a number; getCode and resetPwd both send this stored value,
     * not the current text of mEtvPhone.
     */
    private String mPhoneStr=null;
    /**
     * Lowercase text of the image code currently shown, replaced each time a new image is drawn,
     * so only the latest image matches.
     */
    private String mPicCodeStr=null;

    /**
     * Posts countdown ticks; onDestroy removes pending posts of mRunnable.
     */
    private Handler mHandler=new Handler();
    /**
     * Seconds left before another code may be requested; set to 60 on a successful send and
     * decremented once per mRunnable tick.
     */
    private int count=0;
    /**
     * False while a countdown runs, so getCode returns without a request; mRunnable sets it back
     * to true when count reaches 0.
     */
    private boolean mCanGetCode=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        // Start on the phone step; the other two steps are revealed by gotoPicCode and by a
        // successful getCode.
        mPhoneContainer.setVisibility(View.VISIBLE);
        mPicCodeContainer.setVisibility(View.GONE);
        mPwdContainer.setVisibility(View.GONE);

        mEtvPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone=mEtvPhone.getText().toString();
                // Only exactly 11 characters get the active style, and it is only visual:
                // gotoPicCode repeats the empty and length checks.
                if(!TextUtils.isEmpty(phone)&&phone.length()==11){
                    mEtvPhone.setBackgroundResource(R.drawable.bg_input_yes);
                    mTvGetCode.setBackgroundResource(R.drawable.bg_login_enable);

                }else {
                    mEtvPhone.setBackgroundResource(R.drawable.bg_input_none);
                    mTvGetCode.setBackgroundResource(R.drawable.bg_login_enable_no);
                }
            }
        });

        mEtvPicCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String picCode=mEtvPicCode.getText().toString();

                // Cuts input to 4 characters, e.g. "abcde" becomes "abcd" with the cursor at the
                // end; setText fires this watcher again, and that pass sees length 4 and skips the
                // cut.
                if(picCode.length()>4){
                    picCode=picCode.substring(0,4);
                    mEtvPicCode.setText(picCode);
                    mEtvPicCode.setSelection(picCode.length());
                }
                if(picCode==null){
                    picCode="";
                }
                // Clears every cell, then fills one per character, e.g. "ab" shows a and b in the
                // first two cells and leaves the last two empty; this needs at least as many
                // TextView children as characters, which the 4 cells from addCodeTextView and the
                // cut above give.
                int size=mLlPicCode.getChildCount();
                for(int i=0;i<size;i++){
                    ((TextView)mLlPicCode.getChildAt(i)).setText("");
                }
                for(int i=0;i<picCode.length();i++){
                    ((TextView)mLlPicCode.getChildAt(i)).setText(picCode.charAt(i)+"");
                }
                if(picCode.length()==4){
                    mTvPicCodeConfirm.setBackgroundResource(R.drawable.bg_login_enable);
                }else {
                    mTvPicCodeConfirm.setBackgroundResource(R.drawable.bg_login_enable_no);
                }

            }
        });

        mEtvCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code=mEtvCode.getText().toString();
                String pwd=mEtvPwd.getText().toString();
                String confirmPwd=mEtvPwdConfirm.getText().toString();
                if(TextUtils.isEmpty(code)){
                    mViewCode.setBackgroundResource(R.drawable.bg_input_none);
                }else {
                    mViewCode.setBackgroundResource(R.drawable.bg_input_yes);
                }

                // The same reset-button condition is repeated in the password and confirm
                // watchers, so an edit in any of the three fields updates the button.
                if(TextUtils.isEmpty(code)||TextUtils.isEmpty(pwd)||TextUtils.isEmpty(confirmPwd)||!pwd.equals(confirmPwd)){
                    mTvReset.setBackgroundResource(R.drawable.bg_login_enable_no);
                }else {
                    mTvReset.setBackgroundResource(R.drawable.bg_login_enable);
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
                String code=mEtvCode.getText().toString();
                String pwd=mEtvPwd.getText().toString();
                String confirmPwd=mEtvPwdConfirm.getText().toString();
                if(TextUtils.isEmpty(pwd)){
                    mEtvPwd.setBackgroundResource(R.drawable.bg_input_none);
                }else {
                    mEtvPwd.setBackgroundResource(R.drawable.bg_input_yes);
                }

                if(TextUtils.isEmpty(code)||TextUtils.isEmpty(pwd)||TextUtils.isEmpty(confirmPwd)||!pwd.equals(confirmPwd)){
                    mTvReset.setBackgroundResource(R.drawable.bg_login_enable_no);
                }else {
                    mTvReset.setBackgroundResource(R.drawable.bg_login_enable);
                }
            }
        });

        mEtvPwdConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code=mEtvCode.getText().toString();
                String pwd=mEtvPwd.getText().toString();
                String confirmPwd=mEtvPwdConfirm.getText().toString();

                if(TextUtils.isEmpty(confirmPwd)){
                    mEtvPwdConfirm.setBackgroundResource(R.drawable.bg_input_none);
                }else {
                    mEtvPwdConfirm.setBackgroundResource(R.drawable.bg_input_yes);
                }

                if(TextUtils.isEmpty(code)||TextUtils.isEmpty(pwd)||TextUtils.isEmpty(confirmPwd)||!pwd.equals(confirmPwd)){
                    mTvReset.setBackgroundResource(R.drawable.bg_login_enable_no);
                }else {
                    mTvReset.setBackgroundResource(R.drawable.bg_login_enable);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops a pending tick so mRunnable does not run and update mTvRetry after the activity is
        // destroyed.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain or loss, rebuilding the cells each time; the width of
        // mTvGetCode is only measured after layout, so this step cannot run from onCreate.
        addCodeTextView();
    }

    /**
     * Builds 4 square cells of 60dp in mLlPicCode, spaced so the row matches the measured width of
     * mTvGetCode; removeAllViews first keeps repeated calls at 4 cells.
     */
    private void addCodeTextView(){
        mLlPicCode.removeAllViews();
        int codeTextWidth=mTvGetCode.getMeasuredWidth();
        int width=DensityUtil.dip2px(this,60);
        // 四个验证码格子之间平分剩余宽度
        int margin=(codeTextWidth-4*width)/3;
        for(int i=0;i<4;i++){
            TextView textView=new TextView(this);
            textView.setBackgroundResource(R.drawable.bg_code);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(24);
            textView.setTextColor(Color.parseColor("#333333"));
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width,width);
            // Only cells after the first get the gap, so 3 gaps split the spare width.
            if(i!=0){
                params.leftMargin=margin;
            }else {
                params.leftMargin=0;
            }
            mLlPicCode.addView(textView,params);
        }

    }

    /**
     * tv_retry calls getCode directly, without the image-code check; repeat requests are limited
     * only by mCanGetCode.
     */
    @OnClick({R.id.tv_reset_pic_code,R.id.tv_retry,R.id.tv_reset,R.id.view_back,R.id.tv_get_code,R.id.tv_get_pic_code_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_back:
                finish();
                break;
            case R.id.tv_reset:
                resetPwd();
                break;
            case R.id.tv_retry:
                getCode();
                break;
            case R.id.tv_get_code:
                gotoPicCode();
                break;
            case R.id.tv_get_pic_code_confirm:
                checkPicCode();
                break;
            case R.id.tv_reset_pic_code: {
                // Draws a new image at 260dp wide, while gotoPicCode uses 280dp; the image view
                // sets the displayed size.
                Bitmap codeBitmap = Code.getInstance().setWidth(DensityUtil.dip2px(this,260)).setHeight(DensityUtil.dip2px(this,80)).setTextSize(80).createBitmap();
                mImgCode.setImageBitmap(codeBitmap);
                // Reads the text of the image just drawn from the same Code singleton; lowercasing
                // lets checkPicCode compare case-insensitively.
                mPicCodeStr= Code.getInstance().getCode().toLowerCase();
                break;
            }
        }
    }

    /**
     * Counts down once per second: from 60, the 60th tick brings count to 0, shows the plain retry
     * label and stops posting.
     */
    Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            count--;
            if(count<=0){
                mTvRetry.setText("重新获取");
                mCanGetCode=true;
            }else {
                mTvRetry.setText("重新获取("+count+")");
                mHandler.postDelayed(this,1000);
            }
        }
    };
    /**
     * Checks the phone number, stores it and switches to the image-code step with a new image; it
     * makes no network request.
     */
    private void gotoPicCode(){
        String phone=mEtvPhone.getText().toString();
        if(TextUtils.isEmpty(phone)){
            ToastUtils.show("请输入手机号");
            return;
        }
        if(phone.length()!=11){
            ToastUtils.show("手机号格式不正确");
            return;
        }
        mPhoneStr=phone;
        mPhoneContainer.setVisibility(View.GONE);
        mPicCodeContainer.setVisibility(View.VISIBLE);

        Bitmap codeBitmap = Code.getInstance().setWidth(DensityUtil.dip2px(this,280)).setHeight(DensityUtil.dip2px(this,80)).setTextSize(80).createBitmap();
        mImgCode.setImageBitmap(codeBitmap);
        mPicCodeStr= Code.getInstance().getCode().toLowerCase();
    }

    private void checkPicCode(){
        // Lowercased to match mPicCodeStr, so "AbCd" matches a code drawn as "abcd".
        String picCode=mEtvPicCode.getText().toString().toLowerCase();
        if(TextUtils.isEmpty(picCode)||picCode.length()!=4){
            ToastUtils.show("请输入4位图形验证码");
            return;
        }
        if(!picCode.equals(mPicCodeStr)){
            ToastUtils.show("图形验证码不正确");
            return;
        }

        getCode();
    }

    /**
     * Requests a code for mPhoneStr unless a countdown is running; only success is handled here,
     * and other outcomes are left to HttpObserver.
     */
    private void getCode() {
        if(!mCanGetCode){
            return;
        }
        LoginService.INSTANCE.get_validate_code_forget_password(mPhoneStr)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object data) throws Exception {
                        // From the image step this switches to the password step; from the
                        // tv_retry path the password step is already showing.
                        mPicCodeContainer.setVisibility(View.GONE);
                        mPwdContainer.setVisibility(View.VISIBLE);

                        mTvPhone.setText(mPhoneStr);

                        // The label shows 60 at once and the first tick comes 1 second later.
                        count=60;
                        mCanGetCode=false;
                        mTvRetry.setText("重新获取("+count+")");
                        mHandler.postDelayed(mRunnable,1000);
                    }
                });
    }

    /**
     * Checks the code, password, confirmation and their match in that order; the first failure
     * shows a message and sends nothing.
     */
    private void resetPwd(){
        String code=mEtvCode.getText().toString();
        String pwd=mEtvPwd.getText().toString();
        String confirmPwd=mEtvPwdConfirm.getText().toString();
        if(TextUtils.isEmpty(code)){
            ToastUtils.show("验证码不能为空");
            return;
        }

        if(TextUtils.isEmpty(pwd)){
            ToastUtils.show("密码不能为空");
            return;
        }

        if(TextUtils.isEmpty(confirmPwd)){
            ToastUtils.show("确认密码不能为空");
            return;
        }

        if(!pwd.equals(confirmPwd)){
            ToastUtils.show("两次密码不一致");
            return;
        }
        // Only the MD5 of the password goes to set_pwd; the code is sent as typed.
        LoginService.INSTANCE.set_pwd(mPhoneStr,EncryptUtil.md5(pwd),code)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object data) throws Exception {
                        ToastUtils.show("修改成功");
                        finish();
                    }
                });
    }
}
