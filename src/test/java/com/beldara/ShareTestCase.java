/*
 * Base for home and marketing tests. Before each test it installs a package under WeChat's package
 * name so the real WeChat SDK finds the app. Its helpers read back what the SDK sent and read
 * share counts from the backend's private stats map. Others push profile fields to the backend and
 * the cached user, or locate shown dialogs. sentToWeChat takes entries off the same
 * started-activity list other tests read, so such reads must be ordered with it.
 */
package com.beldara;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.manager.AccountManager;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the home/marketing tests: a WeChat app for the real WeChat SDK, share counts, dialogs. */
public abstract class ShareTestCase extends AppTestCase {
    /** The WeChat release signature the SDK checks (WXApiImplComm). */
    private static final String WX_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    @Before
    public void installWeChat() {
        // Runs before every test of each subclass, so each one starts with the package installed.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Android's Signature(String) takes the hex text as it stands and is not decoded here.
        wx.signatures = new Signature[]{new Signature(WX_SIGNATURE)};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        wx.applicationInfo.metaData = new Bundle();
        // The SDK reads this meta-data key from the installed package; the value is passed through
        // unchanged.
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        // Robolectric's package manager only lists packages installed through its shadow, so the
        // SDK's lookup sees this one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** Waits for the next request the WeChat SDK hands to the WeChat app and reads it back. */
    protected static SendMessageToWX.Req sentToWeChat() {
        // A one-element array lets the lambda hand back the matching Intent, since it cannot
        // assign a local variable.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i;
            // Every started activity is taken off the list while searching; those not aimed at
            // com.tencent.mm are dropped.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The request is rebuilt from the Intent's extras, which is where the SDK put it.
        return new SendMessageToWX.Req(found[0].getExtras());
    }

    /** The backend's share count for a user and item (kept by /doStat). */
    @SuppressWarnings("unchecked")
    protected static int stat(String userId, String item) throws Exception {
        // The map is private to the backend, so it is read by reflection; a renamed field makes
        // this throw NoSuchFieldException.
        Field f = backend.getClass().getDeclaredField("stats");
        f.setAccessible(true);
        // Holds the backend's monitor while reading, so the read does not interleave with writers
        // that lock the same object.
        synchronized (backend) {
            // Keys join user and item with a colon, e.g. stat("42", "case") looks up "42:case".
            Integer n = ((Map<String, Integer>) f.get(backend)).get(userId + ":" + item);
            // A pair never counted reads as 0, not null.
            return n == null ? 0 : n;
        }
    }

    /** Sets profile fields of the signed-in user on the backend and in the cached user. */
    protected static UserInfoBean profile(String... kv) throws Exception {
        AccountManager am = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject().fluentPut("token", am.getToken());
        // Arguments are key, value pairs: profile("name", "王工", "career", "x") sets two fields; an
        // odd count throws ArrayIndexOutOfBoundsException at the last key.
        for (int k = 0; k < kv.length; k += 2) body.put(kv[k], kv[k + 1]);
        post("/user/update", body);
        com.alibaba.fastjson.JSONObject u = post("/user/get", new com.alibaba.fastjson.JSONObject()
                .fluentPut("token", am.getToken())).getJSONObject("result");
        // The backend's stored record, not the values sent, becomes the cached user.
        UserInfoBean bean = com.alibaba.fastjson.JSON.parseObject(u.toJSONString(), UserInfoBean.class);
        // vip is copied from the previously cached user, or left null when none is cached, instead
        // of coming from the parsed record.
        bean.vip = am.getUser() == null ? null : am.getUser().vip;
        am.save(bean);
        return bean;
    }

    protected static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails both when no dialog was ever shown and when the latest one has been dismissed.
        assertTrue("a dialog shows", d != null && d.isShowing());
        return d;
    }

    protected static String text(View root, int id) {
        // The cast requires the id to name a TextView or a subclass of it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The showing JiaVipOverdueDialog (progress dialogs may have shown after it). */
    protected static Dialog vipDialog() {
        // Scans every shown dialog instead of the latest, matching the one holding both txt_phone
        // and tv_confirm.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.txt_phone) != null && d.findViewById(R.id.tv_confirm) != null) return d;
        throw new AssertionError("JiaVipOverdueDialog not showing");
    }

    protected static boolean vipDialogShowing() {
        // Same match as vipDialog, but returns false instead of failing.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.txt_phone) != null && d.findViewById(R.id.tv_confirm) != null) return true;
        return false;
    }
}
