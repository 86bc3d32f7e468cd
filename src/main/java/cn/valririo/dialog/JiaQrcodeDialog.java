/*
 * Shows a QR code image loaded from a URL in a dialog that has close and download buttons. Close
 * only dismisses the dialog. Download passes the URL and 1 to the callback, then dismisses.
 */
package cn.valririo.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.widget.ActionSheetUtils;

import com.beldara.R;

public class JiaQrcodeDialog extends ActionSheetUtils implements View.OnClickListener {
	private CallBack callBack;
	private WheelViewHolder holder;
	private BaseActivity activity;
	private String qrcodeUrl;

	public JiaQrcodeDialog(CallBack<String> callBack, String qrcodeUrl) {
		this.callBack = callBack;
		this.qrcodeUrl = qrcodeUrl;
	}

	@Override
	protected ViewInitHandler initDialogView(BaseActivity baseActivity, Dialog dialog, final View layout) {
		activity = baseActivity;

		return new ViewInitHandler() {
			@Override
			public void execute() {
				holder = new WheelViewHolder();
				ViewUtils.getInstance(activity).viewInject(layout, holder);
				// The image is loaded from qrcodeUrl only after the holder is injected, since
				// img_qrcode is read from it.
				ViewUtils.getInstance(activity).setContent(holder.img_qrcode, qrcodeUrl);

				setUpListener();
			}
		};
	}

	@Override
	public void initActionSheetLocation(Dialog dialog) {
		dialog.getWindow().setWindowAnimations(R.style.myDialogAnim);
	}

	private void setUpListener() {
		holder.img_close.setOnClickListener(this);
		holder.tv_download.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_close:
			dismiss(dialog);
			break;
		case R.id.tv_download:
			if (callBack != null) {
				// Dismissal happens inside the null check, so without a callback the download tap
				// leaves the dialog open.
				callBack.execute(qrcodeUrl, 1);
				dismiss(dialog);
			}

			break;
		}
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.jia_qrcode_dialog;
	}

	private class WheelViewHolder implements UnMixable {
		ImageView img_close;
		ImageView img_qrcode;
		TextView tv_download;
	}
}
