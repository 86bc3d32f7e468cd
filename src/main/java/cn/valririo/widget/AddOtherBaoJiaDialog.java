/*
 * A modal dialog that collects a name, price and count and passes them to a listener as a
 * JiaBaoJiaItemBean. onCreate inflates and wires the views, and onStart plays the enter animation
 * on the window's content view. Closing goes through the exit animation, whose end callback posts
 * the real Dialog.dismiss. Confirm requires a non-blank name when a listener is set. It parses the
 * price and checks the count, marks the item as counted, and then calls onConfirmClick. Cancel
 * plays the exit animation and calls onCancelClick.
 */
package cn.valririo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaBaoJiaItemBean;
import cn.valririo.listener.OnDialogClickListener;
import cn.valririo.listener.OptAnimationLoader;

import com.beldara.R;
import com.jiamm.utils.ToastUtil;

public class AddOtherBaoJiaDialog extends Dialog implements View.OnClickListener {
    TextView titleText;
    EditText editName;
    EditText editPrice;
    EditText editNumber;
    View viewButtonLineHorizontal;
    Button confirmButton;
    View viewButtonLine;
    Button cancelButton;
    LinearLayout layoutButton;
    LinearLayout loading;

    private JiaBaoJiaItemBean baoJiaItemModel;
    private Context context;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private OnDialogClickListener<JiaBaoJiaItemBean> mClickListener;

    public AddOtherBaoJiaDialog(@NonNull Context context) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        // The back key closes the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false);
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        // The window stays open until the exit animation ends. Posting the real dismiss to the
        // view runs it after the animation callback returns.
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        AddOtherBaoJiaDialog.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_other_baojia_dialog);
        titleText = (TextView) findViewById(R.id.title_text);
        editName = (EditText) findViewById(R.id.edit_name);
        editPrice = (EditText) findViewById(R.id.edit_price);
        editNumber = (EditText) findViewById(R.id.edit_number);
        viewButtonLineHorizontal = findViewById(R.id.view_button_line_horizontal);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        viewButtonLine = findViewById(R.id.view_button_line);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        layoutButton = (LinearLayout) findViewById(R.id.layout_button);
        loading = (LinearLayout) findViewById(R.id.loading);
        // mDialogView is the window's content frame and is the target of both animations. It is
        // null until onCreate runs, so onStart and dismissWithAnimation rely on creation having
        // happened.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public AddOtherBaoJiaDialog setClickListener(OnDialogClickListener<JiaBaoJiaItemBean> listener) {
        this.mClickListener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        // The enter animation replays each time the dialog starts.
        mDialogView.startAnimation(mModalInAnim);
    }

    /**
     * The real Dialog.dismiss() will be invoked async-ly after the animation finishes.
     */
    public void dismissWithAnimation() {
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                // The exit animation starts before the callback, so the listener runs while the
                // dialog is still visible.
                dismissWithAnimation();
                if (mClickListener != null) {
                    mClickListener.onCancelClick(this);
                }
                break;
            case R.id.confirm_button:

                // The name check runs only when a listener is set. With no listener, confirm
                // simply closes the dialog.
                if (mClickListener != null && editName.getText().toString().trim().isEmpty()) {
                    // A blank name shows the field's hint as the message and skips the confirm
                    // callback; the dialog stays open with what was entered.
                    ToastUtil.showMessage(editName.getHint().toString());
                    return;
                }
                dismissWithAnimation();
                if (mClickListener != null) {
                    // The bean is created once and reused, so a second confirm on the same dialog
                    // overwrites the fields of the object passed out earlier.
                    if (baoJiaItemModel == null) {
                        baoJiaItemModel = new JiaBaoJiaItemBean();
                    }
                    baoJiaItemModel.name = editName.getText().toString().trim();
                    // A blank price, or one that is no number such as a lone ".", is treated as 0.
                    try {
                        // For example, "12.5" gives 12.5, "1e3" gives 1000.0 and an empty field
                        // gives 0.
                        baoJiaItemModel.price = Double.parseDouble(editPrice.getText().toString().trim().isEmpty() ? "0" : editPrice.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        baoJiaItemModel.price = 0;
                    }
                    // The count stays a string; blank, or no number, becomes "0".
                    baoJiaItemModel.num = editNumber.getText().toString().trim().isEmpty() ? "0" : editNumber.getText().toString().trim();
                    try {
                        // The parsed value is discarded, because this only checks the text. "3"
                        // and "2.5" are kept as they are, while "abc" becomes "0".
                        Double.parseDouble(baoJiaItemModel.num);
                    } catch (NumberFormatException e) {
                        baoJiaItemModel.num = "0";
                    }
                    // Every item produced by this dialog is marked as counted.
                    baoJiaItemModel.isCount = true;
                    mClickListener.onConfirmClick(this, baoJiaItemModel);
                }
                break;
        }
    }
}
