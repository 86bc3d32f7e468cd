/*
 * A general prompt dialog that shows a content text and one of two button rows chosen by a flag.
 * It reports the user's choice through a CallBack. If a bean was attached with setData, the bean
 * goes to the callback; otherwise the no-argument forms are used. A cancel tap passes an extra 1
 * to the callback.
 */
package cn.valririo.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.widget.ActionSheetUtils;

import com.beldara.R;

public class JiaBaseDialog<T> extends ActionSheetUtils implements View.OnClickListener {
	private CallBack<T> callBack;
	private DialogViewHolder holder;
	private BaseActivity activity;
	T bean;
	private String content;
	/**
	 * true shows the ly_bottom row and hides ly_confirm; false does the reverse.
	 */
	private boolean show;

	public JiaBaseDialog(CallBack<T> callBack, String content, boolean show) {
		this.callBack = callBack;
		this.content = content;
		this.show = show;

	}

	public JiaBaseDialog(CallBack<T> callBack) {
		this.callBack = callBack;
		// Default form: fixed content text and the ly_confirm row.
		this.content = "提示";
		this.show = false;
	}

	/**
	 * When set, the bean becomes the first argument on both confirm and cancel.
	 */
	public JiaBaseDialog setData(T t) {
		this.bean = t;
		return this;
	}

	@Override
	protected ViewInitHandler initDialogView(BaseActivity baseActivity, Dialog dialog, final View layout) {
		activity = baseActivity;
		return new ViewInitHandler() {
			@Override
			public void execute() {
				holder = new DialogViewHolder();
				ViewUtils.getInstance(activity).viewInject(layout, holder);
				holder.tv_content.setText(content);

				if (show) {
					holder.ly_bottom.setVisibility(View.VISIBLE);
					holder.ly_confirm.setVisibility(View.GONE);
				} else {
					holder.ly_bottom.setVisibility(View.GONE);
					holder.ly_confirm.setVisibility(View.VISIBLE);
				}

				setUpListener();
			}
		};
	}

	@Override
	public void initActionSheetLocation(Dialog dialog) {
		dialog.getWindow().setWindowAnimations(R.style.myDialogAnim);
	}

	private void setUpListener() {
		holder.tv_confirm.setOnClickListener(this);
		holder.tv_confirm2.setOnClickListener(this);
		holder.tv_cancel.setOnClickListener(this);

	}

	/**
	 * holder is created only inside the deferred execute, so this and the other text setters must
	 * not be called before the dialog view has been built.
	 */
	public JiaBaseDialog setTitleText(String msg) {
		holder.txt_title.setText(msg);
		return this;
	}

	public JiaBaseDialog setConfirmText(String msg) {
		holder.tv_confirm.setText(msg);
		return this;
	}

	public JiaBaseDialog setConfirm2Text(String msg) {
		holder.tv_confirm2.setText(msg);
		return this;
	}

	public JiaBaseDialog setCancelText(String msg) {
		holder.tv_cancel.setText(msg);
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			// Cancel dismisses before calling back, while confirm below calls back first and
			// dismisses after.
			dismiss(dialog);
			if (callBack != null) {
				if (bean != null) {
					// The trailing 1 is what marks a cancel; confirm calls carry no such number.
					callBack.execute(bean, 1);
				} else {
					callBack.execute(1);
				}
			}
			break;
		case R.id.tv_confirm:
		// Both confirm buttons share one path, so the callback cannot tell which of the two was
		// tapped.
		case R.id.tv_confirm2:
			if (callBack != null) {
				if (bean != null) {
					callBack.execute(bean);
				} else {
					callBack.execute();
				}
			}
			dismiss(dialog);
			break;
		}
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.jia_base_dialog;
	}

	private class DialogViewHolder implements UnMixable {
		TextView txt_title;
		TextView tv_content;
		TextView tv_cancel;
		TextView tv_confirm;
		TextView tv_confirm2;
		LinearLayout ly_confirm;
		LinearLayout ly_bottom;
		View view_outside;
	}
}
