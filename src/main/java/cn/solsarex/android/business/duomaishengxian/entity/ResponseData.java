package cn.solsarex.android.business.duomaishengxian.entity;

import cn.solsarex.android.business.duomaishengxian.http.BaseResponseData;

/**
 * The envelope of every API reply, filled by Gson: code, message, success flag and payload.
 */
public class ResponseData<T> implements BaseResponseData<T> {
    private String code;
    private String message;
    private Boolean success;
    private T data;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Boolean isSuccess() {
        return success;
    }

    @Override
    public T getData() {
        return data;
    }
}
