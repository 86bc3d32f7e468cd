/*
 * Shows the signed-in user's business card in a dialog and, on tapping share, renders that card
 * into a bitmap and hands it to the caller's callback. The dialog framework asks for the layout,
 * then runs the handler from initDialogView, which binds the views into the holder, fills them
 * from the current account and wires the share button. onClick reads holder, so it works only
 * after that handler has run. Empty profile fields are shown as "-".
 */
package cn.valririo.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.widget.ActionSheetUtils;
import cn.valririo.widget.MyCircleImageView;

import com.beldara.R;

public class JiaShareDialog extends ActionSheetUtils implements View.OnClickListener {

    private BaseActivity activity;
    /**
     * Receives the rendered card; when it is null, tapping share does nothing and the dialog stays
     * open.
     */
    private CallBack<Bitmap> callBack;
    private WheelViewHolder holder;

    public JiaShareDialog(CallBack<Bitmap> callBack){
        super();
        this.callBack = callBack;
    }

    @Override
    protected int geDialogLayout() {
        return R.layout.jia_share_dialog;
    }

    @Override
    protected ViewInitHandler initDialogView(final BaseActivity activity,final Dialog dialog, final View layout) {
        this.activity = activity;
        return new ViewInitHandler() {

            @Override
            public void execute() {

                holder = new WheelViewHolder();
                // Fills the holder's view fields from the inflated layout; setUpListener and
                // onClick use these fields afterwards.
                ViewUtils.getInstance(activity).viewInject(layout,holder);

                UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
                ViewUtils.getInstance(activity).setContent(holder.img_head,userInfoBean.avatarUrl);
                holder.txt_name.setText(TextUtils.isEmpty(userInfoBean.name)?"-":userInfoBean.name);
                holder.txt_job.setText(TextUtils.isEmpty(userInfoBean.career)?"-":userInfoBean.career);
                holder.txt_phone.setText(TextUtils.isEmpty(userInfoBean.phone)?"-":userInfoBean.phone);
                holder.txt_experance.setText("工作经验：" + (TextUtils.isEmpty(userInfoBean.experance)?"-":userInfoBean.experance));

                // Joins the skill list with "、" and then drops the trailing separator, e.g.
                // ["A","B"] gives "A、B、" and then "A、B"; a null or empty list leaves skills as "",
                // so only the label prefix is shown.
                String skills = "";
                if (userInfoBean.skillStyle!=null && userInfoBean.skillStyle.size()>0){
                    for (String skillStyle : userInfoBean.skillStyle){
                        skills += skillStyle + "、";
                    }
                    if (skills.length()>0){
                        skills = skills.substring(0, skills.length() - 1);
                    }
                }
                holder.txt_style.setText("擅长风格："+skills);
                holder.txt_company_name.setText(TextUtils.isEmpty(userInfoBean.corporation)?"-":userInfoBean.corporation);
                holder.txt_company_email.setText(TextUtils.isEmpty(userInfoBean.email)?"-":userInfoBean.email);

                setUpListener();
            }
        };
    }

    @Override
    public void initActionSheetLocation(Dialog dialog) {
        dialog.getWindow().setWindowAnimations(R.style.myDialogAnim);
    }

    private void setUpListener(){
        holder.tv_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.tv_share:

                if (callBack != null){

                    // Copies the card at its current laid-out size; RGB_565 keeps no alpha, so
                    // transparent areas come out opaque. Bitmap.createBitmap throws if the card
                    // has zero width or height, so this relies on the card having been laid out.
                    Bitmap bitmap = Bitmap.createBitmap(holder.layout_business_card.getWidth(), holder.layout_business_card.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    // Offsets the canvas by the card's scroll position so its scrolled content is
                    // drawn starting at the bitmap's origin.
                    canvas.translate(-holder.layout_business_card.getScrollX(), -holder.layout_business_card.getScrollY());
                    holder.layout_business_card.draw(canvas);

                    callBack.execute(bitmap);
                    // Dismisses only after the callback has taken the bitmap.
                    dismiss(dialog);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Field names are the ones viewInject fills from the layout.
     */
    private class WheelViewHolder implements UnMixable {

        MyCircleImageView img_head;
        TextView txt_name;
        TextView txt_job;
        TextView txt_phone;
        TextView txt_experance;
        TextView txt_style;
        TextView txt_company_name;
        TextView txt_company_email;

        TextView tv_share;

        RelativeLayout layout_business_card;
    }
}
