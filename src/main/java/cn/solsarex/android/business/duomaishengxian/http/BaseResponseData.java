/*
 * Contract for a parsed API reply: status code, message, success flag and payload.
 */
package cn.solsarex.android.business.duomaishengxian.http;

public interface BaseResponseData<T> {

    String getCode();

    String getMessage();

    Boolean isSuccess();

    T getData();
}
