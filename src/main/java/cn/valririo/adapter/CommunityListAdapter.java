/*
 * Lists communities in a RecyclerView and always adds one tail row after them holding a no-data
 * text. getItemViewType marks the position equal to the list size as the tail, onCreateViewHolder
 * inflates the matching layout, and the holder looks up only that layout's views. Taps on a
 * community row send its bean to the listener, and a tap on the tail sends null.
 */
package cn.valririo.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.CommunityBean;
import cn.valririo.common.Utils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;

import com.beldara.R;

import java.util.List;

public class CommunityListAdapter extends RecyclerView.Adapter<CommunityListAdapter.MyViewHolder> {

    private List<CommunityBean> list;
    private OnRecyclerViewItemClickListener<CommunityBean> listener;
    private final int ITEM_TYPE_BODY = 1;
    private final int ITEM_TYPE_TAIL = 2;
    private Context context;

    public CommunityListAdapter(Context context) {
        this.context = context;
    }

    /**
     * No redraw is triggered, so the caller must notify the adapter after this.
     */
    public void setData(List<CommunityBean> list) {
        this.list = list;
    }


    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<CommunityBean> listener) {
        this.listener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // With 3 communities, position 3 is the tail. A null list makes 0 the tail, but
        // getItemCount then returns 0, so that position is never asked for.
        if (position == (list == null ? 0 : list.size())) {
            return ITEM_TYPE_TAIL;
        }
        return ITEM_TYPE_BODY;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder;
        if (viewType == ITEM_TYPE_TAIL) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_community_or_house_type_no_data, null);
            holder = new MyViewHolder(view, viewType);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_community_list, null);
            holder = new MyViewHolder(view, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (list != null && position == list.size()) {// 最后一项
            // The tail text is as wide as the screen minus 56dp; context is cast to Activity, so
            // the adapter must be created with one.
            holder.txt_no_data.getLayoutParams().width = Utils.initScreenSize((Activity) context).widthPixels - Utils.dip2px(context,56);
            holder.txt_no_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // null tells the listener that the tail was tapped, not a community.
                        listener.onItemClick(v, null);
                    }
                }
            });
            return;
        }
        CommunityBean data = list.get(position);
        holder.txt_name.setText(data.village);
        holder.txt_house_type_num.setText(data.num + "户");
        holder.layout_item.setTag(data);
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, (CommunityBean) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Three communities give four rows; an empty list gives one row, the tail alone.
        return list == null ? 0 : list.size() + 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_no_data;
        LinearLayout layout_item;
        TextView txt_name, txt_house_type_num;

        /**
         * Fields for the other view type stay null, so a holder must be bound only as its own
         * type.
         */
        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == ITEM_TYPE_TAIL) {
                txt_no_data = itemView.findViewById(R.id.txt_no_data);
            } else {
                layout_item = itemView.findViewById(R.id.layout_item);
                txt_name = itemView.findViewById(R.id.txt_name);
                txt_house_type_num = itemView.findViewById(R.id.txt_house_type_num);
            }

        }
    }
}
