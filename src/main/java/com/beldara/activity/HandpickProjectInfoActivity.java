/*
 * Displays a project page in an X5WebView and lets a VIP user share it to a WeChat chat as a
 * mini-program card. The page URL and the project id arrive as intent extras, and the page's own
 * title becomes the screen title. The share button leads to downloadImage, which refreshes the
 * company's share image in a cache file and passes the bitmap to shareWXxcx. shareWXxcx builds and
 * sends the request and logs a statistic. finish is overridden so that Back steps through the web
 * history first.
 */
package com.beldara.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.LogUtil;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.FormatUtil;
import cn.valririo.util.ShareStatisticsUtil;
import cn.valririo.widget.X5WebView;

import com.beldara.R;
import com.jiamm.utils.CommonUtil;
import com.jiamm.utils.MJSdkImageDownLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * 精选项目详情
 */
public class HandpickProjectInfoActivity extends BaseTitleActivity {
    ActivityViewHolder viewHolder = new ActivityViewHolder();

    class ActivityViewHolder extends TitleViewHolder {
        X5WebView jia_project_web;
    }
    /**
     * Used only by shareWXxcx; it is created in initViewDisplayHead before the share button is
     * shown.
     */
    IWXAPI iwxapi;
    /**
     * Identifies the project both in the mini-program path and in the share statistic.
     */
    String projectId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_handpick_project_info;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        iwxapi = WXAPIFactory.createWXAPI(activity, GPActionCode.WeiXin_AppId);
        String projectUrl = getIntent().getStringExtra("string_extra");
        projectId = getIntent().getStringExtra("id_extra");
        WebSettings webSetting = viewHolder.jia_project_web.getSettings();
        // setMixedContentMode is only available from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 1: 不允许混合内容
            webSetting.setMixedContentMode(1);
        }
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE sets no limit on the app cache size at the settings level.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setBlockNetworkImage(false);
        // Each store gets its own private app directory.
        webSetting.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //设置打开链接
        viewHolder.jia_project_web.loadUrl(projectUrl);

        viewHolder.jia_project_web.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                LogUtil.trace("title = " + title);
                // The screen title follows the page's title and is replaced each time the page
                // reports a new one.
                viewHolder.mjsdk_head_title.setText(title);
            }
        });
        // The right-hand nav text becomes the share button wired up in initListener.
        viewHolder.mjsdk_nav_right_txt.setText("分享");
        viewHolder.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.mjsdk_nav_right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoBean user = AccountManager.getInstance(activity).getUser();
                // A user whose vip object is missing is treated as non-VIP.
                if (user.vip == null || !user.vip.isVip) {//不是VIP
                    vipOverdueDialog();
                } else {
                    downloadImage();
                }
            }
        });
    }

    /**
     * Holds the last downloaded share image; only the download callback writes and reads it.
     */
    Bitmap projectBitmap;

    private void downloadImage() {
        // The dialog opens before the download and closes in the loader's callback.
        showProgressDialog();
        String dirPath = Environment.getExternalStorageDirectory() + "/jmm/cache";
        String shareProject = "shareProjectThumb";
        String imagePath = dirPath + "/" + shareProject;
        File fileDir = new File(dirPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // Every project uses the same file name, so the old copy is removed to force a fresh
        // download.
        if (CommonUtil.isFileExists(fileDir, shareProject)) {
            //如果缓存的缩略图存在，先删除
            File file = new File(fileDir, shareProject);
            file.delete();
        }
        MJSdkImageDownLoader mainImageDownLoader = new MJSdkImageDownLoader(activity, dirPath);
        // The image comes from the user's company profile rather than from the project, so every
        // project is shared with the same picture.
        String url = AccountManager.getInstance(activity).getUser().companySharedImgSrc;
        mainImageDownLoader.loadImage(0, url, imagePath, shareProject, 500, new MJSdkImageDownLoader.AsyncImageLoaderListener() {
            @Override
            public void onImageLoader(int i, Bitmap bitmap) {
                projectBitmap = bitmap;
                hideProgressDialog();
                shareWXxcx(projectBitmap);
            }
        });
    }

    private void shareWXxcx(Bitmap shareImageBitmap) {
        // Falls back to the launcher icon so the card still carries a thumbnail.
        if (shareImageBitmap == null) {
            shareImageBitmap = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.ic_app_launcher);
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.share-home.example"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始ID
        String userId = AccountManager.getInstance(activity).getUserId();
        // Example: project id 42 and user id 7 give
        // pages/index/index?type=case&caseId=42&designId=7.
        miniProgramObj.path = String.format("pages/index/index?type=case&caseId=%s&designId=%s", projectId, userId);
        LogUtil.trace("path = " + miniProgramObj.path);
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // The card title is the company's share description, not the web page's title.
        msg.title = AccountManager.getInstance(activity).getUser().companySharedDesc;                    // 小程序消息title

        msg.thumbData = FormatUtil.getInstance(activity).Bitmap2Bytes(shareImageBitmap, 128 * 1024);  // 小程序消息封面图片，小于128k

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        iwxapi.sendReq(req);
        // The project id goes in the third argument and the article slot stays empty, which is the
        // reverse of the article share.
        ShareStatisticsUtil.getInstance(activity).execute("shared_scheme", "", projectId, userId);
    }

    @Override
    public void finish() {
        // Back, or any other call to finish, first steps back through the web history; the
        // activity closes only when the WebView cannot go back any further.
        if (viewHolder.jia_project_web.canGoBack()) {
            viewHolder.jia_project_web.goBack();
        } else {
            super.finish();
        }
    }
}
