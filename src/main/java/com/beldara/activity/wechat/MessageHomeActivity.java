/*
 * Lists the JMessage conversations in a vertical RecyclerView. initViewDisplayHead sets the title,
 * registers a local broadcast receiver, sets the layout manager and builds the adapter with the
 * current conversations. initListener then registers for SDK events and routes item clicks. An
 * offline sync event, an incoming message event and the local unread-count broadcast each fetch
 * the whole conversation list again and hand it to the adapter. onDestroy undoes both
 * registrations.
 */
package com.beldara.activity.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.valririo.adapter.MessageHomeAdapter;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.LogUtil;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.beldara.R;

import java.util.List;

public class MessageHomeActivity extends BaseTitleActivity {

    private MessageHomeAdapter adapter;

    private ActivityViewHolder viewHolder = new ActivityViewHolder();

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("我的消息");

        // LocalBroadcastManager only delivers broadcasts sent inside this app process. The
        // receiver is unregistered in onDestroy.
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_unread_msg_num");
        LocalBroadcastManager.getInstance(activity).registerReceiver(myBroadcastReceiver, intentFilter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        viewHolder.recycler_view.setLayoutManager(linearLayoutManager);
        initData();
    }

    public void initData() {
        // initListener and every refresh path call adapter methods, so the adapter must exist
        // before them. It starts with the conversations there are already.
        adapter = new MessageHomeAdapter(activity);
        viewHolder.recycler_view.setAdapter(adapter);
        adapter.setData(JMessageClient.getConversationList());
    }

    @Override
    public void initListener() {
        super.initListener();
        // The SDK delivers its events to this object's onEventMainThread overloads, chosen by
        // event type, until the matching unregister in onDestroy.
        JMessageClient.registerEventReceiver(this);
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<Conversation>() {
            @Override
            public void onItemClick(View view, Conversation conversation) {
                // The adapter passes the clicked child view, so its id picks the action: the title
                // row opens the message screen and a conversation row opens the chat.
                switch (view.getId()) {
                    case R.id.layout_item_title:
                        IntentUtil.getInstance().toMessageActivity(activity);
                        break;
                    case R.id.layout_item:
                        UserInfoBean userInfo = AccountManager.getInstance(activity).getUser();
                        // A user whose vip field is null counts as not VIP and gets the overdue
                        // dialog instead of the chat.
                        if(userInfo.vip!=null&&userInfo.vip.isVip){
                            Intent intent = new Intent(MessageHomeActivity.this.activity, WChatActivity.class);
                            // Only a single-user target fills the two name extras. Any other
                            // target type starts the chat screen without them.
                            if (conversation.getTargetInfo() != null && conversation.getTargetInfo() instanceof UserInfo) {
                                cn.jpush.im.android.api.model.UserInfo targetUser = (UserInfo) conversation.getTargetInfo();
                                intent.putExtra("string_extra", targetUser.getUserName());
                                intent.putExtra("string_extra2", targetUser.getNickname());
                            }
                            startActivity(intent);
                        }else{
                            vipOverdueDialog();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Offline sync can add conversations, so the full list is fetched again. Runs on the main
     * thread, as the adapter is updated here.
     */
    public void onEventMainThread(OfflineMessageEvent event) {
        //离线消息同步事件
        LogUtil.trace("OfflineMessageEvent");
        List<Conversation> list = JMessageClient.getConversationList();
        adapter.setData(list);
    }

    /**
     * Each incoming message reloads the full list rather than updating one row.
     */
    public void onEventMainThread(MessageEvent event) {
        //收消息的回调
        LogUtil.trace("onEventMainThread");
        List<Conversation> list = JMessageClient.getConversationList();
        adapter.setData(list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard covers a destroy that comes before initViewDisplayHead has created the
        // receiver.
        if (myBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(myBroadcastReceiver);
        }
        // Pairs with the registration in initListener, so SDK events stop reaching this screen and
        // its adapter once it is destroyed.
        JMessageClient.unRegisterEventReceiver(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_message_home_activity;
    }

    private MyBroadcastReceiver myBroadcastReceiver;

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // TextUtils.equals also handles a null action, which then counts as no match.
            if (TextUtils.equals(intent.getAction(), "action_update_unread_msg_num")) {
                List<Conversation> list = JMessageClient.getConversationList();
                adapter.setData(list);
            }
        }
    }

    class ActivityViewHolder extends TitleViewHolder {
        RecyclerView recycler_view;
    }
}
