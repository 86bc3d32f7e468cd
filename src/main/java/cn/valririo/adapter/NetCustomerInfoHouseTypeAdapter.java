/*
 * Shows a customer's house types as selectable RecyclerView rows and highlights the row whose id
 * matches selectedId. A row's id is houseId, or eHouseId when houseId is null or empty, and
 * binding and clicking use that same rule. A click stores the tapped row's id as selectedId,
 * redraws every row so only matching rows get the selected background, and then reports the
 * HouseStyle to the listener. setSelectedId sets the selection from outside in the same way.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.NetCustomerInfoBean;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;

import com.beldara.R;

import java.util.List;

/**
 * 客户信息
 */

public class NetCustomerInfoHouseTypeAdapter extends RecyclerView.Adapter<NetCustomerInfoHouseTypeAdapter.MyViewHolder> {

    Context context;
    List<NetCustomerInfoBean.HouseStyle> list;
    OnRecyclerViewItemClickListener<NetCustomerInfoBean.HouseStyle> listener;

    /**
     * Compared with TextUtils.equals, which treats two nulls as equal, so while this is null a row
     * whose chosen id is also null is drawn as selected.
     */
    String selectedId;

    /**
     * The adapter shows this list reference for its whole life; there is no setter to replace it.
     */
    public NetCustomerInfoHouseTypeAdapter(Context context, List<NetCustomerInfoBean.HouseStyle> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Moves the highlight to the row with this id and redraws all rows; an id matching no row
     * leaves every row unselected.
     */
    public void setSelectedId(String id) {
        this.selectedId = id;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<NetCustomerInfoBean.HouseStyle> listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_customer_info_house_type, null);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        NetCustomerInfoBean.HouseStyle houseStyle = list.get(position);

        holder.txt_name.setText(houseStyle.village);
        holder.txt_house_room.setText(houseStyle.doorModel);

        // e.g. houseId "" and eHouseId "e7" give the id "e7"; a non-empty houseId always wins.
        String id = !TextUtils.isEmpty(houseStyle.houseId) ? houseStyle.houseId : houseStyle.eHouseId;

        if (TextUtils.equals(selectedId, id)) {
            holder.layout_item.setBackgroundResource(R.drawable.bg_customer_info_house_type_selected);
        } else {
            holder.layout_item.setBackgroundResource(R.drawable.bg_customer_info_house_type);
        }

        //设置户型图
        ViewUtils.getInstance(context).setContent(holder.img_floor_plan, houseStyle.thumbUrl + "90/70/000000/EEEEEE", R.drawable.jia_hosue_deflaut, false, false);


        // The click handler reads the bean from this tag, so it reports the item of the latest
        // bind.
        holder.layout_item.setTag(houseStyle);

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetCustomerInfoBean.HouseStyle houseStyle = (NetCustomerInfoBean.HouseStyle) v.getTag();

                String id = !TextUtils.isEmpty(houseStyle.houseId) ? houseStyle.houseId : houseStyle.eHouseId;

                // The selection is stored and a full redraw requested before the listener is
                // called, so the highlight moves even when no listener is set.
                selectedId = id;
                notifyDataSetChanged();


                if (listener != null) {
                    listener.onItemClick(v, houseStyle);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout_item;
        TextView txt_name;
        TextView txt_house_room;
        ImageView img_floor_plan;


        public MyViewHolder(View itemView) {
            super(itemView);

            layout_item = (LinearLayout) itemView.findViewById(R.id.layout_item);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_house_room = (TextView) itemView.findViewById(R.id.txt_house_room);
            img_floor_plan = (ImageView) itemView.findViewById(R.id.img_floor_plan);
        }
    }
}
