/*
 * Shows the electric, water and other consumables of a house, read from the MJSdk, and lets the
 * user open the SDK circuit view for the same house. The SDK callbacks parse the JSON reply, store
 * the results in the eletric, water and other fields, and post a message code to MyHandler.
 * MyHandler then rebuilds the sections, opens the distribution box setting screen, reloads the
 * list or shows the empty view. The house comes from the bean_extra intent extra, and the handler
 * is created before the first query because the callbacks use both. Leaving the circuit view with
 * code -1000 starts a fresh query and redraw.
 */
package com.beldara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.JiaHydroelectricDetailed;
import cn.valririo.bean.JiaHydroelectricDetailedItem;
import cn.valririo.bean.JiaHydroelectricDetailedListBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.LogUtil;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.widget.ItemHydroelectricDetailedList;

import com.alibaba.fastjson.JSON;
import com.beldara.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaHydroelectricDetailedListActivity extends BaseTitleActivity {
    ActivityViewHolder viewHolder = new ActivityViewHolder();
    JiaHydroelectricDetailedListActivity.MyHandler mHandler;
    /**
     * Last parsed results: the query callback writes them and showData reads them when the handler
     * runs; a failed or ignored reply leaves the previous values in place.
     */
    JiaHydroelectricDetailedListBean eletric;
    JiaHydroelectricDetailedListBean water;
    List<JiaHydroelectricDetailedItem> other;
    MJHouseBean houseBean;
    /**
     * Message codes for MyHandler; each value differs so the switch in handleMessage can tell
     * apart a loaded list, a settings request, an exit from the circuit view and a failure.
     */
    public final int FAIL_WHAT = 21;
    private final int GET_DETAILED_LIST = 120;
    private final int OPEN_SETTING_WHAT = 130;
    private final int EXIT_HYDROELECTRIC_VIEW = 30;


    /**
     * The three section layouts sit inside scroll_view, each keeping a title as its first child,
     * and layout_nodata is shown in place of scroll_view when there is nothing to list.
     */
    class ActivityViewHolder extends TitleViewHolder {
        TextView txt_go_hydroelectric;
        LinearLayout layout_nodata;
        ScrollView scroll_view;
        LinearLayout layout_electricity;
        LinearLayout layout_water;
        LinearLayout layout_other;
    }

    /**
     * Runs on the looper of the thread that creates it, so the SDK callbacks hand their results
     * over here and the view changes happen on that thread.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DETAILED_LIST:
                    showData();
                    break;
                case OPEN_SETTING_WHAT:
                    // The result string of a -100 reply travels in the message bundle under
                    // settingJsonStr and is passed unchanged to the setting activity.
                    Bundle bundle = msg.getData();
                    String settingJsonStr = bundle.getString("settingJsonStr");
                    IntentUtil.getInstance().toJiaDistributionBoxSettingActivity(activity, settingJsonStr);
                    break;
                case EXIT_HYDROELECTRIC_VIEW:
                    getDetailedList();
                    break;
                case FAIL_WHAT:
                    viewHolder.scroll_view.setVisibility(View.GONE);
                    viewHolder.layout_nodata.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        // The handler must exist before getDetailedList runs, because its callback obtains
        // messages from mHandler.
        mHandler = new MyHandler();
        viewHolder.mjsdk_head_title.setText("水电清单");
        // getDetailedList and openHydroelectricPage both read houseBean._id, so this extra must
        // carry an MJHouseBean.
        houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");
        getDetailedList();
    }

    private void getDetailedList() {
        MJSdk sdk = MJSdk.getInstance();
        // Asks the SDK for the consumables of this house; the reply arrives in onEvent as a JSON
        // string.
        sdk.queryCircuitConsumablesListWithHouseId(houseBean._id,
                "_id",
                "HOUSE_DESIGN", new MJSdk.CallBackToAppListener() {
                    @Override
                    public void onEvent(String s) {
                        LogUtil.trace("queryCircuitConsumablesListWithHouseId onEvent= " + s);
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            int errorCode = jsonObj.optInt("errorCode");
                            String errorMessage = jsonObj.optString("errorMessage");
                            Message msg = mHandler.obtainMessage();

                            // Code 0 carries result.data with eletric and water objects and an
                            // other array; fastjson parses each into its field before
                            // GET_DETAILED_LIST is posted, so showData sees the new values.
                            if (errorCode == 0) {
                                msg.what = GET_DETAILED_LIST;
                                JSONObject resultObject = jsonObj.optJSONObject("result");
                                JSONObject dataObject = resultObject.optJSONObject("data");
                                eletric = JSON.parseObject(dataObject.optString("eletric"), JiaHydroelectricDetailedListBean.class);
                                water = JSON.parseObject(dataObject.optString("water"), JiaHydroelectricDetailedListBean.class);
                                other = JSON.parseArray(dataObject.optString("other"), JiaHydroelectricDetailedItem.class);
                                mHandler.sendMessage(msg);
                            }else if (errorCode == -1001 || errorCode == -1000 || errorCode == -1201) {
                                // these codes are ignored
                            } else {
                                // Any code other than 0, -1001, -1000 or -1201 hides the list and
                                // shows the empty view.
                                msg.what = FAIL_WHAT;
                                mHandler.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            // Any exception during parsing is printed and swallowed, so no message
                            // is posted and the screen keeps its current state.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.txt_go_hydroelectric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the SDK circuit view for this house, passing false as isDateReset.
                openHydroelectricPage(false);
            }
        });
    }

    private void showData() {
        // A reload replaces the rows of the last one; each section keeps only its title.
        viewHolder.layout_electricity.removeViews(1, viewHolder.layout_electricity.getChildCount() - 1);
        viewHolder.layout_water.removeViews(1, viewHolder.layout_water.getChildCount() - 1);
        viewHolder.layout_other.removeViews(1, viewHolder.layout_other.getChildCount() - 1);
        // When nothing at all came back, the scroll view is hidden and the empty layout shown
        // without building any rows.
        if (eletric == null && water == null && (other == null || other.size() == 0)){
            viewHolder.scroll_view.setVisibility(View.GONE);
            viewHolder.layout_nodata.setVisibility(View.VISIBLE);
            return;
        }else{
            viewHolder.scroll_view.setVisibility(View.VISIBLE);
            viewHolder.layout_nodata.setVisibility(View.GONE);
        }
        // Because && binds tighter than ||, the section hides when eletric is null or when fucai
        // and zhucai are both null or empty; for example, an empty fucai and two zhucai entries
        // show the section with two rows.
        if (eletric == null|| (eletric.fucai == null || eletric.fucai.size() == 0) && (eletric.zhucai == null || eletric.zhucai.size() == 0)) {
            viewHolder.layout_electricity.setVisibility(View.GONE);
        }else{
            viewHolder.layout_electricity.setVisibility(View.VISIBLE);
            // Each list is guarded on its own, since one may be null while the other has entries;
            // every entry becomes one row named after that entry.
            if (eletric.fucai != null){
                for (JiaHydroelectricDetailed detailed : eletric.fucai) {
                    ItemHydroelectricDetailedList item = new ItemHydroelectricDetailedList(activity);
                    item.setItemData(detailed.items);
                    item.setMaterialsName(detailed.name);
                    item.setMaterialsVisibility(View.VISIBLE);
                    viewHolder.layout_electricity.addView(item);
                }
            }
            if (eletric.zhucai != null){
                for (JiaHydroelectricDetailed detailed : eletric.zhucai) {
                    ItemHydroelectricDetailedList item = new ItemHydroelectricDetailedList(activity);
                    item.setItemData(detailed.items);
                    item.setMaterialsName(detailed.name);
                    item.setMaterialsVisibility(View.VISIBLE);
                    viewHolder.layout_electricity.addView(item);
                }
            }
        }
        // The water section follows the same hide-or-fill rule as the electric section.
        if (water == null|| (water.fucai == null || water.fucai.size() == 0) && (water.zhucai == null || water.zhucai.size() == 0)){
            viewHolder.layout_water.setVisibility(View.GONE);
        }else{
            viewHolder.layout_water.setVisibility(View.VISIBLE);
            if (water.fucai != null){
                for (JiaHydroelectricDetailed detailed : water.fucai) {
                    ItemHydroelectricDetailedList item = new ItemHydroelectricDetailedList(activity);
                    item.setItemData(detailed.items);
                    item.setMaterialsName(detailed.name);
                    item.setMaterialsVisibility(View.VISIBLE);
                    viewHolder.layout_water.addView(item);
                }
            }
            if (water.zhucai != null){
                for (JiaHydroelectricDetailed detailed : water.zhucai) {
                    ItemHydroelectricDetailedList item = new ItemHydroelectricDetailedList(activity);
                    item.setItemData(detailed.items);
                    item.setMaterialsName(detailed.name);
                    item.setMaterialsVisibility(View.VISIBLE);
                    viewHolder.layout_water.addView(item);
                }
            }
        }
        if (other == null || other.size() == 0){
            viewHolder.layout_other.setVisibility(View.GONE);
        }else{
            viewHolder.layout_other.setVisibility(View.VISIBLE);
            // The other items are not grouped, so the whole list goes into a single row whose
            // materials name is empty and hidden.
            ItemHydroelectricDetailedList item = new ItemHydroelectricDetailedList(activity);
            item.setItemData(other);
            item.setMaterialsName("");
            item.setMaterialsVisibility(View.GONE);
            viewHolder.layout_other.addView(item);
        }
        // Sections whose lists are all empty leave nothing to show either.
        if (viewHolder.layout_electricity.getVisibility() == View.GONE && viewHolder.layout_water.getVisibility() == View.GONE
                && viewHolder.layout_other.getVisibility() == View.GONE) {
            viewHolder.scroll_view.setVisibility(View.GONE);
            viewHolder.layout_nodata.setVisibility(View.VISIBLE);
        }
    }

    //打开水电页面
    private void openHydroelectricPage(final boolean isDateReset) {
        MJSdk sdk = MJSdk.getInstance();
        // Opens the SDK circuit view; its listener may receive several codes, and each code picks
        // a handler action.
        sdk.circuitPluginViewWithHouseId(activity, houseBean._id, "_id", "HOUSE_DESIGN", isDateReset, false,
                new MJSdk.CallBackToAppListener() {
                    @Override
                    public void onEvent(String s) {
                        LogUtil.trace("openHydroelectricPage onEvent= " + s);
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            int errorCode = jsonObj.optInt("errorCode");
                            String errorMessage = jsonObj.optString("errorMessage");
                            Message msg = mHandler.obtainMessage();

                            // Code 0 needs no action.
                            if (errorCode == 0) {
                            } else if (errorCode == -100) {
                                // Code -100 asks for the distribution box setting screen, which is
                                // fed the result string of the reply.
                                msg.what = OPEN_SETTING_WHAT;
                                String resultStr = jsonObj.optString("result");
                                Bundle bundle = new Bundle();
                                bundle.putString("settingJsonStr", resultStr);
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                            } else if (errorCode == -1000) {
                                // reload the list after the hydroelectric view exits
                                msg.what = EXIT_HYDROELECTRIC_VIEW;
                                mHandler.sendMessage(msg);
                            } else if (errorCode == -1001 || errorCode == -1201) {
                                // these codes are ignored
                            } else {
                                msg.what = FAIL_WHAT;
                                String str = "";
                                if (errorCode > 0) {
                                    str = "打开水电页面失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage);
                                } else {
                                    str = (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("message", str);
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            // Here only JSON parse errors are caught; they are printed, and no
                            // message is sent.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_hydroelectric_detailed_list_activity;
    }
}
