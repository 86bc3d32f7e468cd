/*
 * Offers an app update described by a version response, downloads the APK into the app's private
 * files directory and launches the system installer. The handler from initDialogView fills in the
 * version label and notes, shows the button pane and, for forced updates, greys out both cancel
 * buttons. Tapping start runs the PRDownloader download, whose listeners swap to the progress
 * pane, post throttled percentages to mHandler for the seek bar, and on completion open the
 * installer through a FileProvider URI and kill the process. bDownloadFailed is shared between the
 * download callbacks, the click handler and the back-key listener: in a forced update, cancelling
 * or pressing back only works once a download has failed.
 */
package cn.valririo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.response.JiaVersionUpdateResponse;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.widget.ActionSheetUtils;
import cn.valririo.widget.SeekBarIndicated;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.beldara.MyApplication;
import com.beldara.R;
import com.jiamm.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class JiaVerUpdateDialog extends ActionSheetUtils implements View.OnClickListener {

    /**
     * Message code that mHandler treats as a progress update carrying "progress" in its data
     * bundle.
     */
    final private static int UIMSG_DOWNLOAD_PROGRESS = 0;

    private ViewHolder holder;
    private BaseActivity activity;
    private JiaVersionUpdateResponse verRes;

    private AsyncHttpClient httpClient;

    /**
     * Set by the download error callbacks and cleared when a download starts; it is the only way
     * out of a forced update.
     */
    private boolean bDownloadFailed = false;
    /**
     * Last percentage sent to the UI; a new value is posted only when it exceeds mCurrProgress +
     * mProgressStep.
     */
    private int mCurrProgress;
    private int mProgressStep;

    /**
     * File name of the downloaded APK inside getFilesDir(); the download, the
     * delete-before-download and the installer URI all use it.
     */
    private static String sApkName = "HFMJApp.apk";

    // 新版本下载
    private RequestHandle httpRequest;
    /**
     * Id returned by PRDownloader.download, used to cancel the running download; the cancel and
     * error callbacks set it back to 0.
     */
    private int    downloadIdOne;

    public JiaVerUpdateDialog(JiaVersionUpdateResponse res) {
        super();
        verRes = res;
    }

    @Override
    protected int geDialogLayout() {
        return R.layout.jia_update_dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_start:
            {
                MyApplication.getInstance().setUpdateConfirm(true);
                ToDownloadNewestApk2();
            }
                break;

            case R.id.update_cancel:
            case R.id.update_progress_cancel:
            {
                // 处于强制升级弹出对话框时，不可以跳过升级
                if (!verRes.forceUpdate || bDownloadFailed) {
                    // 取消新版本下载
                    PRDownloader.cancel(downloadIdOne);

                    dismiss(dialog);
                    MyApplication.getInstance().setUpdateConfirm(true);
                }
            } break;
        }
    }

    @Override
    protected ViewInitHandler initDialogView(final BaseActivity activity, final Dialog dialog, final View layout) {
        this.activity = activity;
        return new ViewInitHandler() {
            @Override
            public void execute() {
                holder = new ViewHolder();
                ViewUtils.getInstance(activity).viewInject(layout, holder);

                // For example, a version number of 2.1 gives "有新版本了(V2.1)".
                String std = "有新版本了(V" + verRes.getVersionNo() + ")";
                holder.update_label.setText(std);
                holder.update_context.setText(verRes.versionNote);
                // Disabled so the release note is shown but cannot be edited.
                holder.update_context.setEnabled(false);
                holder.update_ctlpane.setVisibility(View.VISIBLE);
                holder.update_progress_pane.setVisibility(View.GONE);

                // 当是强制升级的状态时，不能跳过升级
                if (verRes.forceUpdate) {
                    holder.update_cancel.setEnabled(false);
                    holder.update_progress_cancel.setEnabled(false);
                    // Greys the disabled buttons so they look inactive; their click listeners are
                    // still set, and onClick applies the same force check.
                    holder.update_cancel.setTextColor(holder.update_progress_cancel.getContext().getResources().getColor(R.color.jia_grey_3));
                    holder.update_progress_cancel.setTextColor(holder.update_progress_cancel.getContext().getResources().getColor(R.color.jia_grey_3));
                }

                setListener();
            }
        };
    }

    @Override
    public void initActionSheetLocation(Dialog dialog) {
        super.initActionSheetLocation(dialog);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // In a forced update with no failed download, returning true consumes the back key
                // so the dialog cannot be dismissed; any other case returns false and keeps the
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (verRes.forceUpdate && !bDownloadFailed) {
                        MyApplication.getInstance().setUpdateConfirm(true);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void setListener() {
        holder.update_start.setOnClickListener(this);
        holder.update_cancel.setOnClickListener(this);
        holder.update_progress_cancel.setOnClickListener(this);
    }

    /**
     * Alternative download path through AsyncHttpClient that receives the whole APK as a byte
     * array in memory before writing it to sApkName, then installs it the same way.
     */
    private void ToDownloadNewestApk() {
        String dowanLoadUrl = verRes.downLoadUrl;
        System.out.printf("download the newest apk:%s\n", dowanLoadUrl);

        httpClient = new AsyncHttpClient();
        // Responses whose content type is not in this list fail in BinaryHttpResponseHandler and
        // go to onFailure.
        String[] allowedTypes = new String[] { "application/vnd.android.package-archive", "text/html; charset=UTF-8" };

        httpRequest = httpClient.get(dowanLoadUrl, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                System.out.printf("download the newest apk ok.statusCode:" + statusCode);
                System.out.printf("apk package size:" + binaryData.length);

                // save to file system
                final File outFile = new File(activity.getFilesDir(), sApkName);
                final FileOutputStream out;
                try {
                    out = new FileOutputStream(outFile);
                    out.write(binaryData);
                    out.flush();
                    out.close();

                    // run apk installer
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority string must match a FileProvider declared for the app, or
                    // getUriForFile throws; the URI and read grant let the installer open a file
                    // in the private directory.
                    intent.setDataAndType(FileProvider.getUriForFile(activity, "com.beldara.fileprovider", outFile), "application/vnd.android.package-archive");
                    JiaVerUpdateDialog.this.activity.startActivity(intent);

                    // close app
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                System.out.printf("download the newest apk failed.\n");
                ToastUtil.showMessage("网络不稳定，升级包下载失败，请稍后重试！");
                bDownloadFailed = true;
            }

            @Override
            public void onProgress(long btyesWritten, long totalSize) {
                super.onProgress(btyesWritten, totalSize);
                // Converts bytes to a whole percentage, e.g. 512 of 2048 bytes gives 25.
                int newProgress = (int) (btyesWritten * 100L / totalSize);
                if (newProgress > mCurrProgress + mProgressStep) {
                    System.out.printf("curr progress:%d.\n", newProgress);
                    // Values above 100 are dropped without updating mCurrProgress.
                    if (newProgress > 100) return;
                    mCurrProgress = newProgress;

                    Bundle b = new Bundle();
                    b.putInt("progress", newProgress);
                    // Posts to mHandler instead of touching the seek bar here, so the view is
                    // updated on mHandler's thread.
                    Message msg = mHandler.obtainMessage();
                    msg.what = UIMSG_DOWNLOAD_PROGRESS;
                    msg.setData(b);
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onStart() {
                super.onStart();

                holder.update_ctlpane.setVisibility(View.GONE);
                holder.update_progress_pane.setVisibility(View.VISIBLE);
                // A new attempt clears the failure flag, which makes a forced update
                // non-cancellable again.
                bDownloadFailed = false;
            }
        });
    }

    private void ToDownloadNewestApk2() {
        String dowanLoadUrl = verRes.downLoadUrl;
        System.out.printf("download the newest apk:%s\n", dowanLoadUrl);

        // 下载到应用私有目录，其他应用无法替换安装包
        String dirPath = activity.getFilesDir().getPath();
        // Private directory, so other apps cannot replace the package before it is installed.
        String localFile = dirPath + "/" + sApkName;

        // 获取文件，若存在则删除
        File file = new File(localFile);
        // Removes a package left from an earlier attempt so the download does not start from an
        // old file.
        if (file.exists()) {
            file.delete();
        }

        // 开始下载
        downloadIdOne = PRDownloader.download(dowanLoadUrl, dirPath, sApkName).build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        holder.update_ctlpane.setVisibility(View.GONE);
                        holder.update_progress_pane.setVisibility(View.VISIBLE);
                        bDownloadFailed = false;
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        downloadIdOne = 0;
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Same scaling as the other path, e.g. 3,000,000 of 12,000,000 bytes gives
                        // 25.
                        int newProgress = (int) (progress.currentBytes * 100L / progress.totalBytes);
                        if (newProgress > mCurrProgress + mProgressStep) {
                            System.out.printf("curr progress:%d.\n", newProgress);
                            if (newProgress > 100) return;
                            mCurrProgress = newProgress;

                            Bundle b = new Bundle();
                            b.putInt("progress", newProgress);
                            Message msg = mHandler.obtainMessage();
                            msg.what = UIMSG_DOWNLOAD_PROGRESS;
                            msg.setData(b);
                            mHandler.sendMessage(msg);
                        }
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // run apk installer
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Rebuilds the same path that was passed to the downloader (files dir plus
                        // sApkName).
                        intent.setDataAndType(FileProvider.getUriForFile(activity, "com.beldara.fileprovider", new File(activity.getFilesDir(), sApkName)), "application/vnd.android.package-archive");
                        JiaVerUpdateDialog.this.activity.startActivity(intent);

                        // close app
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        downloadIdOne = 0;
                        System.out.printf("download the newest apk failed.\n");
                        // Setting bDownloadFailed lets the user cancel or press back even during a
                        // forced update.
                        ToastUtil.showMessage("网络不稳定，升级包下载失败，请稍后重试！", Toast.LENGTH_LONG);
                        bDownloadFailed = true;
                    }
                });
    }

    /**
     * Created without a Looper argument, so it handles messages on the looper of the thread that
     * constructs this dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UIMSG_DOWNLOAD_PROGRESS:
                {
                    int progress = msg.getData().getInt("progress");
                    // The percentage from the bundle drives the indicated seek bar directly.
                    holder.update_progress.setValue(progress);
                    System.out.printf("curr progressbar view progress:%d.\n", progress);
                }
                break;
            }
        }
    };

    /**
     * Field names are the ones viewInject fills from the layout; the control pane and progress
     * pane are shown in turn.
     */
    private class ViewHolder implements UnMixable {
        // 更新版本，请开始升级和取消
        TextView update_label;
        EditText update_context;
        TextView update_start;
        TextView update_cancel;
        LinearLayout update_ctlpane;
        // 进度管理栏
        SeekBarIndicated update_progress;
        TextView update_progress_cancel;
        LinearLayout update_progress_pane;
    }
}
