/*
 * Chat message holding sender, receiver name, content, direction, creation time and send callback;
 * each takes the next id from a shared counter incremented under a class lock.
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.api.BasicCallback;

/**
 * Stand-in for the JMessage IM SDK's chat message. Ids are unique within the process.
 */
public class Message {

    private static int lastId;

    private int id;
    private UserInfo fromUser;
    private String targetName;
    private MessageContent content;
    private MessageDirect direct;
    private long createTime = System.currentTimeMillis();
    private BasicCallback sendCompleteCallback;

    public Message(UserInfo fromUser, String targetName, MessageContent content, MessageDirect direct) {
        synchronized (Message.class) {
            this.id = ++lastId;
        }
        this.fromUser = fromUser;
        this.targetName = targetName;
        this.content = content;
        this.direct = direct;
    }

    public int getId() {
        return id;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    /** User name of the receiver. */
    public String getTargetName() {
        return targetName;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** Called by JMessageClient.sendMessage once the message is delivered (or not). */
    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.sendCompleteCallback = callback;
    }

    public BasicCallback getOnSendCompleteCallback() {
        return sendCompleteCallback;
    }
}
