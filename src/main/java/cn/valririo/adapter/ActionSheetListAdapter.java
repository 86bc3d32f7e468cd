/*
 * Fills each row of a single-layout list with one string; every view type gets the same layout and
 * holder.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.valririo.common.ViewUtils;
import cn.valririo.widget.BaseAdapterViewHolder;

import com.beldara.R;

import java.util.List;

public class ActionSheetListAdapter extends AbstractAdapterForAddHead<String> {

	public ActionSheetListAdapter(Context context, List<String> mList) {
		super(context, mList);
	}

	@Override
	protected BaseAdapterViewHolder<String> getItemViewHolder(int type) {
		return new AdapterViewHolder();
	}

	@Override
	protected int getItemViewLayout(int type) {
		return R.layout.item_action_sheet_dialog;
	}

	class AdapterViewHolder extends BaseAdapterViewHolder<String> {
		TextView tv_item;

		@Override
		public void setData(String str, int position) {
			// tv_item is not assigned in this class, so it must hold a view before setData runs.
			ViewUtils.getInstance(ActionSheetListAdapter.this.context).setContent(tv_item, str);
			// Every row gets the same middle selector, whatever its position.
			tv_item.setBackgroundResource(R.drawable.actionsheet_middle_selector);
		}
	}

}
