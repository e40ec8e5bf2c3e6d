/*
 * Carries one int msg code; the TAG constant is not read.
 */
package cn.solsarex.android.business.duomaishengxian.event;

public class SendEvent {
    public int msg;
    private static final String TAG = "SendEvent";

    public SendEvent(int msg) {
        this.msg = msg;
    }
}
