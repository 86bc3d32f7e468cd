/*
 * Edits a distribution box setting passed in as JSON. The JSON is parsed into a bean whose current
 * routes fill the list; a dialog adds routes and a confirm dialog removes one. The header's right
 * text sends the setting back through MJSdk. initViewDisplayHead creates the adapter that
 * initListener then wires, so the code relies on that call order. Saving replaces only the routes
 * key of the received JSON and closes the page only when the SDK answers with errorCode 0.
 */
package com.beldara.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.adapter.DistributionBoxSettingAdapter;
import cn.valririo.bean.JiaDistributionBoxBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.LogUtil;
import cn.valririo.dialog.JiaAddLoopDialog;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.listener.OnDialogClickListener;
import cn.valririo.listener.OnViewItemClickListener;
import cn.valririo.toolkit.BaseTitleActivity;

import com.alibaba.fastjson.JSON;
import com.beldara.R;
import com.jiamm.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配电箱设置：SDK 水电插件（-100）给出的配电箱设置，增删回路后交回 SDK
 */
public class JiaDistributionBoxSettingActivity extends BaseTitleActivity {
    ActivityViewHolder viewHolder = new ActivityViewHolder();

    /**
     * Adds this page's circuit list and "add" button to the shared title holder.
     */
    class ActivityViewHolder extends TitleViewHolder {
        ListView list_loop;
        TextView txt_add_loop;
    }

    /**
     * The SDK's settings JSON as received; "完成" sends it back with the edited routes, keeping any
     * other keys the SDK put in it.
     */
    private String settingJson;
    private JiaDistributionBoxBean distributionBoxBean;
    private DistributionBoxSettingAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_distribution_box_setting_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("配电箱设置");
        viewHolder.mjsdk_nav_right_txt.setText("完成");
        viewHolder.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);

        // The raw JSON is kept for saveSetting. When the extra is absent or empty, or parsing
        // yields null, a fresh empty bean is used so the page still opens.
        settingJson = getIntent().getStringExtra("string_extra");
        if (!TextUtils.isEmpty(settingJson)) {
            distributionBoxBean = JSON.parseObject(settingJson, JiaDistributionBoxBean.class);
        }
        if (distributionBoxBean == null) {
            distributionBoxBean = new JiaDistributionBoxBean();
        }
        // Rows come from the bean's eletricCurrentRoutes. Adds and deletes go through the adapter,
        // and its getData is what saveSetting writes back.
        adapter = new DistributionBoxSettingAdapter(activity, distributionBoxBean.eletricCurrentRoutes);
        viewHolder.list_loop.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.txt_add_loop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddLoopDialog();
            }
        });
        // Any cell of a row asks to delete that circuit.
        adapter.setOnViewItemClickListener(new OnViewItemClickListener<Integer>() {
            @Override
            public void onClick(View v, final Integer position) {
                // Circuits are numbered from 1 in the prompt, so position 0 asks about "L1". The
                // row is deleted only in the confirm callback.
                new JiaBaseDialog<>(new CallBack() {
                    @Override
                    public void execute() {
                        // position is final, so the callback deletes the row that was tapped when
                        // the dialog opened.
                        adapter.delectItem(position);
                    }
                }, String.format("您确定要删除回路L%d吗", position + 1), true).createAndShowDialog(activity);
            }
        });
        viewHolder.mjsdk_nav_right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting();
            }
        });
    }

    /** 添加回路 */
    private void showAddLoopDialog() {
        // The dialog offers the bean's lists of available routes and of voltage, pipe and wire
        // specs. A confirmed route is appended through addData; cancel does nothing.
        JiaAddLoopDialog addLoopDialog = new JiaAddLoopDialog();
        addLoopDialog.setData(distributionBoxBean.eletricAvaliableRoutesList, distributionBoxBean.voltageSpecList,
                distributionBoxBean.pipeSpecList, distributionBoxBean.wireSpecList);
        addLoopDialog.setDialogListener(new OnDialogClickListener<JiaDistributionBoxBean.EletricCurrentRoutes>() {
            @Override
            public void onConfirmClick(Dialog dialog, JiaDistributionBoxBean.EletricCurrentRoutes routes) {
                adapter.addData(routes);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
            }
        }).createAndShowDialog(activity);
    }

    /**
     * 把配电箱设置交回 SDK（SDK 命令 circuit/distribution_box_setting），成功后关闭页面
     */
    private void saveSetting() {
        try {
            // Starting from the received JSON keeps every other key the SDK sent. Without an
            // extra, only the routes are sent.
            JSONObject setting = TextUtils.isEmpty(settingJson) ? new JSONObject() : new JSONObject(settingJson);
            // Routes pass through fastjson to text, then into an org.json JSONArray, so they nest
            // as an array rather than a string. A null list is written as [].
            setting.put("eletricCurrentRoutes", new JSONArray(adapter.getData() == null ? "[]"
                    : JSON.toJSONString(adapter.getData())));
            JSONObject req = new JSONObject();
            req.put("ns", "circuit");
            req.put("cmd", "distribution_box_setting");
            req.put("setting", setting);
            // Execute answers with a string, which is parsed straight away. An empty answer
            // becomes "{}"; it has no errorCode and so counts as a failure.
            String result = MJSdk.getInstance().Execute(req.toString());
            LogUtil.trace("distribution_box_setting result= " + result);
            JSONObject resultJson = new JSONObject(TextUtils.isEmpty(result) ? "{}" : result);
            // Only errorCode 0 closes the page. A missing code defaults to -1 and shows the toast,
            // with the SDK's errorMessage added after a comma when it is present.
            if (resultJson.optInt("errorCode", -1) == 0) {
                finish();
            } else {
                String errorMessage = resultJson.optString("errorMessage");
                ToastUtil.showMessage("保存配电箱设置失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
