/*
 * Edits the company profile of the signed-in user: name, abbreviation, address, introduction and
 * logo. Name, abbreviation and address are each changed on a separate text screen that is started
 * for a result, and the returned text is written into the matching row when that result comes
 * back. The logo takes its own path: once camera permission is granted, a picker with 1:1 crop
 * opens, and the chosen image is uploaded at once, with the returned logo address stored on the
 * shared user object. Submit copies the text rows onto that same user object and sends them. On a
 * normal reply it saves the user, broadcasts an update and closes with RESULT_OK.
 */
package com.beldara.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.GPActionCode;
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
import cn.valririo.widget.MyCircleImageView;

import com.beldara.R;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.jiamm.utils.JMMPermissionUtil;
import com.jiamm.utils.StringUtils;
import com.jiamm.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EditCompanyInfoActivity extends BaseTitleActivity      implements View.OnClickListener {
    /**
     * Shared account user; every edit on this screen is written onto this object, and it is saved
     * back to the account manager only in the submit success callback.
     */
    private UserInfoBean user = AccountManager.getInstance(activity).getUser();
    /**
     * Image paths from the picker; replaced by each picker result, and both preview and upload
     * take its last entry.
     */
    private ArrayList<String> pathList = new ArrayList<String>();
    private ImageConfig imageConfig;
    /**
     * Request codes that tell onActivityResult which screen is returning; each must differ from
     * the others and from INTENT_PHOTO_CODE.
     */
    private final int REQUEST_NAME_CODE = 10;
    private final int REQUEST_ABBREVIATE_NAME_CODE = 12;
    private final int REQUEST_EMAIL_CODE= 11;
    ActivityViewHolder viewHolder = new ActivityViewHolder();
    private final int REQUEST_ADDRESS_CODE = 13;
    private final int INTENT_PHOTO_CODE = 123;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }
    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("公司信息");
        // Picker setup: single selection with camera, cropped 1:1 to 600 by 600, delivering its
        // result under INTENT_PHOTO_CODE.
        imageConfig = new ImageConfig.Builder(GlideUtil.getInstance(activity))
                .steepToolBarColor(getResources().getColor(R.color.jia_mainbackgroud_color))
                .titleBgColor(getResources().getColor(R.color.jia_mainbackgroud_color))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .singleSelect()
                .crop(1, 1, 600, 600)
                .pathList(pathList)
                .filePath("/hfmj/temp")
                .showCamera()
                .requestCode(INTENT_PHOTO_CODE)
                .build();
        viewHolder.txt_name.setText(user.corporation);
        viewHolder.txt_abbreviate_name.setText(user.corpAbbreviate);
        // A null stored address is shown as empty text.
        viewHolder.txt_address.setText(user.corporationAddress==null?"":user.corporationAddress);
        viewHolder.edit_introduction.setText(user.corporationInof);
        ViewUtils.getInstance(activity).setContent(viewHolder.img_logo, user.corporationLogo);
        // Moves the cursor after any existing introduction text; skipped when it is empty.
        if (!viewHolder.edit_introduction.getText().toString().isEmpty()) viewHolder.edit_introduction.setSelection(viewHolder.edit_introduction.length());
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.layout_logo.setOnClickListener(this);
        viewHolder.layout_name.setOnClickListener(this);
        viewHolder.layout_abbreviate_name.setOnClickListener(this);
        viewHolder.layout_address.setOnClickListener(this);
        viewHolder.btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The save request is sent only when the check finds no error.
                if (!hasError()) saveCompany();
                break;
            case R.id.layout_logo:
                // A new permission helper is made on each tap; the system's answer reaches it
                // through onRequestPermissionsResult, and the picker opens only when permission is
                // granted.
                mPermissionUtil = new JMMPermissionUtil(this, new JMMPermissionUtil.JMMPermissionResult() {
                    @Override
                    public void onPermissionResult(boolean success) {
                        if (success) {
                            ImageSelector.open(activity, imageConfig);
                        } else {
                            ToastUtil.showMessage("非常遗憾，您没有允许需要的权限，无法使用！");
                        }
                    }
                });
                mPermissionUtil.reqCameraPermission();
                break;
            case R.id.layout_name:
                // Opens the text editor with the current value and a title; its reply arrives in
                // onActivityResult under REQUEST_NAME_CODE.
                IntentUtil.getInstance().toEditContentActivity(activity, viewHolder.txt_name.getText().toString(), "设置名字", REQUEST_NAME_CODE);

                break;
            case R.id.layout_abbreviate_name:
                IntentUtil.getInstance().toEditContentActivity(activity, viewHolder.txt_abbreviate_name.getText().toString(), "设置简称", REQUEST_ABBREVIATE_NAME_CODE);
                break;
            case R.id.layout_address:
                IntentUtil.getInstance().toEditContentActivity(activity, viewHolder.txt_address.getText().toString(), "设置地址", REQUEST_ADDRESS_CODE);
                break;
        }
    }

    private boolean hasError() {
        // Only the company name is required; the abbreviation, address and introduction may be
        // empty.
        if (EmptyUtils.isEmpty(StringUtils.getString(viewHolder.txt_name))) {
            ToastUtil.showMessage("请填写公司名字");
            return true;
        }
        return false;
    }

    /**
     * 提交保存
     */
    private void saveCompany() {
        // The user object takes the values from the views before the request is sent.
        user.corporation = StringUtils.getString(viewHolder.txt_name);
        user.corpAbbreviate = StringUtils.getString(viewHolder.txt_abbreviate_name);
        user.corporationInof = StringUtils.getString(viewHolder.edit_introduction);
        user.corporationAddress = StringUtils.getString(viewHolder.txt_address);
        JiaModifyUserInfoRequest request = new JiaModifyUserInfoRequest();
        request.setCorporation(user.corporation);
        request.setCorpAbbreviate(user.corpAbbreviate);
        request.setCorporationInof(user.corporationInof);
        request.setCorporationAddress(user.corporationAddress);
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result) {
                super.onNormal(response, msg, result);
                // Saves the user object, which also carries any logo address set by an earlier
                // upload, then broadcasts action_update_companyinfo and closes with RESULT_OK.
                AccountManager.getInstance(activity).save(EditCompanyInfoActivity.this.user);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_update_companyinfo"));
                EditCompanyInfoActivity.this.setResult(RESULT_OK);
                EditCompanyInfoActivity.this.finish();
            }
        };
    }



    private JMMPermissionUtil mPermissionUtil;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // mPermissionUtil is only assigned in the logo branch of onClick; a result that reaches a
        // recreated screen, before any logo tap, has no helper to go to.
        if (mPermissionUtil != null) {
            mPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor returns its text under "string_extra"; each request code writes it into its
        // own row, and nothing is saved until submit.
        if (requestCode == REQUEST_NAME_CODE && resultCode == RESULT_OK) {
            viewHolder.txt_name.setText(data.getStringExtra("string_extra"));
        }
        if (requestCode == REQUEST_ABBREVIATE_NAME_CODE && resultCode == RESULT_OK) {
            viewHolder.txt_abbreviate_name.setText(data.getStringExtra("string_extra"));
        }

        if (requestCode == REQUEST_ADDRESS_CODE && resultCode == RESULT_OK) {
            viewHolder.txt_address.setText(data.getStringExtra("string_extra"));
        }

        if (requestCode == 17 && resultCode == RESULT_OK && data==null) {
            return;
        }
        //拍照，图库
        if (requestCode == INTENT_PHOTO_CODE && resultCode == RESULT_OK) {
            // The picker returns its selection under "select_result"; the last entry is shown as a
            // local preview and then uploaded.
            pathList = data.getStringArrayListExtra("select_result");
            if (pathList != null && pathList.size() > 0) {
                GlideUtil.getInstance(activity).displayHead(pathList.get(pathList.size() - 1), viewHolder.img_logo);
                upload();
            }
        }
    }

    private void upload() {
        showProgressDialog("正在上传...");
        AjaxParams params = new AjaxParams();
        try {
            // The chosen image file is sent as the corporationLogo form field.
            File headFile = new File(pathList.get(pathList.size() - 1));
            params.put("corporationLogo", headFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        // The request is authenticated with the stored account token as a Bearer header.
        fh.addHeader("Authorization", "Bearer " + AccountManager.getInstance(activity).getToken());
        fh.post(GPActionCode.IP + "/user/update", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // The memory cache is cleared on the callback thread, while the disk cache is
                // cleared on a separate thread.
                GlideUtil.getInstance(activity).clearMemory();
                new Thread() {
                    @Override
                    public void run() {
                        GlideUtil.getInstance(activity).clearDiskCache();
                    }
                }.start();

                JSONObject resultObject;
                try {
                    // Expects the reply as a JSON string holding a result object; if that object
                    // has no corporationLogo key, optString stores an empty string.
                    JSONObject jo = new JSONObject((String) t);
                    resultObject = jo.getJSONObject("result");
                    user.corporationLogo = resultObject.optString("corporationLogo");
                } catch (JSONException e) {
                    // An error reply (no result object) or an unreadable one: nothing was stored.
                    e.printStackTrace();
                    hideProgressDialog();
                    ToastUtil.showMessage("logo上传失败");
                    return;
                }
                // The progress dialog is closed on every path: here, in the parse-error branch and
                // in onFailure.
                hideProgressDialog();
                ToastUtil.showMessage("logo上传成功");
                refreshLogo();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                hideProgressDialog();
                // The server message is appended after a comma only when it is not empty.
                ToastUtil.showMessage("logo上传失败"+(TextUtils.isEmpty(strMsg) ? "" : ("，" + strMsg)));
            }
        });
    }

    private void refreshLogo() {
        // Replaces the local preview with the logo at the address the server returned.
        ViewUtils.getInstance(activity).setContent(viewHolder.img_logo, user.corporationLogo);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_company_info;
    }

    /**
     * Views of activity_edit_company_info that this screen reads and writes; the title views come
     * from TitleViewHolder.
     */
    class ActivityViewHolder extends TitleViewHolder {
        MyCircleImageView img_logo;
        LinearLayout layout_logo, layout_name, layout_abbreviate_name,layout_address ;

        TextView txt_name, txt_abbreviate_name,txt_address;
        EditText edit_introduction;
        Button btn_submit;
    }
}
