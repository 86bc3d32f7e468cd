/*
 * Base activity that the app's screens extend. onCreate colours the status bar, registers the
 * instance with AppManager, caches the fragment manager and starts analytics and push. onResume
 * and onPause then report page time under the subclass's simple class name. It also offers a
 * lazily built loading dialog, and soft-keyboard show and hide that are delayed and routed through
 * a weakly held Handler. The Up button pops the fragment back stack before finishing. A
 * VIP-overdue dialog has a phone link that asks for CALL_PHONE, and onRequestPermissionsResult
 * then places the call. The isDestroyed flag, set at the end of onDestroy, guards dialog
 * dismissal.
 */
package cn.valririo.toolkit;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.valririo.common.FragmentUtil;
import cn.valririo.common.LogUtil;
import cn.valririo.common.UmengPushUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AppManager;
import cn.valririo.dialog.JiaVipOverdueDialog;
import cn.valririo.dialog.LoadingDialog;
import cn.valririo.listener.OnDialogClickListener;

import com.beldara.R;
import com.beldara.activity.VIPCentreActivity;
import com.jiamm.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity
 *
 */
public class BaseActivity extends FragmentActivity {
    /**
     * getClass() resolves to the runtime subclass, so logs and page statistics carry each screen's
     * own name; e.g. a subclass FooActivity reports "FooActivity".
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * False from onCreate until the end of onDestroy; hideProgressDialog checks it before
     * dismissing.
     */
    public boolean isDestroyed;//activity 是否被销毁
    /**
     * Shared by the CALL_PHONE request in vipOverdueDialog and the check in
     * onRequestPermissionsResult; any request made with this code places a call when granted.
     */
    public final int PERMISSION_STATE_REQUEST_CODE = 1234;

    /**
     * Self reference used inside anonymous listeners, where this would name the listener instead
     * of the activity.
     */
    protected BaseActivity activity;
    /**
     * Created lazily by the first showProgressDialog call and null until then.
     */
    protected LoadingDialog progressDialog;
    public FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclass hook for a transition animation, run before super.onCreate.
        intentAnim();
        super.onCreate(savedInstanceState);
        LogUtil.trace(TAG, "# onCreate() invoked!!");

        // setStatusBarColor exists only from API 21, and the colour is drawn only when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.jia_mainbackgroud_color));
        }

        isDestroyed = false;

        activity = this;

        AppManager.addActivity(this);

        fragmentManager = getSupportFragmentManager();

        // 统计seesion等待时间
        MobclickAgent.setSessionContinueMillis(30 * 1000);
        MobclickAgent.reportError(this, "");
        UmengPushUtil.getInstance().initPushOnAppStart(activity);
    }

    /**
     * Built once. It is not cancelable, so the back key does nothing by default and the key
     * listener below dismisses it instead. Every dismissal, however caused, reaches the
     * onProgressDlgDismiss hook.
     */
    private void initProgressDialog() {
        progressDialog = new LoadingDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onProgressDlgDismiss();
            }
        });
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN means one back press dismisses once; returning false
                // leaves the key event unconsumed.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    progressDialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Empty hook called on every dismissal of the loading dialog, including from the back key and
     * from hideProgressDialog.
     */
    public void onProgressDlgDismiss() {
    }

    /**
     * Shows the dialog with the default loading text; if it is already showing, only the text
     * changes, so repeated calls never stack dialogs.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            initProgressDialog();
        }

        progressDialog.setMessage("加载中...");
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Same as the no-argument form, but with the caller's text.
     */
    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            initProgressDialog();
        }

        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only while the dialog is showing and the activity is not yet destroyed; any
     * exception from dismiss is caught and printed rather than thrown.
     */
    public void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing() && activity != null && !isDestroyed) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the thread that constructs the activity, normally the main thread, so the timer
     * tasks below hand their work back to that thread's Looper.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * 显示软键盘,并设置光标至文字末尾
     *
     * @param editText
     */
    protected void showInputMethod(final EditText editText) {
        // Moves the cursor to the end of any existing text before the keyboard appears; with empty
        // text no selection is set.
        String etStr = editText.getText().toString();
        if (etStr.length() > 0) {
            editText.setSelection(etStr.length());
        }

        // Each call starts its own Timer. After 200 ms the task runs on the timer's thread, so it
        // posts message 1 to mHandler rather than touching the view itself.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = editText;
                mHandler.sendMessage(msg);
            }
        }, 200);
    }

    /**
     * 隐藏软键盘
     *
     * @param editText
     */
    protected void hintInputMethod(final EditText editText) {
        // Same 200 ms delayed path as showInputMethod, but posting message 2, which hides the
        // keyboard.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                msg.obj = editText;
                mHandler.sendMessage(msg);
            }
        }, 200);

    }


    /**
     * Holds the activity only weakly, so queued keyboard messages do not keep a finished activity
     * alive; once it has been collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = (BaseActivity) reference.get();
            if (activity != null) {
                switch (msg.what) {
                    //显示键盘
                    case 1:
                        // The field is made focusable and focused first, since showSoftInput acts
                        // on the view that holds input focus.
                        if (msg.obj != null && msg.obj instanceof EditText) {
                            EditText editText = (EditText) msg.obj;
                            editText.setFocusable(true);
                            editText.setFocusableInTouchMode(true);
                            editText.requestFocus();
                            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, 0);
                        }
                        break;
                    //隐藏键盘
                    case 2:
                        if (msg.obj != null && msg.obj instanceof EditText) {
                            EditText editText = (EditText) msg.obj;
                            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                            // HIDE_NOT_ALWAYS leaves a keyboard that was forced open; the window
                            // token ties the request to this field's window.
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // A loading dialog still showing would leak its window.
        hideProgressDialog();
        super.onDestroy();
        // Set only after hideProgressDialog has run, because that method skips dismissal once the
        // flag is true.
        isDestroyed = true;
        LogUtil.trace(TAG, "# onDestroy() invoked!!");
    }

    @Override
    public void finish() {
        // The keyboard is hidden before super.finish() while the window still exists; finishAnim
        // runs afterwards as the exit-transition hook.
        Utils.hideInputMethod(this);
        super.finish();
        LogUtil.trace(TAG, "# finish() invoked!!");
        finishAnim();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        LogUtil.trace(TAG, "# onPrepareOptionsMenu() invoked!!");
        return super.onPrepareOptionsMenu(menu);
    }

    public void onRefreshView() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }


    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.trace(TAG, "# onStop() invoked!!");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面时长统计
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面时长统计
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        LogUtil.trace(TAG, "# onPause() invoked!!");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.trace(TAG, "# onStart() invoked!!");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up first pops a back-stack fragment; the activity finishes only when the stack
                // is empty.
                if (!fragmentManager.popBackStackImmediate()) {
                    finish();
                }
                break;
        }

        // Returns true for every item, including ids not handled here.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to fragments through FragmentUtil after the framework's own dispatch.
        FragmentUtil.onActivityResultInFragment(this, requestCode, resultCode, data);
    }


    // 页面转场动画
    protected void intentAnim() {
    }

    // 页面转场动画
    protected void finishAnim() {
    }

    private JiaVipOverdueDialog vipOverdueDialog;

    protected void vipOverdueDialog() {
        // A new dialog is built only when none exists or the last one is no longer showing, so
        // repeated calls while it is open show it once.
        if (vipOverdueDialog == null || vipOverdueDialog.dialog.isShowing() == false) {
            vipOverdueDialog = new JiaVipOverdueDialog();
            vipOverdueDialog.setDialogListener(new OnDialogClickListener<View>() {
                @Override
                public void onConfirmClick(final Dialog dialog, View view) {
                    switch (view.getId()) {
                        case R.id.tv_confirm:
                            IntentUtil.getInstance().startActivity(activity, VIPCentreActivity.class);
                            break;
                        case R.id.txt_phone:
                            // 没有拨打电话权限时先申请
                            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // The call is deferred: onRequestPermissionsResult places it if
                                // the user grants the permission.
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        PERMISSION_STATE_REQUEST_CODE);
                            } else {
                                // ACTION_CALL dials the jia_tel number at once and needs the
                                // CALL_PHONE permission just checked.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.jia_tel)));
                                activity.startActivity(intent);
                            }
                            break;
                        case R.id.tv_logout:
                            // Only this button dismisses the dialog here; the other two leave it
                            // open.
                            dialog.dismiss();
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
        // Only the first grant result is checked; an empty array, which the platform returns when
        // the request is interrupted, counts as a denial.
        if (requestCode == PERMISSION_STATE_REQUEST_CODE) {
            //权限被拒绝.
            if (grantResults == null || grantResults.length == 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showMessage("电话权限被拒绝，无法拨打电话。");
            } else {
                //权限被用户允许.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.jia_tel)));
                activity.startActivity(intent);
            }
        }
    }
}
