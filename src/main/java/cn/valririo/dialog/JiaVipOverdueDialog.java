/*
 * Shows a dialog that cannot be dismissed by back or by touching outside, with three tappable
 * views that all forward to one caller-supplied listener. initDialogView stores the dialog, and
 * its handler makes it non-cancellable, binds the views and wires the clicks. setDialogListener
 * must be called before a tap for anything to happen, since a null listener ignores clicks. The
 * dialog closes only if the listener closes it.
 */
package cn.valririo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnDialogClickListener;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.widget.ActionSheetUtils;

import com.beldara.R;

public class JiaVipOverdueDialog extends ActionSheetUtils implements View.OnClickListener {

    private Activity activity;
    /**
     * Kept so the listener receives the dialog and can dismiss it itself.
     */
    private Dialog myDialog;
    private WheelViewHolder holder;
    private OnDialogClickListener<View> listener;

    @Override
    protected int geDialogLayout() {
        return R.layout.jia_vip_overdue_dialog;
    }

    @Override
    protected ViewInitHandler initDialogView(final BaseActivity activity,final Dialog dialog, final View layout) {
        myDialog = dialog;
        this.activity = activity;
        return new ViewInitHandler() {

            @Override
            public void execute() {

                // Without these two calls, back or an outside tap would close the dialog and skip
                // the listener.
                myDialog.setCancelable(false);
                myDialog.setCanceledOnTouchOutside(false);// 设置点击Dialog外部任意区域不关闭Dialog
                holder = new WheelViewHolder();
                ViewUtils.getInstance(JiaVipOverdueDialog.this.activity).viewInject(layout,holder);
                initListener();
            }
        };
    }

    /**
     * Returns this so the call can be chained when the dialog is built.
     */
    public ActionSheetUtils setDialogListener(OnDialogClickListener<View> listener){
        this.listener = listener;
        return this;
    }

    private void initListener(){
        holder.txt_phone.setOnClickListener(this);
        holder.tv_logout.setOnClickListener(this);
        holder.tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch(id) {

            // All three views go to onConfirmClick; the listener tells them apart by the passed
            // view's id.
            case R.id.tv_confirm:
            case R.id.tv_logout:
            case R.id.txt_phone:

                if (listener!=null) {
                    listener.onConfirmClick(myDialog, v);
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

        TextView txt_phone;
        TextView tv_logout;
        TextView tv_confirm;
    }
}
