/*
 * Shows a designer case's HTML in an X5 web view and lets VIP users share it to a WeChat chat as a
 * mini program card. initViewDisplayHead reads a JiaDesignerCasesBean from the intent, sets up the
 * web view and loads body_str after getNewContent has resized its images. initListener wires the
 * share button to shareDone. shareDone downloads first_img_url into an external cache folder and
 * passes the bitmap, or null, to shareWXxcx, which sends through wxapi.
 */
package com.beldara.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import cn.valririo.bean.JiaDesignerCasesBean;
import cn.valririo.bean.UserInfoBean;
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

/*
案例详情
 */
public class CasesInfoActivity extends BaseTitleActivity {
    ActivityViewHolder viewHolder = new ActivityViewHolder();
    /**
     * Created from the app id in GPActionCode during initViewDisplayHead; shareWXxcx sends through
     * it.
     */
    private IWXAPI wxapi;
    /**
     * Read from the intent at setup; the share click and the download callback both read it later,
     * so it must be set before any click.
     */
    private JiaDesignerCasesBean designerCasesBean;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        wxapi = WXAPIFactory.createWXAPI(activity, GPActionCode.WeiXin_AppId);
        // If "bean_extra" is missing, this is null and reading body_str below throws a
        // NullPointerException.
        designerCasesBean = (JiaDesignerCasesBean) getIntent().getSerializableExtra("bean_extra");
        viewHolder.mjsdk_head_title.setText("案例详情");
        viewHolder.mjsdk_nav_right_txt.setText("分享");
        viewHolder.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);
        WebSettings settings = viewHolder.jia_web.getSettings();
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        //支持双击等放大缩小操作
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // The density factor is multiplied out before the integer division. 480 dpi gives
        // 480 * 100 / 160 = 300, and 240 dpi gives 150.
        settings.setTextZoom(Utils.initScreenSize(activity).densityDpi * 100 / 160);

        // The HTML is loaded as data after every img has been set to full width, so images fit the
        // zoomed page.
        showData(getNewContent(designerCasesBean.body_str));
    }

    //让网页中的图片宽度自适应
    public String getNewContent(String htmltext) {
        // Jsoup.parse adds html, head and body around a fragment. Each img then gets width 100%
        // and height auto, replacing any sizes it had.
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }

    private void showData(String detailsHtml) {
        viewHolder.jia_web.loadDataWithBaseURL(null, detailsHtml, "text/html", "UTF-8", null);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.mjsdk_nav_right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
                // Sharing needs a present vip flagged isVip; anyone else gets vipOverdueDialog.
                if(userInfoBean.vip != null && userInfoBean.vip.isVip) {
                    shareDone("shareCasesThumb_"+designerCasesBean.id);
                } else {
                    vipOverdueDialog();
                }
            }
        });
    }

    /**
     * The cache file is named by case id; id 42 gives shareCasesThumb_42 under <external
     * storage>/jmm/cache. An empty first_img_url skips the download and shares with the launcher
     * icon. An existing file of that name is deleted before a new download starts.
     */
    public void shareDone(String imgName) {
        if (TextUtils.isEmpty(designerCasesBean.first_img_url)) {
            shareWXxcx(null, designerCasesBean.id);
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
        // The progress dialog is hidden only in the loader callback, just before the share is
        // sent.
        showProgressDialog();
        downLoader.loadImage(0, designerCasesBean.first_img_url, imgPath, imgName, 500, new MJSdkImageDownLoader.AsyncImageLoaderListener() {
            @Override
            public void onImageLoader(int position, Bitmap bitmap) {
                hideProgressDialog();
                shareWXxcx(bitmap, designerCasesBean.id);
            }
        });
    }

    /**
     * A null bitmap falls back to the launcher icon. The path uses type companyCulture with the
     * case id and the current user's id; case 42 and user 7 give
     * /pages/index/index?type=companyCulture&id=42&designId=7. The title is the user's
     * companySharedDesc, and the card goes into a chat via WXSceneSession.
     */
    private void shareWXxcx(Bitmap bitmap, String designerCasesId) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_app_launcher);
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        //低版本微信用
        miniProgramObj.webpageUrl = "http://www.homeapp.example";
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObj.userName = "YOUR_MINIPROGRAM_ID";
        miniProgramObj.path = String.format("/pages/index/index?type=companyCulture&id=%s&designId=%s", designerCasesId, AccountManager.getInstance(activity).getUserId());
        LogUtil.trace("path = " + miniProgramObj.path);
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = AccountManager.getInstance(activity).getUser().companySharedDesc;
        msg.thumbData = FormatUtil.getInstance(activity).Bitmap2Bytes(bitmap, 128 * 1024);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request is tagged with the current time in milliseconds as its transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cases_info;
    }

    class ActivityViewHolder extends TitleViewHolder {
        X5WebView jia_web;
    }
}
