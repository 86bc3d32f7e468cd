/*
 * Exercises the start-up path from LaunchActivity: privacy consent, the storage permission, SDK
 * setup in MyApplication, the reference-data requests, and routing to the guide, login or main.
 * launch() presets the consent flag, the guide preference and the storage grants before building
 * the activity, and started() waits for the first activity started. Private MJSdk and
 * MyApplication fields are read by reflection. One test points GPActionCode.IP at a local
 * HttpServer so that the first reference request fails, then restores the address. The guide tests
 * move the banner to its last page and press start.
 */
package com.beldara;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import cn.jiamm.lib.MJSdk;
import cn.jpush.im.android.api.JMessageClient;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.SPUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.GuideActivity;
import com.beldara.activity.LaunchActivity;
import com.beldara.activity.LoginActivity;
import com.beldara.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Start-up, launch routing, guide
public class LaunchTest extends AppTestCase {

    /** A launcher start with the privacy already agreed, the guide seen (or not) and storage granted. */
    static ActivityController<LaunchActivity> launch(Intent intent, boolean guideSeen) {
        Application app = RuntimeEnvironment.getApplication();
        // Storing isShow under is_show_yinsi skips the privacy dialog, which appears when the flag
        // is unset. Confirming that dialog stores the same value, as
        // privacyConfirmedAndStorageGrantedLeadsToGuide checks.
        SPUtil.getInstance(app).setSP("is_show_yinsi", "isShow");
        // With guideSeen, welcome_version is set to 6 and the launch goes past the guide. With 0
        // it opens GuideActivity. commit() writes synchronously, so the value is in place before
        // the activity reads it.
        app.getSharedPreferences("welcome_version", Context.MODE_PRIVATE).edit()
                .putInt("welcome_version", guideSeen ? 6 : 0).commit();
        // Granting both storage permissions lets the launch continue without the request that
        // storageDeniedShowsToastAndGoesNowhere answers with denials.
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup();
    }

    /** The intent the activity started after the launch delay. */
    static Intent started(Activity from) {
        // Only peeks, so the intent stays queued for a later nextActivity or
        // getNextStartedActivity call.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).peekNextStartedActivity();
    }

    /**
     * Reads a private String field of the MJSdk singleton by reflection.
     */
    static String sdkField(String name) throws Exception {
        Field f = MJSdk.class.getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(MJSdk.getInstance());
    }

    /**
     * Reflection failures are turned into AssertionError so the method can be called inside a
     * waitUntil lambda, which is not allowed to throw checked exceptions.
     */
    static boolean appFlag(String name) {
        try {
            Field f = MyApplication.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getBoolean(MyApplication.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void privacyConfirmedAndStorageGrantedLeadsToGuide() {
        // Only the permissions are preset here, so the privacy dialog appears. With
        // welcome_version never written, the confirmed launch goes to the guide.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.tv_confirm).performClick();
        assertEquals("isShow", SPUtil.getInstance(launch.get()).getSP("is_show_yinsi"));
        waitUntil(() -> shadowOf(launch.get()).peekNextStartedActivity() != null);
        nextActivity(launch.get(), GuideActivity.class);
    }

    @Test
    public void startUpConfiguresSdkCopiesResourcesOnceAndChecksVersionSilently() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // mPushAgent is already set before any launch, which shows that the application's own
        // start-up ran.
        assertNotNull(MyApplication.mPushAgent);
        ActivityController<LaunchActivity> launch = launch(new Intent(), true);
        String ext = Environment.getExternalStorageDirectory().getPath();
        // The SDK's storage path is hfmj under external storage and its API URL is
        // GPActionCode.IP. Its resource path is a separate hfmj4/tmp/android_assets/res tree, into
        // which the web assets are copied.
        assertEquals(ext + "/hfmj/", sdkField("storagePath"));
        assertEquals(GPActionCode.IP, sdkField("apiUrl"));
        File res = new File(ext + "/hfmj4/tmp/android_assets/res");
        assertEquals(res.getPath(), sdkField("resPath"));
        File copied = new File(res, "web/AreaList.html");
        assertTrue(copied.exists());
        // once per process: a second call copies nothing again
        assertTrue(copied.delete());
        // The deleted asset must stay missing after a second initSdk call, which shows the copy
        // step does not run again in the same process.
        app.initSdk(launch.get());
        assertFalse(copied.exists());
        // the example data's version is the app's: the check answers "newest", no dialog follows
        waitUntil(() -> appFlag("bUpdateConfirmed"));
        // Once bUpdateConfirmed turns true, the launch starts LoginActivity because no token is
        // stored. No dialog containing an update_label view may be showing.
        started(launch.get());
        LoginActivity login = nextActivity(launch.get(), LoginActivity.class);
        assertFalse(app.hasCheckedVersion());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d == null || d.findViewById(R.id.update_label) == null);
        assertFalse(login.isFinishing());
    }

    @Test
    public void storageDeniedShowsToastAndGoesNowhere() {
        // Consent is preset but storage is denied. Robolectric only records the permission
        // request, so the test calls onRequestPermissionsResult itself with two denials.
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.getInstance(app).setSP("is_show_yinsi", "isShow");
        shadowOf(app).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(launch).getLastRequestedPermission();
        launch.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("非常遗憾，您没有允许需要的权限，应用不能正常运行！", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().isSdkInited());
        // Three seconds of main-looper time cover the delayed start. Every queued intent is then
        // drained, and none may name an activity in the app's package; intents without a component
        // pass.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Intent next;
        while ((next = shadowOf(launch).getNextStartedActivity()) != null) {
            assertTrue(next.getComponent() == null || !next.getComponent().getClassName().startsWith("com.beldara"));
        }
    }

    @Test
    public void referenceDataSeededFromAssetsThenReplacedByTheChainedRequests() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The three reference lists are first fetched straight from the backend with an empty
        // body, giving the values that the launch's requests should store.
        JSONObject none = new JSONObject();
        String needs = post("/budget/getPersonalNeeds", none).getString("result");
        String materials = post("/budget/getMaterialList", none).getString("result");
        String elements = post("/budget/getRelateElement", none).getString("result");
        launch(new Intent(), true);
        SPUtil sp = SPUtil.getInstance(app);
        // Only RoomElement is awaited, after which the other two keys must already hold their
        // backend values. Comparing parsed JSON ignores formatting differences.
        waitUntil(() -> sp.getSP("RoomElement") != null && JSON.parse(sp.getSP("RoomElement")).equals(JSON.parse(elements)));
        assertEquals(JSON.parse(needs), JSON.parse(sp.getSP("IndividualNeed")));
        assertEquals(JSON.parse(materials), JSON.parse(sp.getSP("MaterialRoadWork")));
    }

    @Test
    public void failedRequestStopsTheChainAndKeepsTheAssetCopies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a server whose first reference request fails while the later ones would answer
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/budget/", ex -> {
            // getPersonalNeeds answers an error while every other /budget/ path answers a changed
            // list. Any request that still ran after the failure would therefore overwrite
            // MaterialRoadWork.
            byte[] b = (ex.getRequestURI().getPath().equals("/budget/getPersonalNeeds")
                    ? "{\"errorCode\":500,\"errorMessage\":\"服务器错误\"}"
                    : "{\"errorCode\":0,\"result\":[{\"id\":\"changed\"}]}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        other.start();
        // The original address is restored and the server stopped in finally, so later tests reach
        // the shared backend even when an assertion fails.
        String ip = GPActionCode.IP;
        try {
            GPActionCode.IP = "http://127.0.0.1:" + other.getAddress().getPort();
            LaunchActivity launch = launch(new Intent(), true).get();
            started(launch);
            // the 1.5 s wait is over; the chain had time to run
            String asset = new String(app.getAssets().open("MaterialRoadWork.json").readAllBytes(), StandardCharsets.UTF_8);
            // Both keys must still equal the asset files exactly. This shows the launch seeded
            // them from the assets and that nothing after the failed request replaced them.
            assertEquals(asset, SPUtil.getInstance(app).getSP("MaterialRoadWork"));
            String needs = new String(app.getAssets().open("IndividualNeed.json").readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(needs, SPUtil.getInstance(app).getSP("IndividualNeed"));
        } finally {
            GPActionCode.IP = ip;
            other.stop(0);
        }
    }

    @Test
    public void withoutTokenTheLaunchOpensLogin() {
        // With no signed-in user and the guide marked as seen, the launch routes to LoginActivity.
        LaunchActivity launch = launch(new Intent(), true).get();
        assertEquals(LoginActivity.class.getName(), started(launch).getComponent().getClassName());
    }

    @Test
    public void signedInUserUnknownToImIsRegisteredThereAndReachesMain() throws Exception {
        // After the launch, the IM user name equals the signed-in phone, so the launch put that
        // user into JMessage before opening MainActivity.
        String phone = signIn(false).phone;
        LaunchActivity launch = launch(new Intent(), true).get();
        assertEquals(MainActivity.class.getName(), started(launch).getComponent().getClassName());
        assertEquals(phone, JMessageClient.getMyInfo().getUserName());
    }

    @Test
    public void imLoginRefusedSendsTheUserToLogin() throws Exception {
        String phone = signIn(false).phone;
        // Registering the phone in IM with a different password and then logging out makes the
        // launch's IM login fail. The app then opens LoginActivity and leaves no IM user.
        JMessageClient.register(phone, "another-password", null);
        JMessageClient.logout();
        LaunchActivity launch = launch(new Intent(), true).get();
        assertEquals(LoginActivity.class.getName(), started(launch).getComponent().getClassName());
        assertNull(JMessageClient.getMyInfo());
    }

    @Test
    public void guideStartOnLastPageOpensLogin() {
        // With guideSeen false the launch opens GuideActivity. Its start button stays hidden until
        // the banner reaches page 2, the last page.
        LaunchActivity launch = launch(new Intent(), false).get();
        started(launch);
        GuideActivity guide = nextActivity(launch, GuideActivity.class);
        View start = guide.findViewById(R.id.btn_start);
        assertEquals(View.GONE, start.getVisibility());
        ((cn.bingoogolapple.bgabanner.BGABanner) guide.findViewById(R.id.banners)).setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // Idling the main looper runs any work queued by the click before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        nextActivity(guide, LoginActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideStartWithTokenOpensMainWithTheLaunchExtras() throws Exception {
        signIn(false);
        // When a token exists, the launch intent's boolean_extra and string_extra must reach
        // MainActivity unchanged through the guide.
        Intent push = new Intent().putExtra("boolean_extra", true).putExtra("string_extra", "peer");
        LaunchActivity launch = launch(push, false).get();
        started(launch);
        GuideActivity guide = nextActivity(launch, GuideActivity.class);
        ((cn.bingoogolapple.bgabanner.BGABanner) guide.findViewById(R.id.banners)).setCurrentItem(2);
        guide.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("boolean_extra", false));
        assertEquals("peer", main.getStringExtra("string_extra"));
    }
}
