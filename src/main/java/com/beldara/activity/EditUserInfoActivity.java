/*
 * Lets the signed-in user edit their profile. Name and email are edited on a separate screen, job
 * and experience come from one shared text picker, skill styles come from StyleListActivity, and
 * the avatar and business-card photo come from a cropping image selector after a camera permission
 * check. Each picked image is uploaded at once by upload(), which writes the returned URLs into
 * the shared UserInfoBean and saves it. The text fields are written into that same bean only when
 * submit passes hasError() and saveUser() sends the modify request. A header bitmap that finishes
 * loading later reaches the screen through mImgLoadListener, which posts to mHandler.
 */
package com.beldara.activity;

import air.com.jiamm.homedraw.MyDataCenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.LogUtil;
import cn.valririo.common.ViewUtils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaModifyUserInfoRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.EmptyUtils;
import cn.valririo.util.GlideUtil;
import cn.valririo.widget.CustomTextPicker;
import cn.valririo.widget.MyCircleImageView;

import com.beldara.MyApplication;
import com.beldara.R;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.jiamm.utils.JMMPermissionUtil;
import com.jiamm.utils.StringUtils;
import com.jiamm.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：编辑用户信息
 */
public class EditUserInfoActivity extends BaseTitleActivity implements OnClickListener {

    /**
     * Option lists for the job and experience pickers, rebuilt from string-array resources each
     * time initViewDisplayHead runs.
     */
    private static List<String> jobSelectionItems;
    private static List<String> workSelectionItems;
    /**
     * The account's user bean, fetched when the activity object is built; every edit on this
     * screen mutates this one instance, and AccountManager.save persists it.
     */
    private UserInfoBean user = AccountManager.getInstance(activity).getUser();
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_user_info;
    }
    /**
     * Passed to the selector as the already-selected paths, then replaced by the selector's result
     * list; only its last entry is previewed and uploaded.
     */
    private ArrayList<String> avatarPathList = new ArrayList<>();
    private ArrayList<String> photoPathList = new ArrayList<>();
    /**
     * The only message code mHandler acts on.
     */
    private final int UIMSG_HEADERIMG_LOADED = 0;
    private MyApplication.HeaderImgLoadListener mImgLoadListener;
    /**
     * Request codes for onActivityResult; they must stay distinct from each other and from
     * INTENT_AVATAR_CODE and INTENT_PHOTO_CODE, because each result is routed by code alone.
     */
    private final int REQUEST_NAME_CODE = 10;
    private final int REQUEST_EMAIL_CODE = 11;
    private final int REQUEST_STYLE_CODE = 12;
    /**
     * One picker is shared by the job and experience rows; buildJobDialog and buildWorkDialog
     * reset its title and content before every show.
     */
    private CustomTextPicker hangyeSelectDialog;

    /**
     * Handed to ImageConfig.requestCode, so the selector's result comes back to onActivityResult
     * under these codes.
     */
    private final int INTENT_AVATAR_CODE = 123;
    private final int INTENT_PHOTO_CODE = 124;


    /**
     * Replaced on each image tap, so onRequestPermissionsResult always forwards to the helper
     * whose callback belongs to the latest tap.
     */
    private JMMPermissionUtil mPermissionUtil;
    class ActivityViewHolder extends TitleViewHolder {
        MyCircleImageView img_head;
        TextView txt_name;
        TextView txt_email;
        TextView txt_job;
        TextView txt_work;
        TextView txt_style;
        Button btn_submit;
        LinearLayout layout_head;
        LinearLayout layout_name;
        LinearLayout layout_email;
        LinearLayout layout_job;
        LinearLayout layout_work;
        LinearLayout layout_style;

        LinearLayout layout_add_business_card_image_photo;
        LinearLayout layout_business_card_image_photo;
        ImageView img_business_card_image_photo;
    }

    ActivityViewHolder viewHolder = new ActivityViewHolder();

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("个人信息");
        jobSelectionItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.job)));
        workSelectionItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.work_experience)));

        // The result handler writes the chosen string into whichever TextView was passed to
        // show(), which lets one dialog fill both txt_job and txt_work.
        hangyeSelectDialog = new CustomTextPicker(activity, new CustomTextPicker.ResultHandler() {

            @Override
            public void handle(TextView tv, String result) {
                tv.setText(result);
            }
        });
        hangyeSelectDialog.setIsLoop(false);


        // refreshUserData sets the avatar from user.avatarUrl first; a cached header bitmap then
        // overrides it, and the load listener is cleared. With no cached bitmap, the listener is
        // registered so a later load can still update the view.
        refreshUserData();
        Bitmap bitmap = MyDataCenter.getInstance().GetHeaderImg();
        if (bitmap != null) {
            viewHolder.img_head.setImageBitmap(bitmap);
            MyApplication.getInstance().SetLoadListener(null);
        } else {
            MyApplication.getInstance().SetLoadListener(mImgLoadListener);
        }
    }

    /**
     * Builds a single-select, cropping selector config: aspectX:aspectY is the crop ratio and
     * outputX×outputY is the output size. The avatar uses 1:1 at 600×600 and the card photo uses
     * 5:4 at 500×400, and each output size matches its ratio.
     */
    private ImageConfig initImageConfig(int aspectX,int aspectY,int outputX,int outputY,ArrayList<String> selectPath,int requstCode){
        ImageConfig imageConfig = new ImageConfig.Builder(
                GlideUtil.getInstance(activity)) // 设置图片加载器
                .steepToolBarColor(getResources().getColor(R.color.jia_mainbackgroud_color)) // 设置标题栏颜色
                .titleBgColor(getResources().getColor(R.color.jia_mainbackgroud_color)) // 设置标题栏颜色
                .titleSubmitTextColor(getResources().getColor(R.color.white)) // 设置标题栏文字按钮
                .titleTextColor(getResources().getColor(R.color.white)) // 设置标题栏文字颜色
                .singleSelect()
                .crop(aspectX, aspectY, outputX, outputY)
                .pathList(selectPath) // 记录已选的图片
                .filePath("/hfmj/temp") // 图片存放路径
                .showCamera() // 显示拍照按钮
                .requestCode(requstCode)
                .build();
        return imageConfig;
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
    }

    /**
     * Copies the bean's fields into the views; the business-card row is shown only when user.photo
     * is non-empty.
     */
    private void refreshUserData() {
        viewHolder.txt_name.setText(user.name);
        viewHolder.txt_email.setText(user.email);
        viewHolder.txt_job.setText(user.career);
        viewHolder.txt_work.setText(user.experance);
        showStyle();
        ViewUtils.getInstance(activity).setContent(viewHolder.img_head, user.avatarUrl, R.drawable.jia_add_img);

        if(!TextUtils.isEmpty(user.photo))  {
            viewHolder.layout_business_card_image_photo.setVisibility(View.VISIBLE);
            ViewUtils.getInstance(activity).setContent(viewHolder.img_business_card_image_photo, user.photo);
        }else{
            viewHolder.layout_business_card_image_photo.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the styles with "、" and then cuts the final character, which is the trailing
     * separator: ["A","B"] builds "A、B、" and yields "A、B". A null or empty list yields "".
     */
    private void showStyle() {
        String tempStr = "";
        if (user.skillStyle != null && user.skillStyle.size() > 0) {
            for (String style : user.skillStyle) {
                tempStr += style + "、";
            }
            if (tempStr.length() > 0) {
                tempStr = tempStr.substring(0, tempStr.length() - 1);
            }
        }
        viewHolder.txt_style.setText(tempStr);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.layout_head.setOnClickListener(this);
        viewHolder.layout_name.setOnClickListener(this);
        viewHolder.layout_email.setOnClickListener(this);
        viewHolder.layout_job.setOnClickListener(this);
        viewHolder.layout_work.setOnClickListener(this);
        viewHolder.layout_style.setOnClickListener(this);
        viewHolder.btn_submit.setOnClickListener(this);

        viewHolder.layout_add_business_card_image_photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_head:
                // The image rows build a fresh permission helper whose callback opens the selector
                // only if permission was granted; otherwise it only shows a toast.
                mPermissionUtil = new JMMPermissionUtil(this, new JMMPermissionUtil.JMMPermissionResult() {
                    @Override
                    public void onPermissionResult(boolean isOpen) {
                        if (isOpen){
                            ImageSelector.open(activity,initImageConfig(1,1,600,600,avatarPathList,INTENT_AVATAR_CODE));
                        }else {
                            ToastUtil.showMessage("非常遗憾，您没有允许需要的权限，无法使用！");
                        }
                    }
                });
                mPermissionUtil.reqCameraPermission();
                break;
            case R.id.layout_add_business_card_image_photo:
                mPermissionUtil = new JMMPermissionUtil(this, new JMMPermissionUtil.JMMPermissionResult() {
                    @Override
                    public void onPermissionResult(boolean isOpen) {
                        if (isOpen){
                            ImageSelector.open(activity,initImageConfig(5,4,500,400,photoPathList,INTENT_PHOTO_CODE));
                        }else {
                            ToastUtil.showMessage("非常遗憾，您没有允许需要的权限，无法使用！");
                        }
                    }
                });
                mPermissionUtil.reqCameraPermission();
                break;
            case R.id.layout_name:
                // Name and email are edited on another screen that starts with the current text;
                // the new value comes back under "string_extra".
                IntentUtil.getInstance().toEditContentActivity(activity,
                        viewHolder.txt_name.getText().toString(), "设置名字",
                        REQUEST_NAME_CODE);
                break;
            case R.id.layout_email:
                IntentUtil.getInstance().toEditContentActivity(activity,
                        viewHolder.txt_email.getText().toString(), "设置邮箱",
                        REQUEST_EMAIL_CODE);
                break;
            case R.id.layout_job:
                buildJobDialog();
                break;
            case R.id.layout_work:
                buildWorkDialog();
                break;
            case R.id.layout_style:
                // The style screen receives a copy of the current styles under "bean_extra", and
                // its result returns under the same key. When skillStyle is null, no extra is
                // sent.
                Intent StyleIntent = new Intent(activity, StyleListActivity.class);
                if (user.skillStyle != null) {
                    ArrayList<String> myStyles = new ArrayList<String>(user.skillStyle);
                    StyleIntent.putStringArrayListExtra("bean_extra", myStyles);
                }
                startActivityForResult(StyleIntent, REQUEST_STYLE_CODE);
                break;
            case R.id.btn_submit:
                // Nothing is sent unless all five fields are non-empty.
                if (!hasError()) {
                    saveUser();
                }
                break;
        }
    }

    /**
     * Checks the fields in screen order, shows a toast for the first empty one and returns true;
     * it returns false only when name, email, job, experience and the style label all have text.
     */
    private boolean hasError() {
        if (EmptyUtils.isEmpty(StringUtils.getString(viewHolder.txt_name))) {
            ToastUtil.showMessage("请填写名字");
            return true;
        }
        if (EmptyUtils.isEmpty(StringUtils.getString(viewHolder.txt_email))) {
            ToastUtil.showMessage("请填写邮箱");
            return true;
        }
        if (EmptyUtils.isEmpty(StringUtils.getString(viewHolder.txt_job))) {
            ToastUtil.showMessage("请填写职业");
            return true;
        }
        if (EmptyUtils.isEmpty(StringUtils.getString(viewHolder.txt_work))) {
            ToastUtil.showMessage("请选择工作经验");
            return true;
        }
        if (EmptyUtils.isEmpty(StringUtils.getString(viewHolder.txt_style))) {
            ToastUtil.showMessage("请选择擅长风格");
            return true;
        }
        return false;
    }

    /**
     * Writes the four text fields into the bean before the request is sent; skill styles are
     * already in the bean from the style result, and corporation is passed through unchanged.
     * Avatar and photo are not part of this request, since upload() sends them. The bean is
     * persisted and the screen closes with RESULT_OK only in onNormal.
     */
    private void saveUser() {
        user.name = StringUtils.getString(viewHolder.txt_name);
        user.email = StringUtils.getString(viewHolder.txt_email);
        user.career = StringUtils.getString(viewHolder.txt_job);
        user.experance = StringUtils.getString(viewHolder.txt_work);
        JiaModifyUserInfoRequest request = new JiaModifyUserInfoRequest();
        request.setCorporation(user.corporation);
        request.setName(user.name);
        request.setEmail(user.email);
        request.setCareer(user.career);
        request.setExperance(user.experance);
        request.setSkillStyle(user.skillStyle);
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result) {
                super.onNormal(response, msg, result);
                AccountManager.getInstance(activity).save(user);
                EditUserInfoActivity.this.setResult(Activity.RESULT_OK);
                EditUserInfoActivity.this.finish();
            }
        };
    }

    // 选择职业
    private void buildJobDialog() {
        // The title and content must be reset here because the dialog instance is shared with
        // buildWorkDialog.
        hangyeSelectDialog.setTitle("选择职业");
        hangyeSelectDialog.setContent(jobSelectionItems);
        hangyeSelectDialog.show(viewHolder.txt_job);
    }

    // 选择从业经验
    private void buildWorkDialog() {
        hangyeSelectDialog.setTitle("选择从业经验");
        hangyeSelectDialog.setContent(workSelectionItems);
        hangyeSelectDialog.show(viewHolder.txt_work);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves every field as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_NAME_CODE) {
            viewHolder.txt_name.setText(data.getStringExtra("string_extra"));
        }
        if (requestCode == REQUEST_EMAIL_CODE) {
            viewHolder.txt_email.setText(data.getStringExtra("string_extra"));
        }
        if (requestCode == 17) {
            if (data == null) {
                return;
            }
        }
        // The last selected path is shown in the header at once and then uploaded under the field
        // "avatar".
        if (requestCode == INTENT_AVATAR_CODE) {
            avatarPathList = data.getStringArrayListExtra("select_result");
            if (avatarPathList != null && avatarPathList.size() > 0) {
                GlideUtil.getInstance(activity).displayHead((avatarPathList.get(avatarPathList.size() - 1)), viewHolder.img_head);
                upload("avatar", new File(avatarPathList.get(avatarPathList.size() - 1)));
            }
        }
        if (requestCode == INTENT_PHOTO_CODE) {
            // The card row is made visible before the preview is set, since it stays hidden while
            // user.photo is empty.
            photoPathList = data.getStringArrayListExtra("select_result");
            if (photoPathList != null && photoPathList.size() > 0) {
                viewHolder.layout_business_card_image_photo.setVisibility(View.VISIBLE);
                ViewUtils.getInstance(activity).setContent(viewHolder.img_business_card_image_photo, (photoPathList.get(photoPathList.size() - 1)));
                upload("photo", new File(photoPathList.get(photoPathList.size() - 1)));
            }
        }
        // Replaces the bean's styles and redraws the label; the change reaches the server only on
        // submit.
        if (requestCode == REQUEST_STYLE_CODE) {
            user.skillStyle = data.getStringArrayListExtra("bean_extra");
            showStyle();
        }
    }

    /**
     * Posts the file as a multipart field named by fieldName ("avatar" or "photo") to /user/update, with
     * the account token as a Bearer header.
     */
    private void upload(String fieldName,File file) {
        // The progress dialog stays up until one of the callbacks below hides it.
        showProgressDialog("正在上传...");
        AjaxParams ajaxParams = new AjaxParams();
        try {
            ajaxParams.put(fieldName, file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String url = GPActionCode.IP + "/user/update";
        LogUtil.trace("upload url = " + url);
        FinalHttp fh = new FinalHttp();
        fh.addHeader("Authorization", "Bearer " + AccountManager.getInstance(activity).getToken());
        // The reply object is cast to String and parsed as JSON, so a reply of another type or
        // with other content ends up in the JSONException branch.
        fh.post(url, ajaxParams, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);

                try {
                    // Clears the memory cache on the calling thread and the disk cache on a
                    // separate thread before the new URL is shown.
                    GlideUtil.getInstance(activity).clearMemory();
                    new Thread(){
                        @Override
                        public void run() {
                            GlideUtil.getInstance(activity).clearDiskCache();
                        }
                    }.start();



                    JSONObject jsonObject = new JSONObject((String) o);
                    JSONObject resultObject = jsonObject.getJSONObject("result");
                    // optString returns an empty string for a missing key, so both avatar and
                    // photo are overwritten from every successful reply, whichever field was
                    // uploaded.
                    String avatar=resultObject.optString("avatar");
                    user.avatarUrl=avatar;
                    String photo=resultObject.optString("photo");
                    user.photo=photo;
                    AccountManager.getInstance(activity).save(user);
                } catch (JSONException e) {
                    // An error reply (no result object) or an unreadable one: nothing was stored.
                    e.printStackTrace();
                    hideProgressDialog();
                    ToastUtil.showMessage("图片上传失败");
                    return;
                }



                // On success, a local broadcast "action_update_avatar" is sent through
                // LocalBroadcastManager to receivers in this process, and then the header is
                // reloaded from the stored URL.
                hideProgressDialog();
                ToastUtil.showMessage("图片上传成功");
                Intent intent = new Intent("action_update_avatar");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                refreshHead();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                hideProgressDialog();
                // The server message is appended after "，" only when it is non-empty.
                ToastUtil.showMessage("图片上传失败" + (TextUtils.isEmpty(strMsg) ? "" : ("，" + strMsg)));
            }
        });
    }
    /**
     * Reloads the header view from user.avatarUrl, falling back to the add-image drawable.
     */
    private void refreshHead() {
        ViewUtils.getInstance(activity).setContent(viewHolder.img_head, user.avatarUrl, R.drawable.jia_add_img);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Stays null until an image row is tapped, so earlier permission results are dropped.
        if (mPermissionUtil != null) {
            mPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Rereads the bitmap from MyDataCenter when the load message arrives and sets it only if it is
     * non-null, so the image view is touched only from this handler's thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UIMSG_HEADERIMG_LOADED) {
                Bitmap bitmap = MyDataCenter.getInstance().GetHeaderImg();
                if (bitmap != null) {
                    viewHolder.img_head.setImageBitmap(bitmap);
                }
            }
        }
    };

    {
        // Runs during construction, after the field initializer of mHandler above it, so the
        // listener exists before initViewDisplayHead registers it. onSuccess only posts a message,
        // and onFailed leaves the avatar from refreshUserData in place.
        mImgLoadListener = new MyApplication.HeaderImgLoadListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess() {
                mHandler.sendEmptyMessage(UIMSG_HEADERIMG_LOADED);
            }
        };
    }
}
