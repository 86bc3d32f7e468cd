package cn.jpush.im.api;

/**
 * Stand-in for the JMessage IM SDK's (cn.jpush.im) result callback. The in-process
 * JMessageClient calls it on the main thread: responseCode 0 means success.
 */
public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
