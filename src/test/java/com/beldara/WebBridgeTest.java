/*
 * Drives three web-page activities under Robolectric and checks what each one loads and how its
 * JavaScript bridge answers. The page side is imitated by reflection: js finds the bridge object
 * in a named activity field and invokes one of its methods, and cmd wraps that for the
 * JsCallback_onJSMsg entry point by sending a JSON command and parsing the JSON text it returns.
 * Effects are then read back from Robolectric shadows: the last URL loaded into the nested system
 * WebView, started intents, toasts, dialogs and requested permissions. WeChat sharing is checked
 * by installing a fake WeChat package whose signature is read from the SDK's own constant, so the
 * SDK accepts it and hands its message to that package.
 */
package com.beldara;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.manager.AccountManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.JiaCADTemplateActivity;
import com.beldara.activity.LoanActivity;
import com.beldara.activity.VideoCourseListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VideoCourseListActivity, LoanActivity, JiaCADTemplateActivity: pages and JS bridges. */
public class WebBridgeTest extends AppTestCase {

    /** Calls a method of the JS interface object the activity keeps in field, as the page would. */
    static Object js(Activity a, String field, String method, Object... args) throws Exception {
        // getDeclaredField only sees fields declared on the activity's own class, so the bridge
        // field must not be inherited from a superclass.
        Field f = a.getClass().getDeclaredField(field);
        f.setAccessible(true);
        Object bridge = f.get(a);
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            // Methods are matched by name and argument count only, not by parameter types, and the
            // first match in getDeclaredMethods order is the one called.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                // Reflection wraps anything the bridge method throws in an
                // InvocationTargetException, which then fails the test.
                Object r = m.invoke(bridge, args);
                waitUntil(() -> true);
                return r;
            }
        }
        // Reached when no declared method has this name and arity, so a renamed or re-signatured
        // bridge method fails here instead of passing silently.
        throw new AssertionError("no " + method);
    }

    static JSONObject cmd(Activity a, String field, JSONObject msg) throws Exception {
        // The bridge method must return the reply as a JSON string, which fastjson then parses
        // into an object for the assertions.
        return JSON.parseObject((String) js(a, field, "JsCallback_onJSMsg", msg.toJSONString()));
    }

    /** The url last loaded into the page (the system WebView inside the X5 one). */
    static String loaded(View web) {
        // Robolectric's WebView shadow records each loadUrl call, so this returns the URL or
        // javascript: call most recently given to the view.
        if (web instanceof WebView) return shadowOf((WebView) web).getLastLoadedUrl();
        // Searches the children depth first and returns the first URL it finds, which is how the
        // system WebView nested inside the X5 view is reached.
        if (web instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) web).getChildCount(); i++) {
                String url = loaded(((ViewGroup) web).getChildAt(i));
                if (url != null) return url;
            }
        }
        // Null when no plain WebView is found, or when none of the ones found has loaded anything
        // yet.
        return null;
    }

    /** A stand-in WeChat app in the package manager, with the signature and SDK level the WeChat SDK checks. */
    static class WeChat {
        static void install() throws Exception {
            // Reading the SDK's own signature constant keeps the fake package matching whatever
            // signature that SDK build checks for.
            Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            sig.setAccessible(true);
            PackageInfo wx = new PackageInfo();
            wx.packageName = "com.tencent.mm";
            wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
            wx.applicationInfo = new ApplicationInfo();
            wx.applicationInfo.packageName = "com.tencent.mm";
            wx.applicationInfo.metaData = new Bundle();
            wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
            // Registers the package with Robolectric's package manager, so the SDK's installed-app
            // and signature queries find it.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        }

        /** The message the SDK handed to WeChat, if it has. */
        static Intent lastShare(Activity from) {
            // The activity's queue is checked first, then the application's, because the SDK may
            // start WeChat from either context; peek leaves the intent in the queue.
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // Only an intent aimed at a component of the WeChat package counts, so a chooser or
            // another started activity gives null.
            return i != null && i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName()) ? i : null;
        }
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.mjsdk_head_title)).getText().toString();
    }

    @Test
    public void tutorialsPageAnswersTokenSharesAndCalls() throws Exception {
        signIn(true);
        VideoCourseListActivity page = Robolectric.buildActivity(VideoCourseListActivity.class).setup().get();
        // A fresh activity loads its fixed tutorial URL as part of setup().
        assertEquals("https://files.example/view/tutorial/video.html", loaded(page.findViewById(R.id.jia_web)));

        JSONObject token = cmd(page, "mJSObject", new JSONObject().fluentPut("cmd", "req_token"));
        assertEquals(0, token.getIntValue("errorCode"));
        assertEquals(AccountManager.getInstance(page).getToken(), token.getString("token"));
        assertEquals(GPActionCode.IP, token.getString("baseUrl"));
        // a page of the app's server gets the token too, a page the view was led to elsewhere does not
        com.tencent.smtt.sdk.WebView web = page.findViewById(R.id.jia_web);
        // Under Robolectric, loadUrl only records the URL. That is enough for the bridge to see
        // which page is current when it decides whether to hand out the token.
        web.loadUrl(GPActionCode.IP + "/files/help.html");
        assertEquals(token.getString("token"), cmd(page, "mJSObject", new JSONObject().fluentPut("cmd", "req_token")).getString("token"));
        web.loadUrl("https://elsewhere.example/page.html");
        assertNull(cmd(page, "mJSObject", new JSONObject().fluentPut("cmd", "req_token")).getString("token"));

        // The image URL hits the backend's placeholder route: "/img/share/100/100/2E7D32/FFFFFF"
        // splits into 7 parts whose last four are two 1–4 digit sizes and two 6-digit hex colours,
        // so a 100×100 picture is generated.
        cmd(page, "mJSObject", new JSONObject().fluentPut("cmd", "share_wx").fluentPut("url", "https://v.example/1")
                .fluentPut("title", "量房入门").fluentPut("desc", "三分钟学会量房")
                .fluentPut("img", backend.getUrl() + "/img/share/100/100/2E7D32/FFFFFF").fluentPut("id", "v1"));
        // the thumbnail is downloaded first
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the chooser from the queue, so the next share's intent is
        // the one read later. The chooser carries the real send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://v.example/1"));
        assertEquals("量房入门", send.getStringExtra(Intent.EXTRA_SUBJECT));
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // an article page offers a share button in the title bar
        cmd(page, "mJSObject", new JSONObject().fluentPut("cmd", "shareArticle").fluentPut("url", "https://v.example/2")
                .fluentPut("title", "报价技巧").fluentPut("desc", "d").fluentPut("img", "").fluentPut("id", "v2"));
        assertEquals("报价技巧", title(page));
        View share = page.findViewById(R.id.mjsdk_nav_right_txt);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://v.example/2"));

        cmd(page, "mJSObject", new JSONObject().fluentPut("cmd", "callUp").fluentPut("phone", "4001234567"));
        // With CALL_PHONE not yet granted, the first callUp only asks for the permission and
        // starts nothing.
        assertTrue(shadowOf(page).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.CALL_PHONE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, the same command starts an ACTION_CALL to a tel: URI
        // built from the phone field.
        cmd(page, "mJSObject", new JSONObject().fluentPut("cmd", "callUp").fluentPut("phone", "4001234567"));
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());

        cmd(page, "mJSObject", new JSONObject().fluentPut("cmd", "sendColor")
                .fluentPut("backgroundColor", "#112233").fluentPut("fontColor", "#FFFFFF"));
        // "#FFFFFF" parses to the opaque colour 0xFFFFFFFF, so the title's text colour follows
        // fontColor.
        assertEquals(0xFFFFFFFF, ((TextView) page.findViewById(R.id.mjsdk_head_title)).getCurrentTextColor());
    }

    @Test
    public void loanPageAsksThenSharesTheLoanMiniProgram() throws Exception {
        // The demo user's id and companySharedDesc are checked against the mini-program path and
        // the message title below.
        UserInfoBean user = signInDemo(true);
        LoanActivity page = Robolectric.buildActivity(LoanActivity.class).setup().get();
        assertEquals("https://files.example/files/view/vr/loan.html ", loaded(page.findViewById(R.id.jia_web)));
        assertEquals(0, cmd(page, "mJSObject", new JSONObject().fluentPut("cmd", "loan")).getIntValue("errorCode"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        TextView confirm = ask.findViewById(R.id.tv_confirm);
        assertEquals("分享", confirm.getText().toString());
        // WeChat is installed only after the dialog is showing and before confirm is clicked, so
        // the install is in place when the SDK looks for the app.
        WeChat.install();
        confirm.performClick();
        waitUntil(() -> WeChat.lastShare(page) != null);
        Intent wx = WeChat.lastShare(page);
        String path = wx.getStringExtra("_wxminiprogram_path");
        // the SDK writes the page as "/pages/index/index.html"
        assertTrue(path, path.startsWith("/pages/index/index") && path.endsWith("?isLoan=1&designId=" + user.id));
        assertEquals(user.companySharedDesc, wx.getStringExtra("_wxobject_title"));
        // A non-empty thumbnail shows the share image was downloaded and attached before the SDK
        // was called.
        assertTrue(wx.getByteArrayExtra("_wxobject_thumbdata").length > 0);
    }

    @Test
    public void loanShareWithoutAShareImageSaysSo() throws Exception {
        signIn(true);   // a new user has no share image set
        LoanActivity page = Robolectric.buildActivity(LoanActivity.class).setup().get();
        cmd(page, "mJSObject", new JSONObject().fluentPut("cmd", "loan"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Taken right after the click, so this is the progress dialog the click opened, not the
        // earlier question dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> "图片下载失败，请稍候再试。".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog must be dismissed once the failed download is reported by toast.
        assertTrue(!progress.isShowing());
    }

    @Test
    public void cadTemplatePageAnswersTokenAndSwitchesPages() throws Exception {
        UserInfoBean user = signIn(true);
        JiaCADTemplateActivity page = Robolectric.buildActivity(JiaCADTemplateActivity.class).setup().get();
        // This activity uses a different web view id from the other two pages.
        assertEquals("https://files.cadtemplate.example/pages/endior", loaded(page.findViewById(R.id.jia_shopping_web)));

        JSONObject token = cmd(page, "mJSObject", new JSONObject().fluentPut("cmd", "req_token"));
        assertEquals(AccountManager.getInstance(page).getToken(), token.getString("token"));
        assertEquals(user.phone, token.getString("phone"));
        assertEquals(GPActionCode.IP, token.getString("baseUrl"));
        // Besides the token, this page's reply also carries the user's phone and the app's package
        // name.
        assertEquals(page.getPackageName(), token.getString("identifier"));

        // Page 2 is the preview. Its title and the visible right-hand button are what the back and
        // finish checks below depend on.
        cmd(page, "mJSObject", new JSONObject().fluentPut("cmd", "curr_page").fluentPut("pageNum", 2));
        assertEquals("预览", title(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.mjsdk_nav_right_txt).getVisibility());
        // back on the preview returns the page to the editor
        page.findViewById(R.id.mjsdk_nav_left).performClick();
        waitUntil(() -> "订制图纸模板".equals(title(page)));
        // Instead of finishing, the back press sends the page a switchPage command for page 1
        // through a javascript: URL.
        assertEquals("javascript:callbackFromClient('{\"cmd\":\"switchPage\",\"pageNum\":1}')",
                loaded(page.findViewById(R.id.jia_shopping_web)));
        assertTrue(!page.isFinishing());

        cmd(page, "mJSObject", new JSONObject().fluentPut("cmd", "curr_page").fluentPut("pageNum", 2));
        // From the preview, the right-hand button closes the activity rather than switching pages.
        page.findViewById(R.id.mjsdk_nav_right_txt).performClick();
        assertTrue("完成 closes the page", page.isFinishing());
    }

    @Test
    public void cadTemplatePageClosesWhenThePageAsks() throws Exception {
        signIn(true);
        JiaCADTemplateActivity page = Robolectric.buildActivity(JiaCADTemplateActivity.class).setup().get();
        // closePage takes no arguments, so it is called through js directly rather than through a
        // JSON command.
        js(page, "mJSObject", "closePage");
        assertTrue(page.isFinishing());
    }
}
