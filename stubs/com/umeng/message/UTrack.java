package com.umeng.message;

/** Stand-in for Umeng push's alias tracking callbacks (see PushAgent). */
public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
