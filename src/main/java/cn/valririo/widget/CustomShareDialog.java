/*
 * A full-width bottom dialog offering two share targets. The constructor builds the dialog and
 * wires both targets. Tapping either target passes the tapped view to the ResultHandler, which
 * tells the targets apart by that view, and then closes the dialog. show opens it and prints any
 * failure instead of throwing.
 */
package cn.valririo.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.beldara.R;

/**
 * 自定义分享弹窗
 */
public class CustomShareDialog {
	private Context context;
	private Dialog shareDialog;
	private ResultHandler handler;
	private boolean isSystemAlert;

	private TextView txt_wechat, txt_wxcircle;

	public CustomShareDialog(Context context, ResultHandler handler) {
		this(context, false, handler);
	}

	@TargetApi(Build.VERSION_CODES.M)
	public CustomShareDialog(Context context, boolean isSystemAlert, ResultHandler handler) {
		this.context = context;
		this.handler = handler;
		this.isSystemAlert = isSystemAlert;
		initDialog();
		initView();
	}

	/**
	 * 初始化弹窗
	 */
	private void initDialog() {
		// The constructor calls this once, so each instance builds exactly one dialog.
		if (shareDialog == null) {
			shareDialog = new Dialog(context, R.style.DateDialog);
			// The title feature must be requested before setContentView, otherwise the window
			// throws.
			shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			shareDialog.setContentView(R.layout.custom_share_dialog);

			Window window = shareDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			WindowManager.LayoutParams params = window.getAttributes();
			// The width is the display width in pixels, so the sheet spans the screen.
			params.width = dm.widthPixels;
			window.setAttributes(params);
		}
	}

	//View初始化
	private void initView() {
		txt_wechat = (TextView) shareDialog.findViewById(R.id.txt_wechat);
		txt_wxcircle = (TextView) shareDialog.findViewById(R.id.txt_wxcircle);

		txt_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler runs before the dialog closes. With a null handler, a tap only
				// closes the dialog.
				if (handler != null) {
					handler.handle(v);
				}
				shareDialog.dismiss();
			}
		});

		txt_wxcircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					handler.handle(v);
				}
				shareDialog.dismiss();
			}
		});
	}

	/**
	 * 显示对话框
	 */
	public void show() {
		// Any exception from show is printed and swallowed, so the caller gets no signal that the
		// dialog did not appear.
		try {
			shareDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理界面显示结果回调执行类
	 */
	public interface ResultHandler{
		//被点击的分享项视图
		void handle(View v);
	}
}
