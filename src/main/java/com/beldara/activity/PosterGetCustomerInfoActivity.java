/*
 * Builds a poster from a chosen template and the user's QR code, shows it, and lets VIP users save
 * it or share it to WeChat. Setup starts a chain of two image loads: the template image, then the
 * QR code. When both are loaded, they are composed with the company abbreviation and a caption
 * onto a 1080x1920 bitmap held in `bitmap`. The save and share buttons work only once that bitmap
 * exists. Both write it to the cached `file` on first use, so later clicks reuse the same file,
 * and the two WeChat share methods send that file's path. Users who are not VIPs get
 * `vipOverdueDialog` instead.
 */
package com.beldara.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.valririo.bean.JiaPosterBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.ImageLoaderUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.FormatUtil;
import cn.valririo.util.GPValues;
import cn.valririo.util.ShareStatisticsUtil;
import cn.valririo.widget.CustomShareDialog;

import com.beldara.R;
import com.jiamm.utils.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class PosterGetCustomerInfoActivity extends BaseTitleActivity {
    private ActivityViewHolder viewHolder = new ActivityViewHolder();

    private JiaPosterBean selectedPoster;

    /**
     * Created during setup and used by both WeChat share methods to send image requests.
     */
    private IWXAPI wxapi;

    /**
     * The saved poster file. It stays null until the first save or share writes it, and is then
     * reused so the poster is written at most once per screen.
     */
    private File file;
    /**
     * The composed 1080x1920 poster. It stays null until both images have loaded, and save and
     * share do nothing while it is null.
     */
    private Bitmap bitmap;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected int getLayoutResId() {return R.layout.poster_get_customer_info_activity;}

    @Override
    protected void initViewDisplayHead() {
        wxapi = WXAPIFactory.createWXAPI(activity, GPActionCode.WeiXin_AppId);

        viewHolder.mjsdk_head_title.setText("海报详情");
        // The template is passed in under `bean_extra`. Its `imgSrc` and the placement fields are
        // read when the images load.
        selectedPoster = (JiaPosterBean) getIntent().getSerializableExtra("bean_extra");
        // The preview is 88dp narrower than the screen. For example, a 1080px-wide screen at
        // density 3 gives 1080 - 264 = 816px.
        int width = (Utils.initScreenSize(activity).widthPixels) - Utils.dip2px(activity, 88.0f);
        // 海报按 9:16 比例显示
        viewHolder.layout_poster.getLayoutParams().width = width;
        // 1.7777778 is 16/9, so the 816px width above gives a height of 1450px.
        viewHolder.layout_poster.getLayoutParams().height = (int) (width * 1.7777778f);
        getPosterImage();
    }

    /**
     * 获取海报图片
     */
    private void getPosterImage() {
        // The progress dialog opened here is closed when either load fails or the QR code load in
        // getCodeImage completes.
        ImageLoaderUtil.getInstance().loadImage(selectedPoster.imgSrc, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                showProgressDialog();
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                hideProgressDialog();
                ToastUtil.showMessage("海报加载失败，请稍候再试。");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The QR load is chained from here with the poster bitmap, and the progress dialog
                // stays open until that second load ends.
                getCodeImage(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * 获取二维码图片
     */
    private void getCodeImage(Bitmap poster) {
        // The QR code URL is built by formatting `WXXCX_QR_CODE_URL` with the current user's id,
        // so each user gets their own code.
        ImageLoaderUtil.getInstance().loadImage(String.format(GPValues.WXXCX_QR_CODE_URL, AccountManager.getInstance(activity).getUser().id), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                hideProgressDialog();
                ToastUtil.showMessage("海报加载失败，请稍候再试。");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                hideProgressDialog();
                // Both bitmaps are ready at this point. The bean's coordinates and sizes are pixel
                // positions in the 1080x1920 output.
                initPoster(poster, bitmap,selectedPoster.companyNameX,
                        selectedPoster.companyNameY,
                        selectedPoster.qrCodeX,
                        selectedPoster.qrCodeY,
                        selectedPoster.qrCodeSize,
                        selectedPoster.companyNameSize,
                        selectedPoster.companyNameColor,
                        selectedPoster.qrCodeColor,
                        selectedPoster.qrCodeDesc);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * 拼合海报子和二维码
     */
    private void initPoster(Bitmap bitmapPoster, Bitmap bitmapCode,int companyNameX,
                            int companyNameY,
                            int qrCodeX,
                            int qrCodeY,
                            int qrCodeSize,
                            int companyNameSize,
                            String companyNameColor,
                            String qrCodeColor,
                            String qrCodeDesc) {
        // The whole template is stretched to exactly 1080x1920, whatever its own size. The QR
        // code's top-left 480x480 region is scaled into a qrCodeSize square at (qrCodeX, qrCodeY).
        Rect rSrcPoster = new Rect(0, 0, bitmapPoster.getWidth(), bitmapPoster.getHeight());
        Rect rDstPoster =new Rect(0, 0, 1080, 1920);
        Rect rSrcCode = new Rect(0, 0, 480, 480);
        Rect rDstCode = new Rect(qrCodeX, qrCodeY, qrCodeX + qrCodeSize, qrCodeY + qrCodeSize);


        Paint paintPoster = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintPoster.setFilterBitmap(true);
        paintPoster.setDither(true);
        Paint paintCode = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCode.setFilterBitmap(true);
        paintCode.setDither(true);
        Paint paintCodeDesc = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCodeDesc.setFilterBitmap(true);
        paintCodeDesc.setDither(true);
        // An empty colour falls back to white. `Color.parseColor` throws IllegalArgumentException
        // for a string it cannot parse.
        paintCodeDesc.setColor(Color.parseColor(TextUtils.isEmpty(qrCodeColor)?"#FFFFFF":qrCodeColor));
        // The caption font is one eighth of the QR size. For example, a 240px code gives 30px
        // text.
        int codeDescFontSize = qrCodeSize/8;
        paintCodeDesc.setTextSize(codeDescFontSize);
        Paint paintCompanyName = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCompanyName.setFilterBitmap(true);
        paintCompanyName.setDither(true);
        paintCompanyName.setColor(Color.parseColor(TextUtils.isEmpty(companyNameColor)?"#FFFFFF":companyNameColor));
        paintCompanyName.setTextSize(companyNameSize);

        // The result is kept in the field, so save and share use exactly what is displayed.
        bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);//默认的海报大小
        Canvas canvas = new Canvas(bitmap);
        String corpAbbreviate = AccountManager.getInstance(activity).getUser().corpAbbreviate;
        canvas.drawBitmap(bitmapPoster, rSrcPoster, rDstPoster, paintPoster);
        // The text y position is the baseline, not the top. A missing abbreviation draws an empty
        // string.
        canvas.drawText(TextUtils.isEmpty(corpAbbreviate)?"":corpAbbreviate, companyNameX, companyNameY, paintCompanyName);
        canvas.drawBitmap(bitmapCode, rSrcCode, rDstCode, paintCode);
        String qrCodeDescNotNull = TextUtils.isEmpty(qrCodeDesc)?"":qrCodeDesc;
        float codeDescFontWidth = paintCodeDesc.measureText(qrCodeDescNotNull);
        // The caption is centred under the QR code, with its baseline one font size below the
        // code. For example, qrCodeX=800, size 240 and text width 180 give x = 800 + 120 - 90 =
        // 830 and y = qrCodeY + 270.
        canvas.drawText(qrCodeDescNotNull, qrCodeX + qrCodeSize/2 - codeDescFontWidth/2, qrCodeY + qrCodeSize + codeDescFontSize, paintCodeDesc);
        canvas.save();
        canvas.restore();

        viewHolder.img_poster.setImageBitmap(bitmap);
        // FIT_XY scales the 1080x1920 bitmap into the 9:16 preview box set up during setup.
        viewHolder.img_poster.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
                // A user with no `vip` object counts as a non-VIP.
                if(userInfoBean.vip != null && userInfoBean.vip.isVip){
                    download();
                }
                else{
                    vipOverdueDialog();
                }

            }
        });

        viewHolder.btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
                if(userInfoBean.vip != null && userInfoBean.vip.isVip){
                    share();
                }
                else{
                    vipOverdueDialog();
                }

            }
        });
    }

    /**
     * 下载海报到本地
     */
    private void download() {
        // Before the poster is composed, a click does nothing and shows no message.
        if (bitmap != null) {
            if (file == null) {
                // The file name is keyed by template id, such as my_poster_12.jpg.
                String fileName = "my_poster_" + selectedPoster.id + ".jpg";
                file = FormatUtil.getInstance(activity).saveImage(bitmap, fileName);
            }

            // The success toast and dialog appear only if the saved file is actually on disk.
            if (file.exists()) {
                ToastUtil.showMessage("下载成功");
                JiaBaseDialog<File> dialog = new JiaBaseDialog<File>(new CallBack<File>(){
                    @Override
                    public void execute(File data) {
                        super.execute(data);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority string has to match a FileProvider declared for the app.
                        // The read-grant flag lets the viewing app open the content URI.
                        Uri uri = FileProvider.getUriForFile(
                                activity,
                                "com.beldara.fileprovider",
                                data
                        );
                        intent.setDataAndType(uri, "image/*");
                        startActivity(intent);
                    }
                }, "下载成功，路径：" + file.getAbsolutePath(), true);
                dialog.createAndShowDialog(activity);
                dialog.setData(file);
                dialog.setCancelText("取消");
                dialog.setConfirmText("打开文件");
            }
        }
    }

    /**
     * 分享海报
     */
    private void share() {
        // Share uses the same cached file as download, so the poster is saved at most once. Like
        // download, it does nothing before the poster has been composed.
        if (bitmap == null) {
            return;
        }
        if (file == null) {
            String fileName = "my_poster_" + selectedPoster.id + ".jpg";
            file = FormatUtil.getInstance(activity).saveImage(bitmap, fileName);
        }

        // Only the friend and moments entries are handled. Clicks on any other view id are
        // ignored.
        CustomShareDialog dialog = new CustomShareDialog(activity, new CustomShareDialog.ResultHandler() {
            @Override
            public void handle(View v) {
                switch (v.getId()) {
                    case R.id.txt_wechat://微信好友
                        shareWX();
                        break;
                    case R.id.txt_wxcircle://微信朋友圈
                        shareWXCircle();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 微信好友分享
     */
    private void shareWX() {
        WXImageObject imageObject = new WXImageObject();
        // The image is sent by file path, so it relies on `file` having been saved by `share`
        // first.
        imageObject.imagePath = file.getAbsolutePath();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // The session scene sends the image to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);

        // The statistic is recorded as soon as the request is sent, whether or not the user
        // finishes sharing in WeChat.
        ShareStatisticsUtil.getInstance(activity).execute("shared_poster", "", "", AccountManager.getInstance(activity).getUser().id);
    }

    /**
     * 微信朋友圈分享
     */
    private void shareWXCircle() {
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = file.getAbsolutePath();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // The timeline scene posts to moments. Otherwise this is identical to `shareWX`, including
        // the statistic call.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxapi.sendReq(req);

        ShareStatisticsUtil.getInstance(activity).execute("shared_poster", "", "", AccountManager.getInstance(activity).getUser().id);
    }

    class ActivityViewHolder extends TitleViewHolder {
        RelativeLayout layout_poster;
        ImageView img_poster;
        Button btn_save;
        Button btn_share;
    }
}
