/*
 * Asks the user for a phone number to share a file with, pre-filling it from the value saved in
 * shared preferences. initDialogView opens the preferences and returns a handler that binds the
 * views and either fills in the saved number or shows the hint text. On confirm, the typed text
 * goes to the callback and the dialog closes; blank input only shows a toast and keeps the dialog
 * open. Nothing is written back to the preferences here.
 */
package cn.valririo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.util.GPValues;
import cn.valririo.widget.ActionSheetUtils;

import com.beldara.R;
import com.jiamm.utils.EmptyUtils;
import com.jiamm.utils.StringUtils;
import com.jiamm.utils.ToastUtil;

public class JiaShareFileDialog extends ActionSheetUtils implements View.OnClickListener {

    private BaseActivity activity;
    private CallBack<String> callBack;
    private WheelViewHolder holder;
    private SharedPreferences preferences;

    public JiaShareFileDialog(CallBack<String> callBack){
        super();
        this.callBack = callBack;
    }

    @Override
    protected int geDialogLayout() {
        return R.layout.jia_sharefile_dialog;
    }

    @Override
    protected ViewInitHandler initDialogView(final BaseActivity activity,final Dialog dialog, final View layout) {
        this.activity = activity;
        // Both the preferences file name and the key read below are GPValues.JIA_PHONE.
        preferences = activity.getSharedPreferences(GPValues.JIA_PHONE,Context.MODE_PRIVATE);
        return new ViewInitHandler() {

            @Override
            public void execute() {

                holder = new WheelViewHolder();
                ViewUtils.getInstance(activity).viewInject(layout,holder);

                String jiaSharefileAccount;
                String jiaSharefileHint = activity.getResources().getString(R.string.jia_sharefile_hint);

                // Uses the hint text as the default, so an absent number yields the hint string
                // and falls into the else branch. Because the test is contains, a stored value
                // that includes the hint text is also treated as absent.
                jiaSharefileAccount = preferences.getString(GPValues.JIA_PHONE,jiaSharefileHint);
                if (!jiaSharefileAccount.contains(jiaSharefileHint)){
                    holder.edt_shareaccount.setText(jiaSharefileAccount);
                }else {
                    holder.edt_shareaccount.setHint(jiaSharefileHint);
                }

                setUpListener();
            }
        };
    }

    @Override
    public void initActionSheetLocation(Dialog dialog) {
        dialog.getWindow().setWindowAnimations(R.style.myDialogAnim);
    }

    private void setUpListener(){
        holder.tv_cancel.setOnClickListener(this);
        holder.tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.tv_cancel:

                dismiss(dialog);
                break;

            case R.id.tv_confirm:

                // Stops here when the field is empty; the toast comes from hasError.
                if (hasError())return;

                // With a null callback, confirm does nothing and the dialog stays open.
                if (callBack != null){
                    callBack.execute(StringUtils.getString(holder.edt_shareaccount));
                    dismiss(dialog);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Returns true and shows a toast asking for a phone number when the field's text is empty;
     * otherwise returns false.
     */
    private boolean hasError(){
        if (EmptyUtils.isEmpty(StringUtils.getString(holder.edt_shareaccount))) {
            ToastUtil.showMessage("请填写手机号");
            return true;
        }
        return false;
    }

    /**
     * Field names are the ones viewInject fills from the layout.
     */
    private class WheelViewHolder implements UnMixable {

        View view_outside;
        TextView tv_cancel;
        TextView tv_confirm;
        EditText edt_shareaccount;
    }
}
