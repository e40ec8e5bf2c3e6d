/*
 * Carries a single success flag set once at construction time.
 */
package cn.solsarex.android.business.duomaishengxian.event;

public class DesignatesSuccessEvent {
    public DesignatesSuccessEvent(boolean success) {
        this.success = success;
    }

    public boolean success;

}
