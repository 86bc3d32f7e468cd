/*
 * Shows a house's material calculation records in a list whose groups stay expanded, and lets the
 * user add, open and delete records through MJSdk. Each SDK call answers on a callback with a JSON
 * string carrying errorCode and errorMessage. The callback turns that answer into a Message with
 * one of the what codes and posts it to MyHandler, which does the view work: rendering the list,
 * showing the add dialog or the specification picker, showing toasts and removing a group.
 * materialCalculateList and groupIndex are shared state: a click or a pick sets groupIndex before
 * openView runs, and later handler steps (the specification picker, the delete) read the entry at
 * that index. onActivityCreated must run before any callback replies, because the callbacks post
 * through the handler it creates.
 */
package com.beldara.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiamm.lib.JMMViewBaseActivity;
import cn.jiamm.lib.MJSdk;
import cn.valririo.adapter.MaterialCalculateAdapter;
import cn.valririo.bean.JiaMaterialCalculate;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.LogUtil;
import cn.valririo.dialog.JiaAddMaterialDialog;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.listener.OnViewItemClickListener;
import cn.valririo.listener.OnViewItemLongClickListener;
import cn.valririo.widget.CustomTextPicker;

import com.beldara.R;
import com.jiamm.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's check for a no-argument fragment constructor is silenced, because the house reaches this
 * fragment only through the constructor below.
 */
@SuppressLint("ValidFragment")
public class JiaFreedomMaterialCalculateFragment extends BaseFragment {
    /**
     * Its _id keys every SDK call here, and is always passed together with the "_id" and
     * "HOUSE_DESIGN" arguments.
     */
    private MJHouseBean houseBean;
    private ExpandableListView expandable_list_view;
    private ImageView add_material;
    private ImageView img_add_material_hint;

    public JiaFreedomMaterialCalculateFragment(MJHouseBean houseBean) {
        this.houseBean = houseBean;
    }

    /**
     * These codes are the case labels in MyHandler.handleMessage, so each must stay distinct. They
     * remain constant expressions only while they are final and set from literals.
     */
    public final int FAIL_WHAT = 21;//弹窗提示错误
    public final int GET_MATERIAL_WHAT = 110;//获取主材数据
    public final int GET_MATERIAL_CHILD_WHAT = 111;//改变数据
    public final int SHOW_MATERIAL_SPECIFICATION_WHAT = 112;//显示主材规格
    public final int BACK_MATERIAL_SPECIFICATION_WHAT = 113;//改变主材选择的规格
    public final int DELETE_MATERIAL_SUCCEED_WHAT = 114;//删除主材成功
    /**
     * This holds the "calculate" list from getChildData, or the "materials" list once a material
     * is picked in the add dialog. groupIndex always indexes into this same field.
     */
    private List<JiaMaterialCalculate> materialCalculateList;//主材
    private MaterialCalculateAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // view and activity are not declared in this class, so they come from the superclass. view
        // must already hold the layout named by getLayoutResId.
        expandable_list_view = view.findViewById(R.id.expandable_list_view);
        add_material = view.findViewById(R.id.add_material);
        img_add_material_hint = view.findViewById(R.id.img_add_material_hint);

        // Handler() binds to the looper of the thread running this method, the main thread, so
        // every handleMessage call can touch views. The SDK callbacks only post messages.
        mHandler = new MyHandler();
        adapter = new MaterialCalculateAdapter(activity);
        expandable_list_view.setAdapter(adapter);
        initListener();
    }

    private void initListener() {
        // Only a long press on a group row asks to delete. groupIndex is set before the dialog
        // opens, so the confirmed deleteData and the later success branch both use this position.
        adapter.setOnViewItemLongClickListener(new OnViewItemLongClickListener<Integer>() {
            @Override
            public void onClick(View v, Integer position) {
                if (v.getId() == R.id.layout_group_item) {
                    groupIndex = position;
                    new JiaBaseDialog<>(new CallBack() {
                        @Override
                        public void execute() {
                            deleteData();
                        }
                    }, String.format("您确定要删除%s的计算记录吗", materialCalculateList.get(groupIndex).name), true).createAndShowDialog(activity);
                }
            }
        });

        // The position is kept in groupIndex so that a -1100 reply from openView can show the
        // specification picker for this record.
        adapter.setOnViewItemClickListener(new OnViewItemClickListener<Integer>() {
            @Override
            public void onClick(View v, Integer position) {
                groupIndex = position;
                openView(materialCalculateList.get(position)._id);
            }
        });

        // Returning true consumes the click, so groups can never be collapsed. showData expands
        // all of them.
        expandable_list_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //屏蔽ExpandableListView自带的展开和收起方法
                return true;
            }
        });

        // Only the catalog request starts here. The add dialog appears once the reply reaches the
        // handler.
        add_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMaterialData();
            }
        });
    }

    /**
     * Set by a click, a long press or a pick in the add dialog. Reset to -1 after a delete
     * succeeds.
     */
    private int groupIndex;
    private void deleteData() {
        MJSdk.getInstance();
        // Deletes the record at groupIndex. A reply of 0 posts the success code; -1000, -1001 and
        // -1201 are dropped with nothing shown. Any other code posts FAIL_WHAT. A positive code
        // gets the fixed prefix, so error 5 with errorMessage "x" becomes "删除主材数据失败，x". A negative
        // code carries only "，" plus errorMessage.
        MJSdk.delMaterialCalculateWithHouseId(houseBean._id, "_id", "HOUSE_DESIGN",
                materialCalculateList.get(groupIndex)._id, new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String message) {
                LogUtil.trace("delMaterialCalculateWithHouseId onEvent= " + message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    int error = jsonObject.optInt("errorCode");
                    String errorMessage = jsonObject.optString("errorMessage");
                    Message msg = mHandler.obtainMessage();
                    if (error == 0) { //成功
                        msg.what = DELETE_MATERIAL_SUCCEED_WHAT;
                        mHandler.sendMessage(msg);
                    } else if (error == -1001 ||
                            error == -1000 ||
                            error == -1201){
                        return;
                    } else { //失败
                        Bundle bundle = new Bundle();
                        msg.what = FAIL_WHAT;
                        if (error > 0) {
                            bundle.putString("message", "删除主材数据失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        } else {
                            bundle.putString("message", TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage);
                        }
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed, so no message is posted and
                    // the screen shows no feedback.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The list reaches this method through msg.obj and is stored in the field only inside the pick
     * callback.
     */
    private void showAddMaterialDialog(final List<JiaMaterialCalculate> materials) {
        new JiaAddMaterialDialog(new CallBack<Integer>() {
            @Override
            public void execute(Integer data) {
                super.execute(data);
                // The dialog reports the position boxed, through execute(T). Its index points into
                // the "materials" list that getMaterialData sent, stored only once one is picked.
                materialCalculateList = materials;
                groupIndex = data;
                // Opens the calculation view for the picked material, as a list click would for a
                // record.
                openView(materialCalculateList.get(data)._id);
            }
        }, materials).createAndShowDialog(activity);
    }

    @Override
    protected int getLayoutResId() {
        // Supplies the layout whose views onActivityCreated looks up.
        return R.layout.jia_freedom_material_calculate_fragment;
    }

    @Override
    public void onRefreshView() {
        super.onRefreshView();
        // Each refresh asks the SDK again instead of reusing materialCalculateList.
        getData();
    }

    private void getData() {
        getChildData();
    }

    private void getMaterialData() {
        MJSdk.getInstance();
        // The reply's result.materials array is parsed with fastjson. Error handling matches
        // deleteData, except that a failure always carries the "读取主材数据失败" prefix, whatever the
        // sign of the code.
        MJSdk.queryCalculateDataWithMaterialId("", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String message) {
                LogUtil.trace("queryCalculateDataWithMaterialId onEvent= " + message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    int error = jsonObject.optInt("errorCode");
                    String errorMessage = jsonObject.optString("errorMessage");
                    Message msg = mHandler.obtainMessage();
                    if (error == 0) { //成功
                        msg.what = GET_MATERIAL_WHAT;
                        JSONObject result = jsonObject.optJSONObject("result");
                        // The list travels with the message, so the calculation list stays in
                        // place until a material is picked.
                        msg.obj = com.alibaba.fastjson.JSONObject.parseArray(
                                result.optString("materials"), JiaMaterialCalculate.class);
                        mHandler.sendMessage(msg);
                    } else if (error == -1001 ||
                            error == -1000 ||
                            error == -1201){
                        return;
                    } else { //失败
                        msg.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "读取主材数据失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getChildData() {
        MJSdk.getInstance();
        // Loads the house's calculation records into materialCalculateList inside the callback.
        // GET_MATERIAL_CHILD_WHAT then only tells the handler to render the list. Failure texts
        // follow the same positive and negative split as deleteData.
        MJSdk.queryCalculateAmountWithHouseId(houseBean._id, "_id", "HOUSE_DESIGN", "",
                new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String message) {
                LogUtil.trace("queryCalculateAmountWithHouseId onEvent= " + message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    int error = jsonObject.optInt("errorCode");
                    String errorMessage = jsonObject.optString("errorMessage");
                    Message msg = mHandler.obtainMessage();
                    if (error == 0) { //成功
                        msg.what = GET_MATERIAL_CHILD_WHAT;
                        JSONObject result = jsonObject.optJSONObject("result");
                        // This replaces whatever list was held before, including the materials list
                        // of a picked material.
                        materialCalculateList = com.alibaba.fastjson.JSONObject.parseArray(
                                result.optString("calculate"), JiaMaterialCalculate.class);
                        mHandler.sendMessage(msg);
                    } else if (error == -1001 ||
                            error == -1000 ||
                            error == -1201){
                        return;
                    } else { //失败
                        msg.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        if (error > 0) {
                            bundle.putString("message", "读取主材数据失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        } else {
                            bundle.putString("message", TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage);
                        }
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showData() {
        // With no records, the hint image replaces the list and the adapter is not handed an empty
        // list.
        if (materialCalculateList == null || materialCalculateList.size() == 0) {
            img_add_material_hint.setVisibility(View.VISIBLE);
            expandable_list_view.setVisibility(View.GONE);
            return;
        }
        img_add_material_hint.setVisibility(View.GONE);
        expandable_list_view.setVisibility(View.VISIBLE);
        adapter.setData(materialCalculateList);
        // Every group is expanded because the group click listener blocks toggling. Removing the
        // indicator hides the expand arrow, which would have no use.
        for (int i = 0; i < materialCalculateList.size(); i++) {
            expandable_list_view.expandGroup(i);
        }
        expandable_list_view.setGroupIndicator(null);
    }

    private void openView(String key) {
        MJSdk.getInstance();
        // Opens the SDK's calculation screen for the record or material whose _id is key. Replies:
        // 0 and -1201 do nothing; -1100 shows the specification picker; -1000 and -1001 reload the
        // list; any other code is reported as a failure.
        MJSdk.calculateMaterialAmountWithHouseId(activity, houseBean._id, "_id",
                "HOUSE_DESIGN", key, true, new MJSdk.CallBackToAppListener() {
                    @Override
                    public void onEvent(String message) {
                        LogUtil.trace("calculateMaterialAmountWithHouseId onEvent= " + message);
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            int error = jsonObject.optInt("errorCode");
                            String errorMessage = jsonObject.optString("errorMessage");
                            Message msg = mHandler.obtainMessage();
                            if (error == 0) { //成功
                                return;
                            } else if (error == -1201){
                                // Unlike the other calls, -1000 and -1001 are not ignored here;
                                // they get their own branch below.
                                return;
                            } else if (error == -1100) { //主材未选择规格，展示选择规格界面,选中之后，调用 calculateChooseSpecificationComplete 接口
                                msg.what = SHOW_MATERIAL_SPECIFICATION_WHAT;
                                mHandler.sendMessage(msg);
                            } else if (error == -1000 || error == -1001) { //重新获取数据
                                // The calculation list is reloaded so the view reflects the
                                // changed specification, and so that a view closed unchanged
                                // leaves no picked materials list behind.
                                msg.what = BACK_MATERIAL_SPECIFICATION_WHAT;
                                mHandler.sendMessage(msg);
                            } else { //失败
                                msg.what = FAIL_WHAT;
                                Bundle bundle = new Bundle();
                                if (error > 0) {
                                    bundle.putString("message", "打开计算模型失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                                } else {
                                    bundle.putString("message", TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage);
                                }
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private CustomTextPicker customTextPicker;
    private void showSpecification() {
        // The picker is built on the SDK's own activity instead of this fragment's activity.
        JMMViewBaseActivity baseActivity = MJSdk.getInstance().pSdkBaseActivity;
        customTextPicker = new CustomTextPicker(baseActivity, true, new CustomTextPicker.ResultHandler() {
            @Override
            public void handle(TextView tv, String specification) {
                // The record's _id is read when a choice is made, so groupIndex must still point
                // at the record openView was called for.
                selectedSpecification(specification, materialCalculateList.get(groupIndex)._id);
            }
        });
        customTextPicker.setIsLoop(false);
        // The choices come from the specifications of the same record at groupIndex.
        customTextPicker.setContent(materialCalculateList.get(groupIndex).specifications);
        customTextPicker.setTitle("主材规格");
        customTextPicker.show(null);
    }

    private void selectedSpecification(String specification, String key) {
        MJSdk.getInstance();
        // A null listener is passed, so this call posts no reply of its own here.
        MJSdk.calculateChooseSpecificationComplete(specification, key, null);
    }

    /**
     * A non-static inner class, so it reaches the fragment's fields and methods directly. It runs
     * on the thread that created it in onActivityCreated.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the text that the posting callback put under "message" in the data bundle.
                case FAIL_WHAT: { //展示错误信息
                    ToastUtil.showMessage(msg.getData().getString("message"));
                }
                break;
                case GET_MATERIAL_WHAT://获取主材数据
                    // obj was set to the parsed materials list in getMaterialData, so this cast
                    // matches that type.
                    showAddMaterialDialog((List<JiaMaterialCalculate>) msg.obj);
                    break;
                case GET_MATERIAL_CHILD_WHAT://获取主材子数据
                    showData();
                    break;
                case SHOW_MATERIAL_SPECIFICATION_WHAT://显示主材规格
                    showSpecification();
                    break;
                case BACK_MATERIAL_SPECIFICATION_WHAT://改变主材选择的规格
                    // The list is fetched again instead of edited in place, and getChildData then
                    // posts GET_MATERIAL_CHILD_WHAT to render it.
                    getChildData();
                    break;
                case DELETE_MATERIAL_SUCCEED_WHAT://删除主材成功
                    ToastUtil.showMessage("删除成功。");
                    // Only the adapter is told to drop the group here, using the groupIndex set by
                    // the long press.
                    adapter.deleteGroupData(groupIndex);
                    groupIndex = -1;
                    break;
            }
        }
    }

    /**
     * Null until onActivityCreated. Every SDK callback posts through it.
     */
    MyHandler mHandler;
}
