/*
 * Collects free-text feedback and sends it to the server, and also hides a manual cache-clean
 * action. Tapping tv_confirm checks that edt_content is not empty, sends a JiaSugestionRequest and
 * closes the screen on success. Taps on the title are counted in clean_cache_hits, and the fifth
 * one opens a dialog that runs the SDK clean-cache command and then exits the app.
 */
package com.beldara.activity;

import android.view.View;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.manager.AppManager;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaSugestionRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.EmptyUtils;

import com.beldara.R;
import com.jiamm.utils.StringUtils;
import com.jiamm.utils.ToastUtil;

/**
 * 意见反馈
 */
public class JiaSugestionActivity extends BaseTitleActivity implements
        View.OnClickListener {

    private ActivityViewHolder viewHolder = new ActivityViewHolder();

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_sugestion_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_head_title.setText("意见反馈");
        viewHolder.mjsdk_nav_right_txt.setVisibility(View.INVISIBLE);

        // The title shares this activity's listener with tv_confirm, and onClick tells them apart
        // by view id.
        viewHolder.mjsdk_head_title.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.tv_confirm.setOnClickListener(this);
    }

    /**
     * Counts title taps for as long as the activity lives. There is no time window: the count only
     * goes back to 0 when the dialog is shown.
     */
    private int clean_cache_hits = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.mjsdk_head_title: {

                // 连续点击标题第五次时弹出清理缓存对话框
                if (clean_cache_hits < 4) {
                    // Trace: taps 1 to 4 raise the count from 0 to 4. Tap 5 finds 4, resets the
                    // count to 0 and shows the dialog. Tap 10 shows it again.
                    clean_cache_hits++;
                } else {
                    clean_cache_hits = 0;

                    showManualCleanCacheDialog();
                }
                break;
            }

            case R.id.tv_confirm: {
                if (EmptyUtils.isEmpty(viewHolder.edt_content)) {
                    ToastUtil.showMessage("请填写反馈内容");
                    // Returns before any request is built, so empty feedback is never sent.
                    return;
                }

                JiaSugestionRequest request = new JiaSugestionRequest();
                request.body.content = StringUtils.getString(viewHolder.edt_content);
                new JiaBaseAsyncHttpTask(activity, request) {

                    @Override
                    public void onNormal(JiaBaseResponse response, String msg, String resultJson) {
                        ToastUtil.showMessage("意见反馈成功");
                        activity.finish();
                    }
                };

                break;
            }
        }
    }

    private void showManualCleanCacheDialog() {
        JiaBaseDialog<String> dialog = new JiaBaseDialog<String>(
                new CallBack() {
                    @Override
                    public void execute() {
                        // The clean-cache request is serialized with getString and passed to MJSdk
                        // before appExit, so the command is issued before the app closes.
                        MJSdkReqBean.SdkManualCleanCacheReq req = new MJSdkReqBean.SdkManualCleanCacheReq();
                        MJSdk.getInstance().Execute(req.getString());
                        AppManager.appExit();
                    }
                },
                "您确定要清理本地缓存 ?   （注意：确定后程序会立马关闭应用，以保证清理有效。）",
                true);

        dialog.createAndShowDialog(this);
    }


    class ActivityViewHolder extends TitleViewHolder {

        TextView tv_confirm;

        TextView edt_content;
    }
}
