/*
 * Robolectric tests for the main screen's personal tab and the screens reached from it.
 * personalTab() opens that tab. stored() reads the backend's private state by reflection, so tests
 * can check device tokens and feedback there. The tests cover each entry's target screen, logout
 * clearing the account and device token, feedback validation and storage, the five-tap cache
 * cleanup on the title, and the call-permission flow on the about page.
 */
package com.beldara;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.SPUtil;
import cn.valririo.common.manager.AccountManager;

import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.EditCompanyInfoActivity;
import com.beldara.activity.JiaAboutNewActivity;
import com.beldara.activity.JiaCADTemplateActivity;
import com.beldara.activity.JiaSetBaoJiaTemplateActivity;
import com.beldara.activity.JiaSugestionActivity;
import com.beldara.activity.LoanActivity;
import com.beldara.activity.LoginActivity;
import com.beldara.activity.MainActivity;
import com.beldara.activity.wechat.MessageHomeActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal tab (MainActivity tab 3) and the screens only it opens: feedback, about. */
public class PersonalTest extends AppTestCase {

    /** What the backend keeps in a private field (feedback, device tokens). */
    @SuppressWarnings("unchecked")
    static <T> T stored(String field) throws Exception {
        // getDeclaredField finds only fields declared on the backend's own class. The unchecked
        // cast means a wrong T fails with ClassCastException where the caller uses the value.
        Field f = backend.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(backend);
    }

    private static MainActivity personalTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rb_table_4 selects the personal tab, and txt_logout existing means that tab's view has
        // been created.
        main.findViewById(R.id.rb_table_4).performClick();
        waitUntil(() -> main.findViewById(R.id.txt_logout) != null);
        return main;
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        UserInfoBean user = signIn(true);
        MainActivity main = personalTab();
        // A user with a null or empty name is shown as 未命名 instead of a blank label.
        assertEquals(user.name == null || user.name.isEmpty() ? "未命名" : user.name,
                ((TextView) main.findViewById(R.id.txt_user_name)).getText().toString());
        Object[][] entries = {{R.id.txt_company_info, EditCompanyInfoActivity.class},
                {R.id.txt_baojia_template, JiaSetBaoJiaTemplateActivity.class},
                {R.id.txt_cad_template, JiaCADTemplateActivity.class}, {R.id.txt_message, MessageHomeActivity.class},
                {R.id.txt_loan, LoanActivity.class}, {R.id.txt_sugestion, JiaSugestionActivity.class},
                {R.id.txt_about, JiaAboutNewActivity.class}};
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            nextActivity(main, (Class<? extends Activity>) e[1]);
        }
    }

    @Test
    public void logoutClearsTheAccountDeletesTheDeviceTokenAndEndsAtLogin() throws Exception {
        UserInfoBean user = signIn(true);
        String token = AccountManager.getInstance(RuntimeEnvironment.getApplication()).getToken();
        // as login leaves it: the push device token saved on the backend
        SPUtil sp = SPUtil.getInstance(RuntimeEnvironment.getApplication());
        // The push device token is saved locally some time after sign-in, so the test waits for it
        // before registering it with the backend.
        waitUntil(() -> !sp.getSP("deviceToken").isEmpty());
        String device = sp.getSP("deviceToken");
        post("/user/device/save", new JSONObject().fluentPut("token", token)
                .fluentPut("device_token", device).fluentPut("osType", "android"));
        // The map read is the backend's own object, so the later wait sees the token being removed
        // from it.
        Map<String, List<String>> devices = stored("deviceTokens");
        assertTrue(devices.get(user.id).contains(device));

        MainActivity main = personalTab();
        main.findViewById(R.id.txt_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(hasConfirmText(confirm));
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Confirming starts the login screen and finishes the main one. Deleting the device token
        // and clearing the account may complete later, so both are waited for.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        waitUntil(() -> !devices.get(user.id).contains(device));
        AccountManager am = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        waitUntil(() -> "".equals(am.getToken()) && am.getUser().id == null);
        assertNull("stored user cleared", am.getUser().id);
    }

    private static boolean hasConfirmText(Dialog d) {
        // Searches the dialog's whole decor view for 退出登录 rather than relying on a particular view
        // id.
        return MessageTest.hasText(d.getWindow().getDecorView(), "退出登录");
    }

    @Test
    public void feedbackRefusesEmptyTextThenIsSentAndKept() throws Exception {
        UserInfoBean user = signIn(true);
        // The array is the backend's own list, so its size taken before submitting is the index
        // where the new entry lands.
        JsonArray feedback = stored("feedback");
        int before = feedback.size();
        JiaSugestionActivity page = Robolectric.buildActivity(JiaSugestionActivity.class).setup().get();
        // An empty submit must only toast and keep the page open.
        page.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        ((TextView) page.findViewById(R.id.edt_content)).setText("报价模板希望能导出");
        page.findViewById(R.id.tv_confirm).performClick();
        waitUntil(page::isFinishing);
        assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, feedback.size());
        assertEquals(user.id, feedback.get(before).getAsJsonObject().get("userId").getAsString());
        assertEquals("报价模板希望能导出", feedback.get(before).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void titleTappedFiveTimesAsksThenCleansTheCacheAndExits() throws Exception {
        signIn(true);
        // saveSurvey writes the house JSON under the cache directory, as the file check shows,
        // which gives the cleanup something to delete.
        MJSdk.getInstance().saveSurvey("h-cache", "{\"rooms\":[]}");
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hfmj/houses");
        assertTrue(new File(dir, "h-cache.json").isFile());
        JiaSugestionActivity page = Robolectric.buildActivity(JiaSugestionActivity.class).setup().get();
        View title = page.findViewById(R.id.mjsdk_head_title);
        // Four taps must not open a dialog; the latest dialog may be null, or a leftover that is
        // not showing.
        for (int i = 0; i < 4; i++) title.performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(before == null || !before.isShowing());
        title.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming deletes the cached survey, finishes the page and kills the app's own process,
        // which Robolectric records instead of doing.
        ask.findViewById(R.id.tv_confirm).performClick();
        assertFalse(new File(dir, "h-cache.json").exists());
        assertTrue(page.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aboutPhoneTapAsksForCallPermissionThenDials() throws Exception {
        signIn(true);
        JiaAboutNewActivity about = Robolectric.buildActivity(JiaAboutNewActivity.class).setup().get();
        assertEquals("关于好房美居", ((TextView) about.findViewById(R.id.mjsdk_head_title)).getText().toString());
        TextView phone = about.findViewById(R.id.txt_phone);
        assertFalse(phone.getText().toString().isEmpty());
        phone.performClick();
        // The first tap only requests CALL_PHONE, and without the grant it must not start a call
        // intent.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
        Intent asked = shadowOf(about).getNextStartedActivity();
        assertTrue(asked == null || !Intent.ACTION_CALL.equals(asked.getAction()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // After the grant, the same tap starts ACTION_CALL with tel: followed by the number shown.
        assertEquals("tel:" + phone.getText(), call.getDataString());
    }
}
