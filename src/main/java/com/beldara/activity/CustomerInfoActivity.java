/*
 * Shows one customer's house record and that house's plan quotes, and sends the user from there
 * into the measuring, layout, hydroelectric, budget, area list, call, chat, recount and share
 * flows. The house id arrives in the launching intent. MJSdk calls report JSON results to
 * callbacks, and those callbacks turn the results into a Message carrying one of the "what" codes
 * below and post it to MyHandler, which updates views and starts the next step of each flow.
 * houseBean and houseModuleList are filled by getHouseBaseInfo and read by almost every action,
 * and onClick and onHomeItemClick refuse to act, with a toast, while houseBean is null.
 * MyBroadcastReceiver patches houseBean from in-process broadcasts, SdkEventListener hides the
 * progress dialog on sync events while bMannulSync is set, and the share flow finds the total
 * area, converts an image to bytes on a MyThread and sends a mini program card through the WX API.
 */
package com.beldara.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.adapter.CustomerPlanAdapter;
import cn.valririo.bean.CustomerHouserCasesBean;
import cn.valririo.bean.JiaHouseModuleBean;
import cn.valririo.bean.MJHouseBaseInfoBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.ImageLoaderUtil;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPSurveyDesignVersionUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnHomeItemListener;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.request.JiaCustomerHouseCasesRequest;
import cn.valririo.request.JiaRecountPlanRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.FormatUtil;
import cn.valririo.util.MD5Util;
import cn.valririo.util.SynchUtil;
import cn.valririo.widget.JiaHomeItemVIew;
import cn.valririo.widget.MyCircleImageView;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.google.gson.JsonSyntaxException;
import com.beldara.R;
import com.beldara.activity.wechat.WChatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jiamm.utils.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfoActivity extends BaseTitleActivity implements View.OnClickListener, OnHomeItemListener {

    /**
     * Held by MyThread.run for the whole pixel copy, so if two MyThreads overlap, the second waits
     * and their conversions never interleave.
     */
    Lock lock = new ReentrantLock();
    /**
     * Becomes true when mannualSync(String) hears -100 and false again when it hears 0;
     * SdkEventListener reacts to sync-complete events only while it is true. Neither the
     * no-argument mannualSync nor SdkEventListener changes it.
     */
    private boolean bMannulSync = false;
    /**
     * Holds every view this screen uses; initViewHolder hands this same instance to the base
     * class.
     */
    ActivityViewHolder viewHolder = new ActivityViewHolder();
    /**
     * Modules parsed from the "files" value of the house query; onHomeItemClick searches it for
     * the one tagged HOUSE_DESIGN. It stays null until a query returns a non-empty "files" value,
     * and it keeps its old content when a later query returns none.
     */
    private List<JiaHouseModuleBean> houseModuleList = null;
    /**
     * Built while the activity object is created, which Android does on the main thread, so the
     * handler is bound to the main looper. SDK callbacks and MyThread post results to it, and
     * handleMessage does the view work.
     */
    MyHandler mHandler = new MyHandler();
    /**
     * Message codes read by MyHandler.handleMessage. The private and public codes share one
     * switch, so every value in both groups must stay distinct.
     */
    private final int EVENT_UPDATE_LIST = 0;
    private final int EVENT_HIDE_PROGRESS = 1;
    private final int ASYNC_TASK_INIT = 2;
    private final int SYNC_HOUSE_INFO_ING = 100;

    public final int FAIL_WHAT = 21;
    public final int EDIT_HOUSE_WHAT = 11;
    public final int GET_HOUSE_AREA_WHAT = 70;
    public final int GET_AREA_LIST_WHAT = 80;
    public final int AREA_HAVE_CHANGES_WHAT = 81;
    public final int SYNC_HOUSE_LIST_COMPLETE = 88;
    public final int VERSION_AGREED_FOR_EDIT_DESIGN = 90;
    public final int VERSION_AGREED_FOR_HYDROELECTRIC = 91;
    public final int OPEN_SETTING_WHAT = 130;
    private final int GET_HOUSE_VERSION = 1200;
    private final int LOADING_HOUSE_IMAGE_COMPLETE = 1300;
    /**
     * Request code for the CALL_PHONE prompt raised in onClick; onRequestPermissionsResult checks
     * it before placing the call.
     */
    public final int PERMISSION_STATE_REQUEST_CODE = 1234;
    /**
     * The current house. It is null until getHouseBaseInfo parses an "info" object, and most
     * actions then read its _id. action_selected_house replaces it whole, while the other
     * broadcasts edit its fields in place.
     */
    private MJHouseBean houseBean;
    /**
     * Id taken from the "string_extra" intent extra. eidtMeasure and getPlanData read this field,
     * so they work before houseBean exists; the other SDK calls use houseBean._id.
     */
    private String houseId;
    CustomerPlanAdapter adapter;
    /**
     * Id of the plan row tapped last. recount and the price screen read it, so a recount targets
     * the row that was tapped last.
     */
    private String planId;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Raw JSON of the latest house info, taken either from the query's "info" object or from the
     * action_house_base_info broadcast.
     */
    private String sHouseBaseInfo;
    /**
     * Total area found by getAreaList(4), and 0 when the list has no total entry. share picks its
     * image source from it, and openWX turns it into the isDrawHouse flag.
     */
    private double area;
    /**
     * Created in initViewDisplayHead with the app id from GPActionCode; openWX sends the share
     * request through it.
     */
    private IWXAPI wxapi;
    /**
     * The share thread started last; MyHandler clears it when the converted bytes arrive.
     */
    private MyThread myThread;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }


    /**
     * Wires up all clicks. adapter is dereferenced here, so it must already exist;
     * initViewDisplayHead creates it, which makes this method depend on that one having run first.
     */
    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.txt_name.setOnClickListener(this);
        viewHolder.txt_synchronization.setOnClickListener(this);
        viewHolder.txt_call_phone.setOnClickListener(this);
        viewHolder.txt_wechat.setOnClickListener(this);
        viewHolder.txt_booking_hall.setOnClickListener(this);
        viewHolder.txt_area_have_changes.setOnClickListener(this);

        viewHolder.view_measure.setOnClickListener(this);
        viewHolder.view_budget.setOnClickListener(this);
        viewHolder.view_layout.setOnClickListener(this);
        viewHolder.view_hydroelectric.setOnClickListener(this);
        viewHolder.view_material_calculate.setOnClickListener(this);
        viewHolder.view_measure.setOnHomeItemListener(this);
        viewHolder.view_budget.setOnHomeItemListener(this);
        viewHolder.view_layout.setOnHomeItemListener(this);
        viewHolder.view_hydroelectric.setOnHomeItemListener(this);
        viewHolder.view_material_calculate.setOnHomeItemListener(this);

        // Checking a tab shows its panel and hides the other one; any id other than these two
        // changes nothing.
        viewHolder.radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_customer_plan:
                        viewHolder.sv_freedom_tool.setVisibility(View.GONE);
                        viewHolder.layout_customer_plan.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_freedom_tool:
                        viewHolder.sv_freedom_tool.setVisibility(View.VISIBLE);
                        viewHolder.layout_customer_plan.setVisibility(View.GONE);
                        break;
                }
            }
        });

        viewHolder.btn_inviting_customer.setOnClickListener(this);

        // Pull-to-refresh reloads the plans without the loading dialog. Loading more is switched
        // off in initViewDisplayHead, so onLoadMore has nothing to do.
        viewHolder.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                getPlanData(false);
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Each row has two buttons. planId is stored first, so both the price screen and the
        // recount chain see the id of the tapped row.
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<CustomerHouserCasesBean>() {
            @Override
            public void onItemClick(View view, CustomerHouserCasesBean item) {
                planId = item.id;
                switch (view.getId()) {
                    case R.id.txt_show_info:
                        IntentUtil.getInstance().toPlanPriceActivity(activity, planId);
                        break;
                    case R.id.txt_recount:
                        recountDialog();
                        break;
                }
            }
        });

        // Kept in mListener so onDestroy can pass this same instance to unregMessageListener.
        mListener = new SdkEventListener();
        MJSdk.getInstance().regMessageListener(mListener);
    }

    /**
     * Handles a choice from the popup of a home tile: homeItemView tells which tile was used and
     * view tells which popup entry. Tiles that have no branch here are ignored.
     */
    @Override
    public void onHomeItemClick(View homeItemView, View view) {
        // These actions read houseBean._id. Until house info arrives, each one only shows a toast,
        // as in onClick.
        if (houseBean == null) {
            ToastUtil.showMessage("请先新建一套量房");
            return;
        }
        // The four entries, in order, give the house model preview, the original drawing (type 1
        // with no module id), the area list through getAreaList(2) and GET_AREA_LIST_WHAT, and the
        // site photos. This matches the order of the names given to setPopName in initHomeView.
        if (homeItemView == viewHolder.view_measure) {
            switch (view.getId()) {
                case R.id.txt_item_1:
                    MJSdk.previewBirdViewWithHouseId(activity, houseBean._id, "_id", null);
                    break;
                case R.id.txt_item_2:
                    IntentUtil.getInstance().toJiaDrawingActivity(activity, houseBean, "", 1);
                    break;
                case R.id.txt_item_3:
                    getAreaList(2);
                    break;
                case R.id.txt_item_4:
                    MJSdk.editPhotoList(activity, houseBean._id, "_id", null);
                    break;
            }
        } else if (homeItemView == viewHolder.view_layout) {
            // The layout entries need the id of the module tagged HOUSE_DESIGN. The first match in
            // houseModuleList wins, and a missing list or a missing tag ends with the "no layout
            // yet" toast.
            String designModuleId = "";
            if (houseModuleList != null) {
                for (JiaHouseModuleBean bean : houseModuleList) {
                    if (TextUtils.equals(bean.tag, "HOUSE_DESIGN")) {
                        designModuleId = bean._id;
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(designModuleId)) {
                ToastUtil.showMessage("您还没有布局");
                return;
            }

            switch (view.getId()) {
                case R.id.txt_item_1:
                    MJSdk.previewDesignBirdViewWithHouseId(activity, houseBean._id, "_id", designModuleId, null);
                    break;
                case R.id.txt_item_2:
                    // Opens the same drawing screen as the measure tile's second entry, but passes
                    // the design module id and 4 instead of an empty id and 1.
                    IntentUtil.getInstance().toJiaDrawingActivity(activity, houseBean, designModuleId, 4);
                    break;
            }
        }else if(homeItemView == viewHolder.view_hydroelectric){
            switch (view.getId()) {
                case R.id.txt_item_1:
                    IntentUtil.getInstance().toJiaHydroelectricDetailedListActivity(activity, houseBean);
                    break;
            }
        }
    }

    /**
     * Builds the screen and registers the receiver. It then starts the house query, the manual
     * sync and the plan download, and may finally open the measuring editor right away.
     */
    @Override
    protected void initViewDisplayHead() {
        wxapi = WXAPIFactory.createWXAPI(activity, GPActionCode.WeiXin_AppId);
        viewHolder.mjsdk_head_title.setText("客户详情");
        viewHolder.view_material_calculate.setImgMore(R.drawable.ic_hot);


        // With load-more disabled, only getPlanData fills the list: once at start and again on
        // each pull.
        initXRecyclerView(viewHolder.recyclerView);
        viewHolder.recyclerView.setLoadingMoreEnabled(false);

        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // arrive; onDestroy removes it. MyBroadcastReceiver acts on three of these six actions,
        // and the other three reach it without effect.
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_house");
        intentFilter.addAction("action_del_current_house");
        intentFilter.addAction("action_update_avatar");
        intentFilter.addAction("action_update_userinfo");
        intentFilter.addAction("action_house_base_info");
        intentFilter.addAction("action_selected_house");
        LocalBroadcastManager.getInstance(activity).registerReceiver(myBroadcastReceiver, intentFilter);

        initHomeView();

        // Steps that follow: load house info (async; once it is in, the local DB is synced, as its
        // broadcast updates the loaded house), then start a manual sync. All of them key on this id.
        houseId = getIntent().getStringExtra("string_extra");
        viewHolder.txt_wechat.setVisibility(View.GONE);
        getHouseBaseInfo(houseId);
        mannualSync(houseId);

        // The adapter exists before getPlanData starts, so the response always has somewhere to
        // put its rows.
        adapter = new CustomerPlanAdapter(activity, 1);
        viewHolder.recyclerView.setAdapter(adapter);
        getPlanData(true);

        // When "boolean_extra" is set, the measuring editor opens at once. eidtMeasure reads the
        // houseId field set above, so it does not have to wait for the house info.
        if(getIntent().getBooleanExtra("boolean_extra",false)){
            eidtMeasure();
        }
    }

    /**
     * Sets up the home tiles: icon positions, equal widths for four of them, and popup entry
     * names.
     */
    private void initHomeView() {
        viewHolder.view_measure.setImgIconPosition(14);
        viewHolder.view_budget.setImgIconPosition(11);
        viewHolder.view_hydroelectric.setImgIconPosition(11);
        viewHolder.view_layout.setImgIconPosition(11);
        viewHolder.view_material_calculate.setImgIconPosition(11);

        // Fits two tiles per row across the screen width minus 36 dp. If dip2px gives 108 px on a
        // 1080 px wide screen, each tile gets (1080 - 108) / 2 = 486 px, and integer division
        // drops any odd leftover pixel. The measure tile is not given this width.
        int itemWidth = (Utils.initScreenSize(activity).widthPixels - Utils.dip2px(activity, 36)) / 2;
        viewHolder.view_budget.setItemWidth(itemWidth);
        viewHolder.view_hydroelectric.setItemWidth(itemWidth);
        viewHolder.view_layout.setItemWidth(itemWidth);
        viewHolder.view_material_calculate.setItemWidth(itemWidth);

        // onHomeItemClick pairs txt_item_1 to txt_item_4 with model preview, drawing, area list
        // and photos, which matches these names in order; reordering one side without the other
        // changes which action an entry runs.
        viewHolder.view_measure.setPopName("房屋模型", "原始图纸", "面积清单", "现场照片");

        viewHolder.view_layout.setPopName("布局模型", "布局图纸");
        viewHolder.view_hydroelectric.setPopName("水电清单");
    }


    /**
     * Needs houseBean to be set. The address shows the village, then a space and the building
     * number when one is present: village "Park" and buildingNo "5-301" give "Park 5-301".
     */
    private void showHouse() {
        viewHolder.layout_house_info.setVisibility(View.VISIBLE);
        viewHolder.txt_name.setText(houseBean.ownerName);
        viewHolder.txt_house_address.setText(houseBean.village);
        if (!TextUtils.isEmpty(houseBean.buildingNo)) {
            viewHolder.txt_house_address.append(" " + houseBean.buildingNo);
        }

        ViewUtils.getInstance(activity).setContent(viewHolder.img_head, houseBean.avatar, R.drawable.jia_add_img);

        // The floor plan image URL is thumbUrl with a fixed path suffix appended; share appends a
        // different suffix to the same base.
        String thumbUrl = houseBean.thumbUrl + "240/182/FFFFFF/006E3E";
        ViewUtils.getInstance(activity).setContent(viewHolder.img_floor_plan, thumbUrl, R.drawable.jia_hosue_deflaut, false, false);
    }


    /**
     * An empty or null id skips the local database sync. This runs each time house info arrives.
     */
    private void synchLocaData(String houseId) {
        if (!TextUtils.isEmpty(houseId)) {
            SynchUtil.getInstance(activity).synchDB(false, houseId);
        }
    }


    /**
     * Every click handled here needs the house, so nothing runs until houseBean is loaded, not
     * even sync or dismissing the notice.
     */
    @Override
    public void onClick(View v) {

        if (houseBean == null) {
            ToastUtil.showMessage("请先新建一套量房");
            return;
        }

        switch (v.getId()) {
            case R.id.view_measure:
                eidtMeasure();
                break;
            case R.id.view_budget:
                // The checks run in this order, so hasQuotationR wins over hasDemandR. A quotation
                // report opens the quote details, a demand report alone opens the quote screen,
                // and with neither the user starts the demand report by room. action_update_house
                // can change these flags.
                if (houseBean.hasQuotationR) {
                    IntentUtil.getInstance().toJiaBaoJiaInfoActivity(activity, houseBean);
                } else if (houseBean.hasDemandR) {
                    IntentUtil.getInstance().toJiaBaoJiaActivity(activity, houseBean, false);
                } else {
                    IntentUtil.getInstance().toJiaNeedReportByRoomActivity(activity, houseBean);
                }
                break;
            case R.id.view_hydroelectric:
                versionAgreedForHydroelectric();
                break;
            case R.id.view_layout:
                versionAgreedForEditDesign();
                break;
            case R.id.view_material_calculate:
                IntentUtil.getInstance().toJiaMaterialCalculateActivity(activity, houseBean);
                break;
            // Starts the share chain: getAreaList(4) finds the total area, then
            // GET_HOUSE_AREA_WHAT stores it and calls share.
            case R.id.btn_inviting_customer:
                getAreaList(4);
                break;
            case R.id.txt_name:
                // Request code 18 comes back in onActivityResult, which reloads the house after an
                // edit.
                IntentUtil.getInstance().toEditCustomerActivity(activity, houseBean, 18);
                break;
            case R.id.txt_call_phone:
                // Without the permission the call waits. The permission is requested, and
                // onRequestPermissionsResult places the call if the first result is granted.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_STATE_REQUEST_CODE);
                    return;
                }
                Utils.callPhone(activity, houseBean.ownerPhone);
                break;
            case R.id.txt_wechat:
                if (!TextUtils.isEmpty(houseBean.openId)) {
                    openWXChat();
                } else {
                    ToastUtil.showMessage("该客户未开通微聊功能。");
                }
                break;
            case R.id.txt_booking_hall:
                IntentUtil.getInstance().toCustomerPlanActivity(activity, houseBean, 2);
                break;
            case R.id.txt_synchronization:
                mannulSyncDialog();
                break;
            case R.id.txt_area_have_changes:
                // Dismissing the area-change notice only hides it; the stored area hash was
                // already updated when the notice was raised.
                viewHolder.txt_area_have_changes.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Looks up the chat user by openId while the progress dialog is shown, and hides the dialog in
     * the callback. Result code 898002 gives the not-enabled toast; every other code opens
     * WChatActivity with the openId and the owner name.
     */
    private void openWXChat() {
        showProgressDialog();
        JMessageClient.getUserInfo(houseBean.openId, new GetUserInfoCallback() {
            @Override
            public void gotResult(int i, String s, UserInfo userInfo) {
                hideProgressDialog();
                if (i == 898002) {
                    ToastUtil.showMessage("该客户未开通微聊功能。");
                } else {
                    Intent intent = new Intent(activity, WChatActivity.class);
                    intent.putExtra("string_extra", houseBean.openId);
                    intent.putExtra("string_extra2", houseBean.ownerName);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Queries the house record and its module files. A nonzero errorCode becomes a toast through
     * FAIL_WHAT. On success "info" becomes houseBean and "files" becomes houseModuleList, each
     * only when present, so a reply missing one keeps the old value; EVENT_UPDATE_LIST then
     * redraws and starts the follow-up steps. A reply without "result" posts nothing.
     */
    private void getHouseBaseInfo(final String houseId) {
        MJSdk.startQueryHouseFiles(houseId, "_id", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("startQueryHouseFiles onEvent= " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int errorCode = jsonObject.optInt("errorCode");
                    if (errorCode != 0) {
                        String errorMessage = jsonObject.optString("errorMessage");
                        Message message = mHandler.obtainMessage();
                        message.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        bundle.putString("message", errorMessage);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (result == null) {
                            return;
                        }

                        JSONObject houseBaseInfo = result.optJSONObject("info");
                        if (houseBaseInfo != null) {
                            sHouseBaseInfo = houseBaseInfo.toString();
                            // The org.json object's string form is parsed again with fastjson into
                            // MJHouseBean; the same string is kept in sHouseBaseInfo.
                            houseBean = com.alibaba.fastjson.JSONObject.parseObject(sHouseBaseInfo, MJHouseBean.class);
                        }
                        String files = result.optString("files");
                        if (!TextUtils.isEmpty(files)) {
                            houseModuleList = com.alibaba.fastjson.JSONObject.parseArray(files, JiaHouseModuleBean.class);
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
     * Runs the flagged manual sync on the loaded house once the user confirms.
     */
    private void mannulSyncDialog() {
        new JiaBaseDialog<>(new CallBack() {
            @Override
            public void execute() {
                super.execute();
                mannualSync(houseBean._id);
            }

        }, "确定要同步该房屋吗？", true).createAndShowDialog(activity);
    }

    /**
     * Starts a manual sync of the house files. -100 sets bMannulSync and shows the syncing dialog,
     * which SdkEventListener hides when the sync events arrive. 0 clears the flag, and
     * ASYNC_TASK_INIT redraws the house if it is loaded and hides the dialog. Other codes become a
     * FAIL_WHAT toast.
     */
    private void mannualSync(String houseId) {

        MJSdk.manualSyncHouseFileData(houseId, "_id", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("manualSyncHouseFileData onEvent= " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int errorCode = jsonObject.optInt("errorCode");
                    if (errorCode == -100) {
                        bMannulSync = true;
                        mHandler.sendEmptyMessage(SYNC_HOUSE_INFO_ING);
                    } else if (errorCode == 0) {
                        bMannulSync = false;
                        mHandler.sendEmptyMessage(ASYNC_TASK_INIT);
                    } else {
                        String errorMessage = jsonObject.optString("errorMessage");
                        Message message = mHandler.obtainMessage();
                        message.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        // Positive codes get a fixed "sync failed" prefix, followed by the SDK
                        // text after a full-width comma when there is any; other codes show the
                        // SDK text alone. Code 5 with "timeout" gives "同步失败，timeout", and code -3
                        // with no text gives an empty message. The callbacks below repeat this
                        // pattern with other prefixes.
                        if (errorCode > 0) {
                            bundle.putString("message", "同步失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        } else {
                            bundle.putString("message", TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
                        }
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private SdkEventListener mListener;

    /**
     * Receives SDK-wide events after initListener registers it. Only three event names are
     * checked; any other event is logged and dropped.
     */
    private class SdkEventListener implements MJSdk.MessageListener {
        @Override
        public void onSdkEvent(String json) {
            LogUtil.trace("onSdkEvent = " + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                String eventName = jsonObject.optString("event");
                if (eventName.equals("event_sync_house_list_complete")) {
                    mHandler.sendEmptyMessage(SYNC_HOUSE_LIST_COMPLETE);
                } else if (eventName.equals("event_sync_house_complete")) {   // 同步房屋完成回调
                    // Both dialog hides happen only while bMannulSync is set. The dialog is hidden
                    // before the id check, so a completion event for any house hides it, while the
                    // result toast appears only for this house.
                    if (bMannulSync) {
                        mHandler.sendEmptyMessage(EVENT_HIDE_PROGRESS);
                        JSONObject param = jsonObject.optJSONObject("identifer");
                        String object_id = param.optString("_id");
                        if (!object_id.equals(houseBean._id)) {
                            return;
                        }

                        // A zero errorCode inside exceptionError gives the done toast; anything
                        // else shows the SDK's own text. These toasts are shown straight from the
                        // callback, not through mHandler.
                        JSONObject exceptionError = jsonObject.optJSONObject("exceptionError");
                        int errorCode = exceptionError.optInt("errorCode");
                        if (errorCode == 0) {
                            ToastUtil.showMessage("同步完成！");
                        } else {
                            ToastUtil.showMessage(exceptionError.optString("errorMessage"));
                        }
                    }
                } else if (eventName.equals("event_sync_photo_list_complete")) {   // 同步图片完成
                    if (bMannulSync)
                        mHandler.sendEmptyMessage(EVENT_HIDE_PROGRESS);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }


    /**
     * Request code 18 is the edit-customer screen opened from txt_name. On RESULT_OK the house is
     * queried again by houseBean._id, so the redraw picks up the edits.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 18) {
            getHouseBaseInfo(houseBean._id);
        }
    }

    /**
     * Opens the measuring editor for the houseId field. Codes 0, -1, -1001 and -1201 end quietly.
     * -1000 posts EDIT_HOUSE_WHAT, which reloads the house, compares the area list with
     * getAreaList(3) and writes measureState. Any other code becomes a toast, with an edit-failed
     * prefix for positive codes.
     */
    private void eidtMeasure() {
        MJSdk.editSurveyViewWithHouseId(activity, houseId, "_id", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("editSurveyViewWithHouseId onEvent= " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int errorCode = jsonObject.optInt("errorCode");
                    String errorMessage = jsonObject.optString("errorMessage");

                    Message message = mHandler.obtainMessage();
                    if (errorCode == 0) {
                        // nothing to do
                    } else if (errorCode == -1) {
                        // ignored, no message
                    } else if (errorCode == -1001) {
                        // ignored, no message
                    } else if (errorCode == -1201) {
                        // ignored, no message
                    } else if (errorCode == -1000) {
                        message.what = EDIT_HOUSE_WHAT;
                        mHandler.sendMessage(message);
                    } else {
                        message.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        if (errorCode > 0) {

                            bundle.putString("message", "编辑量尺失败，请重试" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        } else {
                            bundle.putString("message", TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
                        }
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the area list and acts by flag: 1 saves the MD5 of the list text under "areaMD5" as
     * a baseline, 2 opens the area list screen, 3 compares the list with that baseline, and 4
     * extracts the total area for sharing. Only flag 4 shows the progress dialog, which
     * GET_HOUSE_AREA_WHAT or FAIL_WHAT hides. Needs houseBean to be set.
     */
    private void getAreaList(final int flag) {

        if (flag == 4) {
            showProgressDialog();
        }
        MJSdk.getAreaListWithHouseId(houseBean._id, "_id", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("getAreaListWithHouseId onEvent= " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int errorCode = jsonObject.optInt("errorCode");
                    String errorMessage = jsonObject.optString("errorMessage");
                    Message message = mHandler.obtainMessage();
                    if (errorCode == 0) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        String areaListStr = result.optString("areaList");
                        switch (flag) {
                            case 1:
                                // This runs on every house load, so the baseline is refreshed each
                                // time the screen loads a house. "areaMD5" is a single key, not
                                // one per house.
                                String areaMD5 = MD5Util.MD5(areaListStr);
                                Utils.saveStringSP(activity, "areaMD5", areaMD5);
                                break;
                            case 2:
                                Bundle bundle = new Bundle();
                                bundle.putString("areaListStr", areaListStr);
                                message.setData(bundle);
                                message.what = GET_AREA_LIST_WHAT;
                                mHandler.sendMessage(message);
                                break;
                            case 3:
                                // A comparison happens only when a baseline is stored. When the
                                // hash differs, the new hash replaces the baseline and the change
                                // notice is shown, so the next comparison flags only later edits.
                                // With no baseline nothing is stored here, and flag 1 sets one on
                                // the next house load.
                                String spString = Utils.getStringSP(activity, "areaMD5");
                                if (!TextUtils.isEmpty(spString)) {
                                    if (!TextUtils.equals(MD5Util.MD5(areaListStr), spString)) {
                                        String anewAreaMD5 = MD5Util.MD5(areaListStr);
                                        Utils.saveStringSP(activity, "areaMD5", anewAreaMD5);
                                        message.what = AREA_HAVE_CHANGES_WHAT;
                                        mHandler.sendMessage(message);
                                    }
                                }
                                break;
                            case 4:
                                JSONArray areaList = result.optJSONArray("areaList");
                                double area = 0;
                                if (areaList != null && areaList.length() > 0) {
                                    // The list is scanned from the last entry backwards, and the
                                    // first entry named "总计" (total) gives the area. For
                                    // [{"name":"卧室","area":12},{"name":"总计","area":85.5}] area
                                    // becomes 85.5. With no such entry it stays 0, and share then
                                    // uses the bundled image. A malformed entry throws
                                    // JSONException, which the catch below logs, and no message is
                                    // sent.
                                    for (int i = areaList.length() - 1; i >= 0; i--) {
                                        JSONObject object = areaList.getJSONObject(i);
                                        String name = object.optString("name");
                                        if (name.equals("总计")) {
                                            area = object.getDouble("area");
                                            break;
                                        }
                                    }
                                }

                                Bundle areaBundle = new Bundle();
                                areaBundle.putDouble("area", area);
                                message.setData(areaBundle);
                                message.what = GET_HOUSE_AREA_WHAT;
                                mHandler.sendMessage(message);
                                break;
                        }
                    } else {
                        // -1001, -1000 and -1201 end without a message. Every other code toasts
                        // with a fixed area-list failure prefix, negative codes included.
                        if (errorCode == -1001) {
                            // ignored, no message
                        } else if (errorCode == -1000) {
                            // ignored, no message
                        } else if (errorCode == -1201) {
                            // ignored, no message
                        } else {
                            message.what = FAIL_WHAT;
                            Bundle bundle = new Bundle();
                            bundle.putString("message", "获取面积清单失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                            message.setData(bundle);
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
     * Asks the SDK whether the survey and design versions agree before the layout editor opens. A
     * missing versionAgreed counts as true and a missing surveyVertion as 0. The answer travels in
     * VERSION_AGREED_FOR_EDIT_DESIGN, and MyHandler uses it to decide whether to ask about
     * merging.
     */
    private void versionAgreedForEditDesign() {
        MJSdk.getInstance().surveyDesignVersionCompareWithHouseId(houseBean._id, "_id", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("versionAgreedForEditDesign onEvent= " + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);

                    int errorCode = jsonObject.optInt("errorCode");
                    String errorMessage = jsonObject.optString("errorMessage");
                    Message message = mHandler.obtainMessage();
                    if (errorCode == 0) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        boolean versionAgreed = result.optBoolean("versionAgreed", true);
                        int surveyVertion = result.optInt("surveyVertion");
                        message.what = VERSION_AGREED_FOR_EDIT_DESIGN;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("versionAgreed", versionAgreed);
                        bundle.putInt("surveyVertion", surveyVertion);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        if (errorCode == -1001) {
                            // ignored, no message
                        } else if (errorCode == -1000) {
                            // ignored, no message
                        } else if (errorCode == -1201) {
                            // ignored, no message
                        } else {
                            message.what = FAIL_WHAT;
                            Bundle bundle = new Bundle();
                            if (errorCode > 0) {
                                bundle.putString("message", "打开布局页面失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                            } else {
                                bundle.putString("message", TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
                            }
                            message.setData(bundle);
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
     * Opens the layout editor for the HOUSE_DESIGN module. overWrite is true only when the confirm
     * button of the merge dialog was chosen. Codes -1000, -1001 and -1201 end quietly; other codes
     * toast.
     */
    private void editDesignViewWithHouseId(boolean overWrite) {
        MJSdk.getInstance().editDesignViewWithHouseId(activity, houseBean._id, "_id", "HOUSE_DESIGN", overWrite, false, new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("editDesignViewWithHouseId onEvent= " + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);

                    int errorCode = jsonObject.optInt("errorCode");
                    String errorMessage = jsonObject.optString("errorMessage");
                    Message message = mHandler.obtainMessage();
                    if (errorCode == 0) {
                        // nothing to do
                    } else {
                        if (errorCode == -1000 || errorCode == -1001 || errorCode == -1201) {
                            //do nothing
                        } else {
                            message.what = FAIL_WHAT;
                            Bundle bundle = new Bundle();
                            if (errorCode > 0) {
                                bundle.putString("message", "打开布局页面失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                            } else {
                                bundle.putString("message", TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
                            }
                            message.setData(bundle);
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
     * Runs the same version check as versionAgreedForEditDesign, ending in
     * VERSION_AGREED_FOR_HYDROELECTRIC instead.
     */
    private void versionAgreedForHydroelectric() {
        MJSdk.getInstance().surveyDesignVersionCompareWithHouseId(houseBean._id, "_id", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("versionAgreedForHydroelectric onEvent= " + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);

                    int errorCode = jsonObject.optInt("errorCode");
                    String errorMessage = jsonObject.optString("errorMessage");
                    Message message = mHandler.obtainMessage();
                    if (errorCode == 0) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        boolean versionAgreed = result.optBoolean("versionAgreed", true);
                        int surveyVertion = result.optInt("surveyVertion");
                        message.what = VERSION_AGREED_FOR_HYDROELECTRIC;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("versionAgreed", versionAgreed);
                        bundle.putInt("surveyVertion", surveyVertion);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        if (errorCode == -1001 || errorCode == -1000 || errorCode == -1201) {
                            //do nothing
                        } else {
                            message.what = FAIL_WHAT;
                            Bundle bundle = new Bundle();
                            if (errorCode > 0) {
                                bundle.putString("message", "打开布局页面失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                            } else {
                                bundle.putString("message", TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
                            }
                            message.setData(bundle);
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
     * Opens the hydroelectric editor with the same module tag and overwrite rule as the layout
     * editor. -100 forwards the unparsed "result" string to the distribution box settings screen.
     * -1201, -1000 and -1001 end quietly, and other codes toast with a hydroelectric failure
     * prefix for positive codes.
     */
    private void openHydroelectricPage(boolean overWrite) {
        MJSdk.getInstance().circuitPluginViewWithHouseId(activity, houseBean._id, "_id", "HOUSE_DESIGN", overWrite, false, new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("openHydroelectricPage onEvent= " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int errorCode = jsonObject.optInt("errorCode");
                    String errorMessage = jsonObject.optString("errorMessage");
                    Message message = mHandler.obtainMessage();
                    if (errorCode == 0) {
                        //nothing
                    } else if (errorCode == -100) {
                        // distribution box settings are required first
                        message.what = OPEN_SETTING_WHAT;
                        String result = jsonObject.optString("result");
                        Bundle bundle = new Bundle();
                        bundle.putString("settingJsonStr", result);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else if (errorCode == -1201 || errorCode == -1000 || errorCode == -1001) {
                        //do nothing
                    } else {
                        message.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        if (errorCode > 0) {
                            bundle.putString("message", "打开水电页面失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        } else {
                            bundle.putString("message", TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
                        }
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends changed house fields to the SDK. The reply is only logged, and the caller updates
     * houseBean beforehand whatever the reply says.
     */
    private void modifyHouseInfo(String houseInfoJson) {
        MJSdk.modifyHouseInfoWithHouseId(houseBean._id, "_id", houseInfoJson, new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("modifyHouseInfoWithHouseId onEvent= " + s);
            }
        });
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_customer_info;
    }

    /**
     * Undoes both registrations made during setup: the SDK listener and the local receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MJSdk.getInstance().unregMessageListener(mListener);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Only one permission is requested, so the first result decides; an empty result array counts
     * as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_STATE_REQUEST_CODE) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utils.callPhone(activity, houseBean.ownerPhone);
            } else {
                ToastUtil.showMessage("电话权限被拒绝，无法拨打电话。");
            }
        }
    }

    /**
     * Writes measureState 2 after a measuring edit. As in modifyHouseInfo, the reply is only
     * logged, and houseBean is not changed here.
     */
    private void setMeasureState() {
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        param.put("measureState", 2);
        MJSdk.modifyHouseInfoWithHouseId(houseBean._id, "_id", param.toJSONString(), new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("modifyHouseInfoWithHouseId onEvent= " + s);
            }
        });
    }


    /**
     * Loads the plan list for houseId. isDialog is true for the first load, where the base onStart
     * runs. It is false for pull-to-refresh, where every outcome calls refreshComplete to end the
     * refresh state.
     */
    private void getPlanData(final boolean isDialog) {
        JiaCustomerHouseCasesRequest request = new JiaCustomerHouseCasesRequest();
        request.setHouseId(houseId);
        new JiaBaseAsyncHttpTask(activity, request) {

            @Override
            public void onStart() {
                if (isDialog) {
                    super.onStart();
                }
            }

            @Override
            public void onNormal(JiaBaseResponse response, String msg, String jsonArray) {
                super.onNormal(response, msg, jsonArray);
                // A null or empty list shows the no-data view and hides the list; otherwise the
                // rows go to the adapter. The two branches differ only in the refresh call.
                List<CustomerHouserCasesBean> beanList = com.alibaba.fastjson.JSONObject.parseArray(jsonArray, CustomerHouserCasesBean.class);
                if (!isDialog) {
                    if (beanList == null || beanList.size() == 0) {
                        viewHolder.layout_nodata.setVisibility(View.VISIBLE);
                        viewHolder.recyclerView.setVisibility(View.GONE);
                    } else {
                        viewHolder.layout_nodata.setVisibility(View.GONE);
                        viewHolder.recyclerView.setVisibility(View.VISIBLE);
                        adapter.setData(beanList);
                    }
                    viewHolder.recyclerView.refreshComplete();
                } else {
                    if (beanList == null || beanList.size() == 0) {
                        viewHolder.layout_nodata.setVisibility(View.VISIBLE);
                        viewHolder.recyclerView.setVisibility(View.GONE);
                    } else {
                        viewHolder.layout_nodata.setVisibility(View.GONE);
                        viewHolder.recyclerView.setVisibility(View.VISIBLE);
                        adapter.setData(beanList);
                    }
                }
            }

            @Override
            public void onNoNet() {
                super.onNoNet();
                if (!isDialog) {
                    viewHolder.recyclerView.refreshComplete();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                if (!isDialog) {
                    viewHolder.recyclerView.refreshComplete();
                }
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                if (!isDialog) {
                    viewHolder.recyclerView.refreshComplete();
                }
            }
        };
    }

    /**
     * Warns that a recount affects edited items and customer discounts; confirming checks the sync
     * state first.
     */
    private void recountDialog() {
        new JiaBaseDialog<>(new CallBack() {
            @Override
            public void execute() {
                super.execute();
                getMeasureVerson();
            }
        }, "重新计算方案报价，将会影响修改过的施工项目及客户的折扣，确认要重新计算方案报价吗？", true).createAndShowDialog(activity);
    }

    /**
     * Checks whether local measuring data still needs syncing. needSync true offers a sync through
     * synchMeasureDialog, and false runs recount directly. A missing "result" or "needSync" throws
     * JSONException, and the catch ends the chain with no message.
     */
    private void getMeasureVerson() {
        MJSdk.testHouseFileSyncState(houseBean._id, "_id", false, new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("testHouseFileSyncState = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int errorCode = jsonObject.optInt("errorCode");
                    Message message = mHandler.obtainMessage();
                    if (errorCode == 0) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        boolean needSync = result.getBoolean("needSync");
                        message.what = GET_HOUSE_VERSION;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("needSync", needSync);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        String errorMessage = jsonObject.optString("errorMessage");
                        message.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        if (errorCode > 0) {
                            bundle.putString("message", "户型版本获取失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        } else {
                            bundle.putString("message", TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
                        }
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The confirm button runs the no-argument mannualSync. Nothing resumes the recount afterwards,
     * so the user taps recount again once the sync is done.
     */
    private void synchMeasureDialog() {
        JiaBaseDialog dialog = new JiaBaseDialog<>(new CallBack() {
            @Override
            public void execute() {
                super.execute();
                mannualSync();
            }

        }, "检查到您的量房数据未同步，请先同步数据。", true);
        dialog.createAndShowDialog(activity);
        dialog.setConfirmText("立即同步");
        dialog.setCancelText("取消");
    }

    /**
     * The sync used before a recount. Unlike mannualSync(String), it leaves bMannulSync alone, and
     * on success it only hides the dialog without redrawing the house.
     */
    private void mannualSync() {
        MJSdk.manualSyncHouseFileData(houseBean._id, "_id", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("manualSyncHouseFileData onEvent= " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int errorCode = jsonObject.optInt("errorCode");
                    if (errorCode == -100) {
                        mHandler.sendEmptyMessage(SYNC_HOUSE_INFO_ING);
                    } else if (errorCode == 0) {
                        mHandler.sendEmptyMessage(EVENT_HIDE_PROGRESS);
                    } else {
                        String errorMessage = jsonObject.optString("errorMessage");
                        Message message = mHandler.obtainMessage();
                        message.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        if (errorCode > 0) {
                            bundle.putString("message", "同步失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        } else {
                            bundle.putString("message", TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
                        }
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server to recount the quote of planId. On success the area-change notice is hidden
     * and the price screen opens for the same plan; failures are left to the base task.
     */
    private void recount() {
        JiaRecountPlanRequest request = new JiaRecountPlanRequest();
        request.setId(planId);
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onStart() {
                super.onStart("正在重新计算方案报价，请稍候...");
            }

            @Override
            public void onNormal(JiaBaseResponse response, String msg, String jsonArray) {
                super.onNormal(response, msg, jsonArray);
                ToastUtil.showMessage("计算完成");
                viewHolder.txt_area_have_changes.setVisibility(View.GONE);
                IntentUtil.getInstance().toPlanPriceActivity(activity, planId);
            }
        };
    }

    class ActivityViewHolder extends TitleViewHolder {
        MyCircleImageView img_head;
        TextView txt_name;
        TextView txt_synchronization;
        TextView txt_house_address;
        TextView txt_call_phone;
        TextView txt_wechat;
        TextView txt_booking_hall;
        TextView txt_area_have_changes;
        ImageView img_floor_plan;
        RelativeLayout layout_house_info;
        JiaHomeItemVIew view_measure;
        JiaHomeItemVIew view_budget;
        JiaHomeItemVIew view_hydroelectric;
        JiaHomeItemVIew view_layout;
        JiaHomeItemVIew view_material_calculate;
        RadioGroup radio_group;
        Button btn_inviting_customer;
        LinearLayout layout_customer_plan;
        ScrollView sv_freedom_tool;
        XRecyclerView recyclerView;
        LinearLayout layout_nodata;
    }

    /**
     * Dispatches the messages posted by SDK callbacks and MyThread. Each case runs on the main
     * looper, so the view work here happens on the UI thread.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EVENT_UPDATE_LIST:
                    // The query can succeed without an "info" object and leave houseBean null; in
                    // that case none of the follow-ups run.
                    if (houseBean == null) break;
                    showHouse();
                    // Refreshes the area-hash baseline, then syncs the local database for this
                    // house.
                    getAreaList(1);
                    synchLocaData(houseId);
                    break;
                case EVENT_HIDE_PROGRESS:
                    hideProgressDialog();
                    break;
                case ASYNC_TASK_INIT:
                    // House info may still be on its way; EVENT_UPDATE_LIST shows it then.
                    if (houseBean != null) showHouse();
                    hideProgressDialog();
                    break;

                case SYNC_HOUSE_INFO_ING:
                    // EVENT_HIDE_PROGRESS, ASYNC_TASK_INIT or FAIL_WHAT hides it again.
                    showProgressDialog("正在同步房屋数据...");
                    break;
                case FAIL_WHAT:
                    hideProgressDialog();
                    ToastUtil.showMessage(msg.getData().getString("message"));
                    break;

                case EDIT_HOUSE_WHAT:
                    // After a measuring edit: reload the house, compare the area list with the
                    // baseline so the change notice can appear, and mark the measure state.
                    getHouseBaseInfo(houseBean._id);
                    getAreaList(3);
                    setMeasureState();
                    break;
                case GET_HOUSE_AREA_WHAT:
                    hideProgressDialog();
                    // Stored in the field before share runs, because share and openWX both read
                    // area instead of taking a parameter.
                    area = msg.getData().getDouble("area");
                    share();
                    break;
                case GET_AREA_LIST_WHAT:
                    String areaListStr = msg.getData().getString("areaListStr");
                    IntentUtil.getInstance().toJiaAreaListActivity(activity, areaListStr, 0);
                    break;
                case AREA_HAVE_CHANGES_WHAT:
                    viewHolder.txt_area_have_changes.setVisibility(View.VISIBLE);
                    break;
                case VERSION_AGREED_FOR_EDIT_DESIGN:
                    // The layout path reloads the house; the hydroelectric path below does not.
                    getHouseBaseInfo(houseBean._id);
                    boolean versionAgreed;
                    versionAgreed = msg.getData().getBoolean("versionAgreed");
                    final int surveyVertion = msg.getData().getInt("surveyVertion");
                    // Opens without asking when the SDK reports agreement or the survey version
                    // matches the one stored for this house. Example: stored 3 and a reply with
                    // versionAgreed false and surveyVertion 4 bring up the dialog; either answer
                    // stores 4, so the next open with version 4 goes straight in. execute opens
                    // with overWrite true and execute(int) with false.
                    if (versionAgreed || surveyVertion == SPSurveyDesignVersionUtil.getInstance(activity).getSP("surveyDesignVersion_" + houseBean._id)) {
                        editDesignViewWithHouseId(false);
                    } else {
                        new JiaBaseDialog<>(new CallBack() {
                            @Override
                            public void execute() {
                                SPSurveyDesignVersionUtil.getInstance(activity).setSP("surveyDesignVersion_" + houseBean._id, surveyVertion);
                                editDesignViewWithHouseId(true);
                            }

                            @Override
                            public void execute(int which) {
                                SPSurveyDesignVersionUtil.getInstance(activity).setSP("surveyDesignVersion_" + houseBean._id, surveyVertion);
                                editDesignViewWithHouseId(false);
                            }
                        }, "由于您修改了量尺数据，是否要将修改后的量尺数据合并？如果合并您的布局数据及水电数据将被清空，确定要合并吗？", true).createAndShowDialog(activity);
                    }
                    break;
                case VERSION_AGREED_FOR_HYDROELECTRIC:
                    versionAgreed = msg.getData().getBoolean("versionAgreed");
                    final int surveyVertion2 = msg.getData().getInt("surveyVertion");
                    // Uses the same rule and the same per-house key as the layout case, so a
                    // version stored on either path also skips the dialog on the other.
                    if (versionAgreed || surveyVertion2 == SPSurveyDesignVersionUtil.getInstance(activity).getSP("surveyDesignVersion_" + houseBean._id)) {
                        openHydroelectricPage(false);
                    } else {
                        new JiaBaseDialog<>(new CallBack() {
                            @Override
                            public void execute() {
                                SPSurveyDesignVersionUtil.getInstance(activity).setSP("surveyDesignVersion_" + houseBean._id, surveyVertion2);
                                openHydroelectricPage(true);
                            }

                            @Override
                            public void execute(int which) {
                                SPSurveyDesignVersionUtil.getInstance(activity).setSP("surveyDesignVersion_" + houseBean._id, surveyVertion2);
                                openHydroelectricPage(false);
                            }
                        }, "由于您修改了量尺数据，是否将修改后的量尺数据合并？如果合并您的布局数据及水电数据将被清空，确定要合并吗？", true).createAndShowDialog(activity);
                    }
                    break;
                case OPEN_SETTING_WHAT:
                    String settingJsonStr = msg.getData().getString("settingJsonStr");
                    IntentUtil.getInstance().toJiaDistributionBoxSettingActivity(activity, settingJsonStr);
                    break;
                case GET_HOUSE_VERSION:
                    // needSync chooses between asking for a sync first and recounting at once.
                    boolean needSync = msg.getData().getBoolean("needSync", false);
                    if (needSync) {
                        synchMeasureDialog();
                    } else {
                        recount();
                    }
                    break;
                case LOADING_HOUSE_IMAGE_COMPLETE:
                    // The share thread is done, and its bytes go to openWX on this thread.
                    myThread=null;
                    byte[] bytes = msg.getData().getByteArray("bitmapByte");
                    openWX(bytes);
                    break;
            }

        }
    }

    /**
     * Keeps houseBean in step with changes made on other screens.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_update_house")) {
                // -1 marks an absent extra, so only the flags that were sent change; a positive
                // value means true and 0 means false. With hasDemandR 1 and no other extras, only
                // hasDemandR becomes true and {"hasDemandR":true} is written back; with no extras
                // at all, an empty object is written.
                int hasDemandR = intent.getIntExtra("hasDemandR", -1);
                int hasQuotationR = intent.getIntExtra("hasQuotationR", -1);
                int hasDemandQuantityR = intent.getIntExtra("hasDemandQuantityR", -1);
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                if (hasDemandR >= 0) {
                    houseBean.hasDemandR = hasDemandR > 0 ? true : false;
                    jsonObject.put("hasDemandR", houseBean.hasDemandR);
                }
                if (hasQuotationR >= 0) {
                    houseBean.hasQuotationR = hasQuotationR > 0 ? true : false;
                    jsonObject.put("hasQuotationR", houseBean.hasQuotationR);
                }
                if (hasDemandQuantityR >= 0) {
                    houseBean.hasDemandQuantityR = hasDemandQuantityR > 0 ? true : false;
                    jsonObject.put("hasDemandQuantityR", houseBean.hasDemandQuantityR);
                }
                modifyHouseInfo(jsonObject.toJSONString());
            } else if (TextUtils.equals(intent.getAction(), "action_house_base_info")) {
                // Five fields from the broadcast's base info are copied into houseBean and the
                // header is redrawn; the raw string replaces sHouseBaseInfo.
                sHouseBaseInfo = intent.getStringExtra("string_extra");
                MJHouseBaseInfoBean houseBaseInfoBean = com.alibaba.fastjson.JSONObject.parseObject(sHouseBaseInfo, MJHouseBaseInfoBean.class);
                houseBean.buildingNo = houseBaseInfoBean.buildingNo;
                houseBean.village = houseBaseInfoBean.village;
                houseBean.beddingRooms = houseBaseInfoBean.beddingRooms;
                houseBean.livingRooms = houseBaseInfoBean.livingRooms;
                houseBean.washingRooms = houseBaseInfoBean.washingRooms;
                showHouse();
            } else if (TextUtils.equals(intent.getAction(), "action_selected_house")) {
                // Replaces the whole house; houseId and houseModuleList keep their old values.
                houseBean = (MJHouseBean) intent.getSerializableExtra("bean_extra");
                showHouse();
            }
        }
    }


    //-----------------------分享---------------------------------

    private void share() {
        // Sharing needs an active VIP, and a missing vip object counts as not VIP. With no total
        // area a bundled image is converted; otherwise the house thumbnail, with another fixed
        // suffix, is loaded first. Either way a MyThread turns the bitmap into bytes, and openWX
        // receives them through MyHandler.
        UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
        if (userInfoBean.vip == null || !userInfoBean.vip.isVip) {
            vipOverdueDialog();
            return;
        }

        if (area <= 0) {    //没有户型
            showProgressDialog("正在加载户型数据...");
            // The bundled share image is used when area is 0 or less, so the flow does not depend
            // on a drawn floor plan.
            Bitmap bitmap = FormatUtil.getInstance(activity).drawable2Bitmap(getResources().getDrawable(R.drawable.img_share));
            myThread = new MyThread(bitmap);
            myThread.start();
        } else {
            String shareImg = houseBean.thumbUrl + "286/222/007F48/FFFFFF";
            // onLoadingStarted shows the dialog, failure and cancel hide it, and completion hands
            // the bitmap to a new MyThread.
            ImageLoaderUtil.getInstance().loadImage(shareImg, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    showProgressDialog("正在加载户型数据...");
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    hideProgressDialog();
                    ToastUtil.showMessage("户型数据加载失败，请稍候再试。");
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    myThread = new MyThread(bitmap);
                    myThread.start();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * Copies a bitmap into a new ARGB_8888 bitmap pixel by pixel, turning fully transparent black
     * pixels white. It then encodes the copy and posts the bytes as LOADING_HOUSE_IMAGE_COMPLETE.
     * The work runs off the UI thread; a 300 x 200 image takes 60,000 getPixel and setPixel pairs.
     */
    class MyThread extends Thread{
        Bitmap bitmap;
        public MyThread(Bitmap bitmap) {
            super();
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // The lock is taken before the work and released in finally, so an exception in the
            // loop still frees it for the next share.
            lock.lock();
            try {
                Bitmap targetBitmap = bitmap;
                Bitmap createBitmap = Bitmap.createBitmap(targetBitmap.getWidth(), targetBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                int[] pix = new int[targetBitmap.getWidth() * targetBitmap.getHeight()];
                int k = 0;
                for (int i = 0; i < targetBitmap.getHeight(); i++) {
                    for (int j = 0; j < targetBitmap.getWidth(); j++) {
                        int color = targetBitmap.getPixel(j, i);
                        // Only the color value 0 is replaced, which is alpha 0 with black RGB; a
                        // transparent pixel such as 0x00FFFFFF keeps its value.
                        if (color == 0) {
                            color = getResources().getColor(R.color.jia_white);
                        }
                        createBitmap.setPixel(j, i, color);
                        pix[k] = color;
                        k++;
                    }
                }
                // Bitmap2Bytes gets 128 * 1024 = 131072 as its second argument.
                byte[] bytes = FormatUtil.getInstance(activity).Bitmap2Bytes(createBitmap, 128 * 1024);
                Message message = mHandler.obtainMessage();
                message.what = LOADING_HOUSE_IMAGE_COMPLETE;
                Bundle bundle = new Bundle();
                bundle.putByteArray("bitmapByte", bytes);
                message.setData(bundle);
                // Posting through mHandler moves openWX back onto the main thread.
                mHandler.sendMessage(message);
            }finally {
                lock.unlock();
            }
        }
    }


    /**
     * Hides the loading dialog and sends the converted image as the thumbnail of a mini program
     * card to a chat.
     */
    private void openWX(byte[] thumbData) {
        hideProgressDialog();
        ToastUtil.showMessage("户型数据加载成功，等待唤起微信。");
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.homedesign.example"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        // The path query carries houseId, designId set to the current user id, and isDrawHouse set
        // to "1" when area > 0, else "0". House "h1", user "u9" and area 85.5 give
        // pages/index/index?type=houseId&houseId=h1&designId=u9&isDrawHouse=1.
        miniProgramObj.path = String.format("pages/index/index?type=houseId&houseId=%s&designId=%s&isDrawHouse=%s", houseBean._id, AccountManager.getInstance(activity).getUserId(),
                area > 0 ? "1" : "0"
        );            //小程序页面路径
        LogUtil.trace("path = " + miniProgramObj.path);
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // The card title is the company share text from the signed-in user's account.
        msg.title = AccountManager.getInstance(activity).getUser().companySharedDesc;                    // 小程序消息title
        msg.thumbData = thumbData;                      // 小程序消息thumbData

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as a string, tags this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the card to a chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
    }

}
