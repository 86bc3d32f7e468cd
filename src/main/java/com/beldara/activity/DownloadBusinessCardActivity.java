/*
 * Shows the signed-in user's business card, filling a full-width card layout with a cover image,
 * avatar, profile text and a QR code, and lets VIP users share the rendered card to WeChat or save
 * it as a JPEG. initViewDisplayHead sets up the WeChat API and the layout widths, then either
 * fetches the profile over HTTP or shows the stored one. share and download each draw
 * layout_business_card into the shared bitmap field and write the shared file field only while
 * those are null, so later taps reuse the same image. shareWX and shareWXCircle read file, so they
 * run only after share has filled it. onDestroy recycles the bitmap.
 */
package com.beldara.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.LogUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetUserInfoRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.FormatUtil;
import cn.valririo.util.GPValues;
import cn.valririo.util.ShareStatisticsUtil;
import cn.valririo.widget.CustomShareDialog;
import cn.valririo.widget.MyCircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.beldara.R;
import com.jiamm.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class DownloadBusinessCardActivity extends BaseTitleActivity {

	ActivityViewHolder viewHolder = new ActivityViewHolder();
	/**
	 * Holds the card's layouts, photo, text fields and QR image; mjsdk_head_title comes from
	 * TitleViewHolder.
	 */
	class ActivityViewHolder  extends TitleViewHolder{
		RelativeLayout layout_business_card;
		ImageView img_business_card_image_photo;
		LinearLayout layout_business_card_image_photo,layout_share,layout_download,layout_business_card_item;
		
		MyCircleImageView img_head;
		TextView txt_user_name,txt_user_job,txt_user_experance,txt_user_style,txt_user_phone,txt_user_email,txt_user_company;
		ImageView img_qrcode;
	}
	
	
	@Override
	protected TitleViewHolder initViewHolder() {
		return viewHolder;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_download_business_card;
	}

	/**
	 * Created in initViewDisplayHead; shareWX and shareWXCircle send their requests through it.
	 */
	IWXAPI wxapi;
	@Override
	protected void initViewDisplayHead() {

		wxapi = WXAPIFactory.createWXAPI(activity, GPActionCode.WeiXin_AppId);

		// All three card layouts get the screen width, so a bitmap captured from
		// layout_business_card is exactly one screen wide.
		int screenWidth = Utils.initScreenSize(activity).widthPixels;
		//宽度全屏
		viewHolder.layout_business_card.getLayoutParams().width = screenWidth;
		viewHolder.layout_business_card_image_photo.getLayoutParams().width = screenWidth;
		viewHolder.layout_business_card_item.getLayoutParams().width = screenWidth;
		
		viewHolder.mjsdk_head_title.setText("我的名片");
		
		// An empty id marks the stored profile as not loaded yet; getUserInfo fetches it and then
		// calls showUserInfo itself.
		if(TextUtils.isEmpty(AccountManager.getInstance(activity).getUser().id)){
			getUserInfo();
		}else{
			showUserInfo();
		}
		
	}
	
	/**
	 * Set only by showUserInfo; share and download build the file name from user.name and the
	 * share methods log user.id, so they rely on it having run.
	 */
	UserInfoBean user;
	private void showUserInfo(){
		user = AccountManager.getInstance(activity).getUser();
		
		// With no personal photo, the company's shared image is used as the cover instead.
		if(TextUtils.isEmpty(user.photo)){
			
			//按比例自适应图片的长宽
			Glide.with(activity).asBitmap().load(user.companySharedImgSrc).into(new BitmapImageViewTarget(viewHolder.img_business_card_image_photo){
				@Override
				public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
					super.onResourceReady(resource, transition);
					LogUtil.trace("w" + resource.getWidth() + " ，h = " + resource.getHeight());
					// The image is scaled to screen width with its aspect ratio kept: a 1080x720
					// image gives s = 1.5, so on a 1080-pixel screen the height is 720; a 540x960
					// image gives s = 0.5625 and height 1920.
					float s = (float) resource.getWidth()/resource.getHeight();
					int screenWidth = Utils.initScreenSize(activity).widthPixels;
					viewHolder.img_business_card_image_photo.getLayoutParams().width = screenWidth;
					// The cast truncates any fractional height.
					viewHolder.img_business_card_image_photo.getLayoutParams().height = (int)(screenWidth/s);
					viewHolder.img_business_card_image_photo.setImageBitmap(resource);
				}
			});
		}else{
			Glide.with(activity).asBitmap().load(user.photo).into(new BitmapImageViewTarget(viewHolder.img_business_card_image_photo){
				@Override
				public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
					super.onResourceReady(resource, transition);
					LogUtil.trace("w" + resource.getWidth() + " ，h = " + resource.getHeight());
					float s = (float) resource.getWidth()/resource.getHeight();
					int screenWidth = Utils.initScreenSize(activity).widthPixels;
					viewHolder.img_business_card_image_photo.getLayoutParams().width = screenWidth;
					viewHolder.img_business_card_image_photo.getLayoutParams().height = (int)(screenWidth/s);
					viewHolder.img_business_card_image_photo.setImageBitmap(resource);
				}
			});
		}

		ViewUtils.getInstance(activity)
				.setContent(viewHolder.img_head, user.avatarUrl, R.drawable.jia_add_img);
		
		viewHolder.txt_user_name.setText(TextUtils.isEmpty(user.name)?"":user.name);
		viewHolder.txt_user_job.setText(TextUtils.isEmpty(user.career)?"":user.career);
		viewHolder.txt_user_experance.setText("工作经验：" + (TextUtils.isEmpty(user.experance)?"":user.experance));
		
		// Joins the styles with 、 and drops the trailing one: ["A", "B"] builds "A、B、" and becomes
		// "A、B". A null or empty list leaves the text blank.
		String styles = "";
		if(null != user.skillStyle && user.skillStyle.size()>0){
			for(String s : user.skillStyle){
        		styles += s + "、";
        	}
			if(styles.length()>0){
				styles = styles.substring(0, styles.length()-1);
			}
		}

		viewHolder.txt_user_style.setText("擅长风格：" + styles);
		viewHolder.txt_user_phone.setText("联系电话：" + user.phone);
		viewHolder.txt_user_email.setText("邮箱：" + (TextUtils.isEmpty(user.email)?"":user.email));
		viewHolder.txt_user_company.setText("单位名称：" + (TextUtils.isEmpty(user.corporation)?"":user.corporation));

		// The QR image URL is GPValues.WXXCX_QR_CODE_URL with the stored user id substituted into
		// it.
		ViewUtils.getInstance(activity)
				.setContent(viewHolder.img_qrcode,
						String.format(GPValues.WXXCX_QR_CODE_URL, AccountManager.getInstance(activity).getUser().id));
		
	}
	
	
	@Override
	protected void initListener() {
		super.initListener();
		
		// Sharing and downloading are both gated on vip.isVip; a null vip object is treated as not
		// VIP.
		viewHolder.layout_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoBean user = AccountManager.getInstance(activity).getUser();
				if(null != user.vip && user.vip.isVip){
					share();
				}else{
					vipOverdueDialog();
				}
			}
		});
		
		viewHolder.layout_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoBean user = AccountManager.getInstance(activity).getUser();
				if(null != user.vip && user.vip.isVip){
					download();
				}else{
					vipOverdueDialog();
				}
			}
		});
		
	}
	
	
	/**
	 * Sends the stored token. On a non-null response it saves the user before calling
	 * showUserInfo, because showUserInfo reads the user back from AccountManager.
	 */
	private void getUserInfo(){
		JiaGetUserInfoRequest request = new JiaGetUserInfoRequest();
		request.body.token = AccountManager.getInstance(activity).getToken();
		new JiaBaseAsyncHttpTask(activity, request){
			@Override
			public void onNormal(JiaBaseResponse response, String msg, String result) {
				if(null != response){
					UserInfoBean user = (UserInfoBean)response;
					AccountManager.getInstance(activity).save(user);
					showUserInfo();
				}
			}
			@Override
			public void onError(String code, String msg) {
				super.onError(code, msg);
				ToastUtil.showMessage("获取用户信息失败，请稍候再试。");
			}
			@Override
			public void onFailure() {
				super.onFailure();
				ToastUtil.showMessage("获取用户信息失败，请稍候再试。");
			}
		};
	}

	
	Bitmap bitmap;
	File file;
	private void share(){

		if(null==bitmap){
			// RGB_565 stores no alpha. The layout must already be measured: a zero width or height
			// makes createBitmap throw.
			bitmap = Bitmap.createBitmap(viewHolder.layout_business_card.getWidth(), viewHolder.layout_business_card.getHeight(), Bitmap.Config.RGB_565);
		    Canvas canvas = new Canvas(bitmap);
            // Shifting by the negative scroll offset draws the visible content at the bitmap's
            // origin.
            canvas.translate(-viewHolder.layout_business_card.getScrollX(), -viewHolder.layout_business_card.getScrollY());
            viewHolder.layout_business_card.draw(canvas);
		}
		
		if(null==file){
			// A user named "Li" gives "my_qrcode_Li_.jpg". Once file is set, later taps skip both
			// saving and reloading.
			String imgName = String.format("my_qrcode_%s_.jpg", user.name);
			file = FormatUtil.getInstance(activity).saveImage(bitmap, imgName);
			// After saving, the cached bitmap is replaced by the result of fileToBitmap on the
			// saved path.
			bitmap = FormatUtil.getInstance(activity).fileToBitmap(file.getAbsolutePath());
		}
        
		new CustomShareDialog(activity, new CustomShareDialog.ResultHandler() {
			
			@Override
			public void handle(View v) {
				// Only the WeChat chat and timeline entries act; any other clicked view is
				// ignored.
				switch (v.getId()) {
				case R.id.txt_wechat:
					shareWX();
					break;
				case R.id.txt_wxcircle:
					shareWXCircle();
					break;
				}
			}
		}).show();
	}
	
	/**
	 * Sends the saved image by its local path to a WeChat chat, then logs a "shared_vCard"
	 * statistic with the user id. The statistic is logged right after sendReq, without waiting for
	 * any result of the share.
	 */
	private void shareWX(){
		WXImageObject imageObject = new WXImageObject();
		imageObject.imagePath = file.getAbsolutePath();
		
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
        ShareStatisticsUtil.getInstance(activity).execute("shared_vCard", "", "", user.id);
	}
	
	private void shareWXCircle(){
		WXImageObject imageObject = new WXImageObject();
		imageObject.imagePath = file.getAbsolutePath();
        // 初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // Same request as shareWX except that the timeline scene posts to Moments instead of a
        // chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxapi.sendReq(req);
		ShareStatisticsUtil.getInstance(activity).execute("shared_vCard", "", "", user.id);
	}

	/**
	 * Unlike share, this keeps the drawn bitmap after saving and does not reload it from the file.
	 */
	private void download(){
		if(null==bitmap){
			bitmap = Bitmap.createBitmap(viewHolder.layout_business_card.getWidth(), viewHolder.layout_business_card.getHeight(), Bitmap.Config.RGB_565);
		    Canvas canvas = new Canvas(bitmap);
            canvas.translate(-viewHolder.layout_business_card.getScrollX(), -viewHolder.layout_business_card.getScrollY());
            viewHolder.layout_business_card.draw(canvas);
		}
		
		if(null!=bitmap){
			if(null==file){
				String imgName = String.format("my_qrcode_%s_.jpg", user.name);
				file = FormatUtil.getInstance(activity).saveImage(bitmap, imgName);
			}
			
			// The success toast and dialog appear only when the saved file exists on disk.
			if (file.exists()) {
				ToastUtil.showMessage("下载成功");
				JiaBaseDialog dialog = new JiaBaseDialog<File>(new CallBack<File>() {
					@Override
					public void execute(File file) {
						super.execute(file);
						//打开图片
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						// NEW_TASK lets the viewer start as its own task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						// The content URI is built under the "com.beldara.fileprovider" authority,
						// and FLAG_GRANT_READ_URI_PERMISSION lets the viewer read it.
						Uri uri = FileProvider.getUriForFile(activity, "com.beldara.fileprovider", file);
						intent.setDataAndType(uri,"image/*");
						startActivity(intent);
					}
				}, "下载成功，路径：" + file.getAbsolutePath(), true);
				// The dialog is shown first, then given the file and its button labels.
				dialog.createAndShowDialog(activity);
				dialog.setData(file);
				dialog.setCancelText("取消");
				dialog.setConfirmText("打开文件");
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the bitmap is released here; the saved JPEG stays on disk.
		if(null!= bitmap){
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	

}
