/*
 * Shows house-type entries in a RecyclerView followed by one extra tail row, which is the only row
 * while no data is set. getItemCount, getItemViewType and onBindViewHolder all treat position
 * list.size(), or 0 for a null list, as the tail. onCreateViewHolder inflates a different layout
 * for the tail, so MyViewHolder fills only the fields of its own view type. Taps on body rows pass
 * their bean to the one listener, and taps on the tail pass null.
 */
package cn.valririo.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.HouseTypeBean;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;

import com.beldara.R;

import java.util.List;

public class HouseTypeListAdapter extends RecyclerView.Adapter<HouseTypeListAdapter.MyViewHolder> {

	private Context context;
	private List<HouseTypeBean> list;
	private final int ITEM_TYPE_BODY = 1;
	private final int ITEM_TYPE_TAIL = 2;

	public HouseTypeListAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<HouseTypeBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private OnRecyclerViewItemClickListener<HouseTypeBean> listener;

	/**
	 * 设置单击事件监听
	 *
	 * @param listener
	 */
	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<HouseTypeBean> listener) {
		this.listener = listener;
	}

	@Override
	public int getItemViewType(int position) {
		// With three beans, positions 0 to 2 are bodies and position 3 is the tail; with a null
		// list, position 0 is the tail.
		return position == (list == null ? 0 : list.size()) ? ITEM_TYPE_TAIL : ITEM_TYPE_BODY;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHolder holder = null;
		if (viewType == ITEM_TYPE_TAIL) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_community_or_house_type_no_data, null);
			holder = new MyViewHolder(view, viewType);
		} else {
			View view = LayoutInflater.from(context).inflate(R.layout.item_house_type_list, null);
			holder = new MyViewHolder(view, viewType);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		if (list == null || position == list.size()) {
			// The cast means the adapter must be built with an Activity; the tail width is the
			// screen width less 56dp.
			holder.txt_no_data.getLayoutParams().width = Utils.initScreenSize((Activity) context).widthPixels - Utils.dip2px(context, 56);
			holder.txt_no_data.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v, null);
					}
				}
			});
		} else {
			HouseTypeBean bean = list.get(position);
			// A zero bedroom count falls back to the door model text, otherwise 3 bedrooms and 2
			// living rooms read "3室2厅"; an area of 89 then appends "/89㎡".
			if (bean.beddingRooms == 0) {
				holder.txt_name.setText(bean.doorModel);
			} else {
				holder.txt_name.setText(bean.beddingRooms + "室" + bean.livingRooms + "厅");
			}
			holder.txt_name.append("/" + bean.measuredArea + "㎡");
			// The height is half the screen width less 20dp, e.g. (1080 − 60) / 2 = 510 px on a 3x
			// density screen.
			holder.img_floor_plan.getLayoutParams().height = (Utils.initScreenSize((Activity) context).widthPixels - Utils.dip2px(context, 20)) / 2;
			// The URL is thumbUrl followed by fixed slash-separated segments; the drawable and two
			// flags are passed on to setContent as they are.
			ViewUtils.getInstance(context).setContent(holder.img_floor_plan, bean.thumbUrl + "300" + "/" + "300" + "/" + "006E3E" + "/" + "FFFFFF", R.drawable.jia_hosue_deflaut, true, false);
			// The bean rides on the view's tag, so the click handler reports the bean bound now
			// rather than a position that recycling may have made stale.
			holder.layout_item.setTag(bean);
			holder.layout_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v, (HouseTypeBean) v.getTag());
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return list != null ? list.size() + 1 : 1;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		LinearLayout layout_item;
		ImageView img_floor_plan;
		TextView txt_name;
		TextView txt_no_data;

		public MyViewHolder(View inflate, int viewType) {
			super(inflate);
			if (viewType == ITEM_TYPE_TAIL) {
				txt_no_data = (TextView) inflate.findViewById(R.id.txt_no_data);
			} else {
				layout_item = (LinearLayout) inflate.findViewById(R.id.layout_item);
				txt_name = (TextView) inflate.findViewById(R.id.txt_name);
				img_floor_plan = (ImageView) inflate.findViewById(R.id.img_floor_plan);
			}
		}
	}
}
