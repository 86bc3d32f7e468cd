/*
 * Lets a user reset a password by phone: one button asks for an SMS code for the entered number,
 * and another sends the number, code and new password. Each request goes through a
 * JiaBaseAsyncHttpTask built around a request bean. Both buttons share this activity as their
 * click listener, and the confirm path runs hasError first. A successful reset sends a logout
 * request to the SDK and then moves the user to the login screen.
 */
package com.beldara.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaResetPasswordRequest;
import cn.valririo.request.JiaResetPwdGetSms;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.EmptyUtils;

import com.beldara.R;
import com.jiamm.utils.StringUtils;
import com.jiamm.utils.ToastUtil;

public class JiaForgetPasswordActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Holds the views of the layout; initViewHolder returns it, and every handler below reads its
     * fields.
     */
    private JiaForgetPasswordActivity.ActivityViewHolder viewHolder = new JiaForgetPasswordActivity.ActivityViewHolder();

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_head_title.setText("重置密码");
        viewHolder.mjsdk_nav_right.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.tv_getcode.setOnClickListener(this);
        viewHolder.tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            // Both buttons share this listener, so the view id decides the action; the code button
            // checks only the phone field, while confirm needs all three fields filled.
            switch (v.getId()) {
                case R.id.tv_getcode:
                    if (EmptyUtils.isEmpty(viewHolder.edt_tel)) {
                        ToastUtil.showMessage("请填写手机号码");
                    } else {
                        getSmsCode();
                    }
                    break;
                case R.id.tv_confirm:
                    if (hasError()) return;
                    resetPassword();
                    break;
            }
    }

    private void resetPassword() {
        JiaResetPasswordRequest jiaResetPasswordRequest = new JiaResetPasswordRequest();
        jiaResetPasswordRequest.setPhone(StringUtils.getString(viewHolder.edt_tel));
        jiaResetPasswordRequest.setPassword(StringUtils.getString(viewHolder.edt_paddword));
        jiaResetPasswordRequest.setSmsCode(StringUtils.getString(viewHolder.edt_code));
        new JiaBaseAsyncHttpTask(activity, jiaResetPasswordRequest) {
            @Override
            public void onNormal(JiaBaseResponse httpResult, String msg, String result) {
                    ToastUtil.showMessage("密码修改成功");
                    // After the password changes, the SDK gets a logout request serialized by
                    // getString, and only then does the login screen open.
                    MJSdkReqBean.SdkLogoutReq reqBean = new MJSdkReqBean.SdkLogoutReq();
                    MJSdk.getInstance().Execute(reqBean.getString());
                    IntentUtil.getInstance().toJiaLoginActivity(activity);
            }
        };
    }

    private void getSmsCode() {
        JiaResetPwdGetSms jiaResetPwdGetSms = new JiaResetPwdGetSms();
        jiaResetPwdGetSms.setPhone(StringUtils.getString(viewHolder.edt_tel));
        new JiaBaseAsyncHttpTask(activity, jiaResetPwdGetSms) {
            @Override
            public void onNormal(JiaBaseResponse httpResult, String msg, String result) {
                ToastUtil.showMessage("验证码发送成功,请注意查收");
            }
        };
    }

    /**
     * Checks phone, code and new password in that order and toasts only the first empty one; for
     * example, with the phone filled and the code empty it reports the code and returns true, so
     * onClick skips resetPassword.
     */
    private boolean hasError() {
        if (EmptyUtils.isEmpty(viewHolder.edt_tel)) {
            ToastUtil.showMessage("请填写手机号码");
            return true;
        }
        if (EmptyUtils.isEmpty(viewHolder.edt_code)) {
            ToastUtil.showMessage("请填写验证码");
            return true;
        }
        if (EmptyUtils.isEmpty(viewHolder.edt_paddword)) {
            ToastUtil.showMessage("请填写新密码");
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_forgetpassword_activity;
    }

    class ActivityViewHolder extends TitleViewHolder {
        EditText edt_tel;
        TextView tv_getcode,tv_confirm;
        EditText edt_code;
        EditText edt_paddword;
    }
}
