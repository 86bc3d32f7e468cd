/*
 * Shows chat conversations in a RecyclerView with one fixed header row in front of them. Adapter
 * position 0 is always the header, drawn by layoutItemTitle, and position n shows conversationList
 * entry n-1. Every row inflates the same layout, which holds both the header part and the
 * conversation part. onBindViewHolder shows one part and hides the other, because a recycled
 * holder may last have shown either. Clicks on either part go to the one listener, with a null
 * item for the header.
 */
package cn.valririo.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.common.FormatUtils;
import cn.valririo.common.Utils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.widget.MyCircleImageView;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.beldara.R;

import java.util.List;

public class MessageHomeAdapter extends RecyclerView.Adapter<MessageHomeAdapter.MyViewHolder> {
    /**
     * Conversations shown from adapter position 1 onward; while it is null only the header row is
     * drawn.
     */
    List<Conversation> conversationList;
    Context context;
    /**
     * Gets header clicks with a null item and conversation clicks with the tapped Conversation;
     * when it is null, clicks do nothing.
     */
    OnRecyclerViewItemClickListener<Conversation> listener;



    /**
     * The context is used to inflate rows, to run Glide and, cast to Activity, to read the screen
     * width, so it must be an Activity or binding throws ClassCastException.
     */
    public MessageHomeAdapter(Context context) {
        this.context=context;
    }
    /**
     * Keeps the given reference rather than copying it, then redraws every row including the
     * header.
     */
    public void setData(List<Conversation> conversationList) {
        this.conversationList=conversationList;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<Conversation> listener) {
        this.listener=listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_message_home, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Both parts are stretched to the full screen width, taken from the Activity's display
        // metrics on each bind.
        holder.layoutItemTitle.getLayoutParams().width= Utils.initScreenSize((Activity)context).widthPixels;
        holder.layoutItem.getLayoutParams().width=Utils.initScreenSize((Activity)context).widthPixels;
        // Header row: its click passes null as the item, and the conversation part and its divider
        // line are hidden.
        if(position==0){
            holder.layoutItemTitle.setVisibility(View.VISIBLE);
            holder.layoutItemTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemClick(v,null);
                    }
                }
            });


            holder.layoutItem.setVisibility(View.GONE);
            holder.viewLine.setVisibility(View.GONE);
        }else{
            holder.layoutItem.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);

            holder.layoutItemTitle.setVisibility(View.GONE);
            // The header click handler is removed so a holder that was once the header stops
            // reporting header clicks.
            holder.layoutItemTitle.setOnClickListener(null);
            // Shifted by one for the header, so position 1 shows conversationList.get(0) and
            // position 3 shows get(2).
            Conversation conversation=conversationList.get(position-1);

            // A count of 4 shows the badge with "4"; a count of zero or less hides the badge.
            if(conversation.getUnReadMsgCnt()>0){
                //有未读信息
                holder.txtUnreadNum.setText(String.valueOf(conversation.getUnReadMsgCnt()));
                holder.txtUnreadNum.setVisibility(View.VISIBLE);
            }else{
                holder.txtUnreadNum.setVisibility(View.GONE);
            }

            // Avatar and name come from a UserInfo target; any other target shows the placeholder
            // and no name, so a reused holder keeps nothing of its last conversation.
            if(conversation.getTargetInfo()!=null && conversation.getTargetInfo() instanceof UserInfo){
                UserInfo userInfo= (UserInfo) conversation.getTargetInfo();
                // A null or empty avatar URL sets the placeholder directly; otherwise Glide loads
                // the URL and shows the same placeholder until it arrives.
                if(!TextUtils.isEmpty(userInfo.getAvatar())){
                    Glide.with(context).load(userInfo.getAvatar()).apply(
                            new RequestOptions().placeholder(R.drawable.jia_add_img)).into(holder.imgAvatar);
                }else{
                    holder.imgAvatar.setImageResource(R.drawable.jia_add_img);
                }

                holder.txtName.setText(userInfo.getNickname());

            }else{
                holder.imgAvatar.setImageResource(R.drawable.jia_add_img);
                holder.txtName.setText("");
            }

            // The time is the latest message's creation time formatted by FormatUtils; a
            // conversation with no message shows an empty time.
            Message message=conversation.getLatestMessage();
            if(message!=null){
                String time = FormatUtils.DateFormatUtils.getStandardDate(message.getCreateTime());
                holder.txtTime.setText(time);
            }else{
                holder.txtTime.setText("");
            }

            // Cleared first, so a conversation without a message or with another content type
            // shows no preview of a reused holder's last conversation.
            holder.txtContent.setText("");
            if(message!=null){
                // Text messages show their text, and the four other listed types show a fixed
                // bracketed label each; any other content type keeps the empty text set above.
                switch (message.getContentType()){
                    case text:
                        holder.txtContent.setText(((TextContent)message.getContent()).getText());
                        break;
                    case video:
                        holder.txtContent.setText("[视频]");
                        break;
                    case file:
                        holder.txtContent.setText("[文件]");
                        break;
                    case image:
                        holder.txtContent.setText("[图片]");
                        break;
                    case voice:
                        holder.txtContent.setText("[语音]");
                        break;
                }
            }

            // The click handler reads the conversation back from this tag, so it always reports
            // the item of the latest bind.
            holder.layoutItem.setTag(conversation);

            holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemClick(v, (Conversation) v.getTag());
                    }
                }
            });
        }




    }

    @Override
    public int getItemCount() {
        // Counts the header as one extra row, e.g. 3 conversations give 4 rows and no list gives
        // 1.
        return conversationList!=null?conversationList.size()+1:1;
    }

    /**
     * Finds each subview once when a row is inflated; the header and conversation views live in
     * the same item.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView txtItemTitle;
        MyCircleImageView imgAvatar;
        TextView txtName;
        TextView txtContent;
        TextView txtTime;
        RelativeLayout layoutItem;
        RelativeLayout layoutItemTitle;
        View viewLine;
        TextView txtUnreadNum;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            txtItemTitle=itemView.findViewById(R.id.txt_item_title);
            imgAvatar=itemView.findViewById(R.id.img_avatar);
            txtName=itemView.findViewById(R.id.txt_name);
            txtContent=itemView.findViewById(R.id.txt_content);
            txtTime=itemView.findViewById(R.id.txt_time);
            layoutItem=itemView.findViewById(R.id.layout_item);
            layoutItemTitle=itemView.findViewById(R.id.layout_item_title);
            viewLine=itemView.findViewById(R.id.view_line);
            txtUnreadNum=itemView.findViewById(R.id.txt_unread_num);
        }
    }
}
