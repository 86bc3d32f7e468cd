/*
 * Lists customers with an avatar, a name and a creation time. setData replaces the list and
 * addData appends to it, and both refresh the whole list. Only taps on the name are forwarded to
 * the listener, carrying the bean stored in the name view's tag. No selection state is kept.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valririo.bean.NetCustomerBean;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.widget.MyCircleImageView;

import com.beldara.R;

import java.util.ArrayList;
import java.util.List;

public class PvCustomerListAdapter extends RecyclerView.Adapter<PvCustomerListAdapter.MyViewHolder> {
    Context context;
    List<NetCustomerBean>list;
    OnRecyclerViewItemClickListener<NetCustomerBean>listener;

    public PvCustomerListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<NetCustomerBean>list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * A null batch is ignored. Otherwise the items are appended to the held list, which is created
     * first if none exists. Appending writes into the same list object that setData received.
     */
    public void addData(List<NetCustomerBean>list){
        if(list == null) return;
        if(this.list==null) {
            this.list = new ArrayList<>();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<NetCustomerBean>listener){
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pv_customer, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NetCustomerBean bean = list.get(position);
        // Avatar loading is handed to ViewUtils with the bean's avatar value.
        ViewUtils.getInstance(context).setContent(holder.img_head, bean.avatar);
        holder.txt_name.setText(bean.name);
        holder.txt_name.setTag(bean);
        holder.txt_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // The bean comes from the tag set during this bind, so a recycled view reports
                    // the item it currently shows.
                    listener.onItemClick(v, (NetCustomerBean) v.getTag());
                }
            }
        });
        // createdAt is shown exactly as received, with no date formatting here.
        holder.txt_time.setText(bean.createdAt);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be attached before any data arrives.
        return list==null?0:list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        MyCircleImageView img_head;
        TextView txt_name, txt_time;
        public MyViewHolder(View itemView) {
            super(itemView);
            img_head = (MyCircleImageView) itemView.findViewById(R.id.img_head);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
        }
    }
}
