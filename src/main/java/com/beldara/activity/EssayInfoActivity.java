/*
 * Shows one article passed in the intent as a serializable ArticleBean under "bean_extra": the
 * title and date go into text views, and the body HTML goes into a web view after Jsoup rewrites
 * each img to full width. The right title-bar text acts as a share button. For users whose vip
 * flag is set, it downloads the article's first image as a thumbnail (or uses the launcher icon)
 * and sends a WeChat mini-program message to a chat; other users get vipOverdueDialog().
 */
package com.beldara.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valririo.bean.ArticleBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.LogUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.FormatUtil;
import cn.valririo.widget.NoScrollWebView;

import com.beldara.R;
import com.jiamm.utils.CommonUtil;
import com.jiamm.utils.MJSdkImageDownLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebSettings;

import java.io.File;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EssayInfoActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_essay_info;
    }

    class ActivityViewHolder extends TitleViewHolder {
        TextView txt_essay_title;
        TextView txt_essay_time;
        NoScrollWebView jia_web;
    }

    ActivityViewHolder viewHolder = new ActivityViewHolder();
    /**
     * Created in initViewDisplayHead with the configured app id, and used only by shareWXxcx.
     */
    private IWXAPI wxapi;
    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    private ArticleBean articleBean;

    @Override
    protected void initViewDisplayHead() {
        wxapi = WXAPIFactory.createWXAPI(activity, GPActionCode.WeiXin_AppId);
        // The bean is dereferenced right after this, so the starting intent must carry it.
        articleBean = (ArticleBean) getIntent().getSerializableExtra("bean_extra");
        viewHolder.mjsdk_head_title.setText("文章详情");
        viewHolder.mjsdk_nav_right_txt.setText("分享");
        viewHolder.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);
        viewHolder.txt_essay_title.setText(articleBean.title);
        viewHolder.txt_essay_time.setText(articleBean.createdAt);
        // JavaScript is enabled, and wide-viewport plus overview mode make the page fit the view's
        // width.
        WebSettings webSettings = viewHolder.jia_web.getSettings();
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // The multiply runs before the integer division. For example, 480 dpi gives zoom 300;
        // 420 dpi gives 262.
        webSettings.setTextZoom(Utils.initScreenSize(activity).densityDpi*100/160);
        LogUtil.trace("density = " + Utils.initScreenSize(activity).densityDpi);
        showData(getNewContent(articleBean.body_str));
    }

    /**
     * Sets width="100%" and height="auto" on every img so images scale to the view width. It
     * returns the whole parsed document, which Jsoup wraps in html, head and body elements.
     */
    public String getNewContent(String htmltext) {
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }

    private void showData(String data) {
        // With a null base URL, relative links in the body have no base to resolve against.
        viewHolder.jia_web.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.mjsdk_nav_right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user is read at tap time, so a vip change after the page opened is
                // respected; a null vip object counts as not vip.
                UserInfoBean user = AccountManager.getInstance(activity).getUser();
                if (user.vip!=null && user.vip.isVip)
                {
                    shareArticleDone("shareArticleThumb_"+articleBean.id, articleBean);
                } else
                {
                    vipOverdueDialog();
                }
            }
        });
    }

    /**
     *
     * @param bitmapname 图片名
     * @param articleBean 文章bean
     */
    public void shareArticleDone(final String bitmapname, final ArticleBean articleBean) {
        // 获取图片
        if (TextUtils.isEmpty(articleBean.first_img_url)) {
            shareWXxcx(null, articleBean);
        } else {
            // The thumbnail file is named per article id inside a cache folder created on demand;
            // any existing file with that name is deleted first so a fresh copy is downloaded.
            String bitmapPath = Environment.getExternalStorageDirectory() + "/jmm/cache";
            final String thumbpath = bitmapPath + "/" + bitmapname;
            File bitmapfile = new File(bitmapPath);
            if (!bitmapfile.exists()) {
                bitmapfile.mkdirs();
            }
            if (CommonUtil.isFileExists(bitmapfile, bitmapname)) {
                File thumbfile = new File(bitmapfile, bitmapname);
                thumbfile.delete();
            }
            MJSdkImageDownLoader mImageDownloader = new MJSdkImageDownLoader(activity, bitmapPath);
            showProgressDialog();
            // The callback hides the progress dialog and shares; a null bitmap here is replaced by
            // the launcher icon in shareWXxcx.
            mImageDownloader.loadImage(0, articleBean.first_img_url, thumbpath, bitmapname, 500,
                    new MJSdkImageDownLoader.AsyncImageLoaderListener() {
                        @Override
                        public void onImageLoader(int position, Bitmap bitmap) {
                            hideProgressDialog();
                            shareWXxcx(bitmap, articleBean);
                        }
                    });
        }
    }
    /**
     * The mini-program path carries the article id, the current user id and isfenxiang=1. The
     * cover is compressed to at most 128 * 1024 = 131072 bytes, and the current time in
     * milliseconds serves as the transaction id.
     */
    private void shareWXxcx(Bitmap thumb,ArticleBean articleBean){
        if(thumb==null){
            thumb= BitmapFactory.decodeResource(activity.getResources(),R.drawable.ic_app_launcher);
        }
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = "http://www.homedesign.example";// 兼容低版本的网页链接
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgram.userName = "YOUR_MINI_PROGRAM_ID";// 小程序原始id
        miniProgram.path = String.format("/pages/index/index?id=%s&designId=%s&isfenxiang=1", articleBean.id,AccountManager.getInstance(activity).getUserId());
        LogUtil.trace("path = " + miniProgram.path);
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = articleBean.title;// 小程序消息title
        msg.thumbData = FormatUtil.getInstance(activity).Bitmap2Bytes(thumb, 128 * 1024);// 小程序消息封面图片，小于128k
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;// 目前只支持会话
        wxapi.sendReq(req);
    }
}
