package com.beldara;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import backend.BackendServer;
import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.common.manager.AppManager;
import cn.valririo.util.ShareStatisticsUtil;
import cn.valririo.util.SynchUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend replacement runs in-process on the port that the build
 * gives GPActionCode.IP (beldara.api.url), with the example data file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static BackendServer backend;
    private static int accounts;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            String url = System.getProperty("beldara.api.url");
            int port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
            backend = BackendServer.start(port, new String(Files.readAllBytes(
                    Paths.get("stubs/backend/example-data.json")), StandardCharsets.UTF_8));
        }
        // Each test starts as a new process would: the app's singletons (the signed-in user, the
        // broadcast manager with the receivers of earlier tests' activities, the draft upload and
        // the activity stack) are cleared.
        for (String name : new String[]{"instance", "user", "moreInfo"}) {
            clearStatic(AccountManager.class, name);
        }
        clearStatic(LocalBroadcastManager.class, "mInstance");
        clearStatic(SynchUtil.class, "mInstance");
        clearStatic(ShareStatisticsUtil.class, "instance");
        Field stack = AppManager.class.getDeclaredField("activityStack");
        stack.setAccessible(true);
        ((List<?>) stack.get(null)).clear();
    }

    /** The image loader is set up once per process with the first app's context: each test's app sets it up again. */
    @After
    public void stopImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds: the app's requests answer on it. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** POSTs {"body": body} to the backend and returns its reply envelope. */
    protected static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.getUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        JSONObject req = new JSONObject();
        req.put("body", body);
        try (OutputStream out = c.getOutputStream()) {
            out.write(req.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A new account on the backend, registered with the SMS code it issued; returns its phone. */
    protected static String newAccount(String password) throws Exception {
        String phone = String.format("139%08d", ++accounts + (int) (System.nanoTime() % 1000) * 1000);
        post("/user/sendSms", new JSONObject().fluentPut("phone", phone));
        post("/user/registe", new JSONObject().fluentPut("phone", phone).fluentPut("password", password)
                .fluentPut("smsCode", backend.lastSmsCode(phone)).fluentPut("packageName", "com.beldara"));
        return phone;
    }

    /**
     * Signs a new account in as LoginActivity leaves it: SDK login token and the cached user.
     * With vip the cached user is made VIP here, in test code only (the backend never does).
     */
    protected static UserInfoBean signIn(boolean vip) throws Exception {
        return signIn(newAccount("123456"), vip);
    }

    /** signIn for the example data's demo user (company c1 with culture, cases, messages and a share image). */
    protected static UserInfoBean signInDemo(boolean vip) throws Exception {
        return signIn("13800000001", vip);
    }

    private static UserInfoBean signIn(String phone, boolean vip) throws Exception {
        JSONObject login = JSON.parseObject(MJSdk.getInstance().Execute(new JSONObject()
                .fluentPut("ns", "user").fluentPut("cmd", "login").fluentPut("phone", phone)
                .fluentPut("password", "123456").fluentPut("packageName", "com.beldara").toJSONString()));
        String token = login.getJSONObject("result").getString("token");
        AccountManager am = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        am.setToken(token);
        JSONObject user = post("/user/get", new JSONObject().fluentPut("token", token)).getJSONObject("result");
        UserInfoBean bean = JSON.parseObject(user.toJSONString(), UserInfoBean.class);
        am.save(bean);
        if (vip) makeVip(bean);
        return bean;
    }

    /** What signIn(true) does to the cached user, also for a user the app has just refetched. */
    protected static void makeVip(UserInfoBean bean) {
        bean.vip = bean.new VIP();
        bean.vip.isVip = true;
        bean.vip.type = 3;
        bean.vip.endTime = "2099-12-31";
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).save(bean);
    }

    protected static String token() {
        return AccountManager.getInstance(RuntimeEnvironment.getApplication()).getToken();
    }

    /**
     * A house of the signed-in user made on the backend from house type ht1 (阳光花园: five rooms,
     * plans t1 and t2), as AddCustomerActivity sends /house/create; returns its id.
     */
    protected static String createHouse(String owner, String building) throws Exception {
        return post("/house/create", new JSONObject().fluentPut("token", token()).fluentPut("eHouseId", "ht1")
                .fluentPut("village", "阳光花园").fluentPut("buildingNo", building).fluentPut("ownerName", owner)
                .fluentPut("ownerPhone", "13611112222").fluentPut("ownerSex", 1).fluentPut("beddingRooms", 2)
                .fluentPut("livingRooms", 1).fluentPut("washingRooms", 1)).getString("result");
    }

    /** The house as the backend keeps it, or null when it has none of that id for the user. */
    protected static JSONObject houseInfo(String id) throws Exception {
        JSONObject r = post("/sdk/house/get", new JSONObject().fluentPut("token", token()).fluentPut("houseId", id));
        return r.getIntValue("errorCode") != 0 ? null : r.getJSONObject("result").getJSONObject("info");
    }

    /** Builds the activity that the given one started last, as Android would. */
    protected static <T extends Activity> T nextActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
