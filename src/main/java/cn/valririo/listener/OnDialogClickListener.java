package cn.valririo.listener;

import android.app.Dialog;

/**
 * Confirm (with the clicked view or chosen item) and cancel of a dialog.
 */
public interface OnDialogClickListener<T> {
    void onConfirmClick(Dialog dialog, T t);

    void onCancelClick(Dialog dialog);
}
