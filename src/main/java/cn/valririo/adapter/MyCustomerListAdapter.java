/*
 * Lists customer houses (MJHouseBean) in a RecyclerView, one row per list entry. setData replaces
 * the list, addData appends a page to it, and both redraw every row. Each row shows the avatar,
 * the owner name, state icons for scheme and measuring, the booking time and the house location.
 * The bound bean is stored in the row's tag, and both the click and long-click handlers read it
 * from there to report the current item.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.listener.OnViewItemLongClickListener;
import cn.valririo.widget.MyCircleImageView;

import com.beldara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的客户
 */

public class MyCustomerListAdapter extends RecyclerView.Adapter<MyCustomerListAdapter.MyViewHolder> {

    Context context;
    List<MJHouseBean> list;

    OnViewItemLongClickListener<MJHouseBean> listener;
    OnRecyclerViewItemClickListener<MJHouseBean> clickListener;

    public MyCustomerListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given reference, so a later addData appends into this same list object.
     */
    public void setData(List<MJHouseBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * A null page is ignored; if no list is set yet, a new one is created first, so appending
     * works before any setData.
     */
    public void addData(List<MJHouseBean> list) {
        if (list == null) {
            return;
        }

        if (this.list == null) {
            this.list = new ArrayList<>();
        }

        this.list.addAll(list);

        notifyDataSetChanged();
    }

    public void setOnViewItemLongClickListener(OnViewItemLongClickListener<MJHouseBean> listener) {
        this.listener = listener;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<MJHouseBean> listener) {
        this.clickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_customer, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only reached when the list is set, since getItemCount returns 0 for a null list.
        MJHouseBean house = list.get(position);

        //设置头像
        ViewUtils.getInstance(context).setContent(holder.img_head, house.avatar,R.drawable.jia_add_img);


        holder.txt_name.setText(house.ownerName);
        //设置方案状态
        int projectIcon = house.schemeState == 2 ? R.drawable.ic_state_selected_project : R.drawable.ic_state_not_selected_project;
        // Only a schemeState of exactly 2 picks the selected icon; every other value, such as 0 or
        // 1, picks the not-selected icon.
        holder.img_project_state.setImageResource(projectIcon);

        //设置测量状态
        if (house.measureState == 2) {
            // Taken only when measureState is exactly 2; any other value falls to the not-measured
            // icon.
            holder.img_measure_state.setImageResource(R.drawable.ic_state_is_measure);
        } else {
            holder.img_measure_state.setImageResource(R.drawable.ic_state_not_measure);
        }

        // The booking time is concatenated as it is, so a null bookingTime prints "null" after the
        // label.
        holder.txt_time.setText("预约时间：" + house.bookingTime);
        holder.txt_house_info.setText(house.village);
        // The building number is added after a space only when it is non-empty, e.g. village "A"
        // and building "3" show "A 3".
        if(!TextUtils.isEmpty(house.buildingNo)){
            holder.txt_house_info.append(" "+house.buildingNo);
        }

        holder.layout_item.setTag(house);

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, (MJHouseBean) v.getTag());
                }
            }
        });

        // A long press hands the same tagged bean to the long-click listener through that
        // listener's onClick method.
        holder.layout_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onClick(v, (MJHouseBean) v.getTag());
                }

                // A handled long press is consumed, so the click listener does not also fire on
                // release.
                return listener != null;
            }
        });


    }




    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout_item;

        MyCircleImageView img_head;
        ImageView img_measure_state;
        ImageView img_project_state;

        TextView txt_name;
        TextView txt_house_info;
        TextView txt_time;

        public MyViewHolder(View itemView) {
            super(itemView);

            layout_item = (RelativeLayout) itemView.findViewById(R.id.layout_item);

            img_head = (MyCircleImageView) itemView.findViewById(R.id.img_head);
            img_measure_state = (ImageView) itemView.findViewById(R.id.img_measure_state);
            img_project_state = (ImageView) itemView.findViewById(R.id.img_project_state);

            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_house_info = (TextView) itemView.findViewById(R.id.txt_house_info);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
        }
    }
}
