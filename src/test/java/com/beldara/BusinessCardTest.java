/*
 * Drives the recruiting card, poster, business card, case and company gallery screens under
 * Robolectric. The tests check what these screens show, the file they save, the WeChat request
 * they build and the share count the backend records. Each test signs in, opens a screen and
 * clicks through to a save or share dialog, found by a view id it contains. It then reads the
 * request back through sentToWeChat. The saved path is read from the save dialog and compared with
 * the image path in the share request, so saving comes before sharing in those tests.
 */
package com.beldara;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.valririo.bean.JiaPosterBean;
import cn.valririo.bean.UserInfoBean;

import com.beldara.activity.CasesInfoActivity;
import com.beldara.activity.CompanyAppearanceActivity;
import com.beldara.activity.DownloadBusinessCardActivity;
import com.beldara.activity.MyBusinessCardActivity;
import com.beldara.activity.PosterGetCustomerActivity;
import com.beldara.activity.PosterGetCustomerInfoActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// Recruiting card image, posters, my business card, company case, company appearance.
public class BusinessCardTest extends ShareTestCase {
    static Dialog dialogWith(int id) {
        // Scans every dialog shown so far and returns the first one still showing that holds the
        // id. Closed dialogs are skipped, so an earlier dialog that was dismissed is not taken for
        // the current one.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        throw new AssertionError("no dialog with the view");
    }

    static int count(String uid, String item) {
        // Delegates to ContentTest so both classes read the backend's share counter the same way.
        return ContentTest.count(uid, item);
    }

    @Test
    public void recruitingCardShowsTheUserIsSavedAndShared() throws Exception {
        UserInfoBean me = signIn(true);
        profile("name", "赵设计", "career", "设计师", "experance", "3年", "email", "zhao@example.com", "corporation", "赵家装饰");
        DownloadBusinessCardActivity card = Robolectric.buildActivity(DownloadBusinessCardActivity.class).setup().get();
        View root = card.getWindow().getDecorView();
        assertEquals("赵设计", text(root, R.id.txt_user_name));
        // The phone line joins the label with the signed-in user's phone, so label and number are
        // checked as one string.
        assertEquals("联系电话：" + me.phone, text(root, R.id.txt_user_phone));
        assertEquals("单位名称：赵家装饰", text(root, R.id.txt_user_company));
        assertEquals("工作经验：3年", text(root, R.id.txt_user_experance));

        root.findViewById(R.id.layout_download).performClick();
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        Dialog saved = dialogWith(R.id.tv_content);
        // The dialog text is the prefix "下载成功，路径：" followed by the file path; stripping the prefix
        // leaves only the path.
        String path = text(saved.getWindow().getDecorView(), R.id.tv_content).replace("下载成功，路径：", "");
        // The file name carries the user name between underscores, and a length above zero proves
        // bytes were written, not just a name chosen; path is the failure message.
        assertTrue(path, path.endsWith("my_qrcode_赵设计_.jpg") && new File(path).length() > 0);

        root.findViewById(R.id.layout_share).performClick();
        // The share dialog is located by its WeChat option, and that same option is then tapped.
        dialogWith(R.id.txt_wechat).findViewById(R.id.txt_wechat).performClick();
        SendMessageToWX.Req req = sentToWeChat();
        // WXSceneSession sends to a chat; the poster test below expects WXSceneTimeline instead.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The shared image must be the very file that was saved, not a second copy.
        assertEquals(path, ((WXImageObject) req.message.mediaObject).imagePath);
        // The counter is checked in a wait rather than at once, since the card test only expects
        // it to reach 1 eventually.
        waitUntil(() -> count(me.id, "shared_vCard") == 1);
    }

    @Test
    public void posterIsComposedFromTheTemplateSavedAndShared() throws Exception {
        UserInfoBean me = signIn(true);
        profile("corpAbbreviate", "钱氏装饰");
        PosterGetCustomerActivity posters = Robolectric.buildActivity(PosterGetCustomerActivity.class).setup().get();
        RecyclerView list = posters.findViewById(R.id.recycler_poster);
        // The template list must hold exactly one poster before making one.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        posters.findViewById(R.id.btn_make_poster).performClick();
        PosterGetCustomerInfoActivity info = nextActivity(posters, PosterGetCustomerInfoActivity.class);
        ImageView poster = info.findViewById(R.id.img_poster);
        // The image view only holds a BitmapDrawable once the poster has been composed, so the
        // wait covers that work.
        waitUntil(() -> poster.getDrawable() instanceof BitmapDrawable);
        Bitmap b = ((BitmapDrawable) poster.getDrawable()).getBitmap();
        // The composed poster has a fixed size of 1080 by 1920 pixels.
        assertEquals(1080, b.getWidth());
        assertEquals(1920, b.getHeight());

        info.findViewById(R.id.btn_save).performClick();
        Dialog saved = dialogWith(R.id.tv_content);
        String path = text(saved.getWindow().getDecorView(), R.id.tv_content).replace("下载成功，路径：", "");
        // The saved path is read from the dialog text the same way as for the card and must point
        // at a non-empty file.
        assertTrue(path, path.endsWith("my_poster_po1.jpg") && new File(path).length() > 0);

        info.findViewById(R.id.btn_share).performClick();
        dialogWith(R.id.txt_wxcircle).findViewById(R.id.txt_wxcircle).performClick();
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(path, ((WXImageObject) req.message.mediaObject).imagePath);
        waitUntil(() -> count(me.id, "shared_poster") == 1);
    }

    @Test
    public void posterWhoseTemplateFailsToLoadSaysSoAndShareWaitsForIt() throws Exception {
        signIn(true);
        JiaPosterBean bean = new JiaPosterBean();
        bean.id = "po9";
        // The page is handed an image URL under the test backend that it is expected to fail to
        // load, so it never gets its template.
        bean.imgSrc = backend.getUrl() + "/files/poster/none.jpg";
        PosterGetCustomerInfoActivity info = Robolectric.buildActivity(PosterGetCustomerInfoActivity.class,
                new Intent().putExtra("bean_extra", bean)).setup().get();
        // Share is tapped before any poster exists: the expected outcome is the failure toast, not
        // a share dialog.
        info.findViewById(R.id.btn_share).performClick();
        waitUntil(() -> "海报加载失败，请稍候再试。".equals(ShadowToast.getTextOfLatestToast()));
        // Every dialog shown so far must be closed, which proves no share dialog was opened.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    @Test
    public void myCardShowsCompanyCultureAndCasesWhichOpenAndShare() throws Exception {
        UserInfoBean me = signInDemo(true);
        MyBusinessCardActivity card = Robolectric.buildActivity(MyBusinessCardActivity.class).setup().get();
        View root = card.getWindow().getDecorView();
        assertEquals("张设计", text(root, R.id.txt_name));
        assertEquals("示例装饰工程有限公司", text(root, R.id.txt_company_name));
        assertEquals("擅长风格：现代简约、北欧", text(root, R.id.txt_style));
        assertEquals("专注家装十年", text(root, R.id.txt_company_info));
        RecyclerView cases = card.findViewById(R.id.recycler_view_case);
        RecyclerView culture = card.findViewById(R.id.recycler_view_company_appearance);
        // Both lists fill separately, so one condition waits for the two counts together.
        waitUntil(() -> cases.getAdapter().getItemCount() == 2 && culture.getAdapter().getItemCount() == 2);

        // company appearance: the tapped picture shows first in the gallery of all of them
        ContentTest.row(culture, 1, R.id.image).performClick();
        // Picture 1 was tapped, so the gallery over both pictures must open on item 1.
        CompanyAppearanceActivity gallery = nextActivity(card, CompanyAppearanceActivity.class);
        // The banner keeps its ViewPager as child 0, which carries the page count and current
        // item.
        ViewPager pages = (ViewPager) ((BGABanner) gallery.findViewById(R.id.banner_company_appearance)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());

        // company case: a case page renders its body and shares
        ContentTest.row(cases, 0, R.id.layout_item).performClick();
        CasesInfoActivity info = nextActivity(card, CasesInfoActivity.class);
        // The case body is loaded into the web view as data, so its text is searched in the last
        // loadDataWithBaseURL call.
        assertTrue(ContentTest.web(info.findViewById(R.id.jia_web)).getLastLoadDataWithBaseURL().data.contains("暖木色调"));
        info.findViewById(R.id.mjsdk_nav_right_txt).performClick();
        WXMiniProgramObject mini = (WXMiniProgramObject) sentToWeChat().message.mediaObject;
        // The mini program path carries the page type, the case id and the signed-in designer's
        // id.
        assertTrue(mini.path, mini.path.contains("type=companyCulture&id=dc1&designId=" + me.id));

        // my business card: the card itself goes to WeChat as the designer page and is counted
        int before = count(me.id, "shared_vCard");
        root.findViewById(R.id.mjsdk_nav_right_txt).performClick();
        // the card in the dialog is drawn once the dialog window has been laid out (next frame)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The share option is found through the showing dialog that holds it.
        dialogWith(R.id.tv_share).findViewById(R.id.tv_share).performClick();
        SendMessageToWX.Req req = sentToWeChat();
        mini = (WXMiniProgramObject) req.message.mediaObject;
        assertTrue(mini.path, mini.path.contains("type=designer&designId=" + me.id));
        // Exactly one more card share must be recorded.
        waitUntil(() -> count(me.id, "shared_vCard") == before + 1);
    }

    @Test
    public void cardOfAUserWithoutCompanyHidesTheCompanyParts() throws Exception {
        signIn(false);
        MyBusinessCardActivity card = Robolectric.buildActivity(MyBusinessCardActivity.class).setup().get();
        // Both company sections are GONE, taking no space, and the name falls back to "未命名" for
        // this user.
        assertEquals(View.GONE, card.findViewById(R.id.layout_case).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.layout_company_appearance).getVisibility());
        assertEquals("未命名", text(card.getWindow().getDecorView(), R.id.txt_name));
    }
}
