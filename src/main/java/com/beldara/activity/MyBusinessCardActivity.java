/*
 * Shows the signed-in user's business card, with profile fields from AccountManager. For users
 * whose companyID differs from GPValues.DEFAULT_COMPANY_ID it also shows a vertical list of cases
 * and a horizontal strip of company appearance images, both filled by one request.
 * initViewDisplayHead creates both adapters and calls showUserInfo, which sets user. initListener
 * dereferences both adapters, and getCasesData reads user.id, so both need initViewDisplayHead to
 * have run first. The nav-right button lets VIP users share the card as a WeChat mini-program
 * message. Results from editing screens refresh either the profile fields or the lists.
 */
package com.beldara.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.adapter.CaseInfoAdapter;
import cn.valririo.adapter.CompanyAppearanceAdapter;
import cn.valririo.bean.CompanyAppearanceBean;
import cn.valririo.bean.JiaDesignerCasesBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.LogUtil;
import cn.valririo.common.ViewUtils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.JiaShareDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.request.JiaGetCompanyCultureRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.FormatUtil;
import cn.valririo.util.GPValues;
import cn.valririo.util.GlideUtil;
import cn.valririo.util.ShareStatisticsUtil;
import cn.valririo.widget.MyCircleImageView;

import com.alibaba.fastjson.JSONObject;
import com.beldara.R;
import com.jiamm.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 我的名片
 */
public class MyBusinessCardActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Adapter for the horizontal company appearance strip; created in initViewDisplayHead and
     * refilled by every getCasesData response.
     */
    private CompanyAppearanceAdapter companyAppearanceAdapter;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    /**
     * Created at construction, so initViewHolder already returns a non-null holder when the base
     * class asks for it.
     */
    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    /**
     * WeChat API handle created in initViewDisplayHead; shareWX sends its request through it.
     */
    private IWXAPI wxapi;
    /**
     * Raw JSON text of the "culture" array from the last response. It stays null until a response
     * arrives, and each tap on an appearance item forwards it whole.
     */
    private String cultureListStr;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_business_card;
    }

    class ActivityViewHolder extends TitleViewHolder {
        MyCircleImageView img_head;
        TextView txt_name, txt_job, txt_phone;
        TextView txt_company_info, txt_style, txt_company_name, txt_company_email;
        TextView txt_user_edit, txt_experance;
        RecyclerView recycler_view_case, recycler_view_company_appearance;
        TextView txt_not_cases_info, txt_not_company_appearance_info;
        LinearLayout layout_case, layout_company_appearance;
    }

    @Override
    protected void initViewDisplayHead() {
        // Registered with GPActionCode.WeiXin_AppId so that the later sendReq goes out under this
        // app's identity.
        wxapi = WXAPIFactory.createWXAPI(activity, GPActionCode.WeiXin_AppId);
        viewHolder.mjsdk_head_title.setText("我的名片");
        viewHolder.mjsdk_nav_right_txt.setText("分享");
        viewHolder.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);

        // 案例展示
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        viewHolder.recycler_view_case.setLayoutManager(linearLayoutManager);
        adapter = new CaseInfoAdapter(activity);
        viewHolder.recycler_view_case.setAdapter(adapter);

        // 公司风貌
        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.recycler_view_company_appearance.setLayoutManager(linearLayoutManager);
        companyAppearanceAdapter = new CompanyAppearanceAdapter(activity);
        viewHolder.recycler_view_company_appearance.setAdapter(companyAppearanceAdapter);

        // Must come before the companyID test below, because showUserInfo is what assigns user.
        showUserInfo();

        // A user on the default company gets no company text, cases or appearance sections, and no
        // request is made for them.
        if (TextUtils.equals(user.companyID, GPValues.DEFAULT_COMPANY_ID)) {
            viewHolder.txt_company_info.setVisibility(View.GONE);
            viewHolder.layout_case.setVisibility(View.GONE);
            viewHolder.layout_company_appearance.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(user.corporationInof)) {
                viewHolder.txt_company_info.setVisibility(View.GONE);
            } else {
                viewHolder.txt_company_info.setVisibility(View.VISIBLE);
                viewHolder.txt_company_info.setText(user.corporationInof);
            }
            viewHolder.layout_case.setVisibility(View.VISIBLE);
            viewHolder.layout_company_appearance.setVisibility(View.VISIBLE);
            // Both lists start empty; only the asynchronous response fills them and decides which
            // placeholders show.
            getCasesData();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.mjsdk_nav_right_txt.setOnClickListener(this);
        viewHolder.txt_user_edit.setOnClickListener(this);
        // Each case tap opens CasesInfoActivity with the tapped bean under "bean_extra".
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<JiaDesignerCasesBean>() {
            @Override
            public void onItemClick(View view, JiaDesignerCasesBean bean) {
                Intent intent = new Intent(activity, CasesInfoActivity.class);
                intent.putExtra("bean_extra", bean);
                startActivity(intent);
            }
        });
        companyAppearanceAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<CompanyAppearanceBean>() {
            @Override
            public void onItemClick(View view, CompanyAppearanceBean bean) {
                Intent intent = new Intent(activity, CompanyAppearanceActivity.class);
                // The next screen receives the full culture list JSON and the tapped item's
                // imgSrc, not just the single bean.
                intent.putExtra("string_extra", cultureListStr);
                intent.putExtra("string_extra2", bean.imgSrc);
                startActivity(intent);
            }
        });
    }

    /**
     * Null until showUserInfo runs, and reloaded from AccountManager on each call, so it reflects
     * the latest saved profile.
     */
    private UserInfoBean user;

    @Override
    public void onClick(View v) {
        // The share button skips this guard and reads the user directly from AccountManager; any
        // other view id requires user to be set.
        if (v.getId() != R.id.mjsdk_nav_right_txt && user == null) {
            ToastUtil.showMessage("用户信息获取失败。");
            return;
        }
        switch (v.getId()) {
            case R.id.mjsdk_nav_right_txt:
                UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
                // A null vip object counts the same as a non-VIP user and leads to
                // vipOverdueDialog instead of sharing.
                if (userInfoBean.vip != null && userInfoBean.vip.isVip) {
                    shareDialog();
                } else {
                    vipOverdueDialog();
                }
                break;
            case R.id.txt_user_edit:
                // The result comes back to onActivityResult with code 10, which re-runs
                // showUserInfo.
                IntentUtil.getInstance().toEditUserInfoActivity(activity, REQUEST_EDIT_USER_INFO_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed edits leave the screen unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_EDIT_USER_INFO_CODE:
            case REQUEST_EDIT_COMPANY_INFO_CODE:
                showUserInfo();
                break;
            // Reloads both lists without re-checking the default company, and replaces
            // cultureListStr with the new response.
            case REQUEST_EDIT_CASE_INFO_CODE:
                getCasesData();
                break;
        }
    }

    private CaseInfoAdapter adapter;
    /**
     * The three request codes must stay distinct, because onActivityResult chooses between
     * showUserInfo and getCasesData by them.
     */
    private final int REQUEST_EDIT_USER_INFO_CODE = 10;
    private final int REQUEST_EDIT_COMPANY_INFO_CODE = 11;
    private final int REQUEST_EDIT_CASE_INFO_CODE = 12;

    private void showUserInfo() {
        // Clears Glide's memory cache on the main thread and its disk cache on a worker thread,
        // because Glide requires disk clearing off the main thread. This makes an edited avatar
        // load again instead of coming from cache.
        GlideUtil.getInstance(activity).clearMemory();
        new Thread() {
            @Override
            public void run() {
                GlideUtil.getInstance(activity).clearDiskCache();
            }
        }.start();

        user = AccountManager.getInstance(activity).getUser();
        viewHolder.txt_name.setText(TextUtils.isEmpty(user.name) ? "未命名" : user.name);
        viewHolder.txt_job.setText(TextUtils.isEmpty(user.career) ? "-" : user.career);
        String phoneNumber = user.phone;
        viewHolder.txt_phone.setText(phoneNumber);
        // An empty experance leaves whatever text the view already had, including text from an
        // earlier call.
        if (!TextUtils.isEmpty(user.experance)) {
            viewHolder.txt_experance.setText("工作经验：" + user.experance);
        }
        if (user.skillStyle != null) {
            String styles = "";
            // Joins styles with a separator and then drops the last character. For example
            // ["A","B"] becomes "A、B、" and then "A、B". An empty list gives just the prefix.
            for (String s : user.skillStyle) {
                styles += s + "、";
            }
            if (styles.length() > 0) {
                styles = styles.substring(0, styles.length() - 1);
            }
            styles = "擅长风格：" + styles;
            viewHolder.txt_style.setText(styles);
        }
        // Falls back to the jia_add_img drawable when there is no avatar to show.
        ViewUtils.getInstance(activity).setContent(viewHolder.img_head, user.avatarUrl, R.drawable.jia_add_img);
        viewHolder.txt_company_name.setText(TextUtils.isEmpty(user.corporation) ? "-" : user.corporation);
        viewHolder.txt_company_email.setText(TextUtils.isEmpty(user.email) ? "-" : user.email);
    }

    private void getCasesData() {
        JiaGetCompanyCultureRequest jiaGetCompanyCultureRequest = new JiaGetCompanyCultureRequest();
        // The server looks up both the culture images and the cases by this designer id.
        jiaGetCompanyCultureRequest.setDesignerId(user.id);
        // The task is only constructed here; its onNormal callback fills both lists and sets
        // section visibility.
        new JiaBaseAsyncHttpTask(activity, jiaGetCompanyCultureRequest) {
            @Override
            public void onNormal(JiaBaseResponse response, String msg, String data) {
                super.onNormal(response, msg, data);
                // 结果为空时，公司风貌和案例都显示无
                if (data != null) {
                    // Expects an object with a "culture" and a "cases" array, each stored as JSON
                    // text and parsed into its bean list.
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    if (jsonObject != null) {
                        cultureListStr = jsonObject.getString("culture");
                        List<CompanyAppearanceBean> companyAppearanceBeans = JSONObject.parseArray(cultureListStr, CompanyAppearanceBean.class);
                        // Each list goes to its adapter even when null or empty; the size checks
                        // below then choose between the list and its placeholder.
                        companyAppearanceAdapter.setData(companyAppearanceBeans);
                        String caseData = jsonObject.getString("cases");
                        List<JiaDesignerCasesBean> jiaDesignerCasesBeen = JSONObject.parseArray(caseData, JiaDesignerCasesBean.class);
                        adapter.setData(jiaDesignerCasesBeen);

                        // A non-empty list shows its RecyclerView and hides the "none" text; a
                        // null or empty list does the reverse.
                        if (companyAppearanceBeans != null && companyAppearanceBeans.size() > 0) {
                            viewHolder.recycler_view_company_appearance.setVisibility(View.VISIBLE);
                            viewHolder.txt_not_company_appearance_info.setVisibility(View.GONE);
                        } else {
                            viewHolder.recycler_view_company_appearance.setVisibility(View.GONE);
                            viewHolder.txt_not_company_appearance_info.setVisibility(View.VISIBLE);
                        }
                        if (jiaDesignerCasesBeen != null && jiaDesignerCasesBeen.size() > 0) {
                            viewHolder.recycler_view_case.setVisibility(View.VISIBLE);
                            viewHolder.txt_not_cases_info.setVisibility(View.GONE);
                        } else {
                            viewHolder.recycler_view_case.setVisibility(View.GONE);
                            viewHolder.txt_not_cases_info.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // If the body does not parse to an object, both sections show their "none"
                        // text.
                        viewHolder.recycler_view_company_appearance.setVisibility(View.GONE);
                        viewHolder.txt_not_company_appearance_info.setVisibility(View.VISIBLE);
                        viewHolder.recycler_view_case.setVisibility(View.GONE);
                        viewHolder.txt_not_cases_info.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no data at all, both placeholders show, as with an unparseable body.
                    viewHolder.recycler_view_company_appearance.setVisibility(View.GONE);
                    viewHolder.txt_not_company_appearance_info.setVisibility(View.VISIBLE);
                    viewHolder.recycler_view_case.setVisibility(View.GONE);
                    viewHolder.txt_not_cases_info.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private void shareDialog() {
        // The dialog returns a bitmap through the CallBack, and that bitmap becomes the thumbnail
        // passed to shareWX.
        new JiaShareDialog(new CallBack<Bitmap>() {
            @Override
            public void execute(Bitmap bitmap) {
                super.execute(bitmap);
                shareWX(bitmap);
            }
        })
                .createAndShowDialog(activity);
    }

    private void shareWX(Bitmap bitmap) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.card-share.example";
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
        // Opens the designer page for this user; for example, user.id "42" gives
        // pages/index/index?type=designer&designId=42.
        miniProgramObj.path = String.format("pages/index/index?type=designer&designId=%s", user.id);
        LogUtil.trace("path = "+miniProgramObj.path);
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // The title comes from a fresh AccountManager read, not from the cached user field.
        msg.title = AccountManager.getInstance(activity).getUser().companySharedDesc;
        // 缩略图压缩到128k以内
        msg.thumbData = FormatUtil.getInstance(activity).Bitmap2Bytes(bitmap, 131072);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request so that each share has its own
        // transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the card to a chat chosen by the user rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);

        // 分享数统计
        // 名片分享
        ShareStatisticsUtil.getInstance(activity).execute("shared_vCard", "", "", user.id);
    }

    private void shareQRcode(Bitmap bmp) {
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
        bmp.recycle();
        msg.thumbData = FormatUtil.getInstance(activity).Bitmap2Bytes(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
    }

}
