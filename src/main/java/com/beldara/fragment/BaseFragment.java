/*
 * Gives fragments hosted in a BaseActivity a common base. Subclasses supply a layout id, which
 * onCreateView inflates into the shared view field, and onActivityCreated stores the host as
 * activity, which the helpers below need. A loading dialog is built on first use, shown and hidden
 * through showProgressDialog and hideProgressDialog, and its dismissal is passed to the
 * overridable onProgressDlgDismiss. A VIP-overdue dialog can place a phone call, asking for
 * CALL_PHONE when it is not yet granted and calling from onRequestPermissionsResult once it is.
 * Most lifecycle callbacks only log, while onResume and onDetach ask the host to rebuild its
 * options menu.
 */
package com.beldara.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valririo.common.CallBack;
import cn.valririo.common.LogUtil;
import cn.valririo.common.Utils;
import cn.valririo.dialog.JiaVipOverdueDialog;
import cn.valririo.dialog.LoadingDialog;
import cn.valririo.listener.OnDialogClickListener;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.toolkit.IntentUtil;

import com.beldara.R;
import com.beldara.activity.VIPCentreActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jiamm.utils.ToastUtil;

public abstract class BaseFragment extends Fragment {
    public View view;
    /**
     * Uses the runtime subclass's simple name, so log lines name the concrete fragment rather than
     * BaseFragment.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Null until onActivityCreated runs, and the cast there throws ClassCastException unless the
     * host is a BaseActivity.
     */
    public BaseActivity activity;
    /**
     * Starts true, so a fragment that never gets setUserVisibleHint counts as visible.
     */
    protected boolean isVisibleToUser = true;

    private JiaVipOverdueDialog vipOverdueDialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(getLayoutResId(), container, false);
        LogUtil.trace(TAG, "# onCreateView() invoked!!");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();

        LogUtil.trace(TAG, "# onActivityCreated() invoked!!");
        super.onActivityCreated(savedInstanceState);
    }

    protected abstract int getLayoutResId();

    /**
     * Reads activity, so it must be called from onActivityCreated or later.
     */
    protected void initXRecyclerView(XRecyclerView recyclerView){
        recyclerView.setArrowImageView(R.drawable.ic_pull_arrow);
        View footView = LayoutInflater.from(this.activity).inflate(R.layout.footer_more_loading, null);
        footView.setVisibility(View.GONE);
        footView.setMinimumWidth(Utils.initScreenSize(this.activity).widthPixels);
        recyclerView.setFootViewText( getString(R.string.loading),"没有更多了");
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /** 进度框 */
    protected LoadingDialog progressDialog;

    /** 初始化进度框 */
    private void initProgressDialog() {
        // Uses the host activity as its context, so the first show must come after
        // onActivityCreated.
        progressDialog = new LoadingDialog(activity);
        // Turns off the default cancel, so a back press is handled only by the key listener below.
        progressDialog.setCancelable(false);
        progressDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onProgressDlgDismiss();
                    }
                }
        );

        progressDialog.setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the back key's down event dismisses, so one press closes the dialog
                        // once, and returning false leaves the event to normal handling.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            progressDialog.dismiss();
                        }
                        return false;
                    }
                }
        );
    }

    /** 显示进度框 */
    public void showProgressDialog() {
        // The dialog is reused after it is first built, and its message is reset on every call.
        // show is skipped while the dialog is already visible, so repeated calls never stack
        // dialogs.
        if (progressDialog == null)
            initProgressDialog();
        progressDialog.setMessage("加载中...");
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /** 显示进度框 */
    public void showProgressDialog(String message) {
        if (progressDialog == null)
            initProgressDialog();
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /** 隐藏进度框 */
    public void hideProgressDialog() {
        try {
            // Skips dismissing before activity is set or after onDestroy. Any exception thrown
            // while dismissing is caught and printed, so callers need not check the fragment's
            // state first.
            if (progressDialog != null && progressDialog.isShowing() && activity!=null && !isDestroyed) {
                progressDialog.dismiss();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /** 进度框已消失 */
    public void onProgressDlgDismiss() {

    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.trace(TAG, "# onResume() invoked!!");

        // The helper does nothing while activity is null.
        invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LogUtil.trace(TAG, "# onDestroyView() invoked!!");
    }

    /**
     * Set only in onDestroy, and read by hideProgressDialog.
     */
    public boolean isDestroyed;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed=true;
        LogUtil.trace(TAG, "# onDestroy() invoked!!");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.trace(TAG, "# onDetach() invoked!!");

        invalidateOptionsMenu();
    }

    private void invalidateOptionsMenu() {
        if (activity != null)
            activity.invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.trace(TAG, "# onPause() invoked!!");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.trace(TAG, "# onStart() invoked!!");
    }

    @Override
    public void onStop() {
        super.onStop();

        LogUtil.trace(TAG, "# onStop() invoked!!");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        LogUtil.trace(TAG, "# onResume() invoked!!");
    }

    /**
     * Runs the callback on the caller's thread, and a null callback throws.
     */
    public <T> void onCallBack(CallBack<T> callback, T object) {
        callback.execute(object);
    }

    public void onRefreshView(){}

    /**
     * 当前fragment对用户可见 用于子类调用，父类内部不使用
     */
    public void onVisibility() {
        // Only sets the flag. No lifecycle method here calls it, so subclasses must call it
        // themselves.
        isVisibleToUser = true;
    }

    public void onInvisibility() {
    }

    /**
     * The VIP dialog's permission request and onRequestPermissionsResult must both use this code
     * for the call to go ahead.
     */
    public final int PERMISSION_STATE_REQUEST_CODE = 1234;

    protected void vipOverdueDialog() {
        // A new dialog is built only when there is none or the last one is no longer showing, so
        // repeated calls while one is up don't open a second.
        if (vipOverdueDialog == null || !vipOverdueDialog.dialog.isShowing()) {
            vipOverdueDialog = new JiaVipOverdueDialog();
            vipOverdueDialog.setDialogListener(new OnDialogClickListener<View>() {
                @Override
                public void onConfirmClick(Dialog dialog, View object) {
                    switch (object.getId()) {
                        // Without CALL_PHONE, it requests the permission and returns, and the call
                        // is then made in onRequestPermissionsResult if the user grants it.
                        case R.id.txt_phone:
                            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_STATE_REQUEST_CODE);
                                return;
                            } else {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.jia_tel)));
                                activity.startActivity(intent);
                            }
                            break;
                        // tv_logout only dismisses the dialog, while tv_confirm opens
                        // VIPCentreActivity and leaves it open. Any other id does nothing.
                        case R.id.tv_logout:
                            dialog.dismiss();
                            break;
                        case R.id.tv_confirm:
                            IntentUtil.getInstance().startActivity(activity, VIPCentreActivity.class);
                            break;
                    }

                }

                @Override
                public void onCancelClick(Dialog dialog) {
                }
            });
            vipOverdueDialog.createAndShowDialog(activity);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case PERMISSION_STATE_REQUEST_CODE:
                // Null or empty results, as from a cancelled request, count as denied. Only the
                // first entry is checked because a single permission was requested.
                if(grantResults==null||grantResults.length==0||grantResults[0]!=PackageManager.PERMISSION_GRANTED){
                    ToastUtil.showMessage("电话权限被拒绝，无法拨打电话。");
                }else{
                    // Builds the same call intent as the VIP dialog's txt_phone branch, now that
                    // the permission is granted.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +getString(R.string.jia_tel)));
                    activity.startActivity(intent);
                }
                break;
        }
    }
}
