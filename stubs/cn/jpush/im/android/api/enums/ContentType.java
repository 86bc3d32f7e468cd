package cn.jpush.im.android.api.enums;

/**
 * Stand-in for the JMessage IM SDK's message content kinds (the ones MessageHomeAdapter shows).
 */
public enum ContentType {
    text, image, voice, video, file
}
