/*
 * Registers an account with a phone number, an SMS code and a password. Tapping "get code" needs a
 * non-empty phone number. It sends an SMS request, and on success starts a 60-second countdown
 * that keeps the button disabled. Submit checks that all three fields are filled, then sends the
 * registration request. On success it returns the phone and password to the caller with RESULT_OK
 * and closes. The countdown is shared between the SMS callback, which starts it, and `onDestroy`,
 * which cancels it.
 */
package com.beldara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.bean.CompanyBean;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaRegRequest;
import cn.valririo.request.JiaSendSmsRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.EmptyUtils;
import cn.valririo.util.GPValues;
import cn.valririo.widget.CustomTextPicker;

import com.beldara.R;
import com.jiamm.utils.StringUtils;
import com.jiamm.utils.ToastUtil;

import java.util.List;

public class RegisterActivity extends BaseTitleActivity implements View.OnClickListener {

    private ActivityViewHolder viewHolder = new ActivityViewHolder();

    /**
     * Stays null until a code has been sent successfully. A new timer is created for each
     * successful send.
     */
    private MyCountDownTimer myCountDownTimer;

    //公司查询
    private List<CompanyBean> compantyList;
    private List<String> companyContentList;
    private CustomTextPicker customTextPicker;
    private CompanyBean selectedCompany;


    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
    }

    @Override
    protected void initListener() {
        super.initListener();

        viewHolder.img_left.setOnClickListener(this);
        viewHolder.btn_get_sms_code.setOnClickListener(this);
        viewHolder.btn_submit.setOnClickListener(this);
        viewHolder.txt_agreement.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_register_activity;
    }

    @Override
    public void onClick(View view) {
        // One listener serves four views, and the click is dispatched by view id.
        int viewId = view.getId();
        if (viewId == R.id.img_left) {
            finish();

        } else if (viewId == R.id.btn_get_sms_code) {
            // Only emptiness is checked here. The number's format is left to the server's
            // response.
            if (TextUtils.isEmpty(StringUtils.getString(viewHolder.et_phone))) {
                ToastUtil.showMessage("请填写手机号");
                return;
            }
            getCode();


        } else if (viewId == R.id.btn_submit) {
            if (hasRegisterError()) return;
            toRegister();

        } else if (viewId == R.id.txt_agreement) {
            IntentUtil.getInstance().startActivity(activity, AgreementActivity.class);
        }
    }

    /**
     * 拼接获取验证码请求参数
     */
    private void getCode() {
        JiaSendSmsRequest request = new JiaSendSmsRequest();
        request.setPhone(StringUtils.getString(viewHolder.et_phone));
        // The outcome arrives through exactly one of the four callbacks below, and each one only
        // reports to the user, apart from the countdown on success.
        new JiaBaseAsyncHttpTask(activity, request) {

            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result) {
                ToastUtil.showMessage("验证码发送成功,请注意查收");
                // 60000 ms in total with 1000 ms ticks, so the button counts down the remaining
                // seconds for one minute.
                myCountDownTimer = new MyCountDownTimer(60000L, 1000L); // 一分钟倒计时
                myCountDownTimer.start();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // The server's message is preferred. If it is missing, the error code is shown
                // inside the text instead.
                if (errorMessage != null && !errorMessage.isEmpty()) {
                    ToastUtil.showMessage(errorMessage);
                } else {
                    ToastUtil.showMessage(String.format("注册失败，错误码：%s", errorCode));
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.showMessage("邀请码获取失败，请稍后重试");
            }

            @Override
            public void onNoNet() {
                ToastUtil.showMessage("网络连接失败。");
            }
        };
    }

    /**
     * 填写注册信息验证返回true，注册信息正确返回false
     */
    private boolean hasRegisterError() {
        // Fields are checked in order: phone, code, then password. Only the first missing one is
        // reported, and true means submission stops.
        if (EmptyUtils.isEmpty(viewHolder.et_phone)) {
            ToastUtil.showMessage("请输入手机号");
            return true;
        }

        if (EmptyUtils.isEmpty(StringUtils.getString(viewHolder.et_code))) {
            ToastUtil.showMessage("请填写验证码");
            return true;
        }

        if (EmptyUtils.isEmpty(viewHolder.et_password)) {
            ToastUtil.showMessage("请设置密码");
            return true;
        }
        return false;
    }

    //注册
    private void toRegister() {
        JiaRegRequest request = new JiaRegRequest();
        // All three values are read again from the fields at send time, so edits made after
        // validation are still sent.
        request.body.phone = StringUtils.getString(viewHolder.et_phone);
        request.body.smsCode = StringUtils.getString(viewHolder.et_code);
        request.body.password = StringUtils.getString(viewHolder.et_password);

        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result) {
                ToastUtil.showMessage("注册成功！");
                Intent intent = new Intent();
                // Phone and password go back under `JIA_PHONE` and `JIA_PSW`, so the screen that
                // started this one can use the new credentials.
                intent.putExtra(GPValues.JIA_PHONE, viewHolder.et_phone.getText().toString());
                intent.putExtra(GPValues.JIA_PSW, viewHolder.et_password.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (errorMessage != null && !errorMessage.isEmpty()) {
                    ToastUtil.showMessage(errorMessage);
                } else {
                    ToastUtil.showMessage(String.format("注册失败，错误码：%s", errorCode));
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.showMessage("注册失败，请稍后重试");
            }

            @Override
            public void onNoNet() {
                ToastUtil.showMessage("没有网络有效的网络");
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still running would go on ticking on this screen's views.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    //设置获取验证码按钮的样式
    class MyCountDownTimer extends CountDownTimer {
        /*
         * @param millisInFuture  The number of millis in the future from the call
         *   to {@link #start()} until the countdown is done and {@link #onFinish()}
         *   is called.
         * @param countDownInterval  The interval along the way to receive
         *   {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button disabled and grey. The seconds use integer division, so
            // 59400 ms left shows 59.
            viewHolder.btn_get_sms_code.setClickable(false);
            viewHolder.btn_get_sms_code.setText("已发送(" + millisUntilFinished / 1000 + ")");
            viewHolder.btn_get_sms_code.setBackgroundResource(R.drawable.custom_button_gray);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label, clickability and normal background are restored
            // so a new code can be requested.
            viewHolder.btn_get_sms_code.setText("获取验证码");
            viewHolder.btn_get_sms_code.setClickable(true);
            viewHolder.btn_get_sms_code.setBackgroundResource(R.drawable.custom_button);
        }
    }

    class ActivityViewHolder extends TitleViewHolder {
        EditText et_phone;
        EditText et_code;
        Button btn_get_sms_code;
        EditText et_password;
        Button btn_submit;
        ImageView img_left;
        TextView txt_agreement;

    }

}
