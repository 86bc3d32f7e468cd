/*
 * Sends one RequestBean through the MJSdk Execute call and turns the JSON reply into callbacks for
 * a hosting activity. The constructor starts everything: it checks the network, shows a progress
 * dialog, and then a BaseSimpleTask runs send, which stores the SDK's reply in the response field.
 * The post-execute hook passes that string to the private onNormal parser. A zero errorCode there
 * becomes a typed bean for the public onNormal override, and any other code goes to onError;
 * onFinish then hides the dialog.
 */
package cn.valririo.http;

import air.com.jiamm.homedraw.MyDataCenter;

import android.content.Context;
import android.text.TextUtils;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.RequestBean;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.LogUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AppManager;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.util.EmptyUtils;
import cn.valririo.util.GSONUtil;

import com.google.gson.Gson;
import com.beldara.R;
import com.jiamm.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaBaseAsyncHttpTask {
    /**
     * Set before the constructor body runs, so toCheckNet can already use it when the constructor
     * calls it.
     */
    protected Context context = AppManager.getApplication();
    private String response;
    protected BaseActivity activity;
    protected RequestBean requestBean;

    public JiaBaseAsyncHttpTask(BaseActivity activity, RequestBean requestBean) {
        this.activity = activity;
        this.requestBean = requestBean;
        toCheckNet();
    }

    /**
     * Without a network only onNoNet runs: no dialog is shown, nothing is sent and onFinish is
     * never reached.
     */
    private void toCheckNet() {
        if (!Utils.isNetWorkAvailable(context)) {
            onNoNet();
        } else {
            onStart();
            toSendHttp();
        }
    }

    public void onStart() {
        onStart("");
    }

    /**
     * TextUtils.isEmpty also treats null as empty, so null shows the activity's default dialog.
     */
    public void onStart(String msg) {
        if (TextUtils.isEmpty(msg)) {
            if (activity != null)
                activity.showProgressDialog();
        } else {
            if (activity != null)
                activity.showProgressDialog(msg);
        }
    }

    private void toSendHttp() {
        new BaseSimpleTask<Void>() {
            @Override
            protected void myOnPreExecute() {

            }

            @Override
            protected Void myDoInBackground(Object... params) {
                send(requestBean);
                return null;
            }

            @Override
            protected void myOnPostExecute(Void aVoid) {
                // A failed or empty reply (the SDK threw or the transport failed) is reported like
                // a body that is not a JSON object: onError with code "-1" and an empty message,
                // which every caller handles. onFinish runs after either.
                if (!EmptyUtils.isEmpty(response)) {
                    onNormal(requestBean.getRequestName(), response);
                } else {
                    onError("-1", "");
                }
                onFinish();
            }
        }.execute();
    }

    /**
     * Gson writes the request's fields as JSON, including the private action and body, and leaves
     * null fields out by default. If Execute throws, response is not assigned.
     */
    public void send(RequestBean jiaRequest) {
        if (Utils.isNetWorkAvailable(context)) {
            Gson gson = new Gson();
            String json = gson.toJson(jiaRequest);
            // 请求体中含有 token，日志只记录请求名
            LogUtil.trace("http", "request ---------" + jiaRequest.getRequestName());
            try {
                response = MJSdk.getInstance().Execute(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            onNoNet();
        }
    }

    /**
     * optInt gives 0 for a missing errorCode, so a JSON object without that key counts as success.
     * Example: {"errorCode":401,"errorMessage":""} becomes onError("401", ""), while a plain-text
     * body throws JSONException and becomes onError("-1", "").
     */
    private void onNormal(String requestName, String response) {
        int state = -1;
        String msg = "";
        String result = null;
        try {
            JSONObject _response = new JSONObject(response);
            state = _response.optInt("errorCode");
            msg = _response.optString("errorMessage");
            result = _response.optString("result");

            LogUtil.trace("http", "result ---------" + response);
            if (state == 0) {//请求成功
                // The request name selects the class that result is mapped into. If mapping
                // throws, the override still runs, with a null bean.
                Class classs = GPActionCode.findClass(requestName);
                JiaBaseResponse responseBean;
                try {
                    responseBean = GSONUtil.getResponseBean(result, classs);
                } catch (Exception e) {
                    e.printStackTrace();
                    responseBean = null;
                }
                onNormal(responseBean, msg, result);
            } else {
                onError(String.valueOf(state), msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            state = -1;
            onError(String.valueOf(state), "");
        }

    }

    public void onFinish() {
        if (activity != null) activity.hideProgressDialog();
    }

    public void onNoNet() {
        ToastUtil.showMessage(R.string.network_connection_unavailable);
    }

    public void onFailure() {
        ToastUtil.showMessage(R.string.network_connection_unavailable);
    }

    /**
     * responseCode must be non-null. For "401" the Umeng profile is signed off and, when there is
     * an activity, MobclickAgent.onKillProcess is called before any toast. A non-empty message is
     * shown as is; otherwise MyDataCenter's text for the code is shown, or, if that is null, a
     * generic line ending in the code.
     */
    public void onError(String responseCode, String message) {
        if (responseCode.equals("401")) {
            MobclickAgent.onProfileSignOff();
            if (activity != null) {
                MobclickAgent.onKillProcess(activity);
            }
        }

        if (message != null && !message.isEmpty())
            ToastUtil.showMessage(message);
        else {
            // 显示错误
            String errorMsg = MyDataCenter.getInstance().GetNetworkErrMsg(responseCode);
            if (errorMsg != null) {
                ToastUtil.showMessage(errorMsg);
            } else {
                // 如果没有网络错误消息描述，显示错误码
                String text = String.format("网络连接出现错误，错误码：%s", responseCode);
                ToastUtil.showMessage(text);
            }
        }
    }

    public void onNormal(JiaBaseResponse response, String msg, String result) {

    }
}
