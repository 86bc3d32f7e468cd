/*
 * Shows every HandpickProjectBean as a vertical list of cards, each with a thumbnail, name,
 * optional style, and market and supply prices in 万. It uses the same body layout as the home
 * adapter but has no header row. Sizes are computed once from the screen width; setData replaces
 * the list and addData appends to it, each followed by a full redraw. getImageHost returns the
 * host prefix used for thumbnails, and card taps deliver the bean to the registered listener.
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
import cn.valririo.common.LogUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;

import com.beldara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选方案列表适配器
 * 
 */
public class HandpickProjectListAdapter extends RecyclerView.Adapter<HandpickProjectListAdapter.MyViewHolder>{

	private List<HandpickProjectBean> list;
	private Context context;
	private int layoutWidth;
	private String imgHost;
	private int imgHeight;

	private OnRecyclerViewItemClickListener<HandpickProjectBean> listener;
	
	public HandpickProjectListAdapter(Context context)
	{
		this.context = context;
		// The context must be an Activity for the cast. If widthPixels is 1080 and dip2px returns
		// 90 for 30, the card width is 990; if it returns 48 for 16, the image height is 1032 /
		// 1.77 = 583.05, truncated to 583.
		layoutWidth = Utils.initScreenSize((Activity)context).widthPixels - Utils.dip2px(context, 30);
		imgHeight = (int) ((Utils.initScreenSize((Activity)context).widthPixels - Utils.dip2px(context, 16)) / 1.77f);
	}

	public void setImageHost(String imgHost)
	{
		this.imgHost = imgHost;
	}

	public String getImageHost()
	{
		return this.imgHost;
	}

	public void setData(List<HandpickProjectBean> list)
	{
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Null input is ignored and a list is created if none exists; after setData this appends into
	 * the caller's list object.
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

		// One layout serves every position; viewType is passed on, but the holder does not branch
		// on it.
		View view = LayoutInflater.from(context).inflate(R.layout.item_handpick_project_body, null);
		return new MyViewHolder(viewType,view);
	}
	
	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {

			// Logs the list size through LogUtil.trace on every bind.
			LogUtil.trace("list.size = " + list.size());
			HandpickProjectBean bean = list.get(position);

			holder.txt_name.setText(bean.name);
			ViewUtils.getInstance(context).setContent(holder.img_handpick_project,imgHost+bean.thumbnail);
			// The height and width are set on every bind so recycled cards keep the sizes computed
			// in the constructor.
			holder.img_handpick_project.getLayoutParams().height = imgHeight;
			// Visibility is set in both branches because a recycled card may still show the
			// previous item's style.
			if(!TextUtils.isEmpty(bean.style))
			{
				holder.txt_style.setVisibility(View.VISIBLE);
				holder.txt_style.setText(bean.style);
			}else{
				holder.txt_style.setVisibility(View.GONE);
			}

			// An empty price shows "-": platformPrice "8" gives 供货价：￥8万, and an empty one gives
			// 供货价：￥-万.
			holder.txt_market_price.setText("市场价：￥" + (TextUtils.isEmpty(bean.marketPrice) ? "-" : bean.marketPrice) + "万");
			holder.txt_platform_price.setText("供货价：￥" + (TextUtils.isEmpty(bean.platformPrice) ? "-" : bean.platformPrice) + "万");

			holder.layout_item.getLayoutParams().width = layoutWidth;
			// The bean is stored as the tag so the click handler reads the item from the tapped
			// view.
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
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}
	
	class MyViewHolder extends RecyclerView.ViewHolder{
		TextView txt_style;
		TextView txt_name;
		ImageView img_handpick_project;
		RelativeLayout layout_item;
		TextView txt_market_price;
		TextView txt_platform_price;

		public MyViewHolder(int viewType,View itemView) {
			super(itemView);
			img_handpick_project = (ImageView)itemView.findViewById(R.id.img_handpick_project);
			txt_name = (TextView)itemView.findViewById(R.id.txt_name);
			txt_style = (TextView)itemView.findViewById(R.id.txt_style);
			layout_item = (RelativeLayout)itemView.findViewById(R.id.layout_item);
			txt_market_price = (TextView)itemView.findViewById(R.id.txt_market_price);
			txt_platform_price = (TextView)itemView.findViewById(R.id.txt_platform_price);
		}
		
	}

}
