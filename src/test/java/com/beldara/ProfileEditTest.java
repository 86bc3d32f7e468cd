/*
 * Drives the profile, company and VIP screens and checks what reaches the backend. `follow` clicks
 * a row, checks which activity it started for a result and builds it from that intent. `back`
 * returns a finished screen's result to its opener, and `editContent` joins the two for single
 * text fields. `pickImage` grants permissions, writes a 60×60 JPEG to the cache and hands its path
 * back as the selector's result. Uploads are checked by downloading the stored URL and comparing
 * byte counts with the local file, while `backendUser` reads the account through `/user/get` with
 * the stored token.
 */
package com.beldara;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.manager.AccountManager;

import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.EditCompanyInfoActivity;
import com.beldara.activity.EditContentActivity;
import com.beldara.activity.EditUserInfoActivity;
import com.beldara.activity.MainActivity;
import com.beldara.activity.MyBusinessCardActivity;
import com.beldara.activity.StyleListActivity;
import com.beldara.activity.VIPCentreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Edit personal info + avatar upload, edit company info + logo upload (home header refreshed), VIP centre.
public class ProfileEditTest extends ShareTestCase {
    /** Opens the screen a row starts for a result, lets it finish and hands its result back. */
    static <T extends Activity> T follow(Activity from, int rowId, Class<T> type) {
        from.findViewById(rowId).performClick();
        // Takes the recorded start; Robolectric gives null if the row started nothing, and the
        // next line then throws.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen is ready to click like one the system
        // had shown.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    static void back(Activity from, Activity to) {
        assertTrue(to.isFinishing());
        // Passing the screen's own result code and intent lets the opener's onActivityResult run
        // as it would after a real return.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    static void editContent(Activity from, int rowId, String value) {
        EditContentActivity edit = follow(from, rowId, EditContentActivity.class);
        ((EditText) edit.findViewById(R.id.edit_content)).setText(value);
        edit.findViewById(R.id.mjsdk_nav_right_txt).performClick();
        back(from, edit);
    }

    /** Picks a picture through the image selector the row opens: a small JPEG. */
    static File pickImage(Activity from, int rowId) throws Exception {
        // Permissions are granted before the click so the row goes straight to the selector
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        from.findViewById(rowId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // The nanoTime suffix keeps several picks in one test from sharing a file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getAbsolutePath());
        // The selector's answer is a list of paths under `select_result`; one picture is returned.
        shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        return f;
    }

    static JSONObject backendUser() throws Exception {
        return post("/user/get", new JSONObject().fluentPut("token",
                AccountManager.getInstance(RuntimeEnvironment.getApplication()).getToken())).getJSONObject("result");
    }

    static long size(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The whole download is read, so its length can be set against the local file's to
            // show the same bytes were stored.
            return in.readAllBytes().length;
        }
    }

    @Test
    public void personalInfoIsEditedSavedAndTheAvatarUploaded() throws Exception {
        signIn(false);
        MyBusinessCardActivity card = Robolectric.buildActivity(MyBusinessCardActivity.class).setup().get();
        EditUserInfoActivity edit = follow(card, R.id.txt_user_edit, EditUserInfoActivity.class);
        // every field is required: a new account has none
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写名字", ShadowToast.getTextOfLatestToast());

        editContent(edit, R.id.layout_name, "孙设计");
        editContent(edit, R.id.layout_email, "sun@example.com");
        edit.findViewById(R.id.layout_job).performClick();
        // Each picker's select button keeps its first entry, so the expected values are index 0 of
        // the matching arrays.
        latestDialog().findViewById(R.id.tv_select).performClick();
        edit.findViewById(R.id.layout_work).performClick();
        latestDialog().findViewById(R.id.tv_select).performClick();
        String job = edit.getResources().getStringArray(R.array.job)[0];
        String work = edit.getResources().getStringArray(R.array.work_experience)[0];
        StyleListActivity styles = follow(edit, R.id.layout_style, StyleListActivity.class);
        RecyclerView rv = styles.findViewById(R.id.recycler_view);
        // Row 1 of the style list is chosen, which maps to the second house style.
        ContentTest.row(rv, 1, R.id.layout_item).performClick();
        styles.findViewById(R.id.mjsdk_nav_right_txt).performClick();
        back(edit, styles);
        String style = edit.getResources().getStringArray(R.array.house_styles)[1];
        assertEquals(style, text(edit.getWindow().getDecorView(), R.id.txt_style));

        File avatar = pickImage(edit, R.id.layout_head);
        // The avatar is uploaded as soon as it is picked, before submitting, and both the local
        // account and the backend get the same URL.
        waitUntil(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = AccountManager.getInstance(edit).getUser().avatarUrl;
        assertEquals(backendUser().getString("avatarUrl"), url);
        assertEquals(avatar.length(), size(url));

        edit.findViewById(R.id.btn_submit).performClick();
        waitUntil(edit::isFinishing);
        JSONObject u = backendUser();
        assertEquals("孙设计", u.getString("name"));
        assertEquals("sun@example.com", u.getString("email"));
        assertEquals(job, u.getString("career"));
        assertEquals(work, u.getString("experance"));
        // The chosen style is saved as a one-element JSON array.
        assertEquals("[\"" + style + "\"]", u.getJSONArray("skillStyle").toJSONString());
        // Returning to the card refreshes its name from the edited account.
        back(card, edit);
        assertEquals("孙设计", text(card.getWindow().getDecorView(), R.id.txt_name));
    }

    @Test
    public void companyInfoIsSavedTheLogoUploadedAndTheHomeHeaderRefreshed() throws Exception {
        signIn(false);
        // The home screen is opened before the edit so its header can be checked for a refresh
        // afterwards.
        MainActivity main = HomeTest.home();
        EditCompanyInfoActivity edit = Robolectric.buildActivity(EditCompanyInfoActivity.class).setup().get();
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写公司名字", ShadowToast.getTextOfLatestToast());

        editContent(edit, R.id.layout_name, "周氏装饰工程有限公司");
        editContent(edit, R.id.layout_abbreviate_name, "周氏装饰");
        editContent(edit, R.id.layout_address, "杭州市滨江区1号");
        ((EditText) edit.findViewById(R.id.edit_introduction)).setText("二十年老店");
        File logo = pickImage(edit, R.id.layout_logo);
        waitUntil(() -> "logo上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The logo is stored on the backend right after picking, like the avatar.
        assertEquals(logo.length(), size(backendUser().getString("corporationLogo")));

        edit.findViewById(R.id.btn_submit).performClick();
        waitUntil(edit::isFinishing);
        JSONObject u = backendUser();
        assertEquals("周氏装饰工程有限公司", u.getString("corporation"));
        assertEquals("周氏装饰", u.getString("corpAbbreviate"));
        assertEquals("杭州市滨江区1号", u.getString("corporationAddress"));
        assertEquals("二十年老店", u.getString("corporationInof"));
        // The home header shows the short company name and updates asynchronously, hence the wait.
        waitUntil(() -> "周氏装饰".equals(text(main.getWindow().getDecorView(), R.id.txt_company)));
    }

    @Test
    public void permissionAnswerAfterRecreationAndUploadsWithAnExpiredTokenFailCleanly() throws Exception {
        signIn(false);
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        EditCompanyInfoActivity company = Robolectric.buildActivity(EditCompanyInfoActivity.class).setup().get();
        // the camera permission answer reaches screens recreated while the system dialog was open
        edit.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        company.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});

        // With a token the backend rejects, each upload ends in its own failure toast.
        AccountManager.getInstance(edit).setToken("expired-token");
        pickImage(edit, R.id.layout_head);
        waitUntil(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        pickImage(company, R.id.layout_logo);
        waitUntil(() -> "logo上传失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void vipApplicationIsRecordedAndConfirmedButTheUserStaysNonVip() throws Exception {
        UserInfoBean me = signIn(false);
        VIPCentreActivity vip = Robolectric.buildActivity(VIPCentreActivity.class).setup().get();
        View root = vip.getWindow().getDecorView();
        assertEquals("未开通会员", text(root, R.id.txt_vip_time));
        root.findViewById(R.id.btn_open_vip_2).performClick();
        Dialog ask = latestDialog();
        assertTrue(text(ask.getWindow().getDecorView(), R.id.tv_content).startsWith("是否要申请"));
        // After the confirm, a new dialog with the success text must appear; the old confirm
        // dialog is excluded.
        ask.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> {
            Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != ask && d.isShowing() && d.findViewById(R.id.tv_content) != null
                    && "申请成功，请等待工作人员与您联系。".equals(text(d.getWindow().getDecorView(), R.id.tv_content));
        });
        // The backend's recorded applications are read by reflection; the check relies on `userId`
        // and `vipType` appearing next to each other in that order.
        Field f = backend.getClass().getDeclaredField("vipApplications");
        f.setAccessible(true);
        String apps = f.get(backend).toString();
        assertTrue(apps, apps.contains("\"userId\":\"" + me.id + "\",\"vipType\":2"));
        // Applying records a request only; neither the stored user nor the backend gains a VIP
        // field.
        assertNull(AccountManager.getInstance(vip).getUser().vip);
        assertTrue(!backendUser().containsKey("vip"));
    }

    @Test
    public void vipCentreShowsTheMembershipAndOffersOnlyHigherTiers() throws Exception {
        signIn(true);   // type 3 (企业高级版) until 2099-12-31, in test code
        VIPCentreActivity vip = Robolectric.buildActivity(VIPCentreActivity.class).setup().get();
        View root = vip.getWindow().getDecorView();
        assertEquals("企业高级版", text(root, R.id.txt_vip_type));
        assertEquals("有效期至 2099-12-31", text(root, R.id.txt_vip_time));
        // The tiers below the current one are disabled, and the current tier is offered as a
        // renewal.
        assertTrue(!root.findViewById(R.id.btn_open_vip_1).isEnabled());
        assertTrue(!root.findViewById(R.id.btn_open_vip_2).isEnabled());
        assertEquals("续费企业高级版", text(root, R.id.btn_open_vip_3));
    }
}
