/*
 * Builds a QuickAction popup with one row per key/value pair. Each row shows the key as its label
 * and runs the value callback when tapped. When type is zero or more, rows also get an icon and a
 * check mark; when it is negative, a text-only layout is used.
 */
package cn.valririo.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valririo.bean.KeyValueBean;
import cn.valririo.common.CallBack;
import cn.valririo.widget.QuickAction;

import com.beldara.R;

import java.util.List;

public class SpinnerDialogManager {
	/**
	 * Icons are indexed by the type argument plus the row index, so type plus the number of rows
	 * must not exceed this array's length.
	 */
	private int[] drawbleList = { R.drawable.jia_pop_1, R.drawable.jia_pop_2,
			R.drawable.jia_pop_3, R.drawable.jia_pop_4, R.drawable.jia_pop_5, R.drawable.jia_pop_6, R.drawable.jia_pop_7 };

	public void setDrawbleList(int[] drawables) {
		drawbleList = drawables;
	}

	int position = 0;
	public void show(Context ctx, View view,final List<KeyValueBean<String, CallBack>> beans, int choiced, int type,
			int toward) {
		final QuickAction quickAction = new QuickAction(view,toward);
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// The icon index starts at type. For example, with type 2 the rows take icons from slots
		// 2, 3, 4 and so on.
		position = type;
		for (final KeyValueBean<String, CallBack> data : beans) {
			View item;
			if(type>=0){
				item = inflater.inflate(R.layout.popup_item, null);
				((ImageView)item.findViewById(R.id.iv_img)).setImageResource(drawbleList[position]);
				((ImageView)item.findViewById(R.id.choiced)).setVisibility(position-type==choiced?View.VISIBLE:View.INVISIBLE);
			}else{
				item = inflater.inflate(R.layout.popup_item2, null);
			}
			((TextView) item.findViewById(R.id.item)).setText(data.getKey());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is closed before the row's callback runs.
					quickAction.dismiss();
					data.getValue().execute();
				}
			});
			position++;
			quickAction.addItem(item);
		}
		quickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				quickAction.dismiss();
			}
		});
		// Text-only lists pass 20 to show and icon lists pass 0.
		quickAction.show(type<0?20:0);
	}
}
