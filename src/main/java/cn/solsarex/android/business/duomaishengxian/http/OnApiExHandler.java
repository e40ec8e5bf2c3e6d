/*
 * Callback that receives an API error code, its message and an accompanying value.
 */
package cn.solsarex.android.business.duomaishengxian.http;

public interface OnApiExHandler<T> {
    void onApiExHandler(String errorCode, String errorMsg, T t);
}
