package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JMessage IM SDK's single (one-to-one) conversation of the logged-in user
 * with one other user, kept in memory by JMessageClient.
 */
public class Conversation {

    private UserInfo owner;
    private UserInfo target;
    private List<Message> messages = new ArrayList<>();
    private int unReadMsgCnt;

    public Conversation(UserInfo owner, UserInfo target) {
        this.owner = owner;
        this.target = target;
    }

    /** The logged-in user's conversation with userName, made if needed; null for an unknown user. */
    public static Conversation createSingleConversation(String userName) {
        return JMessageClient.openSingleConversation(userName);
    }

    public String getTargetId() {
        return target.getUserName();
    }

    /** The other user (a UserInfo). */
    public Object getTargetInfo() {
        return target;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public void resetUnreadCount() {
        unReadMsgCnt = 0;
    }

    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Null when the message is not in this conversation. */
    public Message getMessage(int id) {
        for (Message msg : messages) {
            if (msg.getId() == id) return msg;
        }
        return null;
    }

    /** Oldest first. */
    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    /** Adds an outgoing text message; send it with JMessageClient.sendMessage. */
    public Message createSendTextMessage(String text) {
        Message msg = new Message(owner, target.getUserName(), new TextContent(text), MessageDirect.send);
        messages.add(msg);
        return msg;
    }

    /** Used by JMessageClient to file a received message. */
    public void addMessage(Message msg, boolean unread) {
        messages.add(msg);
        if (unread) unReadMsgCnt++;
    }
}
