/*
 * Starts the app against a second BackendServer whose version record announces 9.9, then checks
 * the update dialog shown over Login. An optional update downloads an APK from a local HttpServer
 * and hands it to the installer. A forced update cannot be closed with cancel or back until its
 * download fails. GPActionCode.IP is a static shared by the whole app, so it is saved before each
 * test and restored after it, and both servers are stopped then.
 */
package com.beldara;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import cn.valririo.common.GPActionCode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.LaunchActivity;
import com.beldara.activity.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Version check and update dialog (a backend of its own offers a newer version)
public class UpdateTest extends AppTestCase {
    /**
     * Null until updateDialogOnLogin starts it, hence the null check in restore.
     */
    private BackendServer newer;
    private HttpServer apkHost;
    private String ip;

    @Before
    public void bindable() {
        // The server address is saved per test so restore can put back what other tests expect.
        ip = GPActionCode.IP;
    }

    @After
    public void restore() {
        GPActionCode.IP = ip;
        // Either server may still be null when a test fails before starting it.
        if (newer != null) newer.stop();
        if (apkHost != null) apkHost.stop(0);
    }

    /** Starts the app against a backend whose version is 9.9 and returns the dialog on Login. */
    private Dialog updateDialogOnLogin(boolean force, String downLoadUrl) throws Exception {
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(
                Paths.get("stubs/backend/example-data.json")), StandardCharsets.UTF_8));
        // Only the version record is changed; the rest of the example data stays as it is.
        data.getJSONObject("version").fluentPut("versionNo", "9.9").fluentPut("versionNote", "新增报价模板")
                .fluentPut("forceUpdate", force).fluentPut("downLoadUrl", downLoadUrl);
        // Port 0 lets the system choose a free port, which getUrl then reports.
        newer = BackendServer.start(0, data.toJSONString());
        GPActionCode.IP = newer.getUrl();
        LaunchActivity launch = LaunchTest.launch(new Intent(), true).get();
        // Awaiting the version check before following LaunchActivity makes the dialog appear on
        // Login.
        waitUntil(() -> MyApplication.getInstance().hasCheckedVersion());
        LaunchTest.started(launch);
        nextActivity(launch, LoginActivity.class);
        // The latest dialog at this point must be the update dialog, showing the version and note
        // set above.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("有新版本了(V9.9)", ((TextView) dialog.findViewById(R.id.update_label)).getText().toString());
        assertEquals("新增报价模板", ((TextView) dialog.findViewById(R.id.update_context)).getText().toString());
        return dialog;
    }

    @Test
    public void newerVersionDownloadsWithProgressAndStartsTheInstaller() throws Exception {
        // 200000 zero bytes are enough here, since only the saved length is compared.
        byte[] apk = new byte[200_000];
        apkHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        apkHost.createContext("/beldara.apk", ex -> {
            // A fixed content length lets the download know its total size for the progress pane.
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        });
        apkHost.start();
        Dialog dialog = updateDialogOnLogin(false,
                "http://127.0.0.1:" + apkHost.getAddress().getPort() + "/beldara.apk");
        // The app's current activity is expected to be the Login screen reached above.
        LoginActivity login = (LoginActivity) MyApplication.mActivity;
        dialog.findViewById(R.id.update_start).performClick();
        // The installer Intent starts only after the download ends, so its arrival marks
        // completion.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The progress pane must have replaced the prompt once the download began.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_progress_pane).getVisibility());
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the package stays in the app's own folder, handed to the installer through the FileProvider
        File file = new File(login.getFilesDir(), "HFMJApp.apk");
        // The content URI uses the com.beldara.fileprovider authority, with the files path mapped
        // to getFilesDir().
        assertEquals("content://com.beldara.fileprovider/files/HFMJApp.apk", install.getData().toString());
        // Without the read grant the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Equal length shows the whole 200000-byte body was written.
        assertEquals(apk.length, file.length());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "HFMJApp.apk").exists());
    }

    @Test
    public void forcedUpdateCannotBeSkippedUntilTheDownloadFails() throws Exception {
        // Port 1 on localhost is expected to have no listener, so the download fails.
        Dialog dialog = updateDialogOnLogin(true, "http://127.0.0.1:1/beldara.apk");
        dialog.findViewById(R.id.update_cancel).performClick();
        assertTrue(dialog.isShowing());
        // A true result means the dialog consumed the back key instead of closing.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.update_start).performClick();
        // The failure toast comes from the background download, so it is awaited.
        waitUntil(() -> "网络不稳定，升级包下载失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        // Once the download has failed, cancelling from the progress pane does close the dialog.
        dialog.findViewById(R.id.update_progress_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
