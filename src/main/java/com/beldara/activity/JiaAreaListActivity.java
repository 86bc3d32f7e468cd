/*
 * Shows one of two bundled HTML list pages in a WebView and hands that page the list data passed
 * in by the caller. The "int_extra" value picks the page and the title, and the "string_extra"
 * value is kept in sListInfo. The page fetches that data by calling JsCallback_onJSMsg on the
 * object registered as "mjAreaList".
 */
package com.beldara.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.JiaWebViewClient;
import cn.valririo.widget.X5WebView;

import com.beldara.R;
import com.tencent.smtt.sdk.WebChromeClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: JiaAreaListActivity
 * @Description: H5页面显示清单
 */
public class JiaAreaListActivity extends BaseTitleActivity {

    private int mType;

    private String sListInfo;

    private JavaScriptObject mJSObject;
    private ActivityViewHolder viewHolder = new ActivityViewHolder();

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);

        mJSObject = new JavaScriptObject();
        // Registered before loadUrl so the page's scripts can reach mjAreaList as soon as it
        // loads.
        viewHolder.jia_web.addJavascriptInterface(mJSObject,"mjAreaList");

        sListInfo = getIntent().getStringExtra("string_extra");

        String sUrl = "file:///android_asset/res/web/";
        mType = getIntent().getIntExtra("int_extra", 0);
        // Values other than 0 and 1 leave the title unchanged and the URL pointing at the
        // directory itself.
        if(mType == 0){
            viewHolder.mjsdk_head_title.setText("面积清单");
            sUrl += "AreaList.html";
        } else if(mType == 1){
            viewHolder.mjsdk_head_title.setText("布局清单");
            sUrl += "LayoutList.html";
        }

        File file = new File(sUrl);
        // This check only logs; the URL is loaded whatever the result.
        if(file.exists() == false)
            Log.e("mjlf", "file isnt exist:" + sUrl);

        initWebSetting();

        viewHolder.jia_web.loadUrl(sUrl);
    }

    private void initWebSetting() {
        viewHolder.jia_web.setWebChromeClient(new WebChromeClient() {
        });

        viewHolder.jia_web.setWebViewClient(new JiaWebViewClient(activity));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_download_activity;
    }

    private class JavaScriptObject {
        @JavascriptInterface
        public String JsCallback_onJSMsg(String msg) {
            System.out.printf("JsCallback_onJSMsg, msg:%s \n", msg);
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String sAct = jsonObject.optString("cmd");

                if (sAct.equals("About_Arr")) {
                    switch (mType) {
                        case 0:
                        case 1:
                            return sListInfo;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    class ActivityViewHolder extends TitleViewHolder {
        X5WebView jia_web;		//预览清单
    }

}
