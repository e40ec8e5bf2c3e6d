/*
 * Carries one int msg code; the TAG constant is not read.
 */
package cn.solsarex.android.business.duomaishengxian.event;

public class ConnectEvent {
    public int msg;
    private static final String TAG = "ConnectEvent";

    public ConnectEvent(int msg) {
        this.msg = msg;
    }
}
