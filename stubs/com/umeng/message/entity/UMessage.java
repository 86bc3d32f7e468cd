package com.umeng.message.entity;

/** Stand-in for Umeng push's message (see com.umeng.message.PushAgent). */
public class UMessage {
    public String title;
    public String text;
    public String custom;
}
