/*
 * Lists the rooms of one plan price bean, one row per room showing its thumbnail, name, price in
 * yuan and an optional style label. Rows are read from bean.rooms by position, and a tap on a
 * row's show-info text hands that room to the registered click listener.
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

import cn.valririo.bean.JiaCustomerPlanPriceBean;
import cn.valririo.bean.JiaCustomerPlanPriceForRoomBean;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;

import com.beldara.R;

public class CustomerPlanForRoomListAdapter extends RecyclerView.Adapter<CustomerPlanForRoomListAdapter.MyViewHolder> {

    JiaCustomerPlanPriceBean bean;

    Context context;

    OnRecyclerViewItemClickListener<JiaCustomerPlanPriceForRoomBean> listener;
    /**
     * bean may be null; getItemCount then reports no rows, so onBindViewHolder is not called.
     */
    public CustomerPlanForRoomListAdapter(Context context, JiaCustomerPlanPriceBean bean){
        this.context = context;
        this.bean = bean;

    }

    /**
     * The listener may be left unset, in which case taps are ignored.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<JiaCustomerPlanPriceForRoomBean> listener){
        this.listener = listener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated without a parent, so the layout_ attributes on its root are not
        // applied.
        View v = LayoutInflater.from(context).inflate(R.layout.item_customer_plan_for_room_list,null);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {
       final JiaCustomerPlanPriceForRoomBean bean = this.bean.rooms.get(i);
        ViewUtils.getInstance(context).setContent(viewHolder.img_plan, bean.schemeThumb);
        viewHolder.txt_plan_name.setText(bean.roomName);
        viewHolder.txt_plan_price.setText("￥"+Utils.getNumberFormatByPrice(bean.totalPrice,2)+"元");
        if (!TextUtils.isEmpty(bean.style)){
            viewHolder.txt_style.setVisibility(View.VISIBLE);
            viewHolder.txt_style.setText(bean.style);
        }else{
            viewHolder.txt_style.setVisibility(View.GONE);
        }
        // The room is stored as the view's tag and read back in the click, so the listener gets
        // the room from the row's latest bind even after the holder is reused.
        viewHolder.txt_show_info.setTag(bean);
        viewHolder.txt_show_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onItemClick(v,(JiaCustomerPlanPriceForRoomBean)v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null bean or null rooms, and otherwise one row per room.
        if (bean == null)
            return 0;
        else {
            if (bean.rooms == null){
                return 0;
            }else{
                return bean.rooms.size();
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView img_plan;
        TextView txt_plan_name;
        TextView txt_plan_price;
        LinearLayout layout_label;
        TextView txt_style;
        TextView txt_show_info;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_plan = (ImageView)itemView.findViewById(R.id.img_plan);
            txt_plan_name = (TextView)itemView.findViewById(R.id.txt_plan_name);
            txt_plan_price = (TextView)itemView.findViewById(R.id.txt_plan_price);
            layout_label = (LinearLayout)itemView.findViewById(R.id.layout_label);
            txt_style = (TextView)itemView.findViewById(R.id.txt_style);
            txt_show_info = (TextView)itemView.findViewById(R.id.txt_show_info);
        }
    }
}
