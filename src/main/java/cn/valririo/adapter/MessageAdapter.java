/*
 * Shows messages in a RecyclerView; each row has its text, followed by a fixed prompt, and its
 * creation time. setData replaces the list and addData appends to it, and both refresh the whole
 * view. A tap passes the row's bean to the listener set on the adapter.
 */
package cn.valririo.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaMessageBean;
import cn.valririo.common.Utils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;

import com.beldara.R;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {

	private Context context;
	private List<JiaMessageBean> list;
	private int width;

	public MessageAdapter(Context context) {
		this.context = context;
		// Row width is fixed once here as the screen width less 40dp; the cast means the adapter
		// must be created with an Activity.
		width = Utils.initScreenSize((Activity) context).widthPixels - Utils.dip2px(context, 40);
	}

	public void setData(List<JiaMessageBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void addData(List<JiaMessageBean> list) {
		// Starts a new list so addData works even if setData was never called.
		if (this.list == null) {
			this.list = new ArrayList<>();
		}
		// After setData, this appends into the caller's own list, because setData stores the
		// reference it was given.
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	private OnRecyclerViewItemClickListener<JiaMessageBean> listener;

	/**
	 * 设置单击事件监听
	 *
	 * @param listener
	 */
	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<JiaMessageBean> listener) {
		this.listener = listener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_message, null);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		JiaMessageBean bean = list.get(position);
		// Every row gets the width computed in the constructor.
		holder.layout_item.getLayoutParams().width = width;
		holder.txt_content.setText(bean.text + "，点击查看详情");
		holder.txt_content_time.setText(bean.createdAt);
		// The bean travels on the view's tag, so the click reports the item currently bound to
		// this row.
		holder.layout_item.setTag(bean);
		holder.layout_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(v, (JiaMessageBean) v.getTag());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		LinearLayout layout_item;
		TextView txt_content;
		TextView txt_content_time;

		public MyViewHolder(View inflate) {
			super(inflate);
			layout_item = (LinearLayout) inflate.findViewById(R.id.layout_item);
			txt_content = (TextView) inflate.findViewById(R.id.txt_content);
			txt_content_time = (TextView) inflate.findViewById(R.id.txt_content_time);
		}
	}
}
