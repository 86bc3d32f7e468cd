/*
 * Shows at most the first four HandpickProjectBean entries as grid cells, each with a thumbnail, a
 * name and an optional style tag. The cell width and image height are computed once from the
 * screen width in the constructor and applied to every bound cell. setData replaces the list,
 * addData appends to it, and taps deliver the tapped bean to the registered
 * OnRecyclerViewItemClickListener.
 */
package cn.valririo.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.bean.HandpickProjectBean;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;

import com.beldara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选方案网格适配器，最多显示4项
 * 
 */
public class HandpickProjectGridAdapter extends RecyclerView.Adapter<HandpickProjectGridAdapter.MyViewHolder>{

	private List<HandpickProjectBean> list;
	private Context context;
	private int width;
	private int height;
	private String imgHost;
	private OnRecyclerViewItemClickListener<HandpickProjectBean> listener;

	public HandpickProjectGridAdapter(Context context)
	{
		this.context = context;
		// The context must be an Activity for the cast. Two cells fit per row: the screen width
		// minus dip2px(58) (66 - 8), halved. If widthPixels is 1080 and dip2px returns 174, the
		// width is (1080 - 174) / 2 = 453 and the height is 453 / 1.23 = 368.3, truncated to 368.
		width = (Utils.initScreenSize((Activity)context).widthPixels - Utils.dip2px(context, 66 - 8)) / 2;
		height = (int) (width / 1.23f);
	}

	public void setImageHost(String imgHost)
	{
		this.imgHost = imgHost;
	}

	public void setData(List<HandpickProjectBean> list)
	{
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Items appended past the fourth are kept in the list but not displayed, because getItemCount
	 * caps the count at four.
	 */
	public void addData(List<HandpickProjectBean> list)
	{
		if (list == null)
		{
			return ;
		}

		if (this.list == null)
		{
			this.list = new ArrayList<HandpickProjectBean>();
		}

		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<HandpickProjectBean> listener)
	{
		this.listener = listener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		MyViewHolder holder = null;
		View view = LayoutInflater.from(context).inflate(R.layout.item_handpick_project_grid, null);
		holder = new MyViewHolder(view);
		return holder ;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {

		// Positions come from getItemCount, which is the smaller of the list size and four, so
		// this index is within the list.
		HandpickProjectBean bean = list.get(position);

		holder.txt_name.setText(bean.name);
		// The image URL is imgHost followed by the thumbnail path, so setImageHost should be
		// called before data is bound.
		ViewUtils.getInstance(context).setContent(holder.img_handpick_project,imgHost+bean.thumbnail);
		holder.img_handpick_project.getLayoutParams().height = height;

		// Visibility is set in both branches so a recycled cell does not keep the previous item's
		// style.
		if(!TextUtils.isEmpty(bean.style))
		{
			holder.txt_style.setVisibility(View.VISIBLE);
			holder.txt_style.setText(bean.style);
		}else{
			holder.txt_style.setVisibility(View.GONE);
		}

		holder.layout_item.getLayoutParams().width = width;
		// The bean is stored as the tag, and the click handler reads it back from the tapped view.
		holder.layout_item.setTag(bean);
		holder.layout_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
				{
					listener.onItemClick(v,(HandpickProjectBean) v.getTag());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// The count is capped at four: a null list gives 0, three items give 3, and seven items
		// give 4.
		if(list == null)
		{
			return 0;
		}else{
			if(list.size() > 4)
			{
				return 4;
			}else{
				return list.size();
			}
		}
	}

	class MyViewHolder extends RecyclerView.ViewHolder{
		TextView txt_style;
		TextView txt_name;
		ImageView img_handpick_project;
		RelativeLayout layout_item;

		public MyViewHolder(View itemView) {
			super(itemView);
			img_handpick_project = (ImageView)itemView.findViewById(R.id.img_handpick_project);
			txt_name = (TextView)itemView.findViewById(R.id.txt_name);
			txt_style = (TextView)itemView.findViewById(R.id.txt_style);
			layout_item = (RelativeLayout)itemView.findViewById(R.id.layout_item);
		}
	}
}
