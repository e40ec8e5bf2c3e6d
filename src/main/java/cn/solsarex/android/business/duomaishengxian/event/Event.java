/*
 * Carries an int msg plus an optional int code and String message; a constructor that does not set
 * them leaves code at 0 and message null.
 */
package cn.solsarex.android.business.duomaishengxian.event;

public class Event {
    public int msg;
    public int code;
    public String message;

    public Event(int msg) {
        this.msg = msg;
    }

    public Event(int msg, String message) {
        this.msg = msg;
        this.message = message;
    }

    public Event(int msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public Event(int msg, String message, int code) {
        this.msg = msg;
        this.message = message;
        this.code = code;
    }
}
