package cn.solsarex.android.business.duomaishengxian.http;

/**
 * A reply whose success flag is not true. HttpObserver hands its code, message and data to
 * onApiException.
 */
public class ApiException extends RuntimeException {
    private final String code;
    private final Object data;

    public ApiException(String code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
