/*
 * A full-width bottom dialog that picks one string from a scrolling DatePickerView list. The
 * caller sets the content and title and then calls show with the TextView the choice is for.
 * Scrolling updates selectedContent, and the select button passes that TextView and the current
 * selection to the handler before closing. setContent should run before show, or selectedContent
 * may be null when the handler is called.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自定义文本选择器
 */
public class CustomTextPicker {
	private Context context;
	private Dialog textPickerDialog;
	private String selectedContent;
	private ResultHandler handler;
	private boolean isSystemAlert;
	private TextView tv_cancle, tv_select, tv_title, parent_view;
	private DatePickerView pv_content;

	public CustomTextPicker(Context context, ResultHandler handler) {
		this(context, false, handler);
	}

	@TargetApi(Build.VERSION_CODES.M)
	public CustomTextPicker(Context context, boolean isSystemAlert, ResultHandler handler) {
		this.context = context;
		this.handler = handler;
		this.isSystemAlert = isSystemAlert;
		initDialog();
		initView();
	}

	/**
	 * 初始化文本选择器
	 */
	private void initDialog() {
		if (textPickerDialog == null) {
			textPickerDialog = new Dialog(context, R.style.DateDialog);
			// The title feature must be requested before setContentView.
			textPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			textPickerDialog.setContentView(R.layout.custom_text_picker);

			Window window = textPickerDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			WindowManager.LayoutParams params = window.getAttributes();
			// The window is stretched to the display width in pixels.
			params.width = dm.widthPixels;
			window.setAttributes(params);
		}
	}

	/**
	 * 处理界面显示结果回调执行类
	 */
	public interface ResultHandler{
		//返回触发选择的TextView及选中的内容
		void handle(TextView parent, String content);
	}

	//View初始化
	private void initView() {
		tv_cancle = (TextView) textPickerDialog.findViewById(R.id.tv_cancle);
		tv_select = (TextView) textPickerDialog.findViewById(R.id.tv_select);
		tv_title = (TextView) textPickerDialog.findViewById(R.id.tv_title);
		pv_content = (DatePickerView) textPickerDialog.findViewById(R.id.pv_content);

		//取消
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textPickerDialog.dismiss();
			}
		});
		//完成
		tv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					// parent_view is the TextView given to the most recent show call.
					handler.handle(parent_view, selectedContent);
				}
				textPickerDialog.dismiss();
			}
		});

		//滚动改变数据回调
		pv_content.setOnSelectListener(new DatePickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// Each scroll stop replaces the choice that the select button will report.
				selectedContent = text;
			}
		});
	}

	/**
	 * 设置 Tag
	 */
	public void setTag() {

	}

	public void setTitle(String title){
		// The given title is prefixed, so "颜色" is shown as "请选择颜色".
		tv_title.setText("请选择" + title);
	}

	public void setContent(String[] contents) {
		// The array is copied into a mutable list and handled by the List overload.
		setContent(new ArrayList(Arrays.asList(contents)));
	}

	/**
	 * 设置选择器数据源
	 */
	public void setContent(List<String> contentList) {
		// A null or empty list leaves the earlier data and selection unchanged.
		if (contentList == null || contentList.size() <= 0) {
			return;
		}

		pv_content.setData(contentList);
		// The selection resets to the first entry, and selectedContent is set to match it below.
		// For ["A","B","C"], "A" is reported until the user scrolls.
		pv_content.setSelected(0);

		// A single-entry list cannot be scrolled.
		pv_content.setCanScroll(contentList.size() > 1);
		selectedContent = contentList.get(0);
	}

	/**
	 * 显示选择器
	 */
	public void show(TextView parentView){
		this.parent_view = parentView;
		try {
			textPickerDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置循环还是不循环
	 * @param isLoop
	 */
	public void setIsLoop(boolean isLoop){
		pv_content.setIsLoop(isLoop);
	}
}
