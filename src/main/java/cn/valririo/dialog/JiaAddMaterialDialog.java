package cn.valririo.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaMaterialCalculate;
import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.widget.ActionSheetUtils;

import com.beldara.R;

import java.util.List;

/**
 * Shows a bottom sheet with a grid of square material tiles, each with a name and an icon. Tapping
 * a tile passes its position to the callback and then dismisses the dialog. The grid reads
 * materialCalculateList directly, so tile positions match list indexes.
 */
public class JiaAddMaterialDialog extends ActionSheetUtils {
	private CallBack<Integer> callBack;
	private BaseActivity activity;
	private WheelViewHolder holder;
	/**
	 * Backs the grid; its order defines the positions reported to callBack.
	 */
	private List<JiaMaterialCalculate> materialCalculateList;

	public JiaAddMaterialDialog(CallBack<Integer> callBack, List<JiaMaterialCalculate> materialCalculateList) {
		this.callBack = callBack;
		this.materialCalculateList = materialCalculateList;
	}

	@Override
	protected ViewInitHandler initDialogView(BaseActivity baseActivity, Dialog dialog, final View layout) {
		activity = baseActivity;

		return new ViewInitHandler() {
			@Override
			public void execute() {
				holder = new WheelViewHolder();
				// Holder fields are used only after injection, so the adapter and click listener
				// are set after it.
				ViewUtils.getInstance(activity).viewInject(layout, holder);

				holder.grid_view.setAdapter(new MyGridAdapter());

				setUpListener();
			}
		};
	}

	@Override
	public void initActionSheetLocation(Dialog dialog) {
		// Sets only the window animation for the dialog.
		dialog.getWindow().setWindowAnimations(R.style.myDialogAnim);
	}

	private void setUpListener() {
		holder.grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position reported here is the index into materialCalculateList, since the
				// adapter shows the list in order.
				callBack.execute(Integer.valueOf(position));
				dialog.dismiss();
			}
		});
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.jia_add_material_dialog;
	}

	private class WheelViewHolder implements UnMixable {
		GridView grid_view;
	}

	class MyGridAdapter extends BaseAdapter {
		int width = 0;

		public MyGridAdapter() {
			// Each side of a tile is a quarter of the screen width left after 120 dp. Example: on
			// a 1080 px screen where 120 dp comes to 360 px, each tile is 180 px square.
			width = (Utils.initScreenSize(activity).widthPixels - Utils.dip2px(activity, 120)) / 4;
		}

		@Override
		public int getCount() {
			return materialCalculateList.size();
		}

		@Override
		public JiaMaterialCalculate getItem(int position) {
			return materialCalculateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(activity).inflate(R.layout.item_add_material_dialog, null);
			LinearLayout layout_item = (LinearLayout) view.findViewById(R.id.layout_item);
			TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
			ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);

			// Height and width are both set to the same value, which keeps every tile square.
			layout_item.getLayoutParams().height = width;
			layout_item.getLayoutParams().width = width;

			JiaMaterialCalculate materialCalculate = materialCalculateList.get(position);
			txt_name.setText(materialCalculate.name);
			ViewUtils.getInstance(activity).setContent(img_icon, materialCalculate.icon);
			return view;
		}

	}
}
