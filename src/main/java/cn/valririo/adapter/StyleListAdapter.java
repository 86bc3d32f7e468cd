/*
 * Offers a fixed list of style names and lets the user tick up to three. Each row shows a selected
 * or unselected icon depending on whether its text is in selectedList. Tapping a row toggles its
 * membership and rebinds all rows. Selection is kept as strings and matched by text, and
 * getSelectedList returns the same list the adapter edits.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldara.R;
import com.jiamm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class StyleListAdapter extends RecyclerView.Adapter<StyleListAdapter.MyViewHolder>{
    Context context;
    List<String>list; // 总共可选的列表


    List<String> selectedList; // 选中的列表

    /**
     * The option list is kept as given and must be non-null, because getItemCount and
     * onBindViewHolder read it without a check.
     */
    public StyleListAdapter(Context context, List<String>list) {
        this.context = context;
        this.list = list;
        selectedList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object, so later taps edit it directly. A null argument becomes a
     * new empty list, which keeps the click handler's contains and add calls working.
     */
    public void setSelectedList(List<String>selectedList){
        this.selectedList = selectedList;
        if(selectedList == null) this.selectedList = new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<String>getSelectedList(){
        return selectedList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_style_list, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String s = list.get(position);
        holder.txt_name.setText(s);
        if(selectedList!=null&& selectedList.contains(s)){
            // The relative call puts the icon at the end side of the text, which is the right side
            // in left-to-right layouts.
            holder.txt_name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cases_selected, 0);
        } else {
            holder.txt_name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cases_unselected, 0);
        }

        holder.layout_item.setTag(s);
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                // A ticked style is removed, and an unticked one is added only while fewer than
                // three are ticked. With three ticked, tapping a fourth shows a toast and leaves
                // the list unchanged, while tapping one of the three removes it.
                if(selectedList.contains(tag)){
                    selectedList.remove(tag);
                } else {
                    if(selectedList.size()>=3) {
                        ToastUtil.showMessage("最多选择3个擅长风格");
                    } else {
                        selectedList.add(tag);
                    }
                }
                // Every row is rebound so all icons reflect the updated list, including after a
                // refused add.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_item;
        TextView txt_name;
        public MyViewHolder(View itemView) {
            super(itemView);
            layout_item = (LinearLayout) itemView.findViewById(R.id.layout_item);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }
}
