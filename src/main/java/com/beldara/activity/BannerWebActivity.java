/*
 * Shows a banner in an X5 web view and lets VIP users share it to a WeChat chat as a mini program
 * card. initViewDisplayHead reads a BannerBean from the intent and branches on urlType. For
 * "external" it loads url and shows the page's own title. For "internal" it loads body_src after
 * getNewContent has resized its images, and it shows a share button. A share click runs
 * shareArticleDone, which downloads the thumbnail and hands it to shareWXxcx to build and send the
 * request through wxapi.
 */
package com.beldara.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import cn.valririo.bean.BannerBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.LogUtil;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.FormatUtil;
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BannerWebActivity extends BaseTitleActivity {
    ActivityViewHolder viewHolder = new ActivityViewHolder();
    /**
     * WeChat API handle created at setup from the app id in GPActionCode; shareWXxcx sends every
     * request through it.
     */
    IWXAPI wxapi;
    BannerBean bannerBean;


    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }


    @Override
    protected void initViewDisplayHead() {
        wxapi = WXAPIFactory.createWXAPI(activity, GPActionCode.WeiXin_AppId);
        // The reads below assume the caller put a BannerBean under "bean_extra"; if it is absent,
        // getSerializableExtra yields null and reading url throws a NullPointerException.
        bannerBean = (BannerBean) getIntent().getSerializableExtra("bean_extra");
        String url = bannerBean.url;
        String body_src = bannerBean.body_src;

        //开启JS支持
        WebSettings settings = viewHolder.jia_project_web.getSettings();
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        //支持双击等放大缩小操作
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);


        // TextUtils.equals is null-safe, so a null or unknown urlType matches neither branch:
        // nothing is loaded and the share button keeps its layout state.
        if (TextUtils.equals(bannerBean.urlType, "external")) {
            viewHolder.mjsdk_nav_right_txt.setVisibility(View.GONE);
            viewHolder.jia_project_web.loadUrl(url);
            // The client is set after loadUrl, and the header takes each title the page reports,
            // so it changes as the user moves within the site.
            viewHolder.jia_project_web.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    LogUtil.trace("title = " + title);
                    viewHolder.mjsdk_head_title.setText(title);
                }
            });
        } else if (TextUtils.equals(bannerBean.urlType, "internal")) {
            viewHolder.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);
            viewHolder.mjsdk_nav_right_txt.setText("分享");
            viewHolder.mjsdk_nav_right_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
                    // Only a user whose vip is present and flagged isVip may share; everyone else
                    // gets vipOverdueDialog instead.
                    if(userInfoBean.vip != null && userInfoBean.vip.isVip) {
                        shareArticleDone("shareBannerThumb_"+bannerBean.id, bannerBean);
                    } else {
                        vipOverdueDialog();
                    }
                }
            });
            viewHolder.mjsdk_head_title.setText("活动详情");
            viewHolder.jia_project_web.loadDataWithBaseURL(null, getNewContent(body_src), "text/html", "UTF-8", null);
        }


    }

    //让网页中的图片宽度自适应
    public String getNewContent(String htmltext) {
        // Jsoup.parse wraps a fragment in html, head and body elements, so a full document comes
        // back. Every img gets width 100% and height auto, replacing any sizes it already had.
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }


    @Override
    public void finish() {
        // Each call to finish first steps the web view back one page, and the activity only closes
        // once there is no history left.
        if (viewHolder.jia_project_web.canGoBack()) {
            viewHolder.jia_project_web.goBack();
            return;
        }
        super.finish();
    }




    /**
     * An empty imgSrc shares at once with the launcher icon. Otherwise the thumbnail goes to
     * <external storage>/jmm/cache/<imgName>; for banner id 42 that name is shareBannerThumb_42. A
     * file already there under that name is deleted first, so the download does not leave the
     * earlier copy in place.
     */
    public void shareArticleDone(String imgName, final BannerBean bannerBean) {
        if (TextUtils.isEmpty(bannerBean.imgSrc)) {
            shareWXxcx(null, bannerBean);
            return;
        }
        String path = Environment.getExternalStorageDirectory() + "/jmm/cache";
        String imgPath = path + "/" + imgName;
        File f = new File(path);
        if (!f.exists()) {
            // 文件夹不存在，才创建
            f.mkdirs();
        }

        if (CommonUtil.isFileExists(f, imgName)) {
            f = new File(f, imgName);
            f.delete();
        }

        MJSdkImageDownLoader downLoader = new MJSdkImageDownLoader(activity, path);
        // The dialog stays up until the loader's callback, which hides it and then shares; a null
        // bitmap there still shares, using the launcher icon.
        showProgressDialog();
        downLoader.loadImage(0, bannerBean.imgSrc, imgPath, imgName, 500, new MJSdkImageDownLoader.AsyncImageLoaderListener() {
            @Override
            public void onImageLoader(int position, Bitmap bitmap) {
                hideProgressDialog();
                shareWXxcx(bitmap, bannerBean);
            }
        });
    }




    /**
     * Builds a release mini program card whose path carries the banner id and the current user's
     * id; banner 42 and user 7 give /pages/index/index?type=banner&id=42&designId=7. The title is
     * the user's companySharedDesc, and the thumbnail is converted by Bitmap2Bytes with a limit of
     * 128 * 1024 = 131072.
     */
    private void shareWXxcx(Bitmap bitmap, BannerBean bannerBean) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_app_launcher);
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        //低版本微信用
        miniProgramObj.webpageUrl = "http://www.homeapp.example";
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObj.userName = "YOUR_MINIPROGRAM_ID";
        miniProgramObj.path = String.format("/pages/index/index?type=banner&id=%s&designId=%s", bannerBean.id, AccountManager.getInstance(activity).getUserId());
        LogUtil.trace("path = " + miniProgramObj.path);
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = AccountManager.getInstance(activity).getUser().companySharedDesc;
        msg.thumbData = FormatUtil.getInstance(activity).Bitmap2Bytes(bitmap, 128 * 1024);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction string for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the card into a chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_handpick_project_info;
    }

    class ActivityViewHolder extends TitleViewHolder {
        /*
        项目活动详情Web页面
         */
        X5WebView jia_project_web;
    }
}
