/*
 * Drives an ExpandableListView of material calculations. Each group is one calculation, shown with
 * an icon and a name. Its children are the entries of that group's materialAmountList, each shown
 * with a name, an area, a quantity and a specification. The count and lookup methods return 0 or
 * null while no list is set or a group has no child list, but the view builders index the list
 * directly, so they rely on those counts to bound the positions. Group taps and long presses
 * report the group position through two separate listeners.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaMaterialCalculate;
import cn.valririo.bean.JiaMaterialCalculateChild;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnViewItemClickListener;
import cn.valririo.listener.OnViewItemLongClickListener;

import com.beldara.R;

import java.util.List;

public class MaterialCalculateAdapter extends BaseExpandableListAdapter {

	Context context;
	List<JiaMaterialCalculate> materialCalculateList;

	/**
	 * Receives the group position when a group row is tapped.
	 */
	OnViewItemClickListener<Integer> listener;

	/**
	 * Receives the group position on a long press; once set, the long press also consumes the
	 * gesture.
	 */
	OnViewItemLongClickListener<Integer> longClickListener;

	public MaterialCalculateAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置数据
	 *
	 * @param materialCalculateList
	 */
	public void setData(List<JiaMaterialCalculate> materialCalculateList) {
		this.materialCalculateList = materialCalculateList;
		notifyDataSetChanged();
	}

	/**
	 * 删除数据
	 *
	 * @param groupPosition
	 */
	public void deleteGroupData(int groupPosition) {
		// Positions at or past the end are ignored; removal edits the list passed to setData
		// itself, since the adapter keeps that reference.
		if (materialCalculateList != null && materialCalculateList.size() > groupPosition) {
			materialCalculateList.remove(groupPosition);
			notifyDataSetChanged();
		}
	}

	public void setOnViewItemClickListener(OnViewItemClickListener<Integer> listener) {
		this.listener = listener;
	}

	public void setOnViewItemLongClickListener(OnViewItemLongClickListener<Integer> longClickListener) {
		this.longClickListener = longClickListener;
	}

	@Override
	public int getGroupCount() {
		return materialCalculateList == null ? 0 : materialCalculateList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (materialCalculateList == null) {
			return 0;
		}
		// A group whose materialAmountList is null shows no children instead of failing.
		if (materialCalculateList.get(groupPosition).materialAmountList == null) {
			return 0;
		}
		return materialCalculateList.get(groupPosition).materialAmountList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return materialCalculateList == null ? null : materialCalculateList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (materialCalculateList == null) {
			return null;
		}
		if (materialCalculateList.get(groupPosition).materialAmountList == null) {
			return null;
		}
		return materialCalculateList.get(groupPosition).materialAmountList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are plain positions, so they shift when a group is deleted, which matches hasStableIds
	 * returning false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HolderGroup holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_material_calculate_group, null);
			holder = new HolderGroup();
			holder.viewDivider = convertView.findViewById(R.id.view_divider);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.txtGroupTile = (TextView) convertView.findViewById(R.id.txt_group_tile);
			holder.layoutGroupItem = (RelativeLayout) convertView.findViewById(R.id.layout_group_item);
			convertView.setTag(holder);
		} else {
			holder = (HolderGroup) convertView.getTag();
		}
		// Group 0 hides its divider and every later group shows it; both branches run because
		// recycled rows keep their last visibility.
		if (groupPosition == 0) {
			holder.viewDivider.setVisibility(View.GONE);
		} else {
			holder.viewDivider.setVisibility(View.VISIBLE);
		}
		JiaMaterialCalculate materialCalculate = materialCalculateList.get(groupPosition);
		//图片
		ViewUtils.getInstance(context).setContent(holder.imgIcon, materialCalculate.icon);
		//名称
		holder.txtGroupTile.setText(materialCalculate.name);
		//长按listener
		holder.layoutGroupItem.setTag(groupPosition);
		holder.layoutGroupItem.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (longClickListener != null) {
					longClickListener.onClick(v, (Integer) v.getTag());
				}
				// A handled long press is consumed, so the click listener does not also fire when
				// the finger lifts.
				return longClickListener != null;
			}
		});
		//点击listener
		holder.layoutGroupItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v, (Integer) v.getTag());
				}
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		HolderChild holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_material_calculate_child, null);
			holder = new HolderChild();
			holder.txtRoomName = (TextView) convertView.findViewById(R.id.txt_room_name);
			holder.txtRoomArea = (TextView) convertView.findViewById(R.id.txt_room_area);
			holder.txtRoomSize = (TextView) convertView.findViewById(R.id.txt_room_size);
			holder.txtRoomStandard = (TextView) convertView.findViewById(R.id.txt_room_standard);
			convertView.setTag(holder);
		} else {
			holder = (HolderChild) convertView.getTag();
		}
		JiaMaterialCalculateChild child = materialCalculateList.get(groupPosition).materialAmountList.get(childPosition);
		holder.txtRoomName.setText(child.name);
		// Utils.getTwoDecimal formats the area before ㎡ is added; amount and unit are joined with
		// no space, e.g. 12 and "片" give "数量：12片".
		holder.txtRoomArea.setText(Utils.getTwoDecimal(child.area) + "㎡");
		holder.txtRoomSize.setText("数量：" + child.amount + child.unit);
		// A child with no specification of its own shows its group's specification instead.
		if (TextUtils.isEmpty(child.specification)) {
			holder.txtRoomStandard.setText("规格：" + materialCalculateList.get(groupPosition).specification);
		} else {
			holder.txtRoomStandard.setText("规格：" + child.specification);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable, and the adapter sets no click handlers on them.
		return false;
	}

	class HolderGroup {
		View viewDivider;
		ImageView imgIcon;
		TextView txtGroupTile;
		RelativeLayout layoutGroupItem;
	}

	class HolderChild {
		TextView txtRoomName;
		TextView txtRoomArea;
		TextView txtRoomSize;
		TextView txtRoomStandard;
	}
}
