/*
 * Shows a list of EletricCurrentRoutes records in a ListView-style BaseAdapter, one row per record
 * with a generated label plus the record's name and three spec strings. Callers change the rows
 * through addData and delectItem, which edit the shared list and call notifyDataSetChanged so the
 * list view redraws. Each of the five text cells in a row gets a click handler that carries the
 * row position, and clicks go to the OnViewItemClickListener set by setOnViewItemClickListener, if
 * one is set.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.bean.JiaDistributionBoxBean;
import cn.valririo.listener.OnViewItemClickListener;

import com.beldara.R;

import java.util.ArrayList;
import java.util.List;

public class DistributionBoxSettingAdapter extends BaseAdapter{
	/**
	 * Holds the caller's list object itself, so additions and removals made here also change the
	 * caller's list; it may be null until addData creates one.
	 */
	List<JiaDistributionBoxBean.EletricCurrentRoutes> list;

	Context context;
	/**
	 * Receives the clicked view and the row index; while it is null, clicks are ignored.
	 */
	OnViewItemClickListener<Integer> listener;

	public DistributionBoxSettingAdapter(Context context,List<JiaDistributionBoxBean.EletricCurrentRoutes> list)
	{
		this.context = context;
		this.list = list;
	}

	/**
	 * A null record is dropped, and a null list is first replaced by a new ArrayList, so the
	 * adapter can start with no data.
	 */
	public void addData(JiaDistributionBoxBean.EletricCurrentRoutes data)
	{
		if (data == null)
		{
			return;
		}

		if (list == null)
		{
			list = new ArrayList<JiaDistributionBoxBean.EletricCurrentRoutes>();
		}

		list.add(data);
		notifyDataSetChanged();
	}

	public List<JiaDistributionBoxBean.EletricCurrentRoutes> getData()
	{
		return list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data exists.
		return list == null ? 0 : list.size();
	}

	@Override
	public JiaDistributionBoxBean.EletricCurrentRoutes getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when an earlier row is deleted.
		return position;
	}

	/**
	 * Negative positions are ignored and other positions go to List.remove; because labels are
	 * built from position, the labels of later rows renumber on the next redraw.
	 */
	public void delectItem(int position)
	{
		if (position < 0)
		{
			return;
		}

		list.remove(position);
		notifyDataSetChanged();
	}

	public void setOnViewItemClickListener(OnViewItemClickListener<Integer> listener)
	{
		this.listener = listener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		// A row view is inflated and its five TextViews are cached in a ViewHolder tag only when
		// no recycled view is offered; otherwise the cached holder is reused.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_distribution_box_setting, null);
			holder = new ViewHolder();
			holder.txt_loop_name = (TextView)convertView.findViewById(R.id.txt_loop_name);
			holder.txt_loop_position = (TextView)convertView.findViewById(R.id.txt_loop_position);
			holder.txt_item_1 = (TextView)convertView.findViewById(R.id.txt_item_1);
			holder.txt_item_2 = (TextView)convertView.findViewById(R.id.txt_item_2);
			holder.txt_item_3 = (TextView)convertView.findViewById(R.id.txt_item_3);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		JiaDistributionBoxBean.EletricCurrentRoutes bean = list.get(position);
		// The label is 1-based and comes from the position, not from the record: position 0 shows
		// "L1" and position 2 shows "L3".
		holder.txt_loop_name.setText("L" + (position + 1));
		holder.txt_loop_position.setText(bean.name);
		holder.txt_item_1.setText(bean.voltage_spec);
		holder.txt_item_2.setText(bean.pipe_spec);
		holder.txt_item_3.setText(bean.wire_spec);
		
		// Listeners are set again on every bind because a recycled view would otherwise keep the
		// index of the row it showed before.
		holder.txt_loop_name.setOnClickListener(new MyClickLisntener(holder.txt_loop_name,position));
		holder.txt_loop_position.setOnClickListener(new MyClickLisntener(holder.txt_loop_position,position));
		holder.txt_item_1.setOnClickListener(new MyClickLisntener(holder.txt_item_1,position));
		holder.txt_item_2.setOnClickListener(new MyClickLisntener(holder.txt_item_2,position));
		holder.txt_item_3.setOnClickListener(new MyClickLisntener(holder.txt_item_3,position));
		
		return convertView;
	}
	
	/**
	 * Keeps the row index captured at bind time and forwards it with the clicked view.
	 */
	class MyClickLisntener implements View.OnClickListener
	{
		View view;
		int index;

		public MyClickLisntener(View view,int index)
		{
			this.view = view;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// The listener is read at click time, so a listener set after the rows were bound
			// still receives clicks.
			if (listener != null)
			{
				listener.onClick(v,index);
			}
		}
	}

	class ViewHolder
	{
		TextView txt_loop_name;
		TextView txt_loop_position;
		TextView txt_item_1;
		TextView txt_item_2;
		TextView txt_item_3;
	}
}
