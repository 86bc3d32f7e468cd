/*
 * Tests the account screens from a fresh LoginActivity built before each test: input checks and a
 * wrong password, a successful login, registration with an SMS code, an SMS request with no
 * reachable server, a password reset, and the agreement page. type fills fields, and click taps a
 * view and idles the main looper so handlers run. Outcomes are read from toasts, started intents,
 * AccountManager, JMessageClient and direct MJSdk login calls. RegisterActivity is started for a
 * result, and that result is handed back to login by hand.
 */
package com.beldara;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import cn.jiamm.lib.MJSdk;
import cn.jpush.im.android.api.JMessageClient;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.util.GPValues;
import cn.valririo.widget.X5WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.AgreementActivity;
import com.beldara.activity.JiaForgetPasswordActivity;
import com.beldara.activity.LoginActivity;
import com.beldara.activity.MainActivity;
import com.beldara.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Login, register, reset password, agreement
public class LoginTest extends AppTestCase {

    private LoginActivity login;

    @Before
    public void openLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idling after each tap runs queued work, so the following toast or start check sees its
     * effect.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a user/login command straight to MJSdk.Execute as JSON and returns its errorCode. This
     * checks passwords without the UI: the reset test expects 0 for the new password and 1001 for
     * the old one.
     */
    private static String sdkLogin(String phone, String password) {
        return JSON.parseObject(MJSdk.getInstance().Execute(new JSONObject().fluentPut("ns", "user")
                .fluentPut("cmd", "login").fluentPut("phone", phone).fluentPut("password", password)
                .toJSONString())).getString("errorCode");
    }

    /**
     * Waits for any start, then takes it off the queue and requires it to be MainActivity.
     */
    private void waitForMain() {
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingFieldsAndWrongPasswordAreRefused() throws Exception {
        // An empty phone and then an empty password are refused with toasts. A registered phone
        // with another password gives the failure toast, stores no token and starts nothing.
        click(login, R.id.btn_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, newAccount("123456"));
        click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
        assertEquals("登录失败，请重试，用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountManager.getInstance(login).getToken() == null
                || AccountManager.getInstance(login).getToken().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registeredAccountLogsInSavesDeviceAndCachesUser() throws Exception {
        String phone = newAccount("123456");
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitForMain();
        // The saved token lets the test call /user/device/delete for an unrelated device token.
        // The expected result of 1 shows the login put this device on the account.
        String token = AccountManager.getInstance(login).getToken();
        assertEquals(phone, AccountManager.getInstance(login).getUser().phone);
        assertEquals(phone, JMessageClient.getMyInfo().getUserName());
        assertTrue(login.isFinishing());
        // the device token is on the account: removing another one leaves it counted
        assertEquals(1, post("/user/device/delete", new JSONObject().fluentPut("token", token)
                .fluentPut("device_token", "other")).getIntValue("result"));
    }

    @Test
    public void registerWithSmsCodeHandsTheAccountBackAndLogsIn() throws Exception {
        click(login, R.id.txt_register);
        RegisterActivity reg = nextActivityForResult();
        // Builds an 11-digit phone from 137 plus the last eight digits of nanoTime, zero-padded.
        // For example, nanoTime 1234567 gives 13701234567, so runs rarely reuse a number.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        type(reg, R.id.et_phone, phone);
        click(reg, R.id.btn_get_sms_code);
        Button code = reg.findViewById(R.id.btn_get_sms_code);
        // Once the code is sent, the button shows a countdown text and cannot be clicked. 61 s of
        // looper time runs the countdown out and restores the label and clickability.
        waitUntil(() -> code.getText().toString().startsWith("已发送("));
        assertEquals("验证码发送成功,请注意查收", ShadowToast.getTextOfLatestToast());
        assertFalse(code.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isClickable());

        type(reg, R.id.et_password, "abc123");
        // The wrong code is derived from the backend's last code: 000001 when the real one is
        // 000000, otherwise 000000, so it never matches.
        String right = backend.lastSmsCode(phone);
        type(reg, R.id.et_code, right.equals("000000") ? "000001" : "000000");
        click(reg, R.id.btn_submit);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());

        type(reg, R.id.et_code, right);
        click(reg, R.id.btn_submit);
        // Registration finishes with RESULT_OK and the phone under GPValues.JIA_PHONE. Robolectric
        // does not deliver the result, so receiveResult hands it to login, which then logs in and
        // opens MainActivity.
        waitUntil(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        Intent result = shadowOf(reg).getResultIntent();
        assertEquals(phone, result.getStringExtra(GPValues.JIA_PHONE));
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), Activity.RESULT_OK, result);
        waitForMain();
        assertEquals(phone, AccountManager.getInstance(login).getUser().phone);
    }

    @Test
    public void smsCodeRequestThatReachesNoServerSaysItFailed() {
        click(login, R.id.txt_register);
        RegisterActivity reg = nextActivityForResult();
        type(reg, R.id.et_phone, "13712345678");
        // Port 1 on localhost refuses the connection, so the SMS request fails with code -1. The
        // URL is reset from the beldara.api.url system property in finally, and the button keeps
        // its label because no countdown starts.
        ContentTest.apiUrl("http://127.0.0.1:1");
        try {
            click(reg, R.id.btn_get_sms_code);
            waitUntil(() -> "注册失败，错误码：-1".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ContentTest.apiUrl(System.getProperty("beldara.api.url"));
        }
        assertEquals("获取验证码", ((Button) reg.findViewById(R.id.btn_get_sms_code)).getText().toString());
    }

    private RegisterActivity nextActivityForResult() {
        // Takes the start made for a result and also removes the same start from the plain
        // started-activity queue, so later getNextStartedActivity calls do not see the register
        // intent. Login uses request code 1.
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(login).getNextStartedActivityForResult();
        Intent i = r.intent;
        shadowOf(login).getNextStartedActivity();
        assertEquals(1, r.requestCode);
        return Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
    }

    @Test
    public void resetPasswordWithCodeReplacesTheOldOne() throws Exception {
        String phone = newAccount("old111");
        click(login, R.id.txt_forget_password);
        JiaForgetPasswordActivity forget = nextActivity(login, JiaForgetPasswordActivity.class);
        click(forget, R.id.tv_confirm);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.edt_tel, phone);
        click(forget, R.id.tv_getcode);
        waitUntil(() -> "验证码发送成功,请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.edt_code, backend.lastSmsCode(phone));
        type(forget, R.id.edt_paddword, "new222");
        click(forget, R.id.tv_confirm);
        waitUntil(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        nextActivity(forget, LoginActivity.class);
        // After the reset, exemptLogin(null) must be false. The SDK login then accepts the new
        // password with 0 and rejects the old one with 1001.
        assertFalse(MJSdk.exemptLogin(null));
        assertEquals("0", sdkLogin(phone, "new222"));
        assertEquals("1001", sdkLogin(phone, "old111"));
    }

    @Test
    public void agreementPageLoadsInTheWebView() {
        click(login, R.id.txt_agreement);
        AgreementActivity agreement = nextActivity(login, AgreementActivity.class);
        // The X5WebView's getView() is cast to the platform WebView, whose shadow records the last
        // loaded URL.
        X5WebView web = agreement.findViewById(R.id.jia_web);
        assertEquals("http://files.vendor.example/files/app/view/vr/agreement.html",
                shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }
}
