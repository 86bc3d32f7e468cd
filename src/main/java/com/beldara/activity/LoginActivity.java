package com.beldara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.common.UmengPushUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetUserInfoRequest;
import cn.valririo.request.JiaSaveDeviceTokenRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseBack2ExitActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.EmptyUtils;
import cn.valririo.util.GPValues;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.beldara.R;
import com.jiamm.utils.StringUtils;
import com.jiamm.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. A login chains SDK login, JMessage login (registering first when login returns
 * 801003) and the user-info fetch. Only the last step opens the main screen and finishes this
 * activity, and the progress dialog stays up across the whole chain.
 */
public class LoginActivity extends BaseBack2ExitActivity implements View.OnClickListener {

    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    private boolean isHidePassword = true;

    private final int REQUEST_REGISTER_CODE = 1;
    private final int FAIL_WHAT = 21;
    private final int LOGIN_WHAT = 120;


    class ActivityViewHolder extends TitleViewHolder {
        TextView txt_register;
        EditText et_phone;
        EditText et_password;
        TextView txt_forget_password;
        Button btn_login;
        ImageView img_bottom;
        TextView txt_agreement;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_login_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        // Created here on the main thread, so messages posted from the login worker thread are
        // handled on the UI thread. It must exist before toLogin can run.
        mHandler = new MyHandler();

        // Ties the bottom image's height to screen width. For example, 1080 px wide gives 1080 /
        // 1.0684 ≈ 1010.9, which the int cast truncates to 1010 px.
        viewHolder.img_bottom.getLayoutParams().height = (int) (Utils.initScreenSize(activity).widthPixels / 1.0684f);

        // Ends any session the SDK still holds, so the next login starts fresh.
        if (MJSdk.exemptLogin(null)) {
            MJSdk.logout(null);
        }
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
    }

    @Override
    protected void initListener() {
        super.initListener();

        viewHolder.txt_register.setOnClickListener(this);
        viewHolder.btn_login.setOnClickListener(this);
        viewHolder.txt_forget_password.setOnClickListener(this);
        viewHolder.txt_agreement.setOnClickListener(this);

        viewHolder.et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password keyboard logs in like the button does. Returning false
                // keeps the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    toLogin();
                }
                return false;
            }
        });

    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // LOGIN_WHAT is sent only after the SDK login succeeded and the
                // token was stored. Both steps start together, but only the JMessage path moves on
                // to the user info.
                case LOGIN_WHAT:
                    loginJMessage();
                    saveDeviceToken();
                    break;
                // The login chain stops here, so the dialog is hidden before the toast.
                case FAIL_WHAT:
                    hideProgressDialog();
                    ToastUtil.showMessage(msg.getData().getString("message"));
                    break;
            }
        }
    }


    private MyHandler mHandler;





    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.txt_register:
                startActivityForResult(new Intent(activity, RegisterActivity.class), REQUEST_REGISTER_CODE);
                break;
            case R.id.txt_forget_password:
                IntentUtil.getInstance().toJiaForgetPasswordActivity(activity);
                break;
            case R.id.btn_login:
                toLogin();
                break;
            case R.id.txt_agreement:
                IntentUtil.getInstance().startActivity(activity, AgreementActivity.class);
                break;
        }
    }

    /**
     * Input is validated first. The SDK call blocks, so it runs on a worker thread and reports
     * back only through mHandler.
     */
    private void toLogin() {
        if (hasLoginError()) {
            return;
        }

        showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                super.run();
                MJSdkReqBean.SdkLoginReq sdkLoginReq = new MJSdkReqBean.SdkLoginReq();
                sdkLoginReq.phone = StringUtils.getString(viewHolder.et_phone); //用户名
                sdkLoginReq.password = StringUtils.getString(viewHolder.et_password); //登录密码
                String resultJson = MJSdk.getInstance().Execute(sdkLoginReq.getString());
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    // 只记录错误码，不把含 token 的结果写入日志
                    LogUtil.trace("errorCode = " + jsonObject.optInt("errorCode"));
                    if (jsonObject.optInt("errorCode") == 0) {
                        // 成功
                        JSONObject result = jsonObject.getJSONObject("result");
                        String token = result.getString("token");
                        AccountManager.getInstance(activity).setToken(token);
                        // The phone number sent to the SDK becomes the push alias.
                        UmengPushUtil.getInstance().AddAlias(sdkLoginReq.phone);
                        mHandler.sendEmptyMessage(LOGIN_WHAT);
                    } else {
                        // 失败
                        String errorMessage = jsonObject.optString("errorMessage");
                        if (errorMessage != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = FAIL_WHAT;
                            Bundle bundle = new Bundle();
                            // An empty errorMessage gives only the base text. A message "X" gives
                            // the base text followed by "，X".
                            bundle.putString("message", "登录失败，请重试" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable result or one without the token is a failed login too.
                    Message msg = mHandler.obtainMessage();
                    msg.what = FAIL_WHAT;
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "登录失败，请重试");
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }

        }.start();
    }


    /**
     * Last step of login. The user is saved before the main screen opens so that screen can read
     * it. A null response keeps this screen, and onFinish still hides the dialog.
     */
    private void getUserInfo() {
        JiaGetUserInfoRequest request = new JiaGetUserInfoRequest();
        request.body.token = AccountManager.getInstance(activity).getToken();
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onStart() {

            }

            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result) {
                if (response != null) {
                    UserInfoBean userInfoBean = (UserInfoBean) response;
                    AccountManager.getInstance(activity).save(userInfoBean);

                    hideProgressDialog();
                    IntentUtil.getInstance().toMainActivity(activity);
                    finish();
                }
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                ToastUtil.showMessage("获取用户信息失败，请稍候再试。");
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                ToastUtil.showMessage("获取用户信息失败，请稍候再试。");
            }
        };
    }

    /**
     * Checks run in this order: phone, then password, then network. They stop at the first
     * failure, and only that failure is toasted.
     */
    private boolean hasLoginError() {
        if (EmptyUtils.isEmpty(viewHolder.et_phone)) {
            ToastUtil.showMessage("请输入手机号");
            return true;
        }

        if (EmptyUtils.isEmpty(viewHolder.et_password)) {
            ToastUtil.showMessage("请输入密码");
            return true;
        }

        if (!Utils.isNetWorkAvailable(activity)) {
            ToastUtil.showMessage(R.string.network_connection_unavailable);
            return true;
        }

        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request returning RESULT_OK with data refills both fields and logs in at once. If an
        // extra is missing, its field stays empty and hasLoginError stops the attempt.
        if (resultCode == RESULT_OK && data != null) {
            // 带回账号密码时自动登录
            String phone = data.getStringExtra(GPValues.JIA_PHONE);
            String psw = data.getStringExtra(GPValues.JIA_PSW);
            viewHolder.et_phone.setText(phone);
            viewHolder.et_password.setText(psw);
            toLogin();
        }
        // Forwarded for every result, including the register one, so the share SDK sees all
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传DeviceToken
     */
    private void saveDeviceToken() {
        JiaSaveDeviceTokenRequest saveDeviceTokenRequest = new JiaSaveDeviceTokenRequest();
        // Uses the device token stored under "deviceToken" in preferences.
        saveDeviceTokenRequest.setDeviceToken(SPUtil.getInstance(activity).getSP("deviceToken"));
        new JiaBaseAsyncHttpTask(activity, saveDeviceTokenRequest) {
            @Override
            public void onStart() {

            }
        };
    }

    private void loginJMessage() {
        // The JMessage user name is read from the phone field at the moment this callback chain
        // starts.
        JMessageClient.login(viewHolder.et_phone.getText().toString(), "JMESSAGE_PASSWORD_PLACEHOLDER", new BasicCallback() {

            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // 0 moves on to the user info. Any code other than 0 and 801003 ends the login
                // with the library's message.
                if (responseCode == 0) {
                    getUserInfo();
                } else if (responseCode == 801003) {
                    // 用户不存在，先注册
                    registerJMessage();
                } else {
                    hideProgressDialog();
                    ToastUtil.showMessage("登录失败，" + responseMessage);
                }
            }
        });
    }

    public void registerJMessage() {
        // A successful registration counts as logged in and goes straight to the user info.
        JMessageClient.register(viewHolder.et_phone.getText().toString(), "JMESSAGE_PASSWORD_PLACEHOLDER", new BasicCallback() {

            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    getUserInfo();
                } else {
                    hideProgressDialog();
                    ToastUtil.showMessage("登录失败，" + responseMessage);
                }
            }
        });
    }

    @Override
    protected void isToken() {

    }
}
