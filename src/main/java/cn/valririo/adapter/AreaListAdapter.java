/*
 * Binds a list of area records to rows of the jia_item_area layout, showing each numeric field cut
 * to two decimals and followed by its unit. getView inflates a row and its ViewHolder only when no
 * recycled view is given, then keeps the holder as the view's tag for reuse. Every row shows a
 * name and six measures, and every row but the last also shows three height fields.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaAreaBean;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.util.EmptyUtils;

import com.beldara.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AreaListAdapter extends BaseAdapter {

	private List<JiaAreaBean> mList;

	private BaseActivity activity;
	private LayoutInflater mInflater;

	class ViewHolder implements UnMixable{
	
		TextView tv_name;
		TextView tv_distance;
		TextView tv_1;
		TextView tv_2;
		TextView tv_3;
		TextView tv_4;
		TextView tv_5;
		TextView tv_6;
		TextView tv_7;
		TextView tv_8;
		TextView tv_9;
		LinearLayout last_3items;
	}

	/**
	 * The inflater comes from the activity; the list reference is kept as given, so changes to it
	 * show once the caller notifies the adapter.
	 */
	public AreaListAdapter(BaseActivity act, List<JiaAreaBean> list) {
		activity = act;
		mList = list;
		mInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.jia_item_area, parent, false);// 如果设置第三个参数为true将会抛出异常
			holder = new ViewHolder();
			// The holder's fields are then filled by explicit findViewById calls on the inflated
			// row.
			ViewUtils.getInstance(activity).viewInject(activity, holder);

			holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			holder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
			holder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
			holder.tv_5 = (TextView) convertView.findViewById(R.id.tv_5);
			holder.tv_6 = (TextView) convertView.findViewById(R.id.tv_6);
			holder.tv_7 = (TextView) convertView.findViewById(R.id.tv_7);
			holder.tv_8 = (TextView) convertView.findViewById(R.id.tv_8);
			holder.tv_9 = (TextView) convertView.findViewById(R.id.tv_9);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.last_3items = (LinearLayout) convertView.findViewById(R.id.last_3items);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When EmptyUtils reports the list empty, the row is returned without new text.
		if (!EmptyUtils.isEmpty(mList)) {
			JiaAreaBean b = mList.get(position);
			holder.tv_name.setText(b.name);
			String tv1Str = getFloatString(b.area);
			holder.tv_1.setText(tv1Str + " m\u00b2");

			String tv2Str = getFloatString(b.ceillingRound);
			holder.tv_2.setText(tv2Str + " m");

			String tv3Str = getFloatString(b.floorRound);
			holder.tv_3.setText(tv3Str + " m");

			String tv4Str = getFloatString(b.wallfaceArea);
			holder.tv_4.setText(tv4Str + " m\u00b2");

			String tv5Str = getFloatString(b.windoorArea);
			holder.tv_5.setText(tv5Str + " m\u00b2");

			String tv6Str = getFloatString(b.beamArea);
			holder.tv_6.setText(tv6Str + " m\u00b2");

			// Every row but the last shows the three height fields, and the last row hides that
			// panel. With 4 rows, positions 0 to 2 show it and position 3 does not. Visibility is
			// set in both branches because recycled rows keep their previous state.
			if (position < mList.size() - 1) {
				holder.last_3items.setVisibility(View.VISIBLE);
				String tv7Str = getFloatString(b.ceillingHeight);
				holder.tv_7.setText(tv7Str + " m");

				String tv8Str = getFloatString(b.floorHeight);
				holder.tv_8.setText(tv8Str + " m");

				String tv9Str = getFloatString(b.skirtingHeight);
				holder.tv_9.setText(tv9Str + " m");
			}else{
				holder.last_3items.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Returns the first run of digits, a point and two digits found in str, or else str unchanged.
	 * "12.3456" gives "12.34" (cut, not rounded), "7.50" gives "7.50", and "12.3" and "8" give
	 * themselves. null, empty and the text "null" come back as they are.
	 */
	public static String getFloatString(String str){
		if( str==null|| str.isEmpty()||str.equals("null")){
			return str;
		}
		Pattern pattern = Pattern.compile("[0-9]*\\.[0-9]{2}"); // 正则表达式，数字和小数点
		// 将Pattern以参数传入的正则表达式编译成为一个新的pattern
		Matcher matcher = pattern.matcher(str);
		// 通过编译好的pattern产生matcher
		if (matcher.find()) {
			return matcher.group();
		}else{
			return str;
		}
	}

}
