/*
 * Shows poster labels as text chips, with one selected chip highlighted. A caller supplies labels
 * through setData, may preset the chosen label with setSelectedBean, and registers a listener.
 * Tapping a chip stores its bean as the selection, reports it to the listener and rebinds every
 * row, so only the chip whose id matches stays highlighted. The selection is compared by id rather
 * than by object, so a preset bean taken from another list still matches.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaPosterLabelBean;
import cn.valririo.common.Utils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;

import com.beldara.R;

import java.util.List;

/**
 * 海报标签选择RyView
 */
public class PosterGetCustomerLabelListAdapter extends RecyclerView.Adapter<PosterGetCustomerLabelListAdapter.MyViewHolder> {
    Context context;
    List<JiaPosterLabelBean> list;
    OnRecyclerViewItemClickListener<JiaPosterLabelBean> listener;
    /**
     * Current selection; null means no chip is highlighted.
     */
    JiaPosterLabelBean selectedPosterLabel;

    /**
     * Pixel sizes converted once from 100dp and 30dp and reused for every chip.
     */
    int width, height;

    public PosterGetCustomerLabelListAdapter(Context context) {
        this.context = context;
        width = Utils.dip2px(context, 100);
        height = Utils.dip2px(context, 30);
    }

    public void setData(List<JiaPosterLabelBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw, so the preset shows on the next bind, for example one caused by a following
     * setData.
     */
    public void setSelectedBean(JiaPosterLabelBean selectedBean) {
        this.selectedPosterLabel = selectedBean;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<JiaPosterLabelBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_poster_get_customer_label, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        JiaPosterLabelBean bean = list.get(position);

        // A minimum width lets longer labels grow past 100dp while the height stays fixed.
        holder.txt_label.setMinWidth(width);
        holder.txt_label.getLayoutParams().height = height;
        // The first chip gets a 10dp left inset, the last a 10dp right inset, and the others a 5dp
        // gap on the right; a one-item list gets 10dp on both sides. The casts rely on txt_label's
        // parent in the item layout being a FrameLayout.
        if (position == 0) {
            ((FrameLayout.LayoutParams)holder.txt_label.getLayoutParams()).leftMargin = Utils.dip2px(context, 10);
        } else {
            ((FrameLayout.LayoutParams)holder.txt_label.getLayoutParams()).leftMargin = 0;
        }
        if (position == list.size() - 1) {
            ((FrameLayout.LayoutParams)holder.txt_label.getLayoutParams()).rightMargin = Utils.dip2px(context, 10);
        } else {
            ((FrameLayout.LayoutParams)holder.txt_label.getLayoutParams()).rightMargin = Utils.dip2px(context, 5);
        }

        // Default styling is applied first because a recycled holder may still carry the
        // highlighted look from an earlier position.
        holder.txt_label.setBackgroundResource(R.drawable.custom_button_light_gray2);
        holder.txt_label.setTextColor(context.getResources().getColor(R.color.mj_common_font_lightgrey_2));
        if (selectedPosterLabel != null) {
            if (TextUtils.equals(selectedPosterLabel.id, bean.id)) {
                holder.txt_label.setBackgroundResource(R.drawable.custom_button);
                holder.txt_label.setTextColor(context.getResources().getColor(R.color.jia_white));
            }
        }
        holder.txt_label.setText(bean.name);
        // The tag carries the bean, so the click handler reports the item bound to this view.
        holder.txt_label.setTag(bean);
        holder.txt_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosterLabel = (JiaPosterLabelBean) v.getTag();
                if (listener != null) {
                    listener.onItemClick(v, selectedPosterLabel);
                }
                // A full rebind is what clears the previous highlight, since that row is not
                // tracked separately.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setData is called the list is null, and the adapter shows nothing.
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_label;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_label = (TextView) itemView.findViewById(R.id.txt_label);
        }
    }
}
