/*
 * JMessage single-chat page. The conversation with userName is found or created lazily, and all
 * its messages are shown in a RecyclerView scrolled to the newest. Text from the edit box is sent
 * through that conversation. The activity registers as a JMessage event receiver in initListener
 * and unregisters in onDestroy; onEventMainThread reloads the list for messages from this user.
 * onResume enters the conversation and clears the unread count, and onPause exits it. Taps on
 * image or video messages open BrowserImageActivity or VideoActivity. ChatAdapter reports each tap
 * with the message stored on the tapped view's tag.
 */
package com.beldara.activity.wechat;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.holder.TitleViewHolder;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.GlideUtil;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.beldara.R;
import com.jiamm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * JMessage single chat with the user named by "string_extra" ("string_extra2" = nickname, the
 * title). Shows the conversation's messages and sends text. While shown, the conversation is
 * entered and read, and "action_update_unread_msg_num" tells the other pages.
 */
public class WChatActivity extends BaseTitleActivity {

    private ActivityViewHolder viewHolder = new ActivityViewHolder();

    /**
     * The other side's JMessage user name. It is used to find, create and enter the conversation
     * and to filter incoming events.
     */
    private String userName;
    /**
     * Cache used by getConversation; it stays null until a conversation is found or created.
     */
    private Conversation conversation;
    private ChatAdapter adapter;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        // The nickname only titles the page, and the user name is shown when the nickname is
        // empty.
        userName = getIntent().getStringExtra("string_extra");
        String nickname = getIntent().getStringExtra("string_extra2");
        viewHolder.mjsdk_head_title.setText(TextUtils.isEmpty(nickname) ? userName : nickname);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        viewHolder.recycler_view.setLayoutManager(linearLayoutManager);
        // The adapter must exist before showMessages below and before initListener sets its click
        // listener.
        adapter = new ChatAdapter();
        viewHolder.recycler_view.setAdapter(adapter);
        showMessages();
    }

    @Override
    public void initListener() {
        super.initListener();
        // Unregistered in onDestroy.
        JMessageClient.registerEventReceiver(this);
        viewHolder.btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<Message>() {
            @Override
            public void onItemClick(View v, Message message) {
                // Only image and video messages react to taps; text, file and voice taps do
                // nothing.
                if (message.getContentType() == ContentType.image) {
                    toBrowserImage(message);
                } else if (message.getContentType() == ContentType.video) {
                    Intent intent = new Intent(activity, VideoActivity.class);
                    // The video page gets the message id and the user name so it can find the
                    // message itself.
                    intent.putExtra("jMessageId", message.getId());
                    intent.putExtra("userId", userName);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Messages that arrive while the conversation is entered are not counted as unread.
        JMessageClient.enterSingleConversation(userName);
        // Clears whatever became unread while the page was away.
        readMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After exiting, messages that arrive while another page is in front count as unread
        // again.
        JMessageClient.exitConversation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The matching unregister stops events from reaching a destroyed activity.
        JMessageClient.unRegisterEventReceiver(this);
    }

    /**
     * 收消息的回调
     */
    public void onEventMainThread(MessageEvent event) {
        // Events for every conversation arrive here, so the sender is checked first.
        Message message = event.getMessage();
        // Messages with no sender, or from a user other than userName, are ignored.
        if (message.getFromUser() == null || !TextUtils.equals(message.getFromUser().getUserName(), userName)) {
            return;
        }
        // Reloads the full list, then clears the unread count because the new message is now on
        // screen.
        showMessages();
        readMessages();
    }

    /**
     * The conversation may not exist yet (first message of either side); it is looked up again
     * on each refresh.
     */
    private Conversation getConversation() {
        // Once non-null, the cached object is reused; the lookup and the create happen only while
        // it is null.
        if (conversation == null) {
            conversation = JMessageClient.getSingleConversation(userName);
        }
        if (conversation == null) {
            // Creates the conversation when none exists yet. Callers still check for null.
            conversation = Conversation.createSingleConversation(userName);
        }
        return conversation;
    }

    private void showMessages() {
        Conversation c = getConversation();
        // setData replaces the whole list; with no conversation the list is empty.
        adapter.setData(c != null ? c.getAllMessage() : new ArrayList<Message>());
        // Scrolls to the last index, which is the newest message. An empty list is skipped, since
        // that index would be -1.
        if (adapter.getItemCount() > 0) {
            viewHolder.recycler_view.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Clears the unread count and tells MainActivity and MessageHomeActivity to refresh theirs.
     */
    private void readMessages() {
        Conversation c = getConversation();
        if (c == null) return;
        c.resetUnreadCount();
        // The broadcast carries only the action, with no count or user.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_update_unread_msg_num"));
    }

    private void sendText() {
        String text = viewHolder.edit_content.getText().toString();
        // Whitespace-only input is not sent. Other text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        Conversation c = getConversation();
        if (c == null) {
            ToastUtil.showMessage("消息发送失败。");
            return;
        }
        // The message is built on the conversation, and showMessages at the end re-reads that
        // conversation's messages.
        Message message = c.createSendTextMessage(text);
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // Any non-zero code is a failure and is shown with the SDK's text. Success is
                // silent.
                if (responseCode != 0) {
                    ToastUtil.showMessage("消息发送失败。" + responseMessage);
                }
            }
        });
        JMessageClient.sendMessage(message);
        // The input is cleared as soon as the message is handed off, before the send result
        // arrives.
        viewHolder.edit_content.setText("");
        showMessages();
    }

    /**
     * BrowserImageActivity pages through every image of the conversation: pathList and idList
     * line up index by index, msgId picks the starting page.
     */
    private void toBrowserImage(Message message) {
        ArrayList<String> pathList = new ArrayList<String>();
        ArrayList<String> idList = new ArrayList<String>();
        // Walks the messages in conversation order, so pathList and idList list the images in the
        // order they appear in the chat.
        for (Message msg : getConversation().getAllMessage()) {
            if (msg.getContentType() == ContentType.image) {
                pathList.add(((ImageContent) msg.getContent()).getLocalPath());
                idList.add(String.valueOf(msg.getId()));
            }
        }
        Intent intent = new Intent(activity, BrowserImageActivity.class);
        intent.putStringArrayListExtra("pathList", pathList);
        intent.putStringArrayListExtra("idList", idList);
        // msgId is sent as a string to match the idList entries; jMessageId carries the same id
        // unconverted.
        intent.putExtra("msgId", String.valueOf(message.getId()));
        intent.putExtra("jMessageId", message.getId());
        intent.putExtra("userId", userName);
        startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wchat;
    }

    class ActivityViewHolder extends TitleViewHolder {
        RecyclerView recycler_view;
        EditText edit_content;
        TextView btn_send;
    }

    /**
     * One row per message: sent ones on the right, received on the left; text shows its text,
     * an image its picture, other kinds a label.
     */
    class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {
        /**
         * Starts empty so getItemCount works before the first setData.
         */
        List<Message> messageList = new ArrayList<Message>();
        OnRecyclerViewItemClickListener<Message> listener;

        public void setData(List<Message> messageList) {
            // The caller's list is stored as given, and notifyDataSetChanged rebinds every row.
            this.messageList = messageList;
            notifyDataSetChanged();
        }

        public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<Message> listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_wchat_message, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            Message message = messageList.get(position);
            // Direction picks side and colour: sent messages sit right on green 0xFF9EEA6A,
            // received ones sit left on white.
            boolean send = message.getDirect() == MessageDirect.send;
            holder.layoutItem.setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
            holder.txtContent.setBackgroundColor(send ? 0xFF9EEA6A : 0xFFFFFFFF);

            // Image rows hide the text view and load the local file path, passing
            // R.drawable.aurora_picture_not_found to GlideUtil.
            if (message.getContentType() == ContentType.image) {
                holder.txtContent.setVisibility(View.GONE);
                holder.imgContent.setVisibility(View.VISIBLE);
                GlideUtil.getInstance(activity).displayImage(((ImageContent) message.getContent()).getLocalPath(),
                        holder.imgContent, R.drawable.aurora_picture_not_found);
            } else {
                holder.imgContent.setVisibility(View.GONE);
                holder.txtContent.setVisibility(View.VISIBLE);
                // Video, file and voice show a bracketed label in place of their content.
                switch (message.getContentType()) {
                    case text:
                        holder.txtContent.setText(((TextContent) message.getContent()).getText());
                        break;
                    case video:
                        holder.txtContent.setText("[视频]");
                        break;
                    case file:
                        holder.txtContent.setText("[文件]");
                        break;
                    case voice:
                        holder.txtContent.setText("[语音]");
                        break;
                }
            }

            // The bound message rides on the tag, so the shared handler reads it at click time.
            holder.txtContent.setTag(message);
            // Both views carry the message, since either one can be tapped depending on the
            // message type.
            holder.imgContent.setTag(message);
            holder.txtContent.setOnClickListener(onClickListener);
            holder.imgContent.setOnClickListener(onClickListener);
        }

        /**
         * A single handler, created once per adapter, serves every row; it reads the message from
         * the tapped view's tag.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, (Message) v.getTag());
                }
            }
        };

        @Override
        public int getItemCount() {
            return messageList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout layoutItem;
            TextView txtContent;
            ImageView imgContent;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                // These ids must exist in item_wchat_message, otherwise binding fails on null
                // views.
                layoutItem = itemView.findViewById(R.id.layout_item);
                txtContent = itemView.findViewById(R.id.txt_content);
                imgContent = itemView.findViewById(R.id.img_content);
            }
        }
    }
}
