/*
 * Carries one int msg code; the TAG constant is not read.
 */
package cn.solsarex.android.business.duomaishengxian.event;

public class CloseEvent {
    public int msg;
    private static final String TAG = "CloseEvent";

    public CloseEvent(int msg) {
        this.msg = msg;
    }
}
