/*
 * Shows the signed-in user from the cached account and a menu whose rows open other screens.
 * onActivityCreated injects the views into FragmentViewHolder, sets the title bar, makes this
 * fragment the click listener for every menu row, and fills in the user. onClick switches on the
 * view id: most rows start a screen through IntentUtil, and log out asks for confirmation before
 * handing off to the host. The user is read from AccountManager each time it is shown and is never
 * fetched here, so the tab is only as fresh as the cache.
 */
package com.beldara.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.ViewUtils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.widget.MyCircleImageView;

import com.beldara.R;
import com.beldara.activity.LoanActivity;
import com.beldara.activity.MainActivity;

/**
 * Personal centre tab (MainActivity tab 3): the cached user and the entries to the screens no
 * other page opens, plus log out.
 */
public class MyPersonalFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created with the fragment, so onRefreshView can test its fields before viewInject has filled
     * them.
     */
    private FragmentViewHolder viewHolder = new FragmentViewHolder();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_personal;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before any viewHolder field is used; the title and nav views come from
        // TitleViewHolder.
        ViewUtils.getInstance(activity).viewInject(view, viewHolder);
        viewHolder.mjsdk_head_title.setText("个人中心");
        viewHolder.mjsdk_nav_left.setVisibility(View.GONE);

        // Every row shares this one listener, and onClick tells the rows apart by view id.
        viewHolder.txt_company_info.setOnClickListener(this);
        viewHolder.txt_baojia_template.setOnClickListener(this);
        viewHolder.txt_cad_template.setOnClickListener(this);
        viewHolder.txt_message.setOnClickListener(this);
        viewHolder.txt_loan.setOnClickListener(this);
        viewHolder.txt_sugestion.setOnClickListener(this);
        viewHolder.txt_about.setOnClickListener(this);
        viewHolder.txt_logout.setOnClickListener(this);

        showUserInfo();
    }

    /**
     * MainActivity calls this when the tab is selected; the cached user may have changed
     * meanwhile (profile edits, /user/get on the home tab).
     */
    @Override
    public void onRefreshView() {
        // Can come before onActivityCreated has bound the views.
        if (viewHolder.txt_user_name != null) {
            // txt_user_name stays null until injection, so it serves as the check that the views
            // are bound.
            showUserInfo();
        }
    }

    private void showUserInfo() {
        // Reads the cached user only and sends no request.
        UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
        ViewUtils.getInstance(activity).setContent(viewHolder.img_head, userInfoBean.avatarUrl, R.drawable.jia_add_img);
        // An empty or null name falls back to the fixed placeholder text, but career and company
        // are set as they are, so a null value leaves those lines blank.
        viewHolder.txt_user_name.setText(TextUtils.isEmpty(userInfoBean.name) ? "未命名" : userInfoBean.name);
        viewHolder.txt_user_job.setText(userInfoBean.career);
        viewHolder.txt_company.setText(userInfoBean.corpAbbreviate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_company_info:
                IntentUtil.getInstance().toEditCompanyInfoActivity(activity, -1);
                break;
            case R.id.txt_baojia_template:
                IntentUtil.getInstance().toJiaSetBaoJiaTemplateActivity(activity);
                break;
            case R.id.txt_cad_template:
                IntentUtil.getInstance().toJiaCADTemplateActivity(activity);
                break;
            case R.id.txt_message:
                IntentUtil.getInstance().toMessageHomeActivity(activity);
                break;
            case R.id.txt_loan:
                // The loan screen is started by its class through the generic helper, unlike the
                // other rows, which each use a dedicated IntentUtil method.
                IntentUtil.getInstance().startActivity(activity, LoanActivity.class);
                break;
            case R.id.txt_sugestion:
                IntentUtil.getInstance().toJiaSugestionActivity(activity);
                break;
            case R.id.txt_about:
                IntentUtil.getInstance().toJiaAboutActivitys(activity);
                break;
            // The callback casts activity to MainActivity, so this fragment must be hosted there,
            // or a ClassCastException is thrown on confirm.
            case R.id.txt_logout:
                // The host's logout does the whole sign-out and returns to the login screen.
                new JiaBaseDialog<Object>(new CallBack<Object>() {
                    @Override
                    public void execute() {
                        ((MainActivity) activity).logout();
                    }
                }, "您确定要退出登录吗？", true).createAndShowDialog(activity);
                break;
        }
    }

    /**
     * The field names match the ids that onClick switches on; viewInject fills them in.
     */
    class FragmentViewHolder extends TitleViewHolder {
        MyCircleImageView img_head;
        TextView txt_user_name;
        TextView txt_user_job;
        TextView txt_company;
        TextView txt_company_info;
        TextView txt_baojia_template;
        TextView txt_cad_template;
        TextView txt_message;
        TextView txt_loan;
        TextView txt_sugestion;
        TextView txt_about;
        TextView txt_logout;
    }
}
