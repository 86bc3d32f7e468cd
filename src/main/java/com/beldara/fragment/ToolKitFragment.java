/*
 * Drives a toolbox screen for one selected house: a local broadcast or a house query fills
 * houseBean, the header card shows it, and each tool tile opens an MJSdk editor or an IntentUtil
 * page for that house. Every MJSdk reply arrives as a JSON string in a callback, which is parsed
 * and turned into a Message for mHandler, so dialogs, toasts and navigation all run from
 * MyHandler. houseBean and houseModuleList are the shared state the actions read, and actions that
 * need a house are refused with a toast until houseBean is set. The layout and hydroelectric tiles
 * first compare survey and design versions and may ask whether to merge before opening.
 */
package com.beldara.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.JiaHouseModuleBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPSurveyDesignVersionUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.listener.OnHomeItemListener;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.MD5Util;
import cn.valririo.widget.JiaToolkitItemVIew;

import com.google.gson.JsonSyntaxException;
import com.beldara.R;
import com.beldara.activity.VideoCourseListActivity;
import com.jiamm.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolKitFragment extends BaseFragment implements View.OnClickListener,
		OnHomeItemListener {
	/* UI */
	RelativeLayout mjsdk_common_header;

	View view_status_bar;

	TextView mjsdk_head_title;
	
	ImageButton mjsdk_nav_left;
	
	ImageButton mjsdk_nav_right;
	
	ImageView img_no_data;

	ImageView img_plan;

	LinearLayout layout_customer;

	LinearLayout layout_selected_customer;

	TextView txt_name;

	TextView txt_address;

	TextView txt_room_size;

	TextView txt_time;

	TextView txt_update;

	TextView txt_synchronization;

	JiaToolkitItemVIew view_measure;

	JiaToolkitItemVIew view_budget;

	JiaToolkitItemVIew view_material_calculate;

	JiaToolkitItemVIew view_layout;

	JiaToolkitItemVIew view_hydroelectric;
	
	JiaToolkitItemVIew view_video_course;

	/* 变量 */
	private MJHouseBean houseBean;
	/**
	 * Module records from the last successful house query; the layout actions search it for the
	 * entry tagged HOUSE_DESIGN. It stays null until a query returns a non-empty files string, and
	 * it keeps the previous list when a later query returns none.
	 */
	private List<JiaHouseModuleBean> houseModuleList = null;
	
	/**
	 * Message codes for mHandler; MyHandler switches on them, so each value here must stay
	 * distinct from the others.
	 */
	private final int EVENT_UPDATE_LIST = 0;
	private final int EVENT_HIDE_PROGRESS = 1;
	private final int ASYNC_TASK_INIT = 2;
	private final int SYNC_HOUSE_INFO_ING = 100;
	public final int FAIL_WHAT = 21;
	public final int EDIT_HOUSE_WHAT = 11;
	public final int GET_AREA_LIST_WHAT = 80;
	public final int AREA_HAVE_CHANGES_WHAT = 81;
	public final int VERSION_AGREED_FOR_EDIT_DESIGN = 90;
	public final int VERSION_AGREED_FOR_HYDROELECTRIC = 91;
	public final int OPEN_SETTING_WHAT = 130;
	
	/**
	 * Built with the no-argument Handler constructor, so messages are handled on the looper of the
	 * thread that creates the fragment; SDK callbacks post here rather than touching views
	 * themselves.
	 */
	MyHandler mHandler = new MyHandler();
	class MyHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent after a successful house query: it redraws the card and stores the area list
			// MD5 as the baseline for later change checks.
			case EVENT_UPDATE_LIST:
				showHouse();
				getAreaList(1);
				break;
			case EVENT_HIDE_PROGRESS:
				hideProgressDialog();
				break;
			// Error path shared by the SDK calls: it hides any progress dialog and toasts the
			// prepared text, which may be empty.
			case FAIL_WHAT:
				hideProgressDialog();
				String message = msg.getData().getString("message");
				ToastUtil.showMessage(message);
				break;
			case SYNC_HOUSE_INFO_ING:
				showProgressDialog("正在同步房屋数据...");
				break;
			// Sent when a manual sync reports errorCode 0; it closes the dialog that
			// SYNC_HOUSE_INFO_ING opened.
			case ASYNC_TASK_INIT:
				showHouse();
				hideProgressDialog();
				break;
			// Sent when the measure editor reports errorCode -1000. It re-queries the house,
			// compares the area list with the stored MD5 and marks the measure state.
			case EDIT_HOUSE_WHAT:
				getHouseBaseInfo(houseBean._id);
				getAreaList(3);
				setMeasureState();
				break;
			case GET_AREA_LIST_WHAT:
				String areaListStr = msg.getData().getString("areaListStr");
				IntentUtil.getInstance().toJiaAreaListActivity(activity, areaListStr, 0);
				break;
			case VERSION_AGREED_FOR_EDIT_DESIGN:
				boolean versionAgreed = msg.getData().getBoolean("versionAgreed");
				int surveyVersion = msg.getData().getInt("surveyVertion");
				//根据判断方案是否同步重新规划布局
				if (!versionAgreed && surveyVersion != SPSurveyDesignVersionUtil.getInstance(activity).getSP("surveyDesignVersion_" + houseBean._id)) {// 弹框提示
					// Both callbacks store the returned version before opening, so the same
					// version will not prompt again. The no-argument callback opens with merge
					// true, and the int callback opens with merge false.
					new JiaBaseDialog<>(new CallBack() {
						
						@Override
						public void execute(int args) {
							SPSurveyDesignVersionUtil.getInstance(activity).setSP("surveyDesignVersion_" + houseBean._id, surveyVersion);
							editDesignViewWithHouseId(false);
						}
						
						@Override
						public void execute() {
							SPSurveyDesignVersionUtil.getInstance(activity).setSP("surveyDesignVersion_" + houseBean._id, surveyVersion);
							editDesignViewWithHouseId(true);
						}
					}, "由于您修改了量尺数据，是否要将修改后的量尺数据合并？如果合并您的布局数据及水电数据将被清空，确定要合并吗？", true).createAndShowDialog(activity);
				} else {
					editDesignViewWithHouseId(false);
				}
				break;
			// Same check and prompt as the layout case, but it opens the hydroelectric page
			// instead.
			case VERSION_AGREED_FOR_HYDROELECTRIC:
				boolean versionAgreedCircuit = msg.getData().getBoolean("versionAgreed");
				int surveyVersionCircuit = msg.getData().getInt("surveyVertion");
				//根据判断方案是否同步重新打开水电页面
				if (!versionAgreedCircuit && surveyVersionCircuit != SPSurveyDesignVersionUtil.getInstance(activity).getSP("surveyDesignVersion_" + houseBean._id)) {// 弹框提示
					new JiaBaseDialog<>(new CallBack() {
						
						@Override
						public void execute(int args) {
							SPSurveyDesignVersionUtil.getInstance(activity).setSP("surveyDesignVersion_" + houseBean._id, surveyVersionCircuit);
							openHydroelectricPage(false);
						}
						
						@Override
						public void execute() {
							SPSurveyDesignVersionUtil.getInstance(activity).setSP("surveyDesignVersion_" + houseBean._id, surveyVersionCircuit);
							openHydroelectricPage(true);
						}
					}, "由于您修改了量尺数据，是否将修改后的量尺数据合并？如果合并您的布局数据及水电数据将被清空，确定要合并吗？", true).createAndShowDialog(activity);
				} else {
					openHydroelectricPage(false);
				}
				break;
			// Carries the raw result string from the hydroelectric page's -100 reply to the
			// distribution box settings page.
			case OPEN_SETTING_WHAT:
				String settingJsonStr = msg.getData().getString("settingJsonStr");
				IntentUtil.getInstance().toJiaDistributionBoxSettingActivity(activity, settingJsonStr);
				break;
			default:
				break;
			}
		}
	}

	private MyBroadcastReceiver myBroadcastReceiver;
	/**
	 * Binds the views, sets the header to a title plus an add-house button, and registers the
	 * local receiver that onDestroy unregisters; listeners are attached last, after every view
	 * field is set.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/* UI */
		mjsdk_head_title = (TextView) view.findViewById(R.id.mjsdk_head_title);
		mjsdk_nav_left = (ImageButton) view.findViewById(R.id.mjsdk_nav_left);
		mjsdk_nav_right = (ImageButton) view.findViewById(R.id.mjsdk_nav_right);
		img_no_data = (ImageView) view.findViewById(R.id.img_no_data);
		img_plan = (ImageView) view.findViewById(R.id.img_plan);
		layout_customer = (LinearLayout) view.findViewById(R.id.layout_customer);
		layout_selected_customer = (LinearLayout) view.findViewById(R.id.layout_selected_customer);
		txt_name = (TextView) view.findViewById(R.id.txt_name);
		txt_address = (TextView) view.findViewById(R.id.txt_address);
		txt_room_size = (TextView) view.findViewById(R.id.txt_room_size);
		txt_time = (TextView) view.findViewById(R.id.txt_time);
		txt_update = (TextView) view.findViewById(R.id.txt_update);
		txt_synchronization = (TextView) view.findViewById(R.id.txt_synchronization);
		view_measure = (JiaToolkitItemVIew) view.findViewById(R.id.view_measure);
		view_budget = (JiaToolkitItemVIew) view.findViewById(R.id.view_budget);
		view_material_calculate = (JiaToolkitItemVIew) view.findViewById(R.id.view_material_calculate);
		view_layout = (JiaToolkitItemVIew) view.findViewById(R.id.view_layout);
		view_hydroelectric = (JiaToolkitItemVIew) view.findViewById(R.id.view_hydroelectric);
		view_video_course = (JiaToolkitItemVIew) view.findViewById(R.id.view_video_course);

		mjsdk_nav_left.setVisibility(View.GONE);
		mjsdk_head_title.setText("工具箱");
		mjsdk_nav_right.setVisibility(View.VISIBLE);
		mjsdk_nav_right.setImageResource(R.drawable.ic_house_add);
		// Sizes the empty-state image from the screen width. For example, a width of 1080 px gives
		// (int)(1080 / 2.95) = 366 px high.
		img_no_data.getLayoutParams().height = (int) (Utils.initScreenSize(activity).widthPixels / 2.95f);

		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// Only this action is handled, and the sender must put the chosen MJHouseBean under
		// bean_extra.
		filter.addAction("action_selected_house");
		LocalBroadcastManager.getInstance(activity).registerReceiver(
				myBroadcastReceiver, filter);
		initItemView();
		initListener();
	}

	/**
	 * Gives each tile the full screen width and names its pop-up entries; the order of the names
	 * matches txt_item_1, txt_item_2 and so on in onHomeItemClick.
	 */
	private void initItemView() {
		// 计算每一个item的宽度
		view_measure.setItemWidth(Utils.initScreenSize(activity).widthPixels);
		view_budget.setItemWidth(Utils.initScreenSize(activity).widthPixels);
		view_material_calculate.setItemWidth(Utils.initScreenSize(activity).widthPixels);
		view_layout.setItemWidth(Utils.initScreenSize(activity).widthPixels);
		view_hydroelectric.setItemWidth(Utils.initScreenSize(activity).widthPixels);
		view_video_course.setItemWidth(Utils.initScreenSize(activity).widthPixels);

		view_measure.setPopName("房屋模型", "原始图纸", "面积清单", "现场照片");
		view_layout.setPopName("布局模型", "布局图纸");
		view_hydroelectric.setPopName("水电清单");
	}

	private void initListener() {
		// Adding a house skips the VIP and house checks in onClick because this button has its own
		// listener.
		mjsdk_nav_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntentUtil.getInstance().toAddCustomerActivity(activity);
			}
		});
		
		txt_update.setOnClickListener(this);
		txt_synchronization.setOnClickListener(this);
		layout_selected_customer.setOnClickListener(this);
		view_measure.setOnClickListener(this);
		view_budget.setOnClickListener(this);
		view_layout.setOnClickListener(this);
		view_hydroelectric.setOnClickListener(this);
		view_material_calculate.setOnClickListener(this);
		view_video_course.setOnClickListener(this);
		// Video course is the one tile without a home item listener, so it never reaches
		// onHomeItemClick.
		view_measure.setOnHomeItemListener(this);
		view_budget.setOnHomeItemListener(this);
		view_layout.setOnHomeItemListener(this);
		view_hydroelectric.setOnHomeItemListener(this);
		view_material_calculate.setOnHomeItemListener(this);
	}

	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, "action_selected_house")) {
				// The bean from the broadcast is used at once for its _id, then replaced by the
				// fuller info the query returns.
				houseBean = (MJHouseBean) intent.getSerializableExtra("bean_extra");
				getHouseBaseInfo(houseBean._id);
			}
		}
	}

	/**
	 * Switches between the empty image and the customer card and fills the card from houseBean.
	 * The room text joins three counts, so 3, 2 and 1 give 3室2厅1卫.
	 */
	private void showHouse() {
		if (houseBean != null) {
			img_no_data.setVisibility(View.GONE);
			layout_customer.setVisibility(View.VISIBLE);
		} else {
			img_no_data.setVisibility(View.VISIBLE);
			layout_customer.setVisibility(View.GONE);
		}

		txt_name.setText("业主：" + houseBean.ownerName);
		txt_address.setText(houseBean.village);
		if (!TextUtils.isEmpty(houseBean.buildingNo)) {
			txt_address.append(" " + houseBean.buildingNo);
		}
		txt_room_size.setText(houseBean.beddingRooms + "室"
				+ houseBean.livingRooms + "厅" + houseBean.washingRooms + "卫");
		txt_time.setText(houseBean.bookingTime);
		// The thumbnail address is thumbUrl with a fixed path suffix appended before loading.
		ViewUtils.getInstance(activity).setContent(img_plan, houseBean.thumbUrl + "240/182/333333/FFFFFF");
	}

	@Override
	public void onClick(View v) {
		// The checks run in order. Video course skips every check, every other view needs an
		// active VIP or the membership dialog shows, and all views except the two customer layouts
		// also need a selected house.
		UserInfoBean user = AccountManager.getInstance(activity).getUser();
		if (v.getId() == R.id.view_video_course) {// 查看视频课程
			Intent intent = new Intent(activity, VideoCourseListActivity.class);
			startActivity(intent);
		} else {
			if (user.vip == null || !user.vip.isVip) {// 开通会员
				vipOverdueDialog();
				return;
			}

			// The two customer layouts are where a customer gets picked, so they do not require
			// one already.
			if (v.getId() != R.id.layout_customer_info
					&& v.getId() != R.id.layout_selected_customer) {
				if (houseBean == null) {// 请先选择一个客户
					ToastUtil.showMessage("请先选择一个客户");
					return;
				}
			}
		}
		switch (v.getId()) {
		case R.id.txt_synchronization:// 手动同步房屋数据和文件
			mannualSync(houseBean._id);
			break;
		case R.id.txt_update:
			IntentUtil.getInstance().toEditCustomerActivity(activity, houseBean, -1);
			break;
		case R.id.layout_selected_customer:
			IntentUtil.getInstance().toSelecteCustomerActivity(activity);
			break;
		case R.id.view_measure:// 量尺
			eidtMeasure();
			break;
		case R.id.view_budget://报价
			// Budget opens one of three pages: quotation details when a quotation exists, the
			// quotation editor when only a demand exists, and otherwise the per-room demand page.
			if (houseBean.hasQuotationR) {//有报价，跳转到报价详情
				IntentUtil.getInstance().toJiaBaoJiaInfoActivity(activity, houseBean);
			} else {
				if (houseBean.hasDemandR) {//无报价，有需求，报价
					IntentUtil.getInstance().toJiaBaoJiaActivity(activity, houseBean, false);
				} else {//无报价，无需求，则进入需求页面
					IntentUtil.getInstance().toJiaNeedReportByRoomActivity(activity, houseBean);
				}
			}
			break;
		case R.id.view_layout://布局
			// Layout and hydroelectric open only after the asynchronous version check reports back
			// through mHandler.
			versionAgreedForEditDesign();
			break;
		case R.id.view_hydroelectric:// 水电
			versionAgreedForHydroelectric();
			break;
		case R.id.view_material_calculate://材料计算
			IntentUtil.getInstance().toJiaMaterialCalculateActivity(activity, houseBean);
			break;
		default:
			break;
		}
	}

	@Override
	public void onHomeItemClick(View view, View v) {
		if (houseBean == null) {// 请先选择一个客户
			ToastUtil.showMessage("请先选择一个客户");
			return;
		}
		if (view == view_measure) {// 房屋模型模块
			switch (v.getId()) {
			case R.id.txt_item_1:
				MJSdk.previewBirdViewWithHouseId(activity, houseBean._id, "_id", null);
				break;
			case R.id.txt_item_2:
				IntentUtil.getInstance().toJiaDrawingActivity(activity, houseBean, "", 1);
				break;
			case R.id.txt_item_3:
				// Type 2 fetches the area list and passes it to the area list page through
				// GET_AREA_LIST_WHAT.
				getAreaList(2);
				break;
			case R.id.txt_item_4:
				MJSdk.editPhotoList(activity, houseBean._id, "_id", null);
				break;
			default:
				break;
			}
		} else if (view == view_layout) {// 布局
			// Uses the first module tagged HOUSE_DESIGN. With no list, or no such module, the
			// design id stays empty and the user is told there is no layout yet.
			String designId = "";
			if (houseModuleList != null) {
				for (JiaHouseModuleBean moduleBean : houseModuleList) {
					if (TextUtils.equals(moduleBean.tag, "HOUSE_DESIGN")) {
						designId = moduleBean._id;
						break;
					}
				}
			}
			if (TextUtils.isEmpty(designId)) { // 您还没有布局
				ToastUtil.showMessage("您还没有布局");
				return;
			}
			switch (v.getId()) {
			case R.id.txt_item_1:
				MJSdk.previewDesignBirdViewWithHouseId(activity, houseBean._id, "_id", designId, null);
				break;
			case R.id.txt_item_2:
				// Opens the drawing page with the design id and mode 4, where the measure tile
				// used mode 1 with an empty id.
				IntentUtil.getInstance().toJiaDrawingActivity(activity, houseBean, designId, 4);
				break;
			default:
				break;
			}
		} else if (view == view_hydroelectric) {// 水电
			switch (v.getId()) {
			case R.id.txt_item_1:
				IntentUtil.getInstance().toJiaHydroelectricDetailedListActivity(activity, houseBean);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 开启编辑打开房屋光球页面
	 */
	private void eidtMeasure() {
		// errorCode 0, -1001 and -1201 send nothing, -1000 starts the refresh after editing, and
		// any other code becomes a toast.
		MJSdk.editSurveyViewWithHouseId(activity, houseBean._id, "_id", new MJSdk.CallBackToAppListener() {
			@Override
			public void onEvent(String result) {
				LogUtil.trace("editSurveyViewWithHouseId onEvent= " + result);
				try {
					JSONObject object = new JSONObject(result);
					int errorCode = object.optInt("errorCode");
					String errorMessage = object.optString("errorMessage");

					Message message = mHandler.obtainMessage();
					if (errorCode != 0) {
						if (errorCode == -1000) {
							message.what = EDIT_HOUSE_WHAT;
							mHandler.sendMessage(message);
						} else if (errorCode != -1001 && errorCode != -1201) {
							message.what = FAIL_WHAT;
							Bundle data = new Bundle();
							String messages = "";
							// Positive codes get a fixed prefix, while other codes show only the
							// SDK text. For example, code 5 with text x gives 编辑量尺失败，请重试，x, and
							// code -7 with text x gives just x.
							if (errorCode > 0) {
								messages = "编辑量尺失败，请重试" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage);
							} else {
								messages = TextUtils.isEmpty(errorMessage) ? "" : errorMessage;
							}
							data.putString("message", messages);
							message.setData(data);
							mHandler.sendMessage(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取面积清单列表
	 */
	private void getAreaList(final int type) {
		// type decides what happens with a successful list: 1 stores its MD5 as the baseline, 2
		// opens the area list page, and 3 compares the list against the baseline; other values do
		// nothing.
		MJSdk.getAreaListWithHouseId(houseBean._id, "_id", new MJSdk.CallBackToAppListener() {
			@Override
			public void onEvent(String result) {
				LogUtil.trace("getAreaListWithHouseId onEvent= " + result);
				try {
					JSONObject object = new JSONObject(result);
					int errorCode = object.optInt("errorCode");
					String errorMessage = object.optString("errorMessage");
					Message message = mHandler.obtainMessage();
					if (errorCode == 0) {
						JSONObject resultObj = object.optJSONObject("result");
						// A success reply must carry a result object, and its areaList text is
						// what gets hashed or forwarded.
						String areaListStr = resultObj.optString("areaList");
						switch (type) {
						case 1://保存面积清单的MD5，用于检测面积清单数据是否有改动
							String areaMd5 = MD5Util.MD5(areaListStr);
							Utils.saveStringSP(activity, "areaMD5", areaMd5);
							break;
						case 2:
							Bundle data = new Bundle();
							data.putString("areaListStr", areaListStr);
							message.setData(data);
							message.what = GET_AREA_LIST_WHAT;
							mHandler.sendMessage(message);
							break;
						case 3://编辑量尺后调用，判断面积清单是否有改动
							String localAreaMD5 = Utils.getStringSP(activity, "areaMD5");
							// With no stored baseline nothing is compared. When the hashes differ,
							// the new hash replaces the old one before AREA_HAVE_CHANGES_WHAT is
							// sent, so one change is reported only once.
							if (!TextUtils.isEmpty(localAreaMD5)) {
								areaMd5 = MD5Util.MD5(areaListStr);
								if (!TextUtils.equals(areaMd5, localAreaMD5)) {
									Utils.saveStringSP(activity, "areaMD5", areaMd5);
									message.what = AREA_HAVE_CHANGES_WHAT;
									mHandler.sendMessage(message);
								}
							}
							break;
						default:
							break;
						}
					} else if (errorCode != -1001 && errorCode != -1000 && errorCode != -1201) {
						message.what = FAIL_WHAT;
						Bundle data = new Bundle();
						String messages = "";
						if (errorCode > 0) {
							messages = "获取面积清单失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage);
						} else {
							messages = TextUtils.isEmpty(errorMessage) ? "" : errorMessage;
						}
						data.putString("message", messages);
						message.setData(data);
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 手动同步房屋数据和文件
	 */
	private void mannualSync(String houseId) {
		// Handles both -100 and 0: the first opens a progress dialog, and the second closes it
		// after redrawing the card.
		MJSdk.manualSyncHouseFileData(houseId, "_id", new MJSdk.CallBackToAppListener() {
			@Override
			public void onEvent(String result) {
				LogUtil.trace("manualSyncHouseFileData onEvent= " + result);
				try {
					JSONObject object = new JSONObject(result);
					int errorCode = object.optInt("errorCode");
					if (errorCode == -100) {
						mHandler.sendEmptyMessage(SYNC_HOUSE_INFO_ING);
					} else if (errorCode == 0) {
						mHandler.sendEmptyMessage(ASYNC_TASK_INIT);
					} else {
						String errorMessage = object.optString("errorMessage");
						Message message = mHandler.obtainMessage();
						message.what = FAIL_WHAT;
						Bundle data = new Bundle();
						String messages = "";
						if (errorCode > 0) {
							messages = "同步失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage);
						} else {
							messages = TextUtils.isEmpty(errorMessage) ? "" : errorMessage;
						}
						data.putString("message", messages);
						message.setData(data);
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 根据houseId 获取房屋基本信息
	 * 
	 * @param houseId
	 */
	private void getHouseBaseInfo(String houseId) {
		// Fills houseBean from result.info and houseModuleList from result.files, then posts
		// EVENT_UPDATE_LIST. Any nonzero code toasts the SDK text unchanged, and a reply without a
		// result posts nothing.
		MJSdk.startQueryHouseFiles(houseId, "_id", new MJSdk.CallBackToAppListener() {
			@Override
			public void onEvent(String result) {
				LogUtil.trace("startQueryHouseFiles onEvent= " + result);
				try {
					JSONObject object = new JSONObject(result);
					int errorCode = object.optInt("errorCode");
					if (errorCode != 0) {
						String errorMessage = object.optString("errorMessage");
						Message message = mHandler.obtainMessage();
						message.what = FAIL_WHAT;
						Bundle data = new Bundle();
						data.putString("message", errorMessage);
						message.setData(data);
						mHandler.sendMessage(message);
					} else {
						JSONObject json = object.optJSONObject("result");
						if (json == null) {
							return;
						}
						JSONObject infoObj = json.optJSONObject("info");
						// Without info, the previous houseBean is kept.
						if (infoObj != null) {
							String infoStr = infoObj.toString();
							houseBean = com.alibaba.fastjson.JSONObject.parseObject(infoStr, MJHouseBean.class);
						}

						String filesStr = json.optString("files");
						if (!TextUtils.isEmpty(filesStr)) {
							houseModuleList = com.alibaba.fastjson.JSONObject.parseArray(filesStr, JiaHouseModuleBean.class);
						}
						mHandler.sendEmptyMessage(EVENT_UPDATE_LIST);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 编辑量尺后，修改房屋的量尺状态
	 */
	private void setMeasureState() {
		// Sends a one-field update that sets measureState to 2; the reply is only logged.
		com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
		params.put("measureState", 2);
		MJSdk.modifyHouseInfoWithHouseId(houseBean._id, "_id", params.toJSONString(), new MJSdk.CallBackToAppListener() {
			@Override
			public void onEvent(String result) {
				LogUtil.trace("modifyHouseInfoWithHouseId onEvent= " + result);
			}
		});
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_tool_kit;
	}

	/**
	 * 版本是否同步（编辑布局）
	 */
	private void versionAgreedForEditDesign() {
		// Every reply, success or error, posts VERSION_AGREED_FOR_EDIT_DESIGN. An error is
		// reported as not agreed with version 0, so the handler still chooses between prompting
		// and opening.
		MJSdk.getInstance();
		MJSdk.surveyDesignVersionCompareWithHouseId(houseBean._id, "_id", new MJSdk.CallBackToAppListener() {
			@Override
			public void onEvent(String result) {
				LogUtil.trace("versionAgreedForEditDesign onEvent= " + result);
				try {
					JSONObject object = new JSONObject(result);
					int errorCode = object.optInt("errorCode");
					String errorMessage = object.optString("errorMessage");
					
					Message message = mHandler.obtainMessage();
					message.what = VERSION_AGREED_FOR_EDIT_DESIGN;
					Bundle data = new Bundle();
					if (errorCode == 0) {
						JSONObject resultObj = object.optJSONObject("result");
						// A missing versionAgreed counts as agreed, which skips the prompt.
						boolean versionAgreed = resultObj.optBoolean("versionAgreed", true);
						int surveyVertion = resultObj.optInt("surveyVertion");
						data.putBoolean("versionAgreed", versionAgreed);
						data.putInt("surveyVertion", surveyVertion);
					} else {
						data.putBoolean("versionAgreed", false);
						data.putInt("surveyVertion", 0);
					}
					message.setData(data);
					mHandler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 打开布局页面
	 * @param merge
	 */
	private void editDesignViewWithHouseId(boolean merge) {
		MJSdk.getInstance();
		// Passes merge through to the SDK layout editor; only codes other than 0, -1000, -1001 and
		// -1201 produce a toast.
		MJSdk.editDesignViewWithHouseId(activity, houseBean._id, "_id", "HOUSE_DESIGN", merge, false, new MJSdk.CallBackToAppListener() {
			@Override
			public void onEvent(String result) {
				LogUtil.trace("editDesignViewWithHouseId onEvent= " + result);
				try {
					JSONObject object = new JSONObject(result);
					int errorCode = object.optInt("errorCode");
					String errorMessage = object.optString("errorMessage");
					
					Message message = mHandler.obtainMessage();
					if (errorCode == 0) {
					} else if (errorCode == -1000 || errorCode == -1001) {
							
					} else if (errorCode == -1201) {
							
					} else {
						message.what = FAIL_WHAT;
						Bundle data = new Bundle();
						String messages = "";
						if (errorCode > 0) {
							messages = "打开布局页面失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage);
						} else {
							messages = TextUtils.isEmpty(errorMessage) ? "" : errorMessage;
						}
						data.putString("message", messages);
						message.setData(data);
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 版本是否同步
	 */
	private void versionAgreedForHydroelectric() {
		MJSdk.getInstance();
		// Unlike the layout check, an error here never opens the page: codes -1001, -1000 and
		// -1201 are silent, and other codes toast.
		MJSdk.surveyDesignVersionCompareWithHouseId(houseBean._id, "_id", new MJSdk.CallBackToAppListener() {
			@Override
			public void onEvent(String result) {
				LogUtil.trace("versionAgreedForHydroelectric onEvent= " + result);
				try {
					JSONObject object = new JSONObject(result);
					int errorCode = object.optInt("errorCode");
					String errorMessage = object.optString("errorMessage");
					
					Message message = mHandler.obtainMessage();
					if (errorCode == 0) {
						JSONObject resultObj = object.optJSONObject("result");
						boolean versionAgreed = resultObj.optBoolean("versionAgreed", true);
						int surveyVertion = resultObj.optInt("surveyVertion");
						message.what = VERSION_AGREED_FOR_HYDROELECTRIC;
						Bundle data = new Bundle();
						data.putBoolean("versionAgreed", versionAgreed);
						data.putInt("surveyVertion", surveyVertion);
						message.setData(data);
						mHandler.sendMessage(message);
					} else if (errorCode == -1001 || errorCode == -1000 || errorCode == -1201){
						
					} else {
						message.what = FAIL_WHAT;
						Bundle data = new Bundle();
						String messages = "";
						if (errorCode > 0) {
							messages = "打开布局页面失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage);
						} else {
							messages = TextUtils.isEmpty(errorMessage) ? "" : errorMessage;
						}
						data.putString("message", messages);
						message.setData(data);
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 打开水电页面
	 * @param merge
	 */
	private void openHydroelectricPage(boolean merge) {
		MJSdk.getInstance();
		// A -100 reply leads to the distribution box settings page with the returned result; 0,
		// -1001, -1000 and -1201 are silent.
		MJSdk.circuitPluginViewWithHouseId(activity, houseBean._id, "_id", "HOUSE_DESIGN", merge, false, new MJSdk.CallBackToAppListener() {
			@Override
			public void onEvent(String result) {
				LogUtil.trace("openHydroelectricPage onEvent= " + result);
				try {
					JSONObject object = new JSONObject(result);
					int errorCode = object.optInt("errorCode");
					String errorMessage = object.optString("errorMessage");
					
					Message message = mHandler.obtainMessage();
					if (errorCode == 0) {
						
					} else if (errorCode == -100) {
						message.what = OPEN_SETTING_WHAT;
						String settingJsonStr = object.optString("result");
						Bundle data = new Bundle();
						data.putString("settingJsonStr", settingJsonStr);
						message.setData(data);
						mHandler.sendMessage(message);
					} else if (errorCode == -1001 || errorCode == -1000 || errorCode == -1201){
						
					} else {
						message.what = FAIL_WHAT;
						Bundle data = new Bundle();
						String messages = "";
						if (errorCode > 0) {
							messages = "打开水电页面失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage);
						} else {
							messages = TextUtils.isEmpty(errorMessage) ? "" : errorMessage;
						}
						data.putString("message", messages);
						message.setData(data);
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// 注销
		if (myBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(
					myBroadcastReceiver);
		}
		super.onDestroy();
	}
}
