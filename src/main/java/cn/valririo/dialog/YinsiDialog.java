/*
 * A privacy-consent dialog that the user cannot dismiss by back press or outside touch. The base
 * class inflates the layout and runs the handler from initDialogView, which locks the dialog and
 * wires three text views. The agreement link opens AgreementActivity; the other two buttons report
 * to the listener set through setDialogListener.
 */
package cn.valririo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnDialogClickListener;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.widget.ActionSheetUtils;

import com.beldara.R;
import com.beldara.activity.AgreementActivity;

public class YinsiDialog extends ActionSheetUtils implements View.OnClickListener{
	private WheelViewHolder holder;
	private Dialog myDialog;
	/**
	 * Receives both button clicks; if it is null, those buttons do nothing.
	 */
	private OnDialogClickListener<View> listener;
	private Activity activity;
	private class WheelViewHolder implements UnMixable{
		TextView tv_logout,tv_confirm, txt_agreement;
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.yinsi_dialog;
	}

	@Override
	protected ViewInitHandler initDialogView(BaseActivity activity,final Dialog myDialog, final View layout) {
		// Kept so that onClick can give the dialog to the listener, which is then responsible for
		// closing it.
		this.myDialog = myDialog;
		this.activity = activity;
		return new ViewInitHandler() {

			@Override
			public void execute() {
				// Both cancel paths are turned off, so the dialog closes only when the listener
				// dismisses it.
				YinsiDialog.this.myDialog.setCancelable(false);
				YinsiDialog.this.myDialog.setCanceledOnTouchOutside(false);
				holder = new WheelViewHolder();
				ViewUtils.getInstance(YinsiDialog.this.activity).viewInject(layout,holder);
				initListener();
			}
		};
	}

	/**
	 * Returns this for chaining; set it before the user can tap a button.
	 */
	public ActionSheetUtils setDialogListener(
			OnDialogClickListener<View> listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons share one callback; the listener tells them apart by the id of the view it
		// receives.
		case R.id.tv_confirm:
		case R.id.tv_logout:
			if(listener!=null){
				listener.onConfirmClick(myDialog,v);
			}
			break;
			case R.id.txt_agreement:
				IntentUtil.getInstance().startActivity(activity, AgreementActivity.class);
				break;
		}
	}

	private void initListener() {
		holder.txt_agreement.setOnClickListener(this);
		holder.tv_logout.setOnClickListener(this);
		holder.tv_confirm.setOnClickListener(this);
	}
}
