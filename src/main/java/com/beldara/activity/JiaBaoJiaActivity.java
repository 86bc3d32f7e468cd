/*
 * Builds an editable per-room budget screen for the house passed in the intent, then saves it
 * locally and to the server. It starts by asking MJSdk for the house's areas and hands the parsed
 * list to MyHandler, which either shows a toast or calls showRoomInfo. On a fresh open, or for a
 * house without hasQuotationR, room views are built from the areas and then filled from a template
 * request plus a cached or fetched need report. Otherwise a cached JiaBaoJiaBean is shown, or one
 * is fetched from the server. Room views live in linear_layout from child index 1, extra items
 * live in layout_other_item and baoJiaItemModelList, and submit reads both back and totals them.
 */
package com.beldara.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.JiaAreaBean;
import cn.valririo.bean.JiaBaoJiaBean;
import cn.valririo.bean.JiaBaoJiaItemBean;
import cn.valririo.bean.JiaBaoJiaPositionBean;
import cn.valririo.bean.JiaBaoJiaRoomBean;
import cn.valririo.bean.JiaBaoJiaTemplateBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.ReportInfoModel;
import cn.valririo.bean.ReportNeedModel;
import cn.valririo.bean.ReportRoomModel;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPBaoJiaUtil;
import cn.valririo.common.SPNeedReportUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnDialogClickListener;
import cn.valririo.request.JiaGetBaoJiaRequest;
import cn.valririo.request.JiaGetBaoJiaTemplateRequest;
import cn.valririo.request.JiaGetNeedReportRequest;
import cn.valririo.request.JiaSaveBaoJiaRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.widget.AddOtherBaoJiaDialog;
import cn.valririo.widget.BaoJiaRoomView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldara.R;
import com.jiamm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价
 *
 */
public class JiaBaoJiaActivity extends BaseTitleActivity {
	/**
	 * Created in the constructor so that initViewHolder hands the base class the same holder whose
	 * fields the rest of this class reads.
	 */
	ActivityViewHolder viewHolder;

	/**
	 * Message codes for MyHandler. GET_AREA_LIST_WHAT is sent only after areaList has been
	 * assigned. FAIL_WHAT carries its toast text under the bundle key "message".
	 */
	public final int GET_AREA_LIST_WHAT = 80;
	public final int FAIL_WHAT = 81;

	private MJHouseBean houseBean;
	MyHandler mHandler;
	/**
	 * itemHeight, itemLine and drawablePadding are pixel sizes converted once from 40, 1 and 5 dp.
	 * They are used only to build rows in the extra-items table.
	 */
	private int itemHeight;
	private int itemLine;
	private int drawablePadding;
	/**
	 * Read from "boolean_extra" and defaults to false. When true, the room views are rebuilt from
	 * the areas even if a stored result exists.
	 */
	private boolean isNewOpen;
	private List<JiaAreaBean> areaList;
	/**
	 * Holds the cached budget read in showRoomInfo until submit replaces it with a new one.
	 * isEditSynch is 0 when the budget is saved only locally and 1 after a successful server save.
	 */
	private JiaBaoJiaBean baoJiaModel;
	private List<JiaBaoJiaTemplateBean> baoJiaTemplateModelList;
	/**
	 * Set from the cache or the network before any SetRoomDataRunnable runs, because each runnable
	 * indexes into its roomArray.
	 */
	private ReportInfoModel reportInfoModel;
	/**
	 * Extra items, kept in the same order as their rows in layout_other_item. submit sends this
	 * list and sums its prices.
	 */
	private List<JiaBaoJiaItemBean> baoJiaItemModelList;

	public JiaBaoJiaActivity() {
		viewHolder = new ActivityViewHolder();
	}

	@Override
	protected TitleViewHolder initViewHolder() {
		return viewHolder;
	}

	@Override
	protected void initViewDisplayHead() {
		viewHolder.mjsdk_head_title.setText("现场预算");
		// Every cache key and request below is built from houseBean._id, so the extra must be
		// present.
		houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");
		isNewOpen = getIntent().getBooleanExtra("boolean_extra", false);
		mHandler = new MyHandler();
		itemHeight = Utils.dip2px(activity, 40);
		itemLine = Utils.dip2px(activity, 1);
		drawablePadding = Utils.dip2px(activity, 5);
		// Created before loading starts because showBaoJiaInfo may add stored extra items to it.
		baoJiaItemModelList = new ArrayList<>();

		// The whole load chain starts here. Every later step runs from a callback or handler
		// message.
		getAreaList();
	}

	/**
	 * 加载房间信息
	 *
	 */
	private void getAreaList() {
		// The callback never touches views. It stores the parsed list in areaList and posts a
		// message, so the view work happens on the looper of the thread that created mHandler.
		MJSdk.getAreaListWithHouseId(houseBean._id, "_id", new MJSdk.CallBackToAppListener() {

			@Override
			public void onEvent(String object) {
				LogUtil.trace("getAreaListWithHouseId onEvent= " + object);
				try {
					JSONObject jsonObject = new JSONObject(object);
					// optInt returns 0 when the key is missing, so a reply without errorCode is
					// treated as success.
					int errorCode = jsonObject.optInt("errorCode");
					String errorMessage = jsonObject.optString("errorMessage");
					Message message = mHandler.obtainMessage();
					if (errorCode == 0) {
						// 成功
						message.what = GET_AREA_LIST_WHAT;
						// The area list arrives as a JSON string nested inside "result", and Gson
						// turns it into the list of JiaAreaBean.
						String areaListJson = jsonObject.optJSONObject("result").optString("areaList");
						areaList = new Gson().fromJson(areaListJson, new TypeToken<List<JiaAreaBean>>() {
						}.getType());
						mHandler.sendMessage(message);
					} else {
						// 失败,返回给用户具体提示语
						message.what = FAIL_WHAT;
						Bundle bundle = new Bundle();
						// For a positive code, the fixed failure text is followed by the server
						// message, so errorCode 3 with errorMessage "x" gives "获取房间信息失败，x". Any
						// other failing code shows only "，x", or an empty toast when there is no
						// message.
						if (errorCode > 0) {
							bundle.putString("message",
									"获取房间信息失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
						} else {
							bundle.putString("message", TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage);
						}
						message.setData(bundle);
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					// A parse failure is only printed. No message is sent, so no room views are
					// built.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on the looper bound at construction and turns the two message codes into view work or a
	 * toast.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_AREA_LIST_WHAT:
					showRoomInfo();
					break;
				case FAIL_WHAT:
					Bundle data = msg.getData();
					String message = data.getString("message");
					ToastUtil.showMessage(message);
					break;
			}
		}
	}

	private void showRoomInfo() {
		// Uses the same key that submit writes, so this returns the last budget submitted for this
		// house.
		String json = SPBaoJiaUtil.getInstance(activity).getSP("baojiaInfo_" + houseBean._id);
		baoJiaModel = com.alibaba.fastjson.JSONObject.parseObject(json, JiaBaoJiaBean.class);

		// This is the fresh path. A stored budget is shown only when the screen was not opened as
		// new and the house already has hasQuotationR.
		if (isNewOpen || !houseBean.hasQuotationR) {
			String strRefer = SPUtil.getInstance(activity).getSP("MaterialRoadWork");
			// The areas are copied to an array and sorted with Utils.sort so that the views appear
			// in that order. index counts only the views actually added.
			JiaAreaBean[] areaModels = areaList.toArray(new JiaAreaBean[0]);
			Utils.sort(activity, areaModels);
			int index = 1;
			for (int i = 0; i < areaModels.length; i++) {
				JiaAreaBean areaModel = areaModels[i];

				// The area named "总计" is skipped without advancing index, so it gets no view.
				if (areaModel.name.equals("总计"))
					continue;

				// Type 2 is chosen when the name contains any of the four kitchen or bathroom
				// markers, for example "主卫1". Every other room gets type 1.
				int type = 1;

				if (areaModel.name.indexOf("厨房") > -1 || areaModel.name.indexOf("卫生间") > -1
						|| areaModel.name.indexOf("主卫") > -1 || areaModel.name.indexOf("公卫") > -1) {
					type = 2;
				}

				BaoJiaRoomView roomView = new BaoJiaRoomView(activity);
				roomView.setInitData(areaModel, type, strRefer, true);
				// Rooms are inserted from index 1 in sorted order, after the first child of the
				// layout. SetRoomDataRunnable looks for them from this index.
				viewHolder.linear_layout.addView(roomView, index);
				index++;
			}

			// Templates are requested only on the fresh path. reportData runs after that request,
			// whether it succeeds or fails.
			getMyBaoJiaTemplate();
		} else {
			getBaoJiaInfo();
		}
	}

	private void getBaoJiaInfo() {
		// The budget is fetched from the server when there is no cache or isEditSynch is 1 or -1.
		// With 0, the local copy is shown. For example, a submit made with no network leaves 0, so
		// the next open shows the unsent copy.
		if (baoJiaModel == null || baoJiaModel.isEditSynch == 1 || baoJiaModel.isEditSynch == -1) {
			getNetBaoJiaInfo();
		} else {
			showBaoJiaInfo(baoJiaModel);
		}
	}

	private void getNetBaoJiaInfo() {
		JiaGetBaoJiaRequest request = new JiaGetBaoJiaRequest();
		request.setHouseId(houseBean._id);
		new JiaBaseAsyncHttpTask(activity, request) {

			@Override
			public void onNormal(JiaBaseResponse response, String str, String json) {
				super.onNormal(response, str, json);
				// This local variable shadows the field, so the field keeps the cached value.
				JiaBaoJiaBean baoJiaModel = com.alibaba.fastjson.JSONObject.parseObject(json, JiaBaoJiaBean.class);
				showBaoJiaInfo(baoJiaModel);
			}
		};
	}

	/**
	 * Builds room views from stored rooms instead of areas. Only name, area, seqNo and wall face
	 * area are copied into the area bean each view holds, and the stored selections are then
	 * applied with setData.
	 */
	private void showBaoJiaInfo(JiaBaoJiaBean baoJiaModel) {
		String strRefer = SPUtil.getInstance(activity).getSP("MaterialRoadWork");
		if (baoJiaModel.roomArray != null && baoJiaModel.roomArray.size() > 0) {
			JiaBaoJiaRoomBean[] roomModels = baoJiaModel.roomArray.toArray(new JiaBaoJiaRoomBean[0]);
			Utils.sort(activity, roomModels);
			// Views are inserted from index 1, as in showRoomInfo. No room name is skipped on this
			// path.
			int index = 1;
			for (int i = 0; i < roomModels.length; i++) {
				JiaBaoJiaRoomBean roomModel = roomModels[i];

				int type = 1;

				if (roomModel.name.indexOf("厨房") > -1 || roomModel.name.indexOf("卫生间") > -1
						|| roomModel.name.indexOf("主卫") > -1 || roomModel.name.indexOf("公卫") > -1) {
					type = 2;
				}

				BaoJiaRoomView roomView = new BaoJiaRoomView(activity);
				JiaAreaBean areaModel = new JiaAreaBean();
				areaModel.name = roomModel.name;
				areaModel.area = roomModel.roomArea;
				areaModel.seqNo = roomModel.roomSeqNo;
				areaModel.wallfaceArea = roomModel.roomWallfaceArea;
				roomView.setInitData(areaModel, type, strRefer, true);
				roomView.setData(roomModel);
				viewHolder.linear_layout.addView(roomView, index);
				index++;
			}
		}

		if (baoJiaModel.other != null && baoJiaModel.other != null && baoJiaModel.other.size() > 0) {
			for (JiaBaoJiaItemBean baoJiaItemModel : baoJiaModel.other) {
				// isCount is set to true on every stored extra item before its row is built.
				baoJiaItemModel.isCount = true;
				addOtherBaojiaItem(baoJiaItemModel);
			}
		}
	}

	private void getMyBaoJiaTemplate() {
		// The progress dialog shown here is hidden later in reportData or getNetReportData.
		showProgressDialog();
		JiaGetBaoJiaTemplateRequest request = new JiaGetBaoJiaTemplateRequest();
		new JiaBaseAsyncHttpTask(activity, request) {

			@Override
			public void onStart() {
			}

			@Override
			public void onNormal(JiaBaseResponse response, String str, String json) {
				super.onNormal(response, str, json);
				// When the request fails or there is no network, baoJiaTemplateModelList stays
				// null and the room views receive null as their template.
				baoJiaTemplateModelList = JSON.parseArray(json, JiaBaoJiaTemplateBean.class);
				reportData();
			}

			@Override
			public void onError(String code, String str) {
				super.onError(code, str);
				reportData();
			}

			@Override
			public void onNoNet() {
				super.onNoNet();
				reportData();
			}
		};
	}

	private void reportData() {
		// Need-report cache for this house. It is written by getNetReportData.
		String json = SPNeedReportUtil.getInstance(activity).getSP("reportInfo_" + houseBean._id);
		reportInfoModel = com.alibaba.fastjson.JSONObject.parseObject(json, ReportInfoModel.class);

		// Without a cached report, the report is fetched from the network. With one, the
		// quantities are built on a new background thread, and each view is updated through
		// runOnUiThread.
		if (reportInfoModel == null) {
			getNetReportData();
		} else {
			hideProgressDialog();
			new Thread() {
				@Override
				public void run() {
					getLocalReportData();
				}
			}.start();
		}
	}

	private void getNetReportData() {
		JiaGetNeedReportRequest request = new JiaGetNeedReportRequest();
		request.setHouseId(houseBean._id);
		new JiaBaseAsyncHttpTask(activity, request) {

			@Override
			public void onStart() {
			}

			@Override
			public void onNormal(JiaBaseResponse response, String str, String json) {
				super.onNormal(response, str, json);
				reportInfoModel = com.alibaba.fastjson.JSONObject.parseObject(json, ReportInfoModel.class);
				// Marked as 1 and cached so that later opens read the report locally instead of
				// fetching it again.
				reportInfoModel.isEditSynch = 1;
				String strReportInfo = com.alibaba.fastjson.JSONObject.toJSONString(reportInfoModel);
				SPNeedReportUtil.getInstance(activity).setSP("reportInfo_" + houseBean._id, strReportInfo);
				hideProgressDialog();
				// Called directly in the success callback, not on a separate thread as in
				// reportData.
				getLocalReportData();
			}

			@Override
			public void onError(String code, String str) {
				super.onError(code, str);
				hideProgressDialog();
			}

			@Override
			public void onNoNet() {
				super.onNoNet();
				hideProgressDialog();
			}
		};
	}

	/**
	 * For each report room, copies its measurements and only the first entry of its floor, wall
	 * and ceiling arrays, then derives each material's quantity from the material name. An empty
	 * measurement counts as 0, and a non-numeric one makes parseDouble throw.
	 */
	private void getLocalReportData() {
		List<ReportRoomModel> roomArray = reportInfoModel == null ? null : reportInfoModel.roomArray;
		if (roomArray != null && roomArray.size() > 0) {
			for (int i = 0; i < roomArray.size(); i++) {
				JiaBaoJiaRoomBean baoJiaRoomModel = new JiaBaoJiaRoomBean();
				baoJiaRoomModel.name = roomArray.get(i).name;
				baoJiaRoomModel.roomArea = roomArray.get(i).roomArea;
				baoJiaRoomModel.roomFloorRound = roomArray.get(i).roomFloorRound;
				baoJiaRoomModel.roomCeillingArea = roomArray.get(i).roomCeillingArea;
				baoJiaRoomModel.roomCeillingRound = roomArray.get(i).roomCeillingRound;
				baoJiaRoomModel.roomWallfaceArea = roomArray.get(i).roomWallfaceArea;

				if (roomArray.get(i).floorArray != null && roomArray.get(i).floorArray.size() > 0) {
					baoJiaRoomModel.floorArray = new ArrayList<>();
					JiaBaoJiaPositionBean floorModel = new JiaBaoJiaPositionBean();
					floorModel.id = roomArray.get(i).floorArray.get(0).id;
					floorModel.materialName = roomArray.get(i).floorArray.get(0).materialName;

					if (roomArray.get(i).floorArray.get(0).basicMaterialArray != null) {
						floorModel.basicMaterialArray = new ArrayList<>();
						for (ReportNeedModel materialModel : roomArray.get(i).floorArray.get(0).basicMaterialArray) {
							JiaBaoJiaItemBean needModel = new JiaBaoJiaItemBean();
							needModel.id = materialModel.id;
							needModel.name = materialModel.name;
							needModel.isCount = true;

							// Threshold stone is fixed at "1". Skirting uses the floor perimeter,
							// so roomFloorRound "12.5" gives 12.5. Every other floor material uses
							// the floor area.
							if (TextUtils.indexOf(materialModel.name, "过门石") > -1) {
								// 如果辅料是过门石，那么数量需要是1
								needModel.num = "1";
							} else if (TextUtils.indexOf(materialModel.name, "踢脚线") > -1) {
								needModel.num = String.valueOf(Utils.getTwoDecimal(
										Double.parseDouble(TextUtils.isEmpty(baoJiaRoomModel.roomFloorRound)
												? "0" : baoJiaRoomModel.roomFloorRound)));
							} else {
								needModel.num = String.valueOf(Utils.getTwoDecimal(Double.parseDouble(
										TextUtils.isEmpty(baoJiaRoomModel.roomArea) ? "0" : baoJiaRoomModel.roomArea)));
							}

							floorModel.basicMaterialArray.add(needModel);
						}
					}

					baoJiaRoomModel.floorArray.add(floorModel);
				}

				if (roomArray.get(i).wallArray != null && roomArray.get(i).wallArray.size() > 0) {
					baoJiaRoomModel.wallArray = new ArrayList<>();
					JiaBaoJiaPositionBean wallModel = new JiaBaoJiaPositionBean();
					wallModel.id = roomArray.get(i).wallArray.get(0).id;
					wallModel.materialName = roomArray.get(i).wallArray.get(0).materialName;

					if (roomArray.get(i).wallArray.get(0).basicMaterialArray != null) {
						wallModel.basicMaterialArray = new ArrayList<>();
						for (ReportNeedModel needModel : roomArray.get(i).wallArray.get(0).basicMaterialArray) {
							JiaBaoJiaItemBean itemModel = new JiaBaoJiaItemBean();
							itemModel.id = needModel.id;
							itemModel.name = needModel.name;
							itemModel.isCount = true;

							// 1.8f is a float widened to double, so a perimeter of 12.5 gives a
							// value slightly below 22.5 before getTwoDecimal. Other wall materials
							// take the wall face area.
							if (TextUtils.indexOf(itemModel.name, "墙面防水") > -1) {
								// 如果辅料是墙面防水，那么数量是地面周长*1.8
								itemModel.num = String.valueOf(Utils.getTwoDecimal(1.8f * Double.parseDouble(
										TextUtils.isEmpty(baoJiaRoomModel.roomFloorRound) ? "0" : baoJiaRoomModel.roomFloorRound)));
							} else {
								itemModel.num = String.valueOf(Utils.getTwoDecimal(Double.parseDouble(TextUtils.isEmpty(
										baoJiaRoomModel.roomWallfaceArea) ? "0" : baoJiaRoomModel.roomWallfaceArea)));
							}

							wallModel.basicMaterialArray.add(itemModel);
						}
					}

					baoJiaRoomModel.wallArray.add(wallModel);
				}

				if (roomArray.get(i).roofArray != null && roomArray.get(i).roofArray.size() > 0) {
					baoJiaRoomModel.roofArray = new ArrayList<>();
					JiaBaoJiaPositionBean roofModel = new JiaBaoJiaPositionBean();
					roofModel.id = roomArray.get(i).roofArray.get(0).id;
					roofModel.materialName = roomArray.get(i).roofArray.get(0).materialName;

					if (roomArray.get(i).roofArray.get(0).basicMaterialArray != null) {
						roofModel.basicMaterialArray = new ArrayList<>();
						for (ReportNeedModel needModel : roomArray.get(i).roofArray.get(0).basicMaterialArray) {
							JiaBaoJiaItemBean itemModel = new JiaBaoJiaItemBean();
							itemModel.id = needModel.id;
							itemModel.name = needModel.name;
							itemModel.isCount = true;

							// Gypsum line and light trough take the ceiling perimeter.
							if (TextUtils.indexOf(itemModel.name, "石膏线") > -1 || TextUtils.indexOf(itemModel.name, "反光灯槽") > -1) {
								// 如果辅料是石膏线或者反光灯槽，那么数量是天花周长
								itemModel.num = String
										.valueOf(Utils.getTwoDecimal(Double.parseDouble(TextUtils.isEmpty(baoJiaRoomModel.roomCeillingRound)
												? "0" : baoJiaRoomModel.roomCeillingRound)));
							} else if (TextUtils.indexOf(itemModel.name, "边棚吊顶") > -1) {
								// 如果辅料是边棚吊顶，那么数据是（天花周长/0.4-4）*0.4*0.4
								itemModel.num = String
										.valueOf(Utils.getTwoDecimal((Double.parseDouble(TextUtils.isEmpty(baoJiaRoomModel.roomCeillingRound)
												? "0" : baoJiaRoomModel.roomCeillingRound) / 0.4 - 4) * (0.4 * 0.4)));
							} else {
								// Any other ceiling material uses the floor area.
								itemModel.num = String.valueOf(Utils
										.getTwoDecimal(Double.parseDouble(TextUtils.isEmpty(baoJiaRoomModel.roomArea) ? "0" : baoJiaRoomModel.roomArea)));
							}

							roofModel.basicMaterialArray.add(itemModel);
						}
					}

					baoJiaRoomModel.roofArray.add(roofModel);
				}

				// Each built room is posted with its report index i, and the runnable looks up
				// that index in reportInfoModel.roomArray.
				activity.runOnUiThread(new SetRoomDataRunnable(i, baoJiaRoomModel));
			}

			reportInfoModel.roomArray = roomArray;
		}
	}

	/**
	 * Runs on the UI thread and applies one prepared room to the matching room view, together with
	 * the template list loaded earlier.
	 */
	class SetRoomDataRunnable implements Runnable {
		int i;
		JiaBaoJiaRoomBean baoJiaRoomModel;

		public SetRoomDataRunnable(int i, JiaBaoJiaRoomBean baoJiaRoomModel) {
			this.i = i;
			this.baoJiaRoomModel = baoJiaRoomModel;
		}

		@Override
		public void run() {
			// Report room i is matched to its room view by sequence number, as the need report
			// does; showRoomInfo inserts the room views from index 1 onward. A report room with no
			// view is ignored.
			for (int j = 1; j < viewHolder.linear_layout.getChildCount(); j++) {
				View child = viewHolder.linear_layout.getChildAt(j);
				if (child instanceof BaoJiaRoomView && TextUtils.equals(reportInfoModel.roomArray.get(i).roomSeqNo,
						String.valueOf(((BaoJiaRoomView) child).getRoomArea().seqNo))) {
					BaoJiaRoomView roomView = (BaoJiaRoomView) child;
					roomView.setData(baoJiaRoomModel);
					roomView.setBaoJiaTemplate(baoJiaTemplateModelList);
					break;
				}
			}
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.jia_baojia_activity;
	}

	@Override
	public void initListener() {
		// Returns to the need-report screen and finishes this one, so the back button does not
		// come back here.
		viewHolder.txt_first_step.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.getInstance().toJiaNeedReportByRoomActivity(activity, houseBean);
				finish();
			}
		});

		viewHolder.txt_other_baojia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addOtherBaoJiaDialog();
			}
		});
		viewHolder.btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * On confirm, the keyboard is hidden and the row is added. The scroll to the bottom is delayed
	 * by 500 ms so that it happens after the new row has been laid out.
	 */
	private void addOtherBaoJiaDialog() {
		AddOtherBaoJiaDialog addOtherBaoJiaDialog = new AddOtherBaoJiaDialog(activity);
		addOtherBaoJiaDialog.setClickListener(new OnDialogClickListener<JiaBaoJiaItemBean>() {

			@Override
			public void onConfirmClick(Dialog dialog, JiaBaoJiaItemBean baoJiaItemModel) {
				EditText editText = (EditText) dialog.findViewById(R.id.edit_name);
				hintInputMethod(editText);
				addOtherBaojiaItem(baoJiaItemModel);
				viewHolder.layout_other_item.setFocusableInTouchMode(true);
				viewHolder.scrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						viewHolder.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 500);
			}

			@Override
			public void onCancelClick(Dialog dialog) {

			}
		});
		addOtherBaoJiaDialog.show();
	}

	private void addOtherBaojiaItem(JiaBaoJiaItemBean baoJiaItemModel) {
		// The section starts hidden in the layout. It is shown on the first item and hidden again
		// when the last item is removed.
		if (viewHolder.layout_other.getVisibility() == View.GONE)
			viewHolder.layout_other.setVisibility(View.VISIBLE);

		// The header row is built only when the table is empty, so it is always child 0 and is
		// created once per fill.
		if (viewHolder.layout_other_item.getChildCount() == 0) {
			LinearLayout linearLayout = new LinearLayout(activity);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
			linearLayout.setLayoutParams(linearParams);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			TextView textView = new TextView(activity);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f);
			textView.setLayoutParams(textParams);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
			textView.setText("工程名称");
			linearLayout.addView(textView);

			TextView priceView = new TextView(activity);
			LinearLayout.LayoutParams priceViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			priceViewParams.leftMargin = itemLine;
			priceViewParams.rightMargin = itemLine;
			priceView.setLayoutParams(priceViewParams);
			priceView.setGravity(Gravity.CENTER);
			priceView.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
			priceView.setText("单价(元)");
			linearLayout.addView(priceView);

			TextView numView = new TextView(activity);
			LinearLayout.LayoutParams numParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			numView.setLayoutParams(numParams);
			numView.setGravity(Gravity.CENTER);
			numView.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
			numView.setText(Html.fromHtml("数量<br /><small><small>(米、平米、项)</small></small>"));
			linearLayout.addView(numView);

			viewHolder.layout_other_item.addView(linearLayout);
		}

		// The item is added to the list before its row, keeping list order and row order the same.
		baoJiaItemModelList.add(baoJiaItemModel);

		LinearLayout linearLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
		// A 1 dp top margin, together with the side margins on the price cell, lets the background
		// show through as grid lines.
		linearParams.topMargin = itemLine;
		linearLayout.setLayoutParams(linearParams);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView textView = new TextView(activity);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f);
		textView.setLayoutParams(textParams);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
		textView.setText(baoJiaItemModel.name);
		textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baojia_item_offline, 0, 0, 0);
		textView.setPadding(drawablePadding, 0, 0, 0);
		textView.setCompoundDrawablePadding(drawablePadding);
		linearLayout.addView(textView);

		TextView priceView = new TextView(activity);
		LinearLayout.LayoutParams priceViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		priceViewParams.leftMargin = itemLine;
		priceViewParams.rightMargin = itemLine;
		priceView.setLayoutParams(priceViewParams);
		priceView.setText(String.valueOf(Utils.getTwoDecimal(baoJiaItemModel.price)));
		priceView.setGravity(Gravity.CENTER);
		priceView.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
		priceView.setSingleLine(true);
		linearLayout.addView(priceView);

		TextView numView = new TextView(activity);
		numView.setText(baoJiaItemModel.num);
		LinearLayout.LayoutParams numParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		numView.setLayoutParams(numParams);
		numView.setGravity(Gravity.CENTER);
		numView.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
		numView.setSingleLine(true);
		linearLayout.addView(numView);

		// The tags link the name cell to its item and its row, so one listener can remove both.
		// List.remove(Object) removes the first equal item.
		textView.setTag(R.id.tag_data, baoJiaItemModel);
		textView.setTag(R.id.tag_view_layout, linearLayout);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewHolder.layout_other_item.removeView((LinearLayout) v.getTag(R.id.tag_view_layout));
				baoJiaItemModelList.remove(v.getTag(R.id.tag_data));

				// When the list becomes empty, the header row is removed and the section is
				// hidden, so the next add rebuilds the header.
				if (baoJiaItemModelList.size() == 0) {
					viewHolder.layout_other_item.removeAllViews();
					viewHolder.layout_other.setVisibility(View.GONE);
				}
			}
		});

		viewHolder.layout_other_item.addView(linearLayout);
	}

	/**
	 * 提交
	 *
	 */
	private void submit() {
		// A new model is built from the current views in layout order. Children that are not room
		// views are skipped.
		baoJiaModel = new JiaBaoJiaBean();
		baoJiaModel.houseId = houseBean._id;
		baoJiaModel.uid = AccountManager.getInstance(activity).getUserId();
		baoJiaModel.roomArray = new ArrayList<>();

		for (int i = 0; i < viewHolder.linear_layout.getChildCount(); i++) {
			View itemView = viewHolder.linear_layout.getChildAt(i);
			if (itemView instanceof BaoJiaRoomView) {
				JiaBaoJiaRoomBean baoJiaRoomModel = new JiaBaoJiaRoomBean();
				BaoJiaRoomView roomView = (BaoJiaRoomView) itemView;
				baoJiaRoomModel.name = roomView.getTitle();
				baoJiaRoomModel.roomSeqNo = roomView.getRoomArea().seqNo;
				baoJiaRoomModel.roomArea = roomView.getRoomArea().area;
				// Ceiling area takes the same area value as roomArea.
				baoJiaRoomModel.roomCeillingArea = roomView.getRoomArea().area;
				baoJiaRoomModel.roomCeillingRound = roomView.getRoomArea().ceillingRound;
				baoJiaRoomModel.roomFloorRound = roomView.getRoomArea().floorRound;
				baoJiaRoomModel.roomWallfaceArea = roomView.getRoomArea().wallfaceArea;

				baoJiaRoomModel.floorArray = new ArrayList<>();
				if (roomView.getFloorBaojia() != null)
					baoJiaRoomModel.floorArray.add(roomView.getFloorBaojia());

				baoJiaRoomModel.wallArray = new ArrayList<>();
				if (roomView.getWallBaojia() != null)
					baoJiaRoomModel.wallArray.add(roomView.getWallBaojia());

				baoJiaRoomModel.roofArray = new ArrayList<>();
				if (roomView.getRoofBaojia() != null)
					baoJiaRoomModel.roofArray.add(roomView.getRoofBaojia());

				// The room price comes from the view. totalSize adds up room areas, counting an
				// empty area as 0.
				baoJiaRoomModel.totalPrice = roomView.getRoomPrice();

				baoJiaModel.totalPrice += baoJiaRoomModel.totalPrice;
				baoJiaModel.totalSize += Double.parseDouble(TextUtils.isEmpty(baoJiaRoomModel.roomArea) ? "0" : baoJiaRoomModel.roomArea);

				baoJiaModel.roomArray.add(baoJiaRoomModel);
			}
		}

		baoJiaModel.other = baoJiaItemModelList;

		// Each extra item adds price × num. For example, price 50 with num "3" adds 150, and an
		// empty num adds 0. The sum is then added to totalPrice.
		for (JiaBaoJiaItemBean baoJiaItemModel : baoJiaItemModelList) {
			double itemNum = TextUtils.isEmpty(baoJiaItemModel.num) ? 0 : Double.parseDouble(baoJiaItemModel.num);
			baoJiaModel.otherTotalPrice += baoJiaItemModel.price * itemNum;
		}
		baoJiaModel.totalPrice += baoJiaModel.otherTotalPrice;

		// The budget is saved with isEditSynch 0 before the request, so a failed or offline save
		// is still shown from the cache on the next open.
		baoJiaModel.isEditSynch = 0;
		String strBaoJia = new Gson().toJson(baoJiaModel);
		SPBaoJiaUtil.getInstance(activity).setSP("baojiaInfo_" + houseBean._id, strBaoJia);

		JiaSaveBaoJiaRequest request = new JiaSaveBaoJiaRequest();
		request.setHouseId(houseBean._id);
		request.setReport(strBaoJia);
		new JiaBaseAsyncHttpTask(activity, request) {
			@Override
			public void onNormal(JiaBaseResponse response, String msg, String json) {
				super.onNormal(response, msg, json);
				baoJiaModel.isEditSynch = 1;

				String str = com.alibaba.fastjson.JSONObject.toJSONString(baoJiaModel);
				SPBaoJiaUtil.getInstance(activity).setSP("baojiaInfo_" + houseBean._id, str);
				// The broadcast is sent only on the first successful save for a house without
				// hasQuotationR. Its extra hasQuotationR is always 1 here.
				if (!houseBean.hasQuotationR) {
					houseBean.hasQuotationR = true;
					Intent intent = new Intent("action_update_house");
					intent.putExtra("hasQuotationR", houseBean.hasQuotationR ? 1 : 0);
					LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
				}

				// All three outcomes (success, error and no network) move on to the next screen.
				next();
			}

			@Override
			public void onNoNet() {
				super.onNoNet();
				next();
			}

			@Override
			public void onError(String code, String str) {
				super.onError(code, str);
				next();
			}
		};
	}

	/**
	 * Opens the budget info screen and finishes this one.
	 */
	private void next() {
		IntentUtil.getInstance().toJiaBaoJiaInfoActivity(activity, houseBean);
		finish();
	}

	/**
	 * linear_layout holds the room views from index 1 onward. layout_other wraps
	 * layout_other_item, which holds the header row and one row per extra item.
	 */
	class ActivityViewHolder extends TitleViewHolder {
		LinearLayout linear_layout;
		TextView txt_complete;
		ScrollView scrollView;
		TextView txt_first_step;
		TextView txt_two_step;
		TextView txt_other_baojia;
		LinearLayout layout_other;
		LinearLayout layout_other_item;
		Button btn_submit;
	}
}
