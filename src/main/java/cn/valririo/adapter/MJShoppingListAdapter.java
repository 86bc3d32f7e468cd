/*
 * Fills a ListView with four built-in records created in the constructor, each showing a name, a
 * place, a time, a price and two more values. getView reuses row views through the holder stored
 * in the tag. It also picks one of four fixed images, cycling through them in position order.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.bean.MJShoppingBean;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.toolkit.BaseActivity;

import com.beldara.R;

import java.util.ArrayList;

public class MJShoppingListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<MJShoppingBean> mList;
	private BaseActivity activity;
	/**
	 * Images are chosen by position modulo this array's length, so adding entries here changes the
	 * cycle without touching getView.
	 */
	private int[] mShoppingImg = new int[] { R.drawable.house_paper_01,
			R.drawable.house_paper_02, R.drawable.house_paper_03,
			R.drawable.house_paper_04, };

	public MJShoppingListAdapter(BaseActivity activity) {
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list starts empty and only initData fills it; no method here replaces it or adds to
		// it later, so getCount stays at four.
		this.mList = new ArrayList<MJShoppingBean>();
		this.activity = activity;
		initData();
	}

	/**
	 * Entries are appended in a fixed order, and that order also decides which image each one
	 * gets.
	 */
	private void initData() {
		MJShoppingBean one = new MJShoppingBean();
		one.name = "张先生";
		one.addr = "北京";
		one.date = "2017-08-10 15:14:20";
		one.price = "199";
		one.design = "50";
		one.pers = "20";
		mList.add(one);
		MJShoppingBean two = new MJShoppingBean();
		two.name = "陈先生";
		two.addr = "沈阳";
		two.date = "2017-05-23 11:33:22";
		two.price = "1088";
		two.design = "398";
		two.pers = "4";
		mList.add(two);
		MJShoppingBean three = new MJShoppingBean();
		three.name = "谭先生";
		three.addr = "北京";
		three.date = "2017-09-14 16:05:13";
		three.price = "999";
		three.design = "188";
		three.pers = "6";
		mList.add(three);
		MJShoppingBean four = new MJShoppingBean();
		four.name = "耿先生";
		four.addr = "成都";
		four.date = "2017-08-20 25:44:40";
		four.price = "189";
		four.design = "59";
		four.pers = "20";
		mList.add(four);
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
		ShoppingViewHolder holder = null;
		// Only a new row needs its child views looked up; a recycled row returns the holder stored
		// in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shopping_item, parent,false);
			holder = new ShoppingViewHolder();
			ViewUtils.getInstance(activity).viewInject(activity, holder);
			holder.shopping_img = (ImageView) convertView.findViewById(R.id.shopping_img);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.user_addr = (TextView) convertView.findViewById(R.id.user_addr);
			holder.shopping_date = (TextView) convertView.findViewById(R.id.shopping_date);
			holder.shopping_price = (TextView) convertView.findViewById(R.id.shopping_price);
			holder.shopping_per = (TextView) convertView.findViewById(R.id.shopping_per);
			holder.shopping_design = (TextView) convertView.findViewById(R.id.shopping_design);
			convertView.setTag(holder);
		} else {
			holder = (ShoppingViewHolder) convertView.getTag();
		}
		MJShoppingBean shoppingBean = mList.get(position);
		// With four images, position 5 gives 5 % 4 = 1, the second image; positions 0 to 3 each
		// get a different one.
		int pos = position % mShoppingImg.length;
		holder.shopping_img.setImageResource(mShoppingImg[pos]);
		holder.user_name.setText(shoppingBean.name);
		holder.user_addr.setText(shoppingBean.addr);
		holder.shopping_date.setText(shoppingBean.date);
		holder.shopping_price.setText(shoppingBean.price);
		holder.shopping_per.setText(shoppingBean.pers);
		// A design value of "50" displays as "50元设计".
		String shopping_design = String.format("%s元设计", shoppingBean.design);
		holder.shopping_design.setText(shopping_design);
		return convertView;
	}

	static class ShoppingViewHolder implements UnMixable {

		TextView user_addr;
		TextView user_name;
		TextView shopping_date;
		TextView shopping_price;
		TextView shopping_per;
		TextView shopping_design;
		ImageView shopping_img;

	}

}
