/*
 * Binds a list of room measurement beans to a ListView row with a name and up to nine values.
 * getView reuses rows through the ViewHolder kept in the view's tag. Each numeric string passes
 * through getFloatString, which cuts it to two decimal places before a unit is appended. The last
 * row hides its group of three height fields.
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

import com.beldara.R;
import com.jiamm.utils.EmptyUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MJAreaListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<JiaAreaBean> mList;
	private BaseActivity activity;

	public MJAreaListAdapter(BaseActivity activity, List<JiaAreaBean> mList) {
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.mList = mList;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated; a recycled row gets the
		// same holder back from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.jia_item_area, parent, false);
			holder = new ViewHolder();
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

		if (!EmptyUtils.isEmpty(mList)) {
			JiaAreaBean bean = mList.get(position);
			holder.tv_name.setText(bean.name);
			// getFloatString("12.3456") gives "12.34", so this cell reads "12.34 m²"; a null area
			// reads "null m²".
			String areaStr = getFloatString(bean.area);
			holder.tv_1.setText(areaStr + " m²");
			// 顶角线长度
			String ceillingRoundStr = getFloatString(bean.ceillingRound);
			holder.tv_2.setText(ceillingRoundStr + " m");
			// 踢脚线长度
			String floorRoundStr = getFloatString(bean.floorRound);
			holder.tv_3.setText(floorRoundStr + " m");
			// 立面面积
			String wallfaceAreaStr = getFloatString(bean.wallfaceArea);
			holder.tv_4.setText(wallfaceAreaStr + " m²");
			String windoorAreaStr = getFloatString(bean.windoorArea);
			holder.tv_5.setText(windoorAreaStr + " m²");
			String beamAreaStr = getFloatString(bean.beamArea);
			holder.tv_6.setText(beamAreaStr + " m²");

			// 除最后一项外都显示高度信息
			if (position < mList.size() - 1) {
				holder.last_3items.setVisibility(View.VISIBLE);
				String ceillingHeightStr = getFloatString(bean.ceillingHeight);
				holder.tv_7.setText(ceillingHeightStr + " m");
				String floorHeightStr = getFloatString(bean.floorHeight);
				holder.tv_8.setText(floorHeightStr + " m");
				String skirtingHeightStr = getFloatString(bean.skirtingHeight);
				holder.tv_9.setText(skirtingHeightStr + " m");
			} else {
				holder.last_3items.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Caches a row's child views; tv_1 to tv_9 follow the order in which getView binds the values.
	 */
	static class ViewHolder implements UnMixable {

		TextView tv_9;
		TextView tv_8;
		TextView tv_7;
		TextView tv_6;
		TextView tv_5;
		TextView tv_4;
		TextView tv_3;
		TextView tv_2;
		TextView tv_1;
		TextView tv_name;
		TextView tv_distance;
		LinearLayout last_3items;
	}

	/**
	 * 截取到小数点后两位，无匹配时原样返回
	 *
	 * @param src
	 * @return
	 */
	public static String getFloatString(String src) {

		// Null, empty and the literal text "null" come back unchanged.
		if (src == null || src.isEmpty() || src.equals("null")) {
			return src;
		}

		String ret = src;
		// 正则：小数点后面只有2位
		Pattern p = Pattern.compile("[0-9]*\\.[0-9]{2}");

		Matcher m = p.matcher(src);
		// find takes the first match anywhere in the string, so "3.14159" gives "3.14", while
		// "3.1" or "7" has no two-digit fraction and comes back unchanged. Nothing is rounded:
		// "2.999" gives "2.99".
		if (m.find()) {
			ret = m.group();
		}
		return ret;
	}


}
