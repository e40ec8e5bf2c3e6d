// Stand-in replacement for JPush's CustomMessage: a custom (in-app) message as the push service hands it to the app's receiver.
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {
    /** The message's extras as a JSON object text. */
    public String extra;
}
