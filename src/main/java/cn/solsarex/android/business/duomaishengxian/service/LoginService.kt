/*
 * Wraps the account calls of LoginApi (password and code login, verification codes, registration,
 * and password or mobile changes) so that each returns a Flowable of ResponseData. Most methods
 * copy their arguments into an org.json object, turn it into a UTF-8 JSON RequestBody and pass
 * that to the LoginApi method of the same name. get_validate_code and modify_mobile pass their
 * strings straight to LoginApi instead. Every method calls HttpUtils.retrofit with the same base
 * address, creates the LoginApi proxy and composes the result with RxHelper.ioMainThread(). No
 * state is kept between calls, so only the caller orders the steps that request, check and use a
 * verification code.
 */
package cn.solsarex.android.business.duomaishengxian.service

import cn.solsarex.android.business.duomaishengxian.api.LoginApi
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.entity.UserInfo
import cn.solsarex.android.business.duomaishengxian.util.EncryptUtil
import cn.solsarex.android.business.duomaishengxian.util.HttpUtils
import cn.solsarex.android.common.http.flowable.RxHelper

import io.reactivex.Flowable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

object LoginService {
    //密码登录
    fun pwdLogin(mobile: String, password: String,deviceNo:String): Flowable<ResponseData<UserInfo>> {
        // The request carries username, deviceNo and password, and the password is swapped for its
        // EncryptUtil.md5 value before it goes into the body.
        val json = JSONObject()
        json.put("username", mobile)
        json.put("deviceNo", deviceNo)
        // Only pwdLogin hashes here; the other methods that send a password put it into the body
        // exactly as the caller passed it.
        json.put("password", EncryptUtil.md5(password))
        // The body is the object's compact JSON text, sent with a JSON content type in UTF-8.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(LoginApi::class.java)
                .pwdLogin(body)
                .compose(RxHelper.ioMainThread())
    }

    //验证码登录
    fun validate_code_login(mobile: String, code: String,deviceNo:String): Flowable<ResponseData<UserInfo>> {
        // Code login names the account under zmdMobile rather than the username key that pwdLogin
        // uses, and sends the code unchanged next to deviceNo.
        val json = JSONObject()
        json.put("zmdMobile", mobile)
        json.put("validateCode", code)
        json.put("deviceNo", deviceNo)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(LoginApi::class.java)
                .validate_code_login(body)
                .compose(RxHelper.ioMainThread())
    }

    //获取登录验证码
    fun get_validate_code(mobile: String): Flowable<ResponseData<Any>> {
        // The mobile number goes to LoginApi as a plain argument, so how it appears in the request
        // is decided by LoginApi's declaration and not by a JSON body here.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(LoginApi::class.java)
                .get_validate_code(mobile)
                .compose(RxHelper.ioMainThread())
    }

    //获取注册验证码
    fun getRegistCode(mobile: String): Flowable<ResponseData<Any>> {
        // The body holds only zmdMobile; get_validate_code_forget_password builds the identical
        // body, so the LoginApi method alone decides which kind of code is asked for.
        val json = JSONObject()
        json.put("zmdMobile", mobile)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(LoginApi::class.java)
                .getRegistCode(body)
                .compose(RxHelper.ioMainThread())
    }

    //注册
    fun regist(mobile: String, code: String,pwd: String): Flowable<ResponseData<UserInfo>> {
        // The password goes under passWord, with a capital W, the same key that set_pwd and
        // modifyPwd use.
        val json = JSONObject()
        json.put("zmdMobile", mobile)
        json.put("validateCode", code)
        json.put("passWord",pwd)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(LoginApi::class.java)
                .regist(body)
                .compose(RxHelper.ioMainThread())
    }

    // 获取忘记密码验证码
    fun get_validate_code_forget_password(mobile: String): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        json.put("zmdMobile", mobile)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(LoginApi::class.java)
                .get_validate_code_forget_password(body)
                .compose(RxHelper.ioMainThread())
    }

    //未登录修改密码
    fun set_pwd(mobile: String, password: String,code: String): Flowable<ResponseData<Any>> {
        // Resets the password while logged out, using the code as proof; the keys match regist:
        // zmdMobile, validateCode and passWord.
        val json = JSONObject()
        json.put("zmdMobile", mobile)
        json.put("validateCode", code)
        json.put("passWord", password)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(LoginApi::class.java)
                .set_pwd(body)
                .compose(RxHelper.ioMainThread())
    }

    //修改手机号
    fun modify_mobile(mobile: String, password: String,code: String): Flowable<ResponseData<Any>> {
        // All three values go to LoginApi as separate arguments, with no JSON body built here.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(LoginApi::class.java)
                .modify_mobile(mobile,password,code)
                .compose(RxHelper.ioMainThread())
    }

    //修改密码
    fun modifyPwd(oldPwd: String, newPwd: String): Flowable<ResponseData<Any>> {
        // Neither mobile nor code is included; the body holds only the current password under
        // passWord and the new one under newPassWord, both unhashed.
        val json = JSONObject()
        json.put("passWord", oldPwd)
        json.put("newPassWord", newPwd)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(LoginApi::class.java)
                .modifyPwd(body)
                .compose(RxHelper.ioMainThread())
    }

    // 注册验证码验证
    fun checkRegist(mobile: String, validateCode: String): Flowable<ResponseData<Any>> {
        // Checks a registration code without registering; regist later sends these same two keys
        // plus passWord.
        val json = JSONObject()
        json.put("zmdMobile", mobile)
        json.put("validateCode", validateCode)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(LoginApi::class.java)
                .checkRegist(body)
                .compose(RxHelper.ioMainThread())
    }
}
