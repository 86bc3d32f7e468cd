package cn.valririo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldara.R;

/**
 * Shows a title and a long text, which scrolls when it is taller than the screen, with a close
 * button. One instance can be shown again with other text.
 */
public class InfoDialog extends Dialog {
	private TextView txtTitle;
	private TextView txtContent;
	private ScrollView scrollContent;

	public InfoDialog(Context context) {
		super(context, R.style.transparent_dialog);
		setContentView(R.layout.jia_info_dialog);
		txtTitle = (TextView) findViewById(R.id.txt_info_title);
		txtContent = (TextView) findViewById(R.id.txt_info_content);
		scrollContent = (ScrollView) findViewById(R.id.scroll_info_content);
		findViewById(R.id.btn_info_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setCanceledOnTouchOutside(true);
	}

	public void show(String title, String content) {
		txtTitle.setText(title);
		txtContent.setText(content);
		scrollContent.scrollTo(0, 0);
		// 85% of the screen width; the height follows the content.
		int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}
}
