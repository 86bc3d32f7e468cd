/*
 * A transparent, non-dismissible loading dialog that shows a progress spinner and a message in a
 * fixed 100 by 100 dp box.
 */
package cn.valririo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valririo.common.Utils;

import com.beldara.R;

public class LoadingDialog extends Dialog {
	private TextView tv_msg;
	private ProgressBar progressBar;

	public LoadingDialog(Context context) {
		super(context, R.style.transparent_dialog);
		createLoadingDialog(context);
	}

	public void createLoadingDialog(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog,
				null);// 得到加载view
		// Only the inner dialog_view layout becomes the content, so the layout must contain a
		// LinearLayout with that id.
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		progressBar = (ProgressBar) v.findViewById(R.id.pb_Circle);
		tv_msg = (TextView) v.findViewById(R.id.tv_msg);

		setCanceledOnTouchOutside(false);
		// The size is given in dp and converted to pixels for this context's display.
		setContentView(layout, new LinearLayout.LayoutParams(
				Utils.dip2px(context, 100), Utils.dip2px(context, 100)));

	}

	/**
	 * Works at any time after construction, because the constructor has already found tv_msg.
	 */
	public void setMessage(String msg) {
		tv_msg.setText(msg);
	}

}
