/*
 * Drives the home screen for a signed-in user through Robolectric, with the test backend reached
 * through post. The first test submits the profile form once per empty field and checks that each
 * submit names the next field to fill. It then checks the saved profile in three places: the
 * backend record, the cached user and one local broadcast. The second test checks that a changed
 * token on the home tab sends the user to Login and clears the account.
 */
package com.beldara;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.manager.AccountManager;

import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.LoginActivity;
import com.beldara.activity.MainActivity;
import com.beldara.activity.PerfectedPersonalInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// Complete the profile from the home tab, token expiry on the home tab
public class ProfileTest extends AppTestCase {

    @Before
    public void bindable() {
    }

    /**
     * Writes straight into the form's EditText; the cast throws ClassCastException if the id
     * belongs to another view type.
     */
    private static void type(PerfectedPersonalInfoActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void submit(PerfectedPersonalInfoActivity a) {
        // Running the main looper until idle after the click means toasts, dialogs and finish()
        // posted by the click have happened before the caller asserts.
        a.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void incompleteProfileOnHomeMustBeCompletedAndIsSaved() throws Exception {
        // The returned user supplies the phone that the saved profile must still carry at the end.
        UserInfoBean signed = signIn(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The switch to the profile form is awaited instead of being read right after setup.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        PerfectedPersonalInfoActivity info = nextActivity(main, PerfectedPersonalInfoActivity.class);
        List<String> broadcasts = new ArrayList<>();
        // Registered on the form's context before the first submit, so every update broadcast sent
        // while saving is counted; exactly one is expected at the end.
        LocalBroadcastManager.getInstance(info).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("action_update_userinfo"));

        // Each submit with fields left empty toasts the first empty one, in the order name, short
        // company name, full company name, job; filling that field moves the toast on to the next.
        submit(info);
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        type(info, R.id.edit_name, "王工");
        submit(info);
        assertEquals("请输入公司简称", ShadowToast.getTextOfLatestToast());
        type(info, R.id.edit_company_abbreviate_name, "美居");
        submit(info);
        assertEquals("请输入公司全称", ShadowToast.getTextOfLatestToast());
        type(info, R.id.edit_company_name, "美居装饰有限公司");
        submit(info);
        assertEquals("请选择职业", ShadowToast.getTextOfLatestToast());
        // The job comes from a dialog; clicking tv_select takes the dialog's current choice, which
        // must equal entry 0 of the job string array.
        info.findViewById(R.id.txt_job).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        String job = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.job)[0];
        assertEquals(job, ((TextView) info.findViewById(R.id.txt_job)).getText().toString());
        submit(info);
        // A successful save finishes the form, so isFinishing marks the end of the update round
        // trip.
        waitUntil(info::isFinishing);

        // Reads the profile back with the current token; the form's fields come back under the
        // backend's names corpAbbreviate, corporation and career.
        JSONObject stored = post("/user/get", new JSONObject().fluentPut("token",
                AccountManager.getInstance(info).getToken())).getJSONObject("result");
        assertEquals(signed.phone, stored.getString("phone"));
        assertEquals("王工", stored.getString("name"));
        assertEquals("美居", stored.getString("corpAbbreviate"));
        assertEquals("美居装饰有限公司", stored.getString("corporation"));
        assertEquals(job, stored.getString("career"));
        UserInfoBean cached = AccountManager.getInstance(info).getUser();
        assertEquals("王工", cached.name);
        assertEquals(job, cached.career);
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void expiredTokenOnHomeLogsOutToLogin() throws Exception {
        signIn(false);
        // Overwrites the token from sign-in before MainActivity starts, so its first requests go
        // out with this value instead.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).setToken("expired-token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The toast and finish() are awaited in turn, since both follow replies that arrive
        // asynchronously.
        waitUntil(() -> ShadowToast.showedToast("用户令牌过期，请重新登录。"));
        waitUntil(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After the logout the SDK's exemptLogin(null) must return false and the cached user must
        // have no phone.
        assertFalse(MJSdk.exemptLogin(null));
        assertNull(AccountManager.getInstance(main).getUser().phone);
        // the device-token delete is answered, so the dead token is not kept
        waitUntil(() -> android.text.TextUtils.isEmpty(AccountManager.getInstance(main).getToken()));
    }
}
