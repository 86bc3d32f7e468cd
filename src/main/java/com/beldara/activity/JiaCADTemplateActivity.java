/*
 * Hosts a remote drawing-template web app in a WebView and bridges it to the signed-in account and
 * the title bar. Page script calls JsCallback_onJSMsg on the object registered as "mjCADTemplate"
 * to ask for account details or report which page is showing, and calls closePage to end the
 * activity. Page changes reach the title bar through mHandler. A back press on page 2 or later is
 * sent to the page as a switchPage command instead of leaving. onPageStarted records each page URL
 * in mPageUrl, which decides whether account details are released.
 */
package com.beldara.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.valririo.common.GPActionCode;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.JiaWebViewClient;
import cn.valririo.widget.X5WebView;

import com.beldara.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订制图纸
 * @Title: JiaCADTemplateActivity.java
 */
public class JiaCADTemplateActivity extends BaseTitleActivity implements View.OnClickListener{
    /**
     * Message codes for mHandler, one for each page whose title-bar state it sets.
     */
    private final int GOTO_PAGE_1 = 1;
    private final int GOTO_PAGE_2 = 2;
    private final String TEMPLATE_URL = "https://files.cadtemplate.example/pages/endior";

    private JavaScriptObject mJSObject;
    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    /**
     * Page number as reported by the web app. It starts at 1, is written by the JavaScript
     * callback and onBackClick, and is read in onBackClick.
     */
    private int mCurrPage = 1;
    // The page shown now; the account goes only to pages of the template's own origin.
    private volatile String mPageUrl = TEMPLATE_URL;

    @Override
    protected TitleViewHolder initViewHolder() {
        // Created here because initViewDisplayHead registers it with the WebView.
        mJSObject = new JavaScriptObject();
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("订制图纸模板");
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);

        viewHolder.mjsdk_nav_right_txt.setVisibility(View.GONE);
        // The right-hand button stays hidden until page 2 is shown, and tapping it finishes the
        // activity.
        viewHolder.mjsdk_nav_right_txt.setOnClickListener(this);

        viewHolder.jia_shopping_web.addJavascriptInterface(mJSObject, "mjCADTemplate");
        viewHolder.jia_shopping_web.setWebChromeClient(new WebChromeClient() {
        });

        WebSettings settings = viewHolder.jia_shopping_web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启 database storage API 功能
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        viewHolder.jia_shopping_web.setWebViewClient(new JiaWebViewClient(activity) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Written here on the UI thread and read on the JavaScript bridge thread, which is
                // why the field is volatile.
                mPageUrl = url;
            }
        });
        viewHolder.jia_shopping_web.loadUrl(TEMPLATE_URL);
    }

    @Override
    public void onBackClick(View view) {
        // Example: on page 2, a back press sets mCurrPage to 1, resets the title bar and runs
        // callbackFromClient('{"cmd":"switchPage","pageNum":1}') in the page. On page 1, the base
        // class handles the press.
        if (mCurrPage > 1) {
            JSONObject respObj = new JSONObject();
            try {
                respObj.put("cmd", "switchPage");
                mCurrPage--;
                respObj.put("pageNum", mCurrPage);
                mHandler.sendEmptyMessage(GOTO_PAGE_1);

                String sResp = String.format("javascript:callbackFromClient('%s')", respObj.toString());
                viewHolder.jia_shopping_web.loadUrl(sResp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            super.onBackClick(view);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.mjsdk_nav_right_txt:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_cad_template_activity;
    }

    private class JavaScriptObject {
        @JavascriptInterface
        public String JsCallback_onJSMsg(String msg) {
            System.out.printf("JsCallback_onJSMsg, msg:%s \n", msg);

            String sTemp;
            JSONObject jsonObject;
            String sAct;
            JSONObject respObj = new JSONObject();
            try {
                respObj.put("errorCode", 0);

                jsonObject = new JSONObject(msg);
                sAct = jsonObject.optString("cmd");
                // Only scheme and authority are compared, so any path on the template host
                // qualifies, while a page on another host, or on the same host over another
                // scheme, gets no account data.
                Uri page = Uri.parse(mPageUrl), own = Uri.parse(TEMPLATE_URL);
                if (sAct.equals("req_token") && TextUtils.equals(page.getScheme(), own.getScheme())
                        && TextUtils.equals(page.getAuthority(), own.getAuthority()))
                {
                    respObj.put("token", AccountManager.getInstance(activity).getToken());
                    // An empty or null user name is sent as "". A null phone leaves its key out,
                    // because org.json's put with a null value removes the mapping.
                    sTemp = TextUtils.isEmpty(AccountManager.getInstance(activity).getUser().name) ? "" : AccountManager.getInstance(activity).getUser().name;
                    respObj.put("name", sTemp);
                    sTemp = AccountManager.getInstance(activity).getUser().phone;
                    respObj.put("phone", sTemp);
                    sTemp = GPActionCode.IP;
                    respObj.put("baseUrl", sTemp);
                    String identifier = Utils.getPackageName();
                    respObj.put("identifier", identifier);
                } else if (sAct.equals("curr_page")) {
                    // optInt gives 0 when pageNum is missing or not numeric. Pages other than 1
                    // and 2 change mCurrPage but leave the title bar alone.
                    mCurrPage = jsonObject.optInt("pageNum");
                    if(mCurrPage == 1){
                        // Bridge methods run off the UI thread, so title-bar changes are posted to
                        // mHandler instead of touching views here.
                        mHandler.sendEmptyMessage(GOTO_PAGE_1);
                    } else if(mCurrPage == 2){
                        mHandler.sendEmptyMessage(GOTO_PAGE_2);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return respObj.toString();
        }

        @JavascriptInterface
        public void closePage() {
            finish();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so handleMessage can update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GOTO_PAGE_1:
                    viewHolder.mjsdk_head_title.setText("订制图纸模板");
                    viewHolder.mjsdk_nav_right_txt.setVisibility(View.GONE);
                    break;
                case GOTO_PAGE_2:
                    viewHolder.mjsdk_head_title.setText("预览");
                    viewHolder.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);
                    viewHolder.mjsdk_nav_right_txt.setText("完成");
                    break;
            }
        }
    };

    class ActivityViewHolder extends TitleViewHolder {
        X5WebView jia_shopping_web;
    }
}
