/*
 * Lists customer plans in a RecyclerView, showing the cover, name, price and optional style of
 * each. pageType, fixed at construction, decides whether a row offers the recount button or the
 * booking-hall button, and isEdit decides whether the edit panel shows. Every button, show-info
 * included, passes the row's bean, stored as the view's tag, to one listener, which tells them
 * apart by the clicked view.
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

import cn.valririo.bean.CustomerHouserCasesBean;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;

import com.beldara.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerPlanAdapter extends RecyclerView.Adapter<CustomerPlanAdapter.MyViewHolder> {

    Context context;
    List<CustomerHouserCasesBean> list;
    /**
     * 1 selects the recount button; any other value selects booking hall.
     */
    int pageType;
    OnRecyclerViewItemClickListener<CustomerHouserCasesBean> listener;
    boolean isEdit;

    public CustomerPlanAdapter(Context context, int pageType) {
        this.context = context;
        this.pageType = pageType;
        // The edit panel shows until setIsEdit(false) is called.
        isEdit=true;
    }

    /**
     * No redraw happens here; the new value applies to rows bound afterwards, or once the caller
     * notifies the adapter.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setData(List<CustomerHouserCasesBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored; otherwise beans are appended into the same list object given to
     * setData, so that caller's list grows as well.
     */
    public void addData(List<CustomerHouserCasesBean> list) {
        if (list == null) {
            return;
        }
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<CustomerHouserCasesBean> listener) {
        this.listener = listener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_customer_plan, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CustomerHouserCasesBean b = list.get(position);
        //封面
        ViewUtils.getInstance(context).setContent(holder.img_plan, b.thumbUrl);
        holder.txt_plan_name.setText(b.schemeName);
        // The price is formatted by Utils.getNumberFormatByPrice with 2 as its second argument,
        // then wrapped in a yuan sign and the unit 元.
        holder.txt_plan_price.setText("￥" + Utils.getNumberFormatByPrice(b.price, 2) + "元");
        // TextUtils.isEmpty covers both null and empty, so a missing style hides the label; both
        // branches set visibility because recycled rows keep their old state.
        if (!TextUtils.isEmpty(b.style)) {
            holder.txt_style.setVisibility(View.VISIBLE);
            holder.txt_style.setText(b.style);
        } else {
            holder.txt_style.setVisibility(View.GONE);
        }

        holder.txt_show_info.setTag(b);
        holder.txt_show_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, (CustomerHouserCasesBean) v.getTag());
                }
            }
        });

        // Only one of the two buttons is shown and wired per row; the hidden one keeps any tag and
        // listener from an earlier bind.
        if (pageType == 1) {
            holder.txt_recount.setVisibility(View.VISIBLE);
            holder.txt_booking_hall.setVisibility(View.GONE);
            holder.txt_recount.setTag(b);
            holder.txt_recount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, (CustomerHouserCasesBean) v.getTag());
                    }
                }
            });
        } else {
            holder.txt_recount.setVisibility(View.GONE);
            holder.txt_booking_hall.setVisibility(View.VISIBLE);
            holder.txt_booking_hall.setTag(b);
            holder.txt_booking_hall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, (CustomerHouserCasesBean) v.getTag());
                    }
                }
            });
        }
        // isEdit is read at bind time, so each row follows the value that was current when it was
        // last bound.
        if(isEdit) {
            holder.layout_edit.setVisibility(View.VISIBLE);
        }else {
            holder.layout_edit.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as before any data arrives, counts as zero rows.
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_plan;
        TextView txt_plan_name, txt_plan_price, txt_style, txt_recount, txt_booking_hall, txt_show_info;
        LinearLayout layout_label, layout_edit;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_plan = itemView.findViewById(R.id.img_plan);
            txt_plan_name = itemView.findViewById(R.id.txt_plan_name);
            txt_plan_price = itemView.findViewById(R.id.txt_plan_price);
            layout_label = itemView.findViewById(R.id.layout_label);
            txt_style = itemView.findViewById(R.id.txt_style);
            txt_recount = itemView.findViewById(R.id.txt_recount);
            txt_booking_hall = itemView.findViewById(R.id.txt_booking_hall);
            txt_show_info = itemView.findViewById(R.id.txt_show_info);
            layout_edit=itemView.findViewById(R.id.layout_edit);
        }
    }
}
