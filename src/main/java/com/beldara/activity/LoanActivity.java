/*
 * Shows a loan application web page whose script reaches the app through the mjLoan bridge. A
 * bridge message with cmd "loan" posts code 1 to MyHandler, which asks the user to share.
 * Confirming starts MyThread, which downloads the user's company share image, shrinks it to
 * thumbnail bytes and posts code 2, or code 3 on failure. Code 2 hands the bytes to shareWXxcx,
 * which sends a mini-program card to a WeChat chat through the API created when the view is set
 * up.
 */
package com.beldara.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.LogUtil;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.FormatUtil;
import cn.valririo.util.GlideUtil;
import cn.valririo.widget.X5WebView;

import com.beldara.R;
import com.jiamm.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebSettings;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装修贷款申请页面
 */
public class LoanActivity extends BaseTitleActivity{
    ActivityViewHolder viewHolder = new ActivityViewHolder();
    JavaScriptObject mJSObject;
    /**
     * Shared by every MyThread instance, so if the dialog is confirmed twice the downloads run one
     * after the other instead of together.
     */
    Lock lock = new ReentrantLock();
    MyThread myThread;
    MyHandler myHandler;
    private IWXAPI wxapi;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_loan;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        wxapi = WXAPIFactory.createWXAPI(activity, GPActionCode.WeiXin_AppId);
        viewHolder.mjsdk_head_title.setText("装修贷款");
        WebSettings webSettings=viewHolder.jia_web.getSettings();
        // JavaScript must be enabled for the page to reach the mjLoan bridge at all.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true);// 开启 database storage API 功能
        mJSObject = new JavaScriptObject();
        // mjLoan is the name the page script calls, e.g.
        // mjLoan.JsCallback_onJSMsg('{"cmd":"loan"}').
        viewHolder.jia_web.addJavascriptInterface(mJSObject, "mjLoan");
        viewHolder.jia_web.loadUrl("https://files.example/files/view/vr/loan.html ");
        // Created here on the main thread, so posts from the bridge and from MyThread are handled
        // on the main looper.
        myHandler = new MyHandler();
    }

    class ActivityViewHolder extends TitleViewHolder {
        X5WebView jia_web;
    }

    /**
     * Code 1 comes from the JS bridge and shows the share confirm, whose button starts MyThread.
     * Code 2 comes from MyThread with the thumbnail bytes and triggers the share; code 3 when the
     * image could not be had.
     */
    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                JiaBaseDialog dialog = new JiaBaseDialog(new CallBack() {
                    @Override
                    public void execute() {
                        super.execute();
                        showProgressDialog();
                        myThread = new MyThread();
                        myThread.start();
                    }
                },"请分享到小程序进行贷款申请。",true);
                dialog.createAndShowDialog(activity);
                // The confirm button is relabelled after the dialog has been created and shown.
                dialog.setConfirmText("分享");
            }else if(msg.what == 2){
                hideProgressDialog();
                myThread = null;
                byte[] bitmapByte = msg.getData().getByteArray("bitmapByte");
                shareWXxcx(bitmapByte);
            }else if(msg.what == 3){
                hideProgressDialog();
                myThread = null;
                ToastUtil.showMessage("图片下载失败，请稍候再试。");
            }
        }
    }

    /**
     * Runs off the main thread because the image download blocks; the lock is held until the
     * result is posted and is released in finally, even on the early return.
     */
    class MyThread extends Thread{
        @Override
        public void run() {
            lock.lock();
            try{
                UserInfoBean bean = AccountManager.getInstance(activity).getUser();
                File file = GlideUtil.getInstance(activity).downloadImage(bean.companySharedImgSrc);
                // A null file skips compression, so a failed download and a failed decode both end
                // in code 3.
                Bitmap bm = file == null ? null : FormatUtil.getInstance(activity).sizeCompres(file.getAbsolutePath(), 500, 400);
                if (bm == null) {
                    // 图片下载失败
                    myHandler.sendEmptyMessage(3);
                    return;
                }
                byte[] bitmapByte = FormatUtil.getInstance(activity).Bitmap2Bytes(bm, 128 * 1024);
                // obtainMessage takes a pooled Message already aimed at myHandler; the bytes
                // travel in a Bundle under bitmapByte, the key the handler reads.
                Message msg = myHandler.obtainMessage();
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putByteArray("bitmapByte",bitmapByte);
                msg.setData(bundle);
                myHandler.sendMessage(msg);
            }finally {
                lock.unlock();
            }
        }
    }

    protected class JavaScriptObject {
        public JavaScriptObject() {
        }

        /**
         * 与js交互时用到的方法，在js里直接调用的
         */
        @JavascriptInterface
        public String JsCallback_onJSMsg(String msg) {
            LogUtil.trace(String.format(
                    "JsCallback_onJSMsg, msg:%s \n", msg));
            JSONObject json = new JSONObject();
            try {
                json.put("errorCode", 0);
                JSONObject msgObj = new JSONObject(msg);
                if(TextUtils.equals("loan",msgObj.optString("cmd"))){
                   myHandler.sendEmptyMessage(1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }

    /**
     * 微信分享小程序
     */
    private void shareWXxcx(byte[] bitmapByte){
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.example";
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObj.userName = "YOUR_MINIPROGRAM_ID";
        // The user id goes into the path, e.g. id 42 gives
        // /pages/index/index?isLoan=1&designId=42.
        miniProgramObj.path = String.format("/pages/index/index?isLoan=1&designId=%s",AccountManager.getInstance(activity).getUserId());
        LogUtil.trace("path = "+miniProgramObj.path);
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = AccountManager.getInstance(activity).getUser().companySharedDesc;
        msg.thumbData = bitmapByte;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds labels this request as its transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the card to a chat session rather than to the timeline or
        // favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
    }
}
