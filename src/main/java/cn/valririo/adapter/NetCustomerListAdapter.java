/*
 * Lists customers (NetCustomerBean) in a RecyclerView of fixed-height rows showing the avatar, the
 * name, and state icons for scheme and house type. setData replaces the list and addData appends a
 * page, and both redraw every row. A click passes the row's bean, read back from the row's tag, to
 * the listener. Each row's WeChat label and unread badge are hidden on every bind.
 * setConversationList stores a conversation list without redrawing.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.bean.NetCustomerBean;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.widget.MyCircleImageView;
import cn.jpush.im.android.api.model.Conversation;

import com.beldara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户列表
 */

public class NetCustomerListAdapter extends RecyclerView.Adapter<NetCustomerListAdapter.MyViewHolder> {

    Context context;
    List<NetCustomerBean> list;
    List<Conversation> conversationList;
    OnRecyclerViewItemClickListener<NetCustomerBean> listener;

    public NetCustomerListAdapter(Context context) {
        this.context = context;
    }

    public void setConversationList(List<Conversation> conversationList) {
        this.conversationList = conversationList;
    }

    /**
     * Keeps the given reference, so a later addData appends into this same list object.
     */
    public void setData(List<NetCustomerBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * A null page is ignored; a new list is created when none is set, so appending works before
     * any setData.
     */
    public void addData(List<NetCustomerBean> list) {
        if (list == null) {
            return;
        }

        if (this.list == null) {
            this.list = new ArrayList<>();
        }

        this.list.addAll(list);

        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<NetCustomerBean> listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_temporary_customer, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // The row height is forced to 64 dp, converted to pixels by Utils.dip2px, on every bind.
        holder.layout_item.getLayoutParams().height = Utils.dip2px(context, 64);

        // Only reached when the list is set, since getItemCount returns 0 for a null list.
        NetCustomerBean customer = list.get(position);

        //头像
        ViewUtils.getInstance(context).setContent(holder.img_head, customer.avatar);

        holder.txt_name.setText(customer.name);
        //设置方案状态
        int projectIcon = customer.schemeState == 2 ? R.drawable.ic_state_selected_project : R.drawable.ic_state_not_selected_project;
        // Only a schemeState of exactly 2 shows the selected scheme icon; every other value shows
        // the not-selected one.
        holder.img_project_state.setImageResource(projectIcon);

        //设置户型状态
        int houseIcon = customer.houseState == 2 ? R.drawable.ic_state_selected_house_type : R.drawable.ic_state_not_selected_house_type;
        // Likewise, only a houseState of exactly 2 shows the selected house-type icon.
        holder.img_house_type_state.setImageResource(houseIcon);

        // The click handler reads the bean back from this tag, so it reports the item of the
        // latest bind.
        holder.layout_item.setTag(customer);
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, (NetCustomerBean) v.getTag());
                }
            }
        });

        // Both views are hidden on every bind whatever the data, so no row, recycled or new, ever
        // shows them.
        holder.txt_wechat.setVisibility(View.GONE);
        holder.txt_unread_num.setVisibility(View.GONE);


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches each subview once when a row is inflated, so binding does no view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout_item;
        MyCircleImageView img_head;

        ImageView img_project_state;
        ImageView img_house_type_state;

        TextView txt_name;
        TextView txt_wechat;
        TextView txt_unread_num;

        public MyViewHolder(View itemView) {
            super(itemView);

            layout_item = (RelativeLayout) itemView.findViewById(R.id.layout_item);
            img_head = (MyCircleImageView) itemView.findViewById(R.id.img_head);
            img_project_state = (ImageView) itemView.findViewById(R.id.img_project_state);
            img_house_type_state = (ImageView) itemView.findViewById(R.id.img_house_type_state);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_wechat = (TextView) itemView.findViewById(R.id.txt_wechat);
            txt_unread_num = (TextView) itemView.findViewById(R.id.txt_unread_num);
        }
    }
}
