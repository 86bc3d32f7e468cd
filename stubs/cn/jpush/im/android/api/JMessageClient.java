package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the JMessage IM SDK (JPush IM service) client: a small in-process IM service.
 * Accounts, single conversations and messages live in this process's memory only (init starts
 * empty). Callbacks and events are delivered on the main thread; an event goes to every public
 * onEvent / onEventMainThread method of a registered receiver whose parameter takes it.
 * Messages from other users come in through deliverFromPeer (run or test entry), a tap on a chat
 * notification through clickNotification.
 */
public class JMessageClient {

    private static class Account {
        String password;
        UserInfo info;
        Map<String, Conversation> conversations = new LinkedHashMap<>();
        List<Message> offline = new ArrayList<>();
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final List<Object> receivers = new ArrayList<>();
    private static Account current;
    private static Account lastLoggedIn;
    private static String enteredConversation;

    public static void setDebugMode(boolean debug) {
    }

    /** Starts the service with no accounts, conversations or receivers. */
    public static void init(Context context, boolean msgRoaming) {
        accounts.clear();
        receivers.clear();
        current = null;
        lastLoggedIn = null;
        enteredConversation = null;
    }

    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /** Makes the account; the app goes on as logged in after it, so this also logs in. */
    public static void register(String userName, String password, BasicCallback callback) {
        if (accounts.containsKey(userName)) {
            result(callback, 898001, "user exist");
            return;
        }
        Account account = new Account();
        account.password = password;
        account.info = new UserInfo(userName, null);
        accounts.put(userName, account);
        loggedIn(account);
        result(callback, 0, "Success");
    }

    /** 801003 for an unknown user, 801004 for a wrong password. */
    public static void login(String userName, String password, BasicCallback callback) {
        Account account = accounts.get(userName);
        if (account == null) {
            result(callback, 801003, "user not exist");
        } else if (account.password == null || !account.password.equals(password)) {
            result(callback, 801004, "invalid password");
        } else {
            result(callback, 0, "Success");
            loggedIn(account);
        }
    }

    public static void logout() {
        current = null;
        enteredConversation = null;
    }

    /** A copy of the logged-in user's info (null when logged out); change it with updateMyInfo. */
    public static UserInfo getMyInfo() {
        if (current == null) return null;
        UserInfo info = new UserInfo(current.info.getUserName(), current.info.getNickname());
        info.setAvatar(current.info.getAvatar());
        return info;
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        if (current == null) {
            result(callback, 871300, "not logged in");
            return;
        }
        current.info.setNickname(info.getNickname());
        result(callback, 0, "Success");
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        if (current == null) {
            result(callback, 871300, "not logged in");
        } else if (!avatar.isFile()) {
            result(callback, 871310, "file not found");
        } else {
            current.info.setAvatar(avatar.getAbsolutePath());
            result(callback, 0, "Success");
        }
    }

    /** 898002 with null when no such user exists. */
    public static void getUserInfo(String userName, final GetUserInfoCallback callback) {
        final Account account = accounts.get(userName);
        post(() -> {
            if (account == null) {
                callback.gotResult(898002, "user not exist", null);
            } else {
                callback.gotResult(0, "Success", account.info);
            }
        });
    }

    /** The logged-in user's conversations, latest message first (empty when logged out). */
    public static List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        if (current == null) return list;
        list.addAll(current.conversations.values());
        list.sort((a, b) -> Integer.compare(latestId(b), latestId(a)));
        return list;
    }

    private static int latestId(Conversation conversation) {
        Message msg = conversation.getLatestMessage();
        return msg == null ? 0 : msg.getId();
    }

    /** Null when the logged-in user has no conversation with userName. */
    public static Conversation getSingleConversation(String userName) {
        return current == null ? null : current.conversations.get(userName);
    }

    /** Backs Conversation.createSingleConversation. */
    public static Conversation openSingleConversation(String userName) {
        Account target = accounts.get(userName);
        if (current == null || target == null) return null;
        return conversationOf(current, target.info);
    }

    public static int getAllUnReadMsgCount() {
        int sum = 0;
        for (Conversation conversation : getConversationList()) {
            sum += conversation.getUnReadMsgCnt();
        }
        return sum;
    }

    /** While a conversation is entered, its incoming messages are not counted unread. */
    public static void enterSingleConversation(String userName) {
        enteredConversation = userName;
        Conversation conversation = getSingleConversation(userName);
        if (conversation != null) conversation.resetUnreadCount();
    }

    public static void exitConversation() {
        enteredConversation = null;
    }

    /** Delivers a message made by Conversation.createSendTextMessage to its receiver. */
    public static void sendMessage(Message msg) {
        BasicCallback callback = msg.getOnSendCompleteCallback();
        Account target = accounts.get(msg.getTargetName());
        if (current == null) {
            result(callback, 871300, "not logged in");
        } else if (target == null) {
            result(callback, 898002, "user not exist");
        } else {
            deliver(target, current.info, msg.getContent());
            result(callback, 0, "Success");
        }
    }

    /**
     * Run/test entry: user fromUser (made known with this nickname) sends text to the logged-in
     * user, or to the last one if logged out (then it syncs as offline at the next login).
     */
    public static Message deliverFromPeer(String fromUser, String nickname, String text) {
        return deliverFromPeer(fromUser, nickname, new TextContent(text));
    }

    /** As above with any content, e.g. new ImageContent(file) or new VideoContent(file). */
    public static Message deliverFromPeer(String fromUser, String nickname, MessageContent content) {
        Account to = current != null ? current : lastLoggedIn;
        if (to == null) throw new IllegalStateException("no JMessage user has logged in");
        Account peer = accounts.get(fromUser);
        if (peer == null) {
            peer = new Account();
            peer.info = new UserInfo(fromUser, nickname);
            accounts.put(fromUser, peer);
        } else if (nickname != null) {
            peer.info.setNickname(nickname);
        }
        return deliver(to, peer.info, content);
    }

    /** Run/test entry: the user taps the chat notification of msg. */
    public static void clickNotification(Message msg) {
        postEvent(new NotificationClickEvent(msg));
    }

    private static Message deliver(Account to, UserInfo from, MessageContent content) {
        Conversation conversation = conversationOf(to, from);
        Message msg = new Message(from, to.info.getUserName(), content, MessageDirect.receive);
        if (to == current) {
            conversation.addMessage(msg, !from.getUserName().equals(enteredConversation));
            postEvent(new MessageEvent(msg));
        } else {
            conversation.addMessage(msg, true);
            to.offline.add(msg);
        }
        return msg;
    }

    private static Conversation conversationOf(Account account, UserInfo target) {
        Conversation conversation = account.conversations.get(target.getUserName());
        if (conversation == null) {
            conversation = new Conversation(account.info, target);
            account.conversations.put(target.getUserName(), conversation);
        }
        return conversation;
    }

    private static void loggedIn(Account account) {
        current = account;
        lastLoggedIn = account;
        enteredConversation = null;
        Map<Conversation, List<Message>> synced = new LinkedHashMap<>();
        for (Message msg : account.offline) {
            Conversation conversation = account.conversations.get(msg.getFromUser().getUserName());
            if (!synced.containsKey(conversation)) synced.put(conversation, new ArrayList<>());
            synced.get(conversation).add(msg);
        }
        account.offline.clear();
        for (Map.Entry<Conversation, List<Message>> entry : synced.entrySet()) {
            postEvent(new OfflineMessageEvent(entry.getKey(), entry.getValue()));
        }
    }

    private static void result(final BasicCallback callback, final int code, final String desc) {
        if (callback != null) post(() -> callback.gotResult(code, desc));
    }

    private static void postEvent(final Object event) {
        post(() -> {
            for (Object receiver : new ArrayList<>(receivers)) {
                for (Method method : receiver.getClass().getMethods()) {
                    if ((method.getName().equals("onEvent") || method.getName().equals("onEventMainThread"))
                            && method.getParameterTypes().length == 1
                            && method.getParameterTypes()[0].isInstance(event)) {
                        try {
                            method.setAccessible(true);
                            method.invoke(receiver, event);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
