/*
 * Shows poster templates as fixed-size image tiles, one of which can be marked selected. Data, the
 * preset selection and the click listener are set from outside. onBindViewHolder sizes each tile,
 * loads its image with Glide and swaps the frame background by comparing ids with the selection. A
 * tap on the image makes its bean the selection, tells the listener and rebinds all tiles.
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
import android.widget.ImageView;

import cn.valririo.bean.JiaPosterBean;
import cn.valririo.common.Utils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;

import com.bumptech.glide.Glide;
import com.beldara.R;

import java.util.List;

/**
 * 海报模板选择RyView
 */
public class PosterGetCustomerListAdapter extends RecyclerView.Adapter<PosterGetCustomerListAdapter.MyViewHolder> {
    Context context;
    List<JiaPosterBean> list;
    OnRecyclerViewItemClickListener<JiaPosterBean>listener;
    JiaPosterBean selectedPoster;
    int width, height;

    public PosterGetCustomerListAdapter(Context context) {
        this.context = context;
        width = Utils.dip2px(context, 64);
        // The height is the width divided by 0.5625, that is, times 16/9. A 128 px width gives
        // 227.55, which the int cast truncates to 227 px.
        height = (int) (width/0.5625f);
    }

    /**
     * Does not call notifyDataSetChanged, so the change appears on the next bind.
     */
    public void setSelectedPoster(JiaPosterBean selectedPoster){
        this.selectedPoster = selectedPoster;
    }

    public void setData(List<JiaPosterBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<JiaPosterBean> listener) {
        this.listener = listener;
    }

    @Override
    public @NonNull
    MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_poster_get_customer_grid, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        JiaPosterBean bean = list.get(position);
        // The tile is reset to the unselected frame before the id check, so a recycled holder does
        // not keep a stale highlight.
        holder.viewPosterBg.setBackgroundResource(R.drawable.poster_unselected_bg);
        if (selectedPoster!=null) {
            if (TextUtils.equals(selectedPoster.id, bean.id)) {
                holder.viewPosterBg.setBackgroundResource(R.drawable.poster_selected_bg);
            }
        }
        Glide.with(context).load(bean.imgSrc).into(holder.imgPoster);
        // The size is set on every bind, so each tile gets the computed width and height whatever
        // the inflated layout specifies.
        holder.layoutItem.getLayoutParams().width = width;
        holder.layoutItem.getLayoutParams().height = height;
        // The bean is stored under a keyed tag, and the click handler reads it back with the same
        // key.
        holder.imgPoster.setTag(R.id.tag_key_data, bean);
        holder.imgPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the image is clickable, so taps elsewhere on the tile do not change the
                // selection.
                selectedPoster = (JiaPosterBean) v.getTag(R.id.tag_key_data);
                if(listener!=null){
                    listener.onItemClick(v, selectedPoster);
                }
                // Rebinding every tile moves the selected background from the old tile to the new
                // one.
                notifyDataSetChanged();
            }
        });
    }



    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPoster;
        View viewPosterBg;
        FrameLayout layoutItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgPoster = (ImageView) itemView.findViewById(R.id.img_poster);
            viewPosterBg = itemView.findViewById(R.id.view_poster_bg);
            layoutItem = (FrameLayout) itemView.findViewById(R.id.layout_item);
        }
    }
}
