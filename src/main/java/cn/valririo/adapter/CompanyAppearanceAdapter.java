/*
 * Shows company appearance pictures as fixed-size images in a RecyclerView, each loaded from the
 * bean's imgSrc. Tapping an image passes its bean, kept under tag_key_data, to the listener.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valririo.bean.CompanyAppearanceBean;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;

import com.beldara.R;

import java.util.List;

public class CompanyAppearanceAdapter extends RecyclerView.Adapter<CompanyAppearanceAdapter.MyViewHolder> {

    List<CompanyAppearanceBean> list;
    OnRecyclerViewItemClickListener<CompanyAppearanceBean> listener;
    Context context;
    int width;
    int height;

    public CompanyAppearanceAdapter(Context context) {
        this.context = context;
        // Width and height come from Utils.dip2px with 88 and 75; they are computed once and
        // reused on every bind.
        width = Utils.dip2px(context, 88);
        height = Utils.dip2px(context, 75);
    }

    public void setData(List<CompanyAppearanceBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * The listener is read when an image is clicked; setting it also redraws every row.
     */
    public  void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<CompanyAppearanceBean> listener){
        this.listener=listener;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_company_appearance, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CompanyAppearanceBean data = list.get(position);
        ViewUtils.getInstance(context).setContent(holder.image,
                data.imgSrc);
        // Writing into the existing layout params sizes the image before its next layout pass.
        holder.image.getLayoutParams().width = width;
        holder.image.getLayoutParams().height = height;
        holder.image.setTag(R.id.tag_key_data,data);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemClick(v,(CompanyAppearanceBean)v.getTag(R.id.tag_key_data));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is null before setData, which counts as zero rows.
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The id is taken from a different R class than the layout, so item_company_appearance
            // must contain a view with that id.
            image = itemView.findViewById(cn.jiguang.imui.R.id.image);
        }
    }
}
