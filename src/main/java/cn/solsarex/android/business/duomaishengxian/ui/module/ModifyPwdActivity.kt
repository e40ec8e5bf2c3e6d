/*
 * Changes the account password using an old-password field and a new-password field. Two text
 * watchers set each field's background, and the confirm button's background, according to whether
 * the fields are empty. A confirm click runs modifyPwd, which checks the fields again and sends
 * both values through EncryptUtil.md5 to LoginService.modifyPwd. On success it shows a toast and
 * closes the screen.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.LoginService
import cn.solsarex.android.business.duomaishengxian.util.EncryptUtil
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.common.util.ToastUtils

import kotlinx.android.synthetic.main.activity_modify_pwd.*

class ModifyPwdActivity : FullScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_pwd)

        calculateViewHeight(mStatusView)

        initEvent()
    }

    private fun initEvent() {
        mEtvPwd1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Reads both fields, not only s, so the confirm button reflects the pair whichever
            // field changed. For example, old "a" with an empty new field keeps
            // bg_login_enable_no.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val pwd1 = mEtvPwd1.text.toString()
                val pwd2 = mEtvPwd2.text.toString()
                if (TextUtils.isEmpty(pwd1)) mEtvPwd1.setBackgroundResource(R.drawable.bg_input_none) else mEtvPwd1.setBackgroundResource(R.drawable.bg_input_yes)
                if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) mTvConfirm.setBackgroundResource(R.drawable.bg_login_enable_no) else mTvConfirm.setBackgroundResource(R.drawable.bg_login_enable)
            }
        })

        mEtvPwd2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Mirrors the first watcher for the new-password field; the confirm-button rule must
            // stay the same in both watchers.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val pwd1 = mEtvPwd1.text.toString()
                val pwd2 = mEtvPwd2.text.toString()
                if (TextUtils.isEmpty(pwd2)) mEtvPwd2.setBackgroundResource(R.drawable.bg_input_none) else mEtvPwd2.setBackgroundResource(R.drawable.bg_input_yes)
                if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) mTvConfirm.setBackgroundResource(R.drawable.bg_login_enable_no) else mTvConfirm.setBackgroundResource(R.drawable.bg_login_enable)
            }
        })

        // The button's background only signals readiness and the button is clickable either way,
        // so modifyPwd makes its own empty checks.
        mTvConfirm.setOnClickListener { modifyPwd() }
    }

    private fun modifyPwd() {
        val oldPwd = mEtvPwd1.text.toString()
        val newPwd = mEtvPwd2.text.toString()
        // The old password is checked first, so when both fields are empty only the old-password
        // toast shows.
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.show("请输入旧密码")
            return
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.show("请输入新密码")
            return
        }

        // Only the md5 outputs of both passwords are sent. The call is composed with
        // bindUntilDestroy, and only the success path is handled here; other outcomes are left to
        // HttpObserver.
        LoginService.modifyPwd(EncryptUtil.md5(oldPwd), EncryptUtil.md5(newPwd)).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object: HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("修改成功")
                        finish()
                    }
                })
    }
}
