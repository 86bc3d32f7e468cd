/*
 * Base for bottom-anchored action-sheet dialogs. createAndShowDialog builds the Dialog through
 * createDialog, keeps it in the public dialog field and shows it. createDialog inflates the
 * subclass's layout id and asks the subclass for a ViewInitHandler. initActionSheetLayout then
 * positions the window, runs that handler to fill the views, and only then sets the content view.
 * show and dismiss wrap the platform calls and print, rather than throw, runtime failures.
 */
package cn.valririo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.valririo.toolkit.BaseActivity;

import com.beldara.R;

public abstract class ActionSheetUtils {

	public Dialog dialog;

	/**
	 * 
	 * @category 创建Dialog并设置显示
	 * @param activity
	 * @return
	 */
	public final Dialog createAndShowDialog(BaseActivity activity) {
		dialog = createDialog(activity);
		show(dialog);
		return dialog;
	}

	/**
	 * 
	 * @param activity
	 * @category 创建Dialog
	 * @return
	 */
	public final Dialog createDialog(BaseActivity activity) {
		Dialog dialog = new Dialog(activity, R.style.ActionSheet);
		LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = factory.inflate(geDialogLayout(), null);
		return initActionSheetLayout(dialog, layout, initDialogView(activity, dialog, layout));
	}

	private Dialog initActionSheetLayout(final Dialog dialog, View layout, ViewInitHandler viewInitHandler) {
		// A minimum width larger than any screen makes the sheet take the full width the window
		// allows.
		layout.setMinimumWidth(10000);
		initActionSheetLocation(dialog);
		// The subclass fills the views before the layout becomes the dialog's content.
		viewInitHandler.execute();
		dialog.setContentView(layout);
		return dialog;
	}

	public interface ViewInitHandler {
		void execute();
	};

	protected abstract int geDialogLayout();

	protected abstract ViewInitHandler initDialogView(BaseActivity activity, Dialog dialog, View layout);

	public void initActionSheetLocation(Dialog dialog) {
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 
	 * @param dialog
	 * @category 显示dialog
	 */
	public void show(Dialog dialog) {
		if (dialog == null) {
			return;
		}
		try {
			// A dialog that is already showing is dismissed and then shown again.
			if (dialog.isShowing()) {
				dismiss(dialog);
			}
			dialog.show();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param dialog
	 * @category 取消显示dialog
	 */
	public void dismiss(Dialog dialog) {
		// A null or hidden dialog is ignored, so repeated dismiss calls are harmless.
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
