/*
 * Shows one message taken from the "bean_extra" intent extra, with a button whose action depends
 * on the message type. Types 1 and 3 open a plan by caseId. Type 2 opens the customer record by
 * houseId, or, when houseId is empty, creates a survey through MJSdk, starts syncing it and then
 * opens the new record. The SDK callbacks never touch views: they post messages to MyHandler,
 * which hides the progress dialog, shows toasts and navigates. createHouseId is written in the
 * creation callback before CREATE_HOUSE_WHAT is posted, and the handler reads it afterwards.
 */
package com.beldara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.JiaMessageBean;
import cn.valririo.common.LogUtil;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;

import com.alibaba.fastjson.JSONObject;
import com.beldara.R;
import com.jiamm.utils.ToastUtil;

import org.json.JSONException;

public class MessageInfoActivity extends BaseTitleActivity {

    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    private JiaMessageBean jiaMessageBean;
    /**
     * The handler tells messages apart by these codes plus the literal 1 for navigation, so all
     * three values must stay distinct.
     */
    public final int CREATE_HOUSE_WHAT = 10;
    public final int FAIL_WHAT = 21;
    private String createHouseId;
    private MyHandler mHandler;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        // Built before any click can call saveHouse, because both SDK callbacks post through this
        // handler.
        mHandler = new MyHandler();
        viewHolder.mjsdk_head_title.setText("消息详情");
        jiaMessageBean = (JiaMessageBean) getIntent().getSerializableExtra("bean_extra");
        if (jiaMessageBean != null) {
            viewHolder.txt_content.setText(jiaMessageBean.text);
            viewHolder.txt_content_time.setText(jiaMessageBean.createdAt);
            // Any type other than 1, 2 or 3 leaves the button with its layout text and no action
            // on click.
            switch (jiaMessageBean.type){
                case 1:
                    viewHolder.btn_go_page.setText("查看客户方案");
                    break;
                case 2:
                    viewHolder.btn_go_page.setText("去量尺");
                    break;
                case 3:
                    viewHolder.btn_go_page.setText("查看客户方案");
                    break;
            }

        }
    }

    /**
     * Runs on the looper of the thread that built it. Each branch ends the progress dialog, except
     * CREATE_HOUSE_WHAT with a valid id, which hands that over to message 1.
     */
    class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CREATE_HOUSE_WHAT:
                    if (!TextUtils.isEmpty(createHouseId)) {
                        mannualSync(createHouseId);
                        // Navigation is posted 200 ms after the sync starts and does not wait for
                        // the sync callback. A sync failure still arrives separately as FAIL_WHAT.
                        this.sendEmptyMessageDelayed(1, 200);
                    } else {
                        ToastUtil.showMessage("创建量尺失败");
                        hideProgressDialog();
                    }
                    break;
                case 1:
                    hideProgressDialog();
                    IntentUtil.getInstance().toCustomerInfoActivity(activity, createHouseId, true);
                    break;
                case FAIL_WHAT:
                    hideProgressDialog();
                    // The text comes from the bundle built in saveHouse or mannualSync.
                    ToastUtil.showMessage(msg.getData().getString("message"));
                    break;
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.btn_go_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A deleted customer blocks every type's action.
                if(TextUtils.equals(jiaMessageBean.opType,"delete")){
                    ToastUtil.showMessage("这个客户已被删除。");
                    return;
                }
                switch (jiaMessageBean.type){
                    case 1:
                    case 3:
                        IntentUtil.getInstance().toPlanPriceActivity(activity, jiaMessageBean.caseId);
                        break;
                    case 2:
                        if(!TextUtils.isEmpty(jiaMessageBean.houseId)){
                            IntentUtil.getInstance().toCustomerInfoActivity(activity, jiaMessageBean.houseId, true);
                        }else {
                            saveHouse();
                        }
                        break;
                }
            }
        });
    }

    private void saveHouse() {
            JSONObject jsonObject = new JSONObject();
            showProgressDialog("请稍候...");
            // The extra parameters are an empty fastjson object, serialized as "{}".
            MJSdk.createSurveyWithHouseId(null, ("") , "_id", false, jsonObject.toJSONString(), new MJSdk.CallBackToAppListener() {

                @Override
                public void onEvent(String inputParams) {

                    LogUtil.trace("createSurveyWithHouseId onEvent= " + inputParams);

                    try {
                        org.json.JSONObject object = new org.json.JSONObject(inputParams);
                        // optInt returns 0 when errorCode is absent, so a reply without that key
                        // takes the success branch.
                        int errorCode = object.optInt("errorCode");
                        String errorMessage = object.optString("errorMessage");
                        Message msg = mHandler.obtainMessage();
                        if (errorCode == 0) {
                            // Success also needs an identifer object with a non-empty _id; without
                            // one, no message is posted at all.
                            org.json.JSONObject data = object.optJSONObject("identifer");
                            if (data != null) {
                                String identifer = data.optString("_id");
                                if (!TextUtils.isEmpty(identifer)) {
                                    createHouseId = identifer;
                                    msg.what = CREATE_HOUSE_WHAT;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        } else if (errorCode != -1001 && errorCode != -1201) {
                            msg.what = FAIL_WHAT;
                            Bundle bundle = new Bundle();
                            // Positive codes get the retry prefix before the SDK text. Zero is
                            // handled above, so any negative code shows only the SDK text after a
                            // leading comma, or an empty string when that text is empty.
                            if (errorCode > 0) {
                                bundle.putString("message", "量房创建失败，请重试" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                            } else {
                                bundle.putString("message", (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                            }
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // If the reply is not valid JSON, the stack trace is printed and nothing
                        // is posted to the handler.
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Starts the SDK sync for the new house and only reports failures; navigation is driven by the
     * handler's delayed message 1.
     */
    private void mannualSync(String identifer) {
        MJSdk.manualSyncHouseFileData(identifer, "_id", new MJSdk.CallBackToAppListener() {

            @Override
            public void onEvent(String inputParams) {
                LogUtil.trace("manualSyncHouseFileData onEvent= " + inputParams);

                try {
                    org.json.JSONObject object = new org.json.JSONObject(inputParams);
                    int errorCode = object.optInt("errorCode");
                    // Both 0 and -100 count as no error here, and so does a missing errorCode,
                    // which optInt reads as 0.
                    if (errorCode != -100 && errorCode != 0) {
                        String errorMessage = object.optString("errorMessage");
                        Message msg = mHandler.obtainMessage();
                        msg.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        if (errorCode > 0) {
                            bundle.putString("message", "客户数据同步失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        } else {
                            bundle.putString("message", (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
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

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_info;
    }

    class ActivityViewHolder extends TitleViewHolder {
        TextView txt_content;
        TextView txt_content_time;
        Button btn_go_page;
    }

}
