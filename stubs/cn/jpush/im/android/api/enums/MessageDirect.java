package cn.jpush.im.android.api.enums;

/**
 * Stand-in for the JMessage IM SDK's message direction: sent by the logged-in user or received.
 */
public enum MessageDirect {
    send, receive
}
