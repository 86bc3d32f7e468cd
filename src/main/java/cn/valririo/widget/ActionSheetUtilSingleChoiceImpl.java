/*
 * Shows a bottom action sheet with a title, a list of adapter rows and a cancel row at the foot of
 * the list. The four-argument createAndShowDialog stores its arguments in fields and then calls
 * the base class, which inflates the layout and runs the handler from initDialogView. That handler
 * reads the fields to fill the views, so the fields must be set before the base call.
 */
package cn.valririo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.adapter.ActionSheetListAdapter;
import cn.valririo.common.ViewUtils;
import cn.valririo.toolkit.BaseActivity;

import com.beldara.R;
import com.jiamm.utils.StringUtils;

public class ActionSheetUtilSingleChoiceImpl extends ActionSheetUtils {

	private static ActionSheetUtilSingleChoiceImpl instance;

	private String title;

	private ActionSheetListAdapter listAdapter;

	private AdapterView.OnItemClickListener onItemClickListener;

	private BaseActivity activity;

	/**
	 * The instance is created on the first call and reused, so every caller shares the fields
	 * below, and a later createAndShowDialog replaces the title, adapter and listener of an
	 * earlier one.
	 */
	public static ActionSheetUtilSingleChoiceImpl getInstance() {
		if (instance == null) {
			instance = new ActionSheetUtilSingleChoiceImpl();
		}
		return instance;
	}

	/**
	 * 
	 * @param activity
	 * @param title
	 * @param listAdapter
	 * @param onItemClickListener
	 * @category 设置上下文变量
	 * @return
	 */
	public Dialog createAndShowDialog(BaseActivity activity, String title, ActionSheetListAdapter listAdapter, AdapterView.OnItemClickListener onItemClickListener) {
		// These assignments must come before the base call on the next line, because the handler
		// built in initDialogView reads the fields while the base class creates the dialog.
		this.activity = activity;
		this.title = title;
		this.listAdapter = listAdapter;
		this.onItemClickListener = onItemClickListener;
		return createAndShowDialog(activity);
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.layout_dialog_action_sheet;
	}

	@Override
	protected ViewInitHandler initDialogView(final BaseActivity activity, final Dialog dialog, final View layout) {
		return new ViewInitHandler() {
			@Override
			public void execute() {
				// The fields are read when the handler runs, not when it is built.
				initActionSheetView(dialog, layout, title, listAdapter, onItemClickListener);
			}
		};
	}

	public void initActionSheetView(final Dialog dialog, View layout, String title, ActionSheetListAdapter listAdapter, AdapterView.OnItemClickListener onItemClickListener) {
		TextView txt_title = (TextView) layout.findViewById(R.id.tv_dialog_title);
		ListView list_view = (ListView) layout.findViewById(R.id.list_view);

		// This uses the activity field rather than a parameter, so it depends on the four-argument
		// createAndShowDialog having run first.
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bottomLayout = inflater.inflate(R.layout.widget_action_sheet_cancel, null);
		TextView tv_finish = (TextView) bottomLayout.findViewById(R.id.tv_finish);
		// The cancel row is a footer, so it scrolls with the list. It is added before setAdapter,
		// which older platform versions require.
		list_view.addFooterView(bottomLayout);

		// "请选择操作" is passed to StringUtils.getString as the alternative to the given title.
		ViewUtils.getInstance(activity).setContent(txt_title, StringUtils.getString(title, "请选择操作"));
		list_view.setAdapter(listAdapter);
		list_view.setOnItemClickListener(onItemClickListener);

		tv_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The base-class dismiss does nothing when the dialog is not showing.
				dismiss(dialog);
			}
		});
	}
}
