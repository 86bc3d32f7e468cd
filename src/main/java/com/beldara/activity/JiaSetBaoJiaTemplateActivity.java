/*
 * Loads the user's quotation templates from the server, lays each one out as an editable price
 * table inside layout_item, and on submit reads the typed prices back out of those views and saves
 * them. getData parses the response with Gson into baoJiaTemplateModelList and calls showData.
 * showData appends three children per template, so the view tree itself is the only link between
 * what is displayed and what submit sends. submit walks that tree on an AsyncTask, builds a JSON
 * array of id/price pairs and hands it to requestSaveTemplate. requestSaveTemplate hides the
 * progress dialog that submit showed and finishes the activity from the confirmation dialog's
 * callback.
 */
package com.beldara.activity;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.valririo.bean.JiaBaoJiaTemplateBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.LogUtil;
import cn.valririo.common.Utils;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetBaoJiaTemplateRequest;
import cn.valririo.request.JiaSaveBaoJiaTemplateRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldara.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaSetBaoJiaTemplateActivity extends BaseTitleActivity {

	ActivityViewHolder viewHolder = new ActivityViewHolder();
	class ActivityViewHolder extends TitleViewHolder{
		LinearLayout layout_item;
		Button btn_submit;
	}
	/**
	 * Filled only by getData's response handler; it stays null until that response has been
	 * parsed.
	 */
	private List<JiaBaoJiaTemplateBean> baoJiaTemplateModelList;
	/**
	 * Row height in pixels, converted from 40dp in initViewDisplayHead.
	 */
	private int itemHeight ;
	/**
	 * Grid line thickness in pixels, converted from 1dp. No line views are drawn: gaps of this
	 * size between cells let the color_line background of the enclosing layouts show through.
	 */
	private int itemLine ;

	@Override
	protected TitleViewHolder initViewHolder() {
		return viewHolder;
	}

	@Override
	protected void initViewDisplayHead() {
		viewHolder.mjsdk_head_title.setText("设置我的报价模板");
		// Both sizes are set before getData is called, so they are ready when showData builds the
		// rows.
		itemHeight = Utils.dip2px(activity, 40f);
		itemLine = Utils.dip2px(activity, 1f);
		getData();
	}

	@Override
	protected void initListener() {
		super.initListener();
		viewHolder.btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getData() {

		JiaGetBaoJiaTemplateRequest request = new JiaGetBaoJiaTemplateRequest();
		new JiaBaseAsyncHttpTask(activity, request) {

			@Override
			public void onNormal(JiaBaseResponse response, String msg, String resultJson) {
				super.onNormal(response, msg, resultJson);
				// resultJson is read as a JSON array of templates. showData then appends to
				// layout_item rather than replacing its contents.
				baoJiaTemplateModelList = new Gson().fromJson(resultJson,
						new TypeToken<List<JiaBaoJiaTemplateBean>>() {
						}.getType());
				showData();
			}
		};
	}
	/**
	 * 展示数据
	 */
	private void showData() {

		// Each template adds exactly three children to layout_item, in this order: title at index
		// 3i, header row at 3i+1, quotations container at 3i+2. submit finds the price fields
		// through this ordering.
		for (JiaBaoJiaTemplateBean model : baoJiaTemplateModelList) {

			TextView title = new TextView(activity);
			title.setText(model.type);
			title.setTextSize(14);
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
			viewHolder.layout_item.addView(title);

			LinearLayout head = new LinearLayout(activity);
			head.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
			head.setOrientation(LinearLayout.HORIZONTAL);
			head.setBackgroundColor(activity.getResources().getColor(R.color.color_line));
			// Padding on the top and sides but not the bottom, so the header's frame joins the
			// quotations container below it, whose padding covers the sides and bottom.
			head.setPadding(itemLine, itemLine, itemLine, 0);

			TextView head_item_1 = new TextView(activity);
			// Weights 1.5:1:1 give the name column 1.5/3.5 of the width, about 43%, and the price
			// and unit columns about 29% each.
			head_item_1.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.5f));
			head_item_1.setGravity(Gravity.CENTER);
			head_item_1.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
			head_item_1.setText("工程名称");
			head.addView(head_item_1);

			TextView head_item_2 = new TextView(activity);
			LayoutParams param = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
			// The side margins on the middle cell leave the two vertical divider lines.
			param.leftMargin = itemLine;
			param.rightMargin = itemLine;
			head_item_2.setLayoutParams(param);
			head_item_2.setGravity(Gravity.CENTER);
			head_item_2.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
			head_item_2.setText("单价(元)");
			head.addView(head_item_2);

			TextView head_item_3 = new TextView(activity);
			head_item_3.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
			head_item_3.setGravity(Gravity.CENTER);
			head_item_3.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
			head_item_3.setText("单位");
			head.addView(head_item_3);

			viewHolder.layout_item.addView(head);

			LinearLayout _quotations = new LinearLayout(activity);
			_quotations.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			_quotations.setOrientation(LinearLayout.VERTICAL);
			_quotations.setBackgroundColor(activity.getResources().getColor(R.color.color_line));
			_quotations.setPadding(itemLine, 0, itemLine, itemLine);
			viewHolder.layout_item.addView(_quotations);

			for (JiaBaoJiaTemplateBean.Quotation quotation : model.quotations) {

				LinearLayout _quotation = new LinearLayout(activity);
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, itemHeight);
				// Each row's top margin draws the horizontal line above it, including the line
				// just under the header.
				layoutParam.topMargin = itemLine;
				_quotation.setLayoutParams(layoutParam);
				_quotation.setOrientation(LinearLayout.HORIZONTAL);

				TextView item_1 = new TextView(activity);
				item_1.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.5f));
				item_1.setGravity(Gravity.CENTER);
				item_1.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
				item_1.setText(quotation.name);
				_quotation.addView(item_1);

				EditText item_2 = new EditText(activity);
				// The tag carries the quotation id, so submit can pair each typed price with its
				// quotation without going back to the bean list.
				item_2.setTag(quotation.id);
				LayoutParams _param = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
				_param.leftMargin = itemLine;
				_param.rightMargin = itemLine;
				item_2.setLayoutParams(_param);
				item_2.setGravity(Gravity.CENTER);
				item_2.setBackgroundColor(getResources().getColor(R.color.jia_white));
				// Signed decimal keyboard. The field can still end up holding only "-", "+" or
				// ".", which submit treats as 0.
				item_2.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL | EditorInfo.TYPE_NUMBER_FLAG_SIGNED);
				item_2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				item_2.setSingleLine(true);
				item_2.setHint("设置单价");
				// Each field starts out showing the current price from the server, run through
				// Utils.getTwoDecimal.
				item_2.setText(String.valueOf(cn.valririo.common.Utils.getTwoDecimal(quotation.price)));
				_quotation.addView(item_2);

				TextView item_3 = new TextView(activity);
				item_3.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
				item_3.setGravity(Gravity.CENTER);
				item_3.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
				item_3.setText(quotation.units);
				_quotation.addView(item_3);

				_quotations.addView(_quotation);
			}
		}
	}

	/**
	 * 收集输入的单价并提交保存
	 */
	private void submit() {

		// Returns without sending anything when layout_item has at most one child, for example
		// before the template list has loaded.
		if(viewHolder.layout_item.getChildCount() <= 1){
			return;
		}

		// The progress dialog stays up until the save request's onNormal hides it.
		showProgressDialog();

		new AsyncTask<LinearLayout, Integer, String>(){

			@Override
			protected String doInBackground(LinearLayout... params) {
				JSONArray array = new JSONArray();

				for (int i = 0; i < params[0].getChildCount(); i++) {
					// Picks the quotations container of template i. For example, i = 1 covers
					// children 3, 4 and 5, so index = 1 * 3 + 2 = 5.
					int index = i * 3 + 2;
					if(index > params[0].getChildCount()){
						break;
					}
					LinearLayout rows = (LinearLayout) params[0].getChildAt(index);

					for (int j = 0; j < rows.getChildCount(); j++) {
						LinearLayout row = (LinearLayout) rows.getChildAt(j);
						// In each row, child 0 is the name, child 1 the price EditText and child 2
						// the unit, as built in showData.
						EditText item = (EditText) row.getChildAt(1);
						String quotationId = (String) item.getTag();
						JSONObject json = new JSONObject();
						try {
							json.put("id", quotationId);

							String price = item.getText().toString().trim();
							// An empty field, or one holding only a sign or a point, is saved as price 0.
							double d = price.matches("[-+]?\\.?") ? 0 : Double.parseDouble(price);
							json.put("price", d);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						array.put(json);
					}
				}
				return array.toString();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// onPostExecute runs on the main thread, so the save request is started from there
				// with the finished JSON string.
				requestSaveTemplate(result);
			}
		}.execute(viewHolder.layout_item);
	}

	/**
	 * quotationsJson is the JSON array produced in submit(), sent as the user's quotations.
	 */
	private void requestSaveTemplate(String quotationsJson){

		LogUtil.trace("templateModelListJson = "+ quotationsJson);

		JiaSaveBaoJiaTemplateRequest request = new JiaSaveBaoJiaTemplateRequest();
		request.setUserQuotations(quotationsJson);
		new JiaBaseAsyncHttpTask(activity, request) {

			@Override
			public void onNormal(JiaBaseResponse response, String msg, String resultJson) {
				super.onNormal(response, msg, resultJson);
				// Dismisses the progress dialog opened in submit before the confirmation is shown.
				hideProgressDialog();
				JiaBaseDialog<String> dialog = new JiaBaseDialog<String>(new CallBack() {

					@Override
					public void execute() {
						super.execute();
						// The activity closes only through this dialog callback, after the save
						// has succeeded.
						activity.finish();
					}
				}, "报价模板已保存。", true);
				dialog.createAndShowDialog(activity);
			}
		};
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.jia_set_baojia_template_activity;
	}

}
