/*
 * Builds a room-by-room report editor for one house and saves what the user picks.
 * initViewDisplayHead reads the cached material and need JSON and the house from the intent, then
 * asks MJSdk for the house's area list. The SDK callback hands the result to MyHandler, whose
 * showRoomInfo adds one ReportRoomView per area, loads the locally cached report and may refresh
 * it from the server before showData fills the views. The submit button runs saveData, which turns
 * the views back into a ReportInfoModel, caches it under "reportInfo_" plus the house id, sends it
 * to the server, opens the next screen and finishes. The report's isEditSynch flag, shared by
 * these steps, records whether the cached copy matches the server.
 */
package com.beldara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.JiaAreaBean;
import cn.valririo.bean.JiaRoomElementBean;
import cn.valririo.bean.JiaRoomIndividualNeedItemBean;
import cn.valririo.bean.JiaRoomMaterialRoadWorkBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.ReportInfoModel;
import cn.valririo.bean.ReportMaterialModel;
import cn.valririo.bean.ReportNeedModel;
import cn.valririo.bean.ReportRoomModel;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPNeedReportUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetNeedReportRequest;
import cn.valririo.request.JiaSaveNeedReportRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.widget.ReportRoomView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldara.R;
import com.jiamm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaNeedReportByRoomActivity extends BaseTitleActivity {

    /**
     * Views bound by the base title activity; layout_room holds the room views, which the loops
     * below expect between its first and last child.
     */
    class ActivityViewHolder extends TitleViewHolder {
        Button btn_submit;
        LinearLayout layout_room;
        TextView txt_first_step;
        TextView txt_two_step;
        TextView txt_complete;
        ScrollView scrollView;
    }
    private ReportInfoModel reportInfoModel;
    /**
     * Runs SDK results on the looper of the thread that created it in initViewDisplayHead, so
     * showRoomInfo and the toasts run there rather than on the SDK callback's thread.
     */
    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_AREA_LIST_WHAT: {
                    showRoomInfo();
                    break;
                }
                case FAIL_WHAT: {
                    ToastUtil.showMessage(msg.getData().getString("message"));
                    break;
                }
                case GET_UUID_WHAT:
                    saveData();
                    break;
                default: {
                    break;
                }
            }
        }
    }
    private MyHandler mHandler;
    /**
     * What codes for MyHandler; the area-list callback sends only GET_AREA_LIST_WHAT and
     * FAIL_WHAT.
     */
    public final int GET_AREA_LIST_WHAT = 80;
    public final int FAIL_WHAT = 81;
    public final int GET_UUID_WHAT = 111;
    //数据
    private List<JiaAreaBean> areaList;
    /**
     * House passed in under "bean_extra"; its _id keys the SDK call, the cached report and both
     * requests.
     */
    private MJHouseBean houseBean;
    /**
     * Every cached individual need item; showRoomInfo hands each room only the items whose
     * spaceType equals that room's.
     */
    private List<JiaRoomIndividualNeedItemBean> individualNeedList;
    /**
     * Cached material and road-work JSON, passed unparsed to each ReportRoomView.
     */
    private String materialRoadWorkJsonStr;
    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    @Override
    protected TitleViewHolder initViewHolder() {

        return viewHolder;
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Submitting goes straight to saveData, which returns early while reportInfoModel is still
        // null.
        viewHolder.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("现场预算");

        // Both SPUtil reads come from cached strings, so the screen opens without a network call
        // for them; if "IndividualNeed" holds no list, individualNeedList may stay null, which
        // showRoomInfo checks for.
        materialRoadWorkJsonStr = SPUtil.getInstance(activity).getSP("MaterialRoadWork");
        String individualNeedJsonStr = SPUtil.getInstance(activity).getSP("IndividualNeed");
        individualNeedList = new Gson().fromJson(individualNeedJsonStr,new TypeToken<List<JiaRoomIndividualNeedItemBean>>(){}.getType());
        houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");
        // mHandler must exist before getAreaList, since the SDK callback posts through it.
        mHandler = new MyHandler();
        getAreaList();
    }


    /**
     * Asks MJSdk for the areas of houseBean._id and parses the reply's result.areaList into
     * areaList with Gson.
     */
    private void getAreaList(){
        MJSdk.getAreaListWithHouseId(houseBean._id,"_id",new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String jsonStr) {
                LogUtil.trace("getAreaListWithHouseId onEvent= "+jsonStr);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(jsonStr);
                    int errorCode = obj.optInt("errorCode");
                    String errorMsg = obj.optString("errorMessage");
                    Message msg = mHandler.obtainMessage();
                    // errorCode 0 stores the list and posts GET_AREA_LIST_WHAT; -1001, -1000 and
                    // -1201 post nothing, so no rooms are built and no toast shows; any other code
                    // posts FAIL_WHAT with a message.
                    if(errorCode==0){
                        JSONObject object = obj.optJSONObject("result");
                        String jsonList = object.optString("areaList");
                        areaList = new Gson().fromJson(jsonList,new TypeToken<List<JiaAreaBean>>(){}.getType());
                        msg.what = GET_AREA_LIST_WHAT;
                        mHandler.sendMessage(msg);
                    }else if(errorCode==-1001||errorCode==-1000||errorCode==-1201){

                    }else{
                        msg.what = FAIL_WHAT;
                        Bundle data = new Bundle();
                        // A positive code prefixes a fixed text, e.g. code 5 with "x" gives that
                        // text plus "，x"; other negative codes show errorMessage alone, possibly
                        // empty.
                        if(errorCode > 0) {
                            data.putString("message", "获取面积清单失败" + (TextUtils.isEmpty(errorMsg) ? "" : "，" + errorMsg));

                        }else{
                            data.putString("message", TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
                        }
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Sorts the areas with Utils.sort, builds one room view per area except the total row, then
     * loads the report and chooses between the server copy and the cached one.
     */
    private void showRoomInfo(){
        JiaAreaBean[] areas = this.areaList.toArray(new JiaAreaBean[]{});
        Utils.sort(activity, areas);
        for(JiaAreaBean area:areas){
            if(area.name.equals("总计")){
                continue;
            }
            // The first matching keyword wins, so a name holding both the living-room and
            // dining-room keywords gets 4; a name matching none keeps -1 and then only gets need
            // items whose spaceType is -1.
            int spaceType = -1;
            if(area.name.indexOf("主卧")>-1||area.name.indexOf("次卧")>-1||area.name.indexOf("卧室")>-1){
                spaceType = 7;//卧室
            }else if(area.name.indexOf("客厅")>-1){
                spaceType = 4;
            }else if(area.name.indexOf("餐厅")>-1){
                spaceType = 5;
            }else if(area.name.indexOf("厨房")>-1){
                spaceType = 6;
            }else if(area.name.indexOf("卫生间")>-1||area.name.indexOf("主卫")>-1||area.name.indexOf("公卫")>-1){
                spaceType = 8;
            }else if(area.name.indexOf("阳台")>-1){
                spaceType = 9;
            }
            // Kitchen and bathroom names get 2 and everything else 1, independent of spaceType.
            int ceillingType = 1;
            if(area.name.indexOf("厨房")>-1||area.name.indexOf("卫生间")>-1||area.name.indexOf("主卫")>-1||area.name.indexOf("公卫")>-1){
                ceillingType = 2;//厨房、卫生间
            }
            List<JiaRoomIndividualNeedItemBean> beanList = new ArrayList<>();
            // Filters the cached needs to this room; with no cached list the room gets an empty
            // one.
            if(individualNeedList!=null){
                for(JiaRoomIndividualNeedItemBean needItemBean:individualNeedList){
                    if(needItemBean.spaceType==spaceType){
                        beanList.add(needItemBean);
                    }
                }
            }
            ReportRoomView view = new ReportRoomView(activity);
            view.setTitle(area.name);
            view.setInitData(area,spaceType,ceillingType,beanList,materialRoadWorkJsonStr);
            // Inserting at getChildCount()-1 keeps the layout's last child at the end, so rooms
            // fill positions 1 to count-2 in sorted order, matching the loops in showData and
            // saveData.
            viewHolder.layout_room.addView(view,viewHolder.layout_room.getChildCount()-1);
        }
        // getNeedReport must run first because the condition reads reportInfoModel, which it
        // always leaves non-null.
        getNeedReport();
        // The server copy is fetched only when the house has a report and the cached copy is
        // marked 1 or -1; a cached copy marked 0 holds unsent edits and is shown as is.
        if(houseBean.hasDemandR && (reportInfoModel.isEditSynch==1||reportInfoModel.isEditSynch==-1)){
            getNetNeedReport();
        }else {
            showData();
        }

    }

    /**
     * Reads the cached report for this house, falling back to an empty ReportInfoModel when
     * nothing is cached or the parse yields null.
     */
    private void getNeedReport(){
        String data = SPNeedReportUtil.getInstance(activity).getSP("reportInfo_" + houseBean._id);
        if(!TextUtils.isEmpty(data)){
            reportInfoModel = JSON.parseObject(data, ReportInfoModel.class);
        }
        if(reportInfoModel==null){
            reportInfoModel = new ReportInfoModel();
        }
    }

    /**
     * Any outcome ends in showData: success replaces and re-caches the model, error or no network
     * keeps the cached one.
     */
    private void getNetNeedReport(){
        JiaGetNeedReportRequest request = new JiaGetNeedReportRequest();
        request.setHouseId(houseBean._id);
        new JiaBaseAsyncHttpTask(activity,request){

            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result) {
                super.onNormal(response, msg, result);
                // The server copy is marked 1 before caching, so the next visit with hasDemandR
                // set fetches it again.
                reportInfoModel = com.alibaba.fastjson.JSONObject.parseObject(result, ReportInfoModel.class);
                reportInfoModel.isEditSynch = 1;
                String json = com.alibaba.fastjson.JSONObject.toJSONString(reportInfoModel);
                SPNeedReportUtil.getInstance(activity).setSP("reportInfo_" + houseBean._id, json);
                showData();
            }

            @Override
            public void onError(final String code,String error) {
                super.onError(code,error);
                showData();

            }

            @Override
            public void onNoNet() {
                super.onNoNet();
                showData();
            }
        };

    }

    /**
     * Matches each saved room to a view by sequence number, e.g. roomSeqNo "3" fills the view
     * whose area seqNo is 3; saved rooms with no matching view are skipped.
     */
    private void showData(){
        if(reportInfoModel!=null){
            if(reportInfoModel.roomArray!=null){
                for(int i=0;i<reportInfoModel.roomArray.size();i++){
                    // Starts at 1 and stops before the last child, the same bounds the views were
                    // inserted into.
                    for(int j=1;j<viewHolder.layout_room.getChildCount()-1;j++){
                        ReportRoomModel room = reportInfoModel.roomArray.get(i);
                        ReportRoomView roomView = (ReportRoomView) viewHolder.layout_room.getChildAt(j);
                        //用序号来确定房间
                        if(TextUtils.equals(room.roomSeqNo,String.valueOf(roomView.getRoomArea().seqNo))){
                            roomView.setData(room);
                            break;
                        }

                    }
                }
            }
        }
        // The 100 ms delay lets the new views lay out before scrolling back to the top.
        viewHolder.scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewHolder.scrollView.smoothScrollTo(0,0);

            }
        },100);
    }

    /**
     * Needs reportInfoModel and houseBean to be set, which happens only once the area list has
     * loaded; until then it does nothing.
     */
    private void saveData(){
        if(reportInfoModel==null){
            return;
        }
        // A fixed element id replaces whatever the loaded model held.
        reportInfoModel.houseElementId = "d47793cc0b1615038af62482ee6a9e6e";
        reportInfoModel.houseId = houseBean._id;
        reportInfoModel.uid = AccountManager.getInstance(activity).getUserId();
        List<ReportRoomModel> rooms = new ArrayList<>();
        // Room element types come from cache; a room takes the elementId of the first type found
        // inside its name, or the fixed fallback below.
        String roomElementJsonStr = SPUtil.getInstance(activity).getSP("RoomElement");
        List<JiaRoomElementBean> roomElementList = new Gson().fromJson(roomElementJsonStr,new TypeToken<List<JiaRoomElementBean>>(){}.getType());
        // Reads each room view back in screen order into a new room list that replaces roomArray.
        for(int i=1;i<viewHolder.layout_room.getChildCount()-1;i++){
            ReportRoomView roomView = (ReportRoomView) viewHolder.layout_room.getChildAt(i);
            List<JiaRoomIndividualNeedItemBean> beanList = roomView.getCheckedNeed();

            ReportRoomModel roomModel = new ReportRoomModel();
            roomModel.name = roomView.getTitle();
            roomModel.roomSeqNo = String.valueOf(roomView.getRoomArea().seqNo);
            roomModel.reqName = roomView.getTitle();
            roomModel.reqDesc = roomView.getDescContent();
            roomModel.roomArea = String.valueOf(roomView.getRoomArea().area);
            roomModel.roomFloorRound = String.valueOf(roomView.getRoomArea().floorRound);
            // The ceiling area is filled from the room's area field, the same value as roomArea.
            roomModel.roomCeillingArea = String.valueOf(roomView.getRoomArea().area);
            roomModel.roomCeillingRound = String.valueOf(roomView.getRoomArea().ceillingRound);
            roomModel.roomWallfaceArea = String.valueOf(roomView.getRoomArea().wallfaceArea);
            if(roomElementList!=null) {
                for (JiaRoomElementBean roomElementBean : roomElementList) {
                    if (roomModel.name.indexOf(roomElementBean.type) > -1) {//根据房间名称匹配
                        roomModel.roomElementId = roomElementBean.elementId;
                        break;
                    }
                }
            }
            //个性需求
            List<ReportNeedModel> specialNeedModelList = new ArrayList<>();
            // Checked individual needs are all sent with positionType 7.
            for (JiaRoomIndividualNeedItemBean needItemBean:beanList){
                ReportNeedModel item = new ReportNeedModel();
                item.id = needItemBean.id;
                item.name = needItemBean.name;
                item.positionType = 7;
                specialNeedModelList.add(item);
            }
            roomModel.specialNeedsArray = specialNeedModelList;
            //地面材料
            List<ReportMaterialModel> floorArray = new ArrayList<>();
            // Floor, wall and roof follow one pattern: at most one material entry, positionType 1,
            // 2 or 3 on both the material and its checked road-work items, and an empty array when
            // no material is checked.
            ReportMaterialModel reportFloorModel = new ReportMaterialModel();
            JiaRoomMaterialRoadWorkBean jiaRoomMaterialRoadWorkBean = roomView.getCheckedFloorMaterial();
            if(jiaRoomMaterialRoadWorkBean!=null) {
                reportFloorModel.id = jiaRoomMaterialRoadWorkBean.id;
                reportFloorModel.materialName = jiaRoomMaterialRoadWorkBean.name;
                reportFloorModel.positionType = 1;
                reportFloorModel.spaceType = roomView.getMaterialSaceType();
                reportFloorModel.materialElementId = jiaRoomMaterialRoadWorkBean.elementId;

                List<ReportNeedModel> floorBasicMaterialArray = new ArrayList<>();
                List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> basicDecorationList = roomView.getCheckedFloorRoadWork();
                for (JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration itemBean : basicDecorationList) {
                    ReportNeedModel item= new ReportNeedModel();
                    item.id = itemBean.id;
                    item.name = itemBean.name;
                    item.positionType = 1;
                    item.units = itemBean.units;
                    item.auxiliaryIds = itemBean.auxiliaryIds;
                    floorBasicMaterialArray.add(item);
                }

                reportFloorModel.basicMaterialArray = floorBasicMaterialArray;
                floorArray.add(reportFloorModel);
            }
            roomModel.floorArray = floorArray;

            //墙面材料
            List<ReportMaterialModel> wallArray = new ArrayList<>();
            ReportMaterialModel reportWallModel = new ReportMaterialModel();
            jiaRoomMaterialRoadWorkBean = roomView.getCheckedWallMaterial();
            if(jiaRoomMaterialRoadWorkBean!=null){
                reportWallModel.id = jiaRoomMaterialRoadWorkBean.id;
                reportWallModel.materialName = jiaRoomMaterialRoadWorkBean.name;
                reportWallModel.positionType = 2;
                reportWallModel.spaceType = roomView.getMaterialSaceType();
                reportWallModel.materialElementId = jiaRoomMaterialRoadWorkBean.elementId;

                List<ReportNeedModel> wallBasicMaterialArray = new ArrayList<>();
                List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> basicDecorationList = roomView.getCheckedWallRoadWork();
                for (JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration itemBean : basicDecorationList) {
                    ReportNeedModel item= new ReportNeedModel();
                    item.id = itemBean.id;
                    item.name = itemBean.name;
                    item.positionType = 2;
                    item.units = itemBean.units;
                    item.auxiliaryIds = itemBean.auxiliaryIds;
                    wallBasicMaterialArray.add(item);
                }

                reportWallModel.basicMaterialArray = wallBasicMaterialArray;
                wallArray.add(reportWallModel);
            }
            roomModel.wallArray = wallArray;

            //天面材料
            List<ReportMaterialModel> roofArray = new ArrayList<>();
            ReportMaterialModel reportRoofModel = new ReportMaterialModel();
            jiaRoomMaterialRoadWorkBean = roomView.getCheckedRoofMaterial();
            if(jiaRoomMaterialRoadWorkBean!=null){
                reportRoofModel.id = jiaRoomMaterialRoadWorkBean.id;
                reportRoofModel.materialName = jiaRoomMaterialRoadWorkBean.name;
                reportRoofModel.positionType = 3;
                reportRoofModel.spaceType = roomView.getMaterialSaceType();
                reportRoofModel.materialElementId = jiaRoomMaterialRoadWorkBean.elementId;

                List<ReportNeedModel> roofBasicMaterialArray = new ArrayList<>();
                List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> basicDecorationList = roomView.getCheckedRoofRoadWork();
                for (JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration itemBean : basicDecorationList) {
                    ReportNeedModel item= new ReportNeedModel();
                    item.id = itemBean.id;
                    item.name = itemBean.name;
                    item.positionType = 3;
                    item.units = itemBean.units;
                    item.auxiliaryIds = itemBean.auxiliaryIds;
                    roofBasicMaterialArray.add(item);
                }

                reportRoofModel.basicMaterialArray = roofBasicMaterialArray;
                roofArray.add(reportRoofModel);
            }
            roomModel.roofArray = roofArray;
            // Rooms whose name matched no element type get the fixed fallback element id.
            if(TextUtils.isEmpty(roomModel.roomElementId)){
                roomModel.roomElementId = "d1b78062684a75a23babebb240165004";
            }
            rooms.add(roomModel);
        }
        reportInfoModel.roomArray = rooms;
        // Marked 0 and cached before sending, so if the request fails the next visit shows this
        // local copy instead of refetching.
        reportInfoModel.isEditSynch = 0;
        // Gson writes the saved and sent JSON here, while the success path re-caches it with
        // fastjson.
        String json = new Gson().toJson(reportInfoModel);
        SPNeedReportUtil.getInstance(activity).setSP("reportInfo_" + houseBean._id,json);
        JiaSaveNeedReportRequest request = new JiaSaveNeedReportRequest();
        request.setHouseId(houseBean._id);
        request.setReport(json);
        // Sends the same JSON that was just cached.
        new JiaBaseAsyncHttpTask(activity,request){

            // Left empty, so whatever the base class does when the task starts is skipped for this
            // request.
            @Override
            public void onStart() {
            }

            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result) {
                super.onNormal(response, msg, result);
                // On success the cache is marked synced and other screens are told by local
                // broadcast that the house now has a demand report and no quotation report.
                reportInfoModel.isEditSynch = 1;
                String json = com.alibaba.fastjson.JSONObject.toJSONString(reportInfoModel);
                SPNeedReportUtil.getInstance(activity).setSP("reportInfo_" + houseBean._id,json);
                houseBean.hasDemandR = true;
                houseBean.hasQuotationR = false;
                Intent intent = new Intent("action_update_house");
                intent.putExtra("hasDemandR",houseBean.hasDemandR?1:0);
                intent.putExtra("hasQuotationR",houseBean.hasQuotationR?1:0);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        };
        // Navigation and finish happen right after the request starts, so the success callback may
        // run after this screen is gone; it touches only the model, the cache and the broadcast.
        IntentUtil.getInstance().toJiaBaoJiaActivity(activity,houseBean,true);
        finish();

    }
    @Override
    protected int getLayoutResId() {
        // The layout must provide the ids bound into ActivityViewHolder, including layout_room
        // with its leading and trailing children.
        return R.layout.jia_need_report_by_room_activity;
    }
}
