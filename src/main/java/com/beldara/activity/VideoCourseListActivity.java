/*
 * Hosts the tutorial page in an X5 web view and gives it a JavaScript bridge named mjwebViewObj.
 * The page sends JSON commands to JsCallback_onJSMsg, which runs off the UI thread. It answers
 * token requests, stores share fields into this activity, or posts messages to MyHandler, which
 * updates the header, starts a share or recolours the title bar. Sharing reads url, title, desc,
 * img and shareId, so a share command must set them before the header's share button is used.
 * Back, from both the key and the header arrow, walks web history before the activity closes.
 */
package com.beldara.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.valririo.common.GPActionCode;
import cn.valririo.common.LogUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.FormatUtil;
import cn.valririo.widget.X5WebView;

import com.beldara.R;
import com.jiamm.utils.CommonUtil;
import com.jiamm.utils.MJSdkImageDownLoader;
import com.jiamm.utils.ToastUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 使用教程
 */
public class VideoCourseListActivity extends BaseTitleActivity {
    /**
     * These are written by the bridge on each share command and read later when sharing; a key
     * missing from the command becomes an empty string through optString.
     */
    protected String url; //分享h5 icon 的链接地址
    protected String title; //分享h5 icon 的主题
    protected String desc; //分享h5 icon 的消息内容
    protected String img; //分享h5 icon 的图片地址

    /**
     * Also used as the file name of the cached share image in the external cache folder.
     */
    protected String shareId;
    protected String sharedType; /* share_wx:  分享到微信, share_pyq:  分享到朋友圈 */

    protected JavaScriptObject mJSObject;
    VideoCourseListActivity.MyHandler myHandler;

    /**
     * Message codes for MyHandler: 100 only shows the share button, and 110 shares at once. The
     * colour message uses the literal 122 instead.
     */
    private final int SHOW_SHARE_WHAT = 100, SHARE_ARTICLE_WHAT = 110;
    private final String TUTORIAL_URL = "https://files.example/view/tutorial/video.html";
    ActivityViewHolder viewHolder = new ActivityViewHolder();

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("使用教程");

        // Created before the bridge is added and the page is loaded, so any command the page sends
        // already finds a handler.
        myHandler = new MyHandler();

        WebSettings webSettings = viewHolder.jia_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true);   //开启 database storage API 功能

        // 定义可以被打开的h5页面对象映射
        mJSObject = new JavaScriptObject();
        // Pages call this object as mjwebViewObj, and only its methods marked @JavascriptInterface
        // are reachable.
        viewHolder.jia_web.addJavascriptInterface(mJSObject, "mjwebViewObj");

        viewHolder.jia_web.loadUrl(TUTORIAL_URL);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.mjsdk_nav_right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares with whatever fields the last shareArticle command stored.
                shareArticleDone(shareId);
            }
        });
    }

    @Override
    public void finish() {
        // Any finish call, including one from the base class, steps back while the web view has
        // history, so the activity closes only from the first page.
        if (viewHolder.jia_web.canGoBack()) {
            viewHolder.jia_web.goBack();
        } else
            super.finish();
    }

    /**
     * 处理从web 分享过来的动作
     *
     * @param shareId 缓存分享图片的文件名
     */
    public void shareArticleDone(final String shareId) {
        // With no image url nothing is downloaded, and shareDialog falls back to the launcher
        // icon.
        if (TextUtils.isEmpty(img)) {
            shareDialog(null);
            return;
        }

        String cachePath = Environment.getExternalStorageDirectory() + "/jmm/cache";
        String pathAndName = cachePath + "/" + shareId;

        File fCachePath = new File(cachePath);
        if (!fCachePath.exists())
            fCachePath.mkdirs();

        // An image already cached under shareId is decoded from disk. Otherwise it is downloaded
        // into the same path, so a later share with that id reuses it.
        boolean isCached = CommonUtil.isFileExists(fCachePath, shareId);
        if (isCached) {
            shareDialog(FormatUtil.getInstance(activity).getBitmapFromPath(pathAndName));
            return;
        }
        MJSdkImageDownLoader mDialogSharedImageDownloader = new MJSdkImageDownLoader(activity, cachePath);
        mDialogSharedImageDownloader.loadImage(0, img, pathAndName, shareId, 200, new MJSdkImageDownLoader.AsyncImageLoaderListener() {
            @Override
            public void onImageLoader(int position, Bitmap mBitmap) {
                // shareDialog is called from the listener with the loaded bitmap.
                shareDialog(mBitmap);
            }
        });
    }

    private void shareDialog(Bitmap mBitmap) {
        // A null bitmap is replaced by the launcher icon, so a thumbnail is always set.
        if (mBitmap == null)
            mBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_app_launcher);

        UMImage thumb = new UMImage(activity, mBitmap);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(desc);//描述

        // Only the two WEIXIN targets are offered. sharedType is not read here, so the user picks
        // the target in the share panel.
        ShareAction action = new ShareAction(activity)
                .withText(desc)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtil.showMessage("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtil.showMessage("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtil.showMessage("分享取消了");
                    }
                });
        action.open();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is intercepted. While the page has history, it goes back,
        // hides the share button and consumes the event so the activity stays open.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (viewHolder.jia_web.canGoBack()) {
                viewHolder.jia_web.goBack();
                viewHolder.mjsdk_nav_right_txt.setVisibility(View.GONE);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackClick(View view) {
        if (viewHolder.jia_web.canGoBack()) {
            viewHolder.jia_web.goBack();
            // The share button is hidden on each step back because the page that showed it has
            // been left.
            viewHolder.mjsdk_nav_right_txt.setVisibility(View.GONE);
        } else
            finish();
    }

    protected void changeColor(Bundle bundle) {
        // A missing bundle value reads as 0, which is fully transparent black.
        int txt_color_int = bundle.getInt("txt_color_int");
        int b_color_int = bundle.getInt("b_color_int");
        viewHolder.mjsdk_head_title.setTextColor(txt_color_int);
        viewHolder.mjsdk_common_header.setBackgroundColor(b_color_int);
        viewHolder.mjsdk_nav_left.setColorFilter(txt_color_int);
    }

    /**
     * Whether the web view shows a page of the app's own server or of the tutorial's site: only
     * those get the token. The bridge runs on its own thread, so the url is read on the UI thread.
     */
    private boolean isOwnPage() {
        // getUrl runs on the UI thread through this task, and task.get blocks the bridge thread
        // until it has run.
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return viewHolder.jia_web.getUrl();
            }
        });
        runOnUiThread(task);
        try {
            Uri page = Uri.parse(task.get());
            // Only scheme and authority are compared, so any path counts. A page at /x matches an
            // entry at /y with the same scheme and host, but a different scheme or port does not
            // match.
            for (String own : new String[]{GPActionCode.IP, TUTORIAL_URL}) {
                if (TextUtils.equals(page.getScheme(), Uri.parse(own).getScheme())
                        && TextUtils.equals(page.getAuthority(), Uri.parse(own).getAuthority()))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected class JavaScriptObject {
        // 供h5页面调用的接口
        public JavaScriptObject() {
        }

        @JavascriptInterface
        public String JsCallback_onJSMsg(String msg) {
            LogUtil.trace(String.format("JsCallback_onJSMsg, msg:%s \n", msg));

            JSONObject result = new JSONObject();
            try {
                result.put("errorCode", 0);
                JSONObject paramMsg = new JSONObject(msg);
                String cmd = paramMsg.optString("cmd");
                // req_token always returns baseUrl, but adds the token only when isOwnPage matches
                // the current page.
                if (cmd.equals("req_token")) {
                    String token = AccountManager.getInstance(activity).getToken();

                    if (isOwnPage())
                        result.put("token", token);
                    result.put("baseUrl", GPActionCode.IP);
                } else if (cmd.equals("share_wx") || cmd.equals("share_pyq") || cmd.equals("shareArticle")) {
                    sharedType = cmd;
                    url = paramMsg.optString("url");
                    title = paramMsg.optString("title");
                    desc = paramMsg.optString("desc");
                    img = paramMsg.optString("img");
                    shareId = paramMsg.optString("id");
                    // shareArticle only stores the fields and shows the share button, forcing
                    // sharedType to share_pyq. share_wx and share_pyq share immediately through
                    // the handler.
                    if (cmd.equals("shareArticle")) {
                        sharedType = "share_pyq";
                        myHandler.sendEmptyMessage(SHOW_SHARE_WHAT);
                    } else {
                        myHandler.sendEmptyMessage(SHARE_ARTICLE_WHAT);
                    }
                } else if (cmd.equals("callUp")) {
                    String phone = paramMsg.optString("phone");
                    // If the phone key is missing, an empty string is passed on unchanged.
                    Utils.callPhone(activity, phone);

                } else if (cmd.equals("sendColor")) {
                    String b_color = paramMsg.optString("backgroundColor");
                    String txt_color = paramMsg.optString("fontColor");
                    // A malformed colour string makes parseColor throw. The catch below absorbs
                    // it, and the header stays unchanged.
                    int b_color_int = Color.parseColor(b_color);
                    int txt_color_int = Color.parseColor(txt_color);

                    // Views are changed through the handler because this bridge method does not
                    // run on the UI thread.
                    Message msg1 = myHandler.obtainMessage();
                    msg1.what = 122;
                    Bundle b = new Bundle();
                    b.putInt("b_color_int", b_color_int);
                    b.putInt("txt_color_int", txt_color_int);
                    msg1.setData(b);
                    myHandler.sendMessage(msg1);
                }

            } catch (JSONException | IllegalArgumentException | StringIndexOutOfBoundsException e) {
                // Parse and colour errors are only logged, and the page still receives the result
                // built so far.
                e.printStackTrace();
            }

            return result.toString();
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_SHARE_WHAT:
                    // The title sent with the share command replaces the header title.
                    viewHolder.mjsdk_head_title.setText(title);
                    viewHolder.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);
                    viewHolder.mjsdk_nav_right_txt.setText("分享");
                    break;
                case SHARE_ARTICLE_WHAT:
                    shareArticleDone(shareId);
                    break;
                case 122: { // 网页发来的标题栏颜色
                    Bundle bundle = msg.getData();
                    // Applies the colours decoded by the bridge to the title text, the header
                    // background and the back icon.
                    changeColor(bundle);
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_course_list;
    }

    class ActivityViewHolder extends TitleViewHolder {
        X5WebView jia_web;//为了兼容腾讯 改用腾讯x5内核
    }
}
