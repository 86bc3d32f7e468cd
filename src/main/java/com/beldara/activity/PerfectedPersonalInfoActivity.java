/*
 * Collects the user's name, company name, company abbreviation and job, pre-filled from the stored
 * AccountManager user. Submitting requires all four to be non-empty, then sends
 * JiaModifyUserInfoRequest. On success the same values are written into the stored user, a local
 * "action_update_userinfo" broadcast goes out and the screen closes. The left nav button is hidden
 * and the back key is swallowed, so leaving this screen depends on a successful submit. The job
 * text is chosen from R.array.job through a CustomTextPicker.
 */
package com.beldara.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.LogUtil;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaModifyUserInfoRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.widget.CustomTextPicker;

import com.beldara.R;
import com.jiamm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 完善信息
 */
public class PerfectedPersonalInfoActivity extends BaseTitleActivity {

    /**
     * initViewHolder returns this same instance, so the base class and this class share its views.
     */
    ActivityViewHolder viewHolder = new ActivityViewHolder();
    private ArrayList<String> jobSelectionItems;
    /**
     * Built once in initViewDisplayHead and reused on every tap of the job field.
     */
    private CustomTextPicker hangyeSelectDialog;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_perfected_personal_info;
    }

    class ActivityViewHolder extends TitleViewHolder {
        EditText edit_name, edit_company_name;
        EditText  edit_company_abbreviate_name;
        TextView txt_job;
        Button btn_submit;
    }

    @Override
    protected void initViewDisplayHead() {
        // Hidden together with back-key blocking in dispatchKeyEvent, so the title bar offers no
        // way out.
        viewHolder.mjsdk_nav_left.setVisibility(View.GONE);
        viewHolder.mjsdk_head_title.setText("完善信息");
        LogUtil.trace("打开完善信息页");
        final UserInfoBean user = AccountManager.getInstance(activity).getUser();
        if (!TextUtils.isEmpty(user.name)) {
            viewHolder.edit_name.setText(user.name);
        }
        // The company field is pre-filled only when the stored corporation is not empty and
        // matches neither of two fixed values; in those cases it stays blank for the user to fill
        // in.
        if (!TextUtils.isEmpty(user.corporation)
                && !TextUtils.equals("好房美居", user.corporation)
                && !TextUtils.equals("其他", user.corporation)
                ) {
            viewHolder.edit_company_name.setText(user.corporation);
        }
        if (!TextUtils.isEmpty(user.corpAbbreviate)) {
            viewHolder.edit_company_abbreviate_name.setText(user.corpAbbreviate);
        }
        if (!TextUtils.isEmpty(user.career)) {
            viewHolder.txt_job.setText(user.career);
        }
        // The string array resource is copied into a mutable ArrayList before it is handed to the
        // picker.
        jobSelectionItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.job)));
        // The picker's result is written into txt_job, which submit later reads as the career.
        hangyeSelectDialog = new CustomTextPicker(activity, new CustomTextPicker.ResultHandler() {
            @Override
            public void handle(TextView textView ,String result) {
                viewHolder.txt_job.setText(result);
            }
        });
        hangyeSelectDialog.setIsLoop(false);
        hangyeSelectDialog.setTitle("选择职业");
        hangyeSelectDialog.setContent(jobSelectionItems);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.txt_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view is passed to show so the picker knows which TextView it is
                // serving.
                hangyeSelectDialog.show((TextView) v);
            }
        });
        viewHolder.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Fields are checked in this order: name, abbreviation, company name, job. The first empty
        // one shows its own hint as a toast and stops, so each field needs a hint. Text of only
        // spaces counts as filled.
        if (viewHolder.edit_name.getText().toString().isEmpty()) {
            ToastUtil.showMessage(viewHolder.edit_name.getHint().toString());
            return;
        }
        if (viewHolder.edit_company_abbreviate_name.getText().toString().isEmpty()) {
            ToastUtil.showMessage(viewHolder.edit_company_abbreviate_name.getHint().toString());
            return;
        }
        if (viewHolder.edit_company_name.getText().toString().isEmpty()) {
            ToastUtil.showMessage(viewHolder.edit_company_name.getHint().toString());
            return;
        }
        if (viewHolder.txt_job.getText().toString().isEmpty()) {
            ToastUtil.showMessage(viewHolder.txt_job.getHint().toString());
            return;
        }
        JiaModifyUserInfoRequest jiaModifyUserInfoRequest = new JiaModifyUserInfoRequest();
        jiaModifyUserInfoRequest.setCorporation(viewHolder.edit_company_name.getText().toString());
        jiaModifyUserInfoRequest.setName(viewHolder.edit_name.getText().toString());
        jiaModifyUserInfoRequest.setCareer(viewHolder.txt_job.getText().toString());
        jiaModifyUserInfoRequest.setCorpAbbreviate(viewHolder.edit_company_abbreviate_name.getText().toString());
        new JiaBaseAsyncHttpTask(activity, jiaModifyUserInfoRequest) {
            @Override
            public void onNormal(JiaBaseResponse response, String msg, String data) {
                super.onNormal(response, msg, data);

                // Values are read from the views again when the response arrives, not captured at
                // send time, and the stored user is then saved.
                UserInfoBean user = AccountManager.getInstance(activity).getUser();
                user.name = viewHolder.edit_name.getText().toString();
                user.corporation = viewHolder.edit_company_name.getText().toString();
                user.corpAbbreviate = viewHolder.edit_company_abbreviate_name.getText().toString();
                user.career = viewHolder.txt_job.getText().toString();
                AccountManager.getInstance(activity).save(user);

                // Other screens listening on the local broadcast can reload the user; finish runs
                // only on this success path.
                Intent updateIntent = new Intent("action_update_userinfo");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(updateIntent);
                finish();
            }
        };
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 屏蔽返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the back key's down event is consumed; every other key and action goes to the
            // superclass.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
