/*
 * Opens the launch screen when a chat notification from the JMessage SDK is tapped. The
 * constructor registers the instance with JMessageClient, which delivers NotificationClickEvent to
 * onEvent. jumpToActivity then packs the message id, the sender's user name and the sender's
 * nickname into intent extras.
 */
package cn.valririo.listener;

import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Message;

import com.beldara.activity.LaunchActivity;

public class GlobalEventListener {
    private Context appContext;

    public GlobalEventListener(Context context) {
        this.appContext = context;
        JMessageClient.registerEventReceiver(this);
    }

    /**
     * 处理点击聊天消息通知栏事件
     * @param event 点击事件
     */
    public void onEvent(NotificationClickEvent event) {
        //跳转到启动页并携带消息信息
        jumpToActivity(event.getMessage());
    }

    private void jumpToActivity(Message msg) {
        Intent notificationIntent = new Intent(appContext, LaunchActivity.class);
        // Needed because the activity is started from a context that is not an activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("boolean_extra", true);
        notificationIntent.putExtra("int_extra2",msg.getId());
        notificationIntent.putExtra("string_extra",msg.getFromUser().getUserName());
        notificationIntent.putExtra("string_extra2",msg.getFromUser().getNickname());
        appContext.startActivity(notificationIntent);
    }
}
