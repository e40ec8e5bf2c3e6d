// Stand-in replacement for JPush's JPushMessage: the answer to an alias/tag operation (never sent by the stand-in).
package cn.jpush.android.api;

public class JPushMessage {
}
