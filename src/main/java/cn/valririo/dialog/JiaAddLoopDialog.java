/*
 * A bottom sheet for adding one circuit loop to a distribution box, built on ActionSheetUtils.
 * Callers set the four option lists with setData and a listener with setDialogListener. Tapping
 * any of the four select fields loads that field's list into one shared CustomTextPicker. The
 * picked text is written both to the tapped field and to the matching field of a routes bean.
 * Confirm hands that bean to the listener and cancel reports a cancel; both dismiss the sheet
 * first.
 */
package cn.valririo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.valririo.bean.JiaDistributionBoxBean;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnDialogClickListener;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.widget.ActionSheetUtils;
import cn.valririo.widget.CustomTextPicker;

import com.beldara.R;

import java.util.List;

/**添加回路信息页*/
public class JiaAddLoopDialog extends ActionSheetUtils implements View.OnClickListener {
	private WheelViewHolder holder;
	private Activity activity;
	private CustomTextPicker customTextPicker;
	/**
	 * Receives the filled routes bean on confirm and the dialog on cancel; it may stay null, in
	 * which case the buttons only dismiss.
	 */
	private OnDialogClickListener<JiaDistributionBoxBean.EletricCurrentRoutes> listener;
	/**
	 * A fresh bean is created in each initDialogView, so values picked in an earlier build of the
	 * sheet are not carried over.
	 */
	private JiaDistributionBoxBean.EletricCurrentRoutes routes;

	// 数据
	private List<String> eletricAvaliableRoutesList;// 回路位置选择
	private List<String> voltageSpecList;// 空开
	private List<String> pipeSpecList;// 线管
	private List<String> wireSpecList;// 电线

	@Override
	protected ViewInitHandler initDialogView(final BaseActivity baseActivity, Dialog dialog, final View layout) {
		activity = baseActivity;
		// Created outside the deferred handler so the bean exists before any picker callback can
		// write to it.
		routes = new JiaDistributionBoxBean.EletricCurrentRoutes();

		return new ViewInitHandler() {
			@Override
			public void execute() {
				holder = new WheelViewHolder();
				// Holder fields are read only after this injection has run on the inflated layout,
				// which is why the picker and listener setup follow it.
				ViewUtils.getInstance(activity).viewInject(layout, holder);

				initTextPicker();
				initListener();

			}
		};
	}

	public ActionSheetUtils setDialogListener(OnDialogClickListener<JiaDistributionBoxBean.EletricCurrentRoutes> listener) {

		this.listener = listener;
		return this;
	}

	/**
	 * Lists are stored by reference and read on each select tap, so they must be set before the
	 * user taps a select field.
	 */
	public void setData(List<String> eletricAvaliableRoutesList, List<String> voltageSpecList, List<String> pipeSpecList, List<String> wireSpecList) {

		this.eletricAvaliableRoutesList = eletricAvaliableRoutesList;
		this.voltageSpecList = voltageSpecList;
		this.pipeSpecList = pipeSpecList;
		this.wireSpecList = wireSpecList;
	}

	/** 初始化 TextPicker */
	private void initTextPicker() {
		customTextPicker = new CustomTextPicker(activity, new CustomTextPicker.ResultHandler() {
			@Override
			public void handle(TextView view, String content) {
				view.setText(content);
				switch (view.getId()) {
				case R.id.txt_select_position:// 回路位置
					routes.name = content;
					break;
				case R.id.txt_select_breaker:// 空开
					routes.voltage_spec = content;
					break;
				case R.id.txt_select_spool:// 线管
					routes.pipe_spec = content;
					break;
				case R.id.txt_select_cable:// 电线
					routes.wire_spec = content;
					break;
				}
			}
		});

		// 是否是循环选择
		customTextPicker.setIsLoop(false);
	}

	/** 初始化监听 */
	private void initListener() {
		holder.txt_select_position.setOnClickListener(this);
		holder.txt_select_breaker.setOnClickListener(this);
		holder.txt_select_spool.setOnClickListener(this);
		holder.txt_select_cable.setOnClickListener(this);
		holder.tv_cancel.setOnClickListener(this);
		holder.tv_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The picker is shared, so each tap swaps in that field's list before showing it anchored
		// to the tapped TextView.
		switch (v.getId()) {
		case R.id.txt_select_position:// 回路位置
			customTextPicker.setContent(eletricAvaliableRoutesList);
			customTextPicker.show((TextView) v);
			break;
		case R.id.txt_select_breaker:// 空开
			customTextPicker.setContent(voltageSpecList);
			customTextPicker.show((TextView) v);
			break;
		case R.id.txt_select_spool:// 线管
			customTextPicker.setContent(pipeSpecList);
			customTextPicker.show((TextView) v);
			break;
		case R.id.txt_select_cable:// 电线
			customTextPicker.setContent(wireSpecList);
			customTextPicker.show((TextView) v);
			break;
		case R.id.tv_cancel:
			dismiss(dialog);
			if (listener != null) {
				listener.onCancelClick(dialog);
			}
			break;
		case R.id.tv_confirm:
			dismiss(dialog);
			if (listener != null) {
				// Fields the user never picked stay as the new bean holds them.
				listener.onConfirmClick(dialog, routes);
			}
			break;
		}
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.jia_addloop_dialog;
	}

	private class WheelViewHolder implements UnMixable {
		TextView txt_select_breaker;
		TextView txt_select_spool;
		TextView txt_select_cable;
		TextView txt_select_position;
		TextView tv_cancel;
		TextView tv_confirm;
	}

}
