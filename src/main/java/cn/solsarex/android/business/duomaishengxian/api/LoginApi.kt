/*
 * Retrofit calls for login, registration and password changes. Most of them post a RequestBody the
 * caller builds, and Retrofit sends it unchanged. Only the two login calls and regist return a
 * typed UserInfo. The code-sending, check and password calls return ResponseData<Any>, whose
 * payload has no declared type.
 */
package cn.solsarex.android.business.duomaishengxian.api

import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.entity.UserInfo

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginApi {
    /**
     * 登录接口
     */
    @POST("app/LoginByMobile/loginByMobile/0")
    fun validate_code_login(@Body request: RequestBody): Flowable<ResponseData<UserInfo>>
    @POST("app/LoginByMobile/loginByPwd/0")
    fun pwdLogin(@Body request: RequestBody): Flowable<ResponseData<UserInfo>>
    /**
     * The mobile number travels in the query string of a POST that has no body.
     */
    @POST("app/LoginByMobile/sendValidateCodeToLogin/0")
    fun get_validate_code(@Query("mobile") mobile: String): Flowable<ResponseData<Any>>
    /**
     * 注册接口
     */
    @POST("app/LoginByMobile/insertPwdByMobie/0")
    fun regist(@Body request: RequestBody): Flowable<ResponseData<UserInfo>>
    @POST("app/LoginByMobile/sendValidateCodeToRegister/0")
    fun getRegistCode(@Body request: RequestBody): Flowable<ResponseData<Any>>
    /**
     * Returns an untyped payload, so callers can only rely on the ResponseData fields.
     */
    @POST("app/LoginByMobile/shopRegistCheck")
    fun checkRegist(@Body request: RequestBody): Flowable<ResponseData<Any>>
    /**
     * 修改密码
     */
    @POST("app/LoginByMobile/sendValidateCodeToChangPwd/0")
    fun get_validate_code_forget_password(@Body request: RequestBody): Flowable<ResponseData<Any>>
    @POST("app/LoginByMobile/forgetPassword/0")
    fun set_pwd(@Body request: RequestBody): Flowable<ResponseData<Any>>
    /**
     * The only form-encoded call here: username, password and code are sent as url-encoded form
     * fields instead of a RequestBody.
     */
    @FormUrlEncoded
    @POST("app/LoginByMobile/updateCPsdByUsername")
    fun modify_mobile(@Field("username") username: String,
                      @Field("password") password: String,
                      @Field("code") code: String): Flowable<ResponseData<Any>>
    /**
     * Unlike modify_mobile, the fields are whatever the caller writes into the RequestBody.
     */
    @POST("app/LoginByMobile/changePWD")
    fun modifyPwd(@Body request: RequestBody): Flowable<ResponseData<Any>>
}
