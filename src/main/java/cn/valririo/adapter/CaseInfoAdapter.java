/*
 * Lists design cases in a RecyclerView: setData replaces the list and redraws, and each bound row
 * shows an image, style, community, total price and room layout. A tap on a row hands its bean to
 * the registered listener, if there is one.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaDesignerCasesBean;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;

import com.beldara.R;

import java.util.List;

public class CaseInfoAdapter extends RecyclerView.Adapter<CaseInfoAdapter.MyViewHolder> {
    List<JiaDesignerCasesBean> list;
    Context context;
    OnRecyclerViewItemClickListener<JiaDesignerCasesBean> listener;

    public CaseInfoAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<JiaDesignerCasesBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<JiaDesignerCasesBean> listener) {
        this.listener=listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No parent is given, so the root's layout_ attributes from item_case_info are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_case_info, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        JiaDesignerCasesBean data=list.get(position);
        // The image is loaded from first_img_url through ViewUtils with this adapter's context.
        ViewUtils.getInstance(context).setContent(holder.img_project,data.first_img_url);
        holder.txt_name.setText(data.style);
        holder.txt_community.setText(data.village);
        holder.txt_price.setText(data.totalPrice);
        holder.txt_room_size.setText(data.doorModel);
        // The bean is stored as the view's plain tag, which the click handler casts back, so
        // nothing else may reuse the untagged slot of layout_item.
        holder.layout_item.setTag(data);
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // The handler reads listener when clicked, so a listener set after binding
                    // still receives taps.
                    listener.onItemClick(v,(JiaDesignerCasesBean)v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData, counts as zero rows.
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_project;
        TextView txt_name, txt_community, txt_room_size, txt_price;
        RelativeLayout layout_item;

        /**
         * All views are looked up once per holder and reused on every rebind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            img_project = itemView.findViewById(R.id.img_project);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_community = itemView.findViewById(R.id.txt_community);
            txt_room_size = itemView.findViewById(R.id.txt_room_size);
            txt_price = itemView.findViewById(R.id.txt_price);
            layout_item=itemView.findViewById(R.id.layout_item);

        }
    }
}
