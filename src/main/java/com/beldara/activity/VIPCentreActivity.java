/*
 * Renders the member centre. The status bar and header are recoloured first, then the logged-in
 * user's vip record sets the tier label, the expiry line, and the labels and enabled state of
 * three apply buttons. Each button opens a confirmation dialog worded from its current label.
 * Confirming sends a JiaApplyVIPRequest whose type is the button's index (1, 2 or 3), and a normal
 * response shows a second dialog telling the user to wait to be contacted. The labels must be set
 * in initViewDisplayHead before any click, because the dialog text reads them at click time.
 */
package com.beldara.activity;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaApplyVIPRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;

import com.beldara.R;

/**
 * Description: 会员中心
 */
public class VIPCentreActivity extends BaseTitleActivity {
    ActivityViewHodler viewHodler = new ActivityViewHodler();

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHodler;
    }

    @Override
    protected void initViewDisplayHead() {
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color the status bar
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.jia_grey_3));
        }
        viewHodler.mjsdk_head_title.setText("会员中心");

        viewHodler.mjsdk_common_header.setBackgroundResource(R.color.jia_white);
        viewHodler.mjsdk_head_title.setTextColor(getResources().getColor(R.color.mjsdk_common_font_normal));
        viewHodler.mjsdk_nav_left.setImageResource(R.drawable.ic_back_green);

        UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
        // A user with no vip record, or with isVip false, sees no tier label and the not-a-member
        // text, and the buttons keep their layout labels.
        if (userInfoBean.vip != null && userInfoBean.vip.isVip) {
            viewHodler.txt_vip_type.setVisibility(View.VISIBLE);
            // Tiers 2 and 3 disable the buttons for lower tiers, so only renewal of the current
            // tier or an upgrade stays clickable. For example, type 3 leaves only button 3,
            // relabelled as renewal. A type outside 1 to 4 shows the tier view with its layout
            // text and leaves the buttons as laid out.
            switch (userInfoBean.vip.type) {

                case 1: //基础版
                    viewHodler.txt_vip_type.setText("基础版");
                    viewHodler.btn_open_vip_1.setText("续费会员");
                    viewHodler.btn_open_vip_2.setText("升级企业专业版");
                    viewHodler.btn_open_vip_3.setText("升级企业高级版");
                    break;

                case 2://企业专业版
                    viewHodler.txt_vip_type.setText("企业专业版");
                    viewHodler.btn_open_vip_1.setBackgroundResource(R.drawable.custom_button_ellipse_gray_bg);
                    viewHodler.btn_open_vip_1.setEnabled(false);
                    viewHodler.btn_open_vip_2.setText("续费企业专业版");
                    viewHodler.btn_open_vip_3.setText("升级企业高级版");
                    break;

                case 3: //企业高级版
                    viewHodler.txt_vip_type.setText("企业高级版");
                    viewHodler.btn_open_vip_1.setBackgroundResource(R.drawable.custom_button_ellipse_gray_bg);
                    viewHodler.btn_open_vip_1.setEnabled(false);
                    viewHodler.btn_open_vip_2.setBackgroundResource(R.drawable.custom_button_ellipse_gray_bg);
                    viewHodler.btn_open_vip_2.setEnabled(false);
                    viewHodler.btn_open_vip_3.setText("续费企业高级版");
                    break;

                case 4: //体验版
                    viewHodler.txt_vip_type.setText("体验版");
                    viewHodler.btn_open_vip_1.setText("开通会员");
                    viewHodler.btn_open_vip_2.setText("升级企业专业版");
                    viewHodler.btn_open_vip_3.setText("升级企业高级版");
                    break;
            }
            // endTime is appended exactly as stored, with no date formatting.
            viewHodler.txt_vip_time.setText("有效期至 " + userInfoBean.vip.endTime);
        } else {
            viewHodler.txt_vip_type.setVisibility(View.GONE);
            viewHodler.txt_vip_time.setText("未开通会员");
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHodler.btn_open_vip_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt quotes the button's label at click time, and the request is sent from
                // the dialog's callback rather than from the click itself.
                JiaBaseDialog<String> dialog = new JiaBaseDialog<>(new CallBack() {
                    @Override
                    public void execute() {
                        // The request type is the button's position, not its label: button 1 sends
                        // 1 whether it reads as renewal or as opening membership.
                        applyVip(1);
                    }
                }, "是否要申请" + viewHodler.btn_open_vip_1.getText().toString() + "？", true);
                dialog.createAndShowDialog(activity);
            }
        });
        viewHodler.btn_open_vip_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JiaBaseDialog<String> dialog = new JiaBaseDialog<>(new CallBack() {
                    @Override
                    public void execute() {
                        applyVip(2);
                    }
                }, "是否要申请" + viewHodler.btn_open_vip_2.getText().toString() + "？", true);
                dialog.createAndShowDialog(activity);
            }
        });
        viewHodler.btn_open_vip_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JiaBaseDialog<String> dialog = new JiaBaseDialog<>(new CallBack() {
                    @Override
                    public void execute() {
                        applyVip(3);
                    }
                }, "是否要申请" + viewHodler.btn_open_vip_3.getText().toString() + "？", true);
                dialog.createAndShowDialog(activity);
            }
        });
    }

    /**
     * 申请v1,v2,v3
     *
     * @param vip 申请的会员类型
     */
    private void applyVip(int vip) {
        JiaApplyVIPRequest request = new JiaApplyVIPRequest();
        request.setType(vip);
        // Only onNormal is overridden. super.onNormal runs first, and the success dialog follows
        // it.
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse response, String errorCode, String errorMsg) {
                super.onNormal(response, errorCode, errorMsg);
                applyVipDialog();
            }
        };
    }

    private void applyVipDialog() {
        // This CallBack overrides no method, so the dialog carries no action of its own and only
        // shows the message.
        JiaBaseDialog<String> dialog = new JiaBaseDialog<>(new CallBack() {
        }, "申请成功，请等待工作人员与您联系。", false);
        dialog.createAndShowDialog(activity);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_vip_centre;
    }

    class ActivityViewHodler extends TitleViewHolder {
        TextView txt_vip_type, txt_vip_time;
        Button btn_open_vip_1, btn_open_vip_2, btn_open_vip_3;
    }
}
