/*
 * Tests the banner page, the featured scheme list and its VR page, and the article list and
 * article page. The tests check what each page loads into its web view, how the lists page, and
 * the WeChat mini program share together with the backend's share counter. The helpers here are
 * static and other test classes reuse them. web reaches the Robolectric shadow under the X5 web
 * view, and row and rows convert app positions around XRecyclerView's extra rows. pager and
 * loadMore reach the list's private listener and flag by reflection, and apiUrl changes the server
 * address used by the SDK.
 */
package com.beldara;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.BannerBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.GPActionCode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.BannerWebActivity;
import com.beldara.activity.EssayInfoActivity;
import com.beldara.activity.EssayListActivity;
import com.beldara.activity.HandpickProjectInfoActivity;
import com.beldara.activity.HandpickProjectListActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Banner page + share, featured scheme paging, scheme VR page + share + /doStat, article paging + share, article page + share; the VIP gate.
public class ContentTest extends ShareTestCase {
    static ShadowWebView web(View x5) {
        // The X5 view wraps a platform WebView returned by getView, and the shadow of that view
        // records what was loaded.
        return shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) x5).getView());
    }

    /** The row view of app item `pos` in a list (XRecyclerView keeps a header row at 0). */
    static View row(RecyclerView rv, int pos, int id) {
        // Measuring and laying out at 1000 by 6000 makes the list bind holders for its positions;
        // without a layout pass findViewHolderForAdapterPosition can return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 6000);
        // The offset skips XRecyclerView's header: app item 1 is adapter position 2 there, but
        // position 1 in a plain RecyclerView.
        int off = rv instanceof XRecyclerView ? 1 : 0;
        return rv.findViewHolderForAdapterPosition(pos + off).itemView.findViewById(id);
    }

    static int rows(RecyclerView rv) {
        // XRecyclerView counts a header and a footer in its adapter, so an item count of 4 means 2
        // app rows.
        return rv.getAdapter().getItemCount() - (rv instanceof XRecyclerView ? 2 : 0);
    }

    static XRecyclerView.LoadingListener pager(XRecyclerView rv) throws Exception {
        // The listener is a private field, read by reflection so a test can call onLoadMore or
        // onRefresh directly.
        Field f = XRecyclerView.class.getDeclaredField("loadingListener");
        f.setAccessible(true);
        return (XRecyclerView.LoadingListener) f.get(rv);
    }

    /** A load-more as the list's own gesture starts it, waited for until the list ends it. */
    static void loadMore(XRecyclerView rv) throws Exception {
        Field more = XRecyclerView.class.getDeclaredField("loadingMore");
        more.setAccessible(true);
        // Setting loadingMore first mirrors the state the list's own gesture creates; the wait
        // ends only when the page's reply resets it, whether the load succeeded or failed.
        more.setBoolean(rv, true);
        pager(rv).onLoadMore();
        waitUntil(() -> {
            try {
                return !more.getBoolean(rv);
            } catch (IllegalAccessException e) {
                // The checked exception is rethrown unchecked because the wait condition cannot
                // throw it.
                throw new RuntimeException(e);
            }
        });
    }

    static int count(String uid, String item) {
        try {
            // Checked failures become unchecked, so the count can be read inside wait conditions.
            return stat(uid, item);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void apiUrl(String url) {
        // The config command goes to MJSdk.Execute as a JSON string; the article test uses it to
        // point requests at an unreachable address and then back at GPActionCode.IP.
        MJSdk.getInstance().Execute(new JSONObject().fluentPut("ns", "user").fluentPut("cmd", "config")
                .fluentPut("apiUrl", url).toJSONString());
    }

    static BannerBean banner(String id) throws Exception {
        // Each banner from the backend becomes a BannerBean through a JSON round trip; when none
        // has the id, the test fails naming it.
        for (Object o : post("/app/advert", new JSONObject().fluentPut("type", "banner")).getJSONArray("result")) {
            BannerBean b = JSON.parseObject(JSON.toJSONString(o), BannerBean.class);
            if (id.equals(b.id)) return b;
        }
        throw new AssertionError(id);
    }

    @Test
    public void internalBannerShowsItsBodyAndSharesToWeChat() throws Exception {
        UserInfoBean me = signIn(true);
        BannerWebActivity page = Robolectric.buildActivity(BannerWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BannerWebActivity.class).putExtra("bean_extra", banner("b1"))).setup().get();
        View root = page.getWindow().getDecorView();
        assertEquals("活动详情", text(root, R.id.mjsdk_head_title));
        // An internal banner loads its body into the web view as data, where its text is searched.
        assertTrue(web(root.findViewById(R.id.jia_project_web)).getLastLoadDataWithBaseURL().data.contains("春季装修节"));
        root.findViewById(R.id.mjsdk_nav_right_txt).performClick();
        WXMiniProgramObject mini = (WXMiniProgramObject) sentToWeChat().message.mediaObject;
        assertTrue(mini.path, mini.path.contains("type=banner&id=b1&designId=" + me.id));
    }

    @Test
    public void externalBannerLoadsItsUrlWithoutShare() throws Exception {
        signIn(true);
        BannerBean b = banner("b1");
        // Changing urlType to "external" makes the page load b.url itself and hide the share
        // button.
        b.urlType = "external";
        b.url = backend.getUrl() + "/files/activity.html";
        BannerWebActivity page = Robolectric.buildActivity(BannerWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BannerWebActivity.class).putExtra("bean_extra", b)).setup().get();
        View root = page.getWindow().getDecorView();
        assertEquals(b.url, web(root.findViewById(R.id.jia_project_web)).getLastLoadedUrl());
        assertEquals(View.GONE, root.findViewById(R.id.mjsdk_nav_right_txt).getVisibility());
    }

    @Test
    public void schemesPageAndTheSchemeSharesWithACount() throws Exception {
        UserInfoBean me = signInDemo(true);
        HandpickProjectListActivity list = Robolectric.buildActivity(HandpickProjectListActivity.class).setup().get();
        XRecyclerView rv = list.findViewById(R.id.recycler_view);
        // Two app rows, with XRecyclerView's header and footer left out by rows.
        waitUntil(() -> rows(rv) == 2);
        pager(rv).onLoadMore();   // page 2 of company c1 is empty: appended nothing
        waitUntil(() -> rows(rv) == 2);
        // A refresh loads from the first page again, and the count must still be 2.
        pager(rv).onRefresh();
        waitUntil(() -> rows(rv) == 2);
        // App row 1 is the second scheme, whose page must load with id=s2.
        row(rv, 1, R.id.layout_item).performClick();
        HandpickProjectInfoActivity info = nextActivity(list, HandpickProjectInfoActivity.class);
        View root = info.getWindow().getDecorView();
        assertTrue(web(root.findViewById(R.id.jia_project_web)).getLastLoadedUrl().contains("index.html?id=s2"));
        // a secure page loads no script over plain HTTP
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView)
                root.findViewById(R.id.jia_project_web)).getView()).getSettings().getMixedContentMode());
        // The page also receives the scheme's image URL from the test backend as "string_extra2".
        assertEquals(backend.getUrl() + "/img/scheme/s2/320/240/D7CCC8/333333", info.getIntent().getStringExtra("string_extra2"));
        int before = count(me.id, "shared_scheme");
        root.findViewById(R.id.mjsdk_nav_right_txt).performClick();
        SendMessageToWX.Req req = sentToWeChat();
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        // The path carries the type, the scheme id and the signed-in designer's id.
        assertTrue(mini.path, mini.path.contains("type=case&caseId=s2&designId=" + me.id));
        assertEquals("示例装饰，为您量身定制", req.message.title);
        // Counting from before the tap proves this share added exactly one.
        waitUntil(() -> count(me.id, "shared_scheme") == before + 1);
    }

    @Test
    public void nonVipIsRefusedTheShare() throws Exception {
        UserInfoBean me = signIn(false);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HandpickProjectInfoActivity.class)
                .putExtra("string_extra", "http://files.vr-house.example/files/app/view/vr/index.html?id=s2&deviceFlag=APP")
                .putExtra("id_extra", "s2");
        HandpickProjectInfoActivity info = Robolectric.buildActivity(HandpickProjectInfoActivity.class, in).setup().get();
        info.findViewById(R.id.mjsdk_nav_right_txt).performClick();
        // vipDialog is called once the share has been tapped.
        vipDialog();
        waitUntil(() -> true);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // No WeChat activity may be started: either nothing was started or its package is not
        // WeChat's.
        assertTrue(next == null || !"com.tencent.mm".equals(next.getComponent().getPackageName()));
        // A refused share records nothing on the backend.
        assertEquals(0, count(me.id, "shared_scheme"));
    }

    @Test
    public void articlesPageOpenAndShare() throws Exception {
        UserInfoBean me = signIn(true);
        EssayListActivity list = Robolectric.buildActivity(EssayListActivity.class).setup().get();
        XRecyclerView rv = list.findViewById(R.id.recycler_view);
        waitUntil(() -> rows(rv) == 2);
        loadMore(rv);
        // loadMore fetched page 2 and still only 2 rows are shown, so that page added nothing.
        assertEquals(2, rows(rv));
        // a load-more that fails (server unreachable) gives its page back: the next asks for page 2 again
        Field page = EssayListActivity.class.getDeclaredField("page");
        page.setAccessible(true);
        apiUrl("http://127.0.0.1:1");
        try {
            loadMore(rv);
        } finally {
            // The address is restored in finally, so a failing load-more still leaves later
            // requests pointed at the real backend.
            apiUrl(GPActionCode.IP);
        }
        // The page counter still points at 2, so the failed request did not use up its page.
        assertEquals(2, page.getInt(list));
        int before = count(me.id, "shared_article");
        row(rv, 0, R.id.txt_share).performClick();
        SendMessageToWX.Req req = sentToWeChat();
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        // The list share path carries the article id, the designer id and the isfenxiang flag.
        assertTrue(mini.path, mini.path.contains("id=a1&designId=" + me.id + "&isfenxiang=1"));
        assertEquals("小户型如何做收纳", req.message.title);
        waitUntil(() -> count(me.id, "shared_article") == before + 1);

        // the article page renders the bean it was given and shares without a count
        row(rv, 0, R.id.layout_item).performClick();
        EssayInfoActivity info = nextActivity(list, EssayInfoActivity.class);
        View root = info.getWindow().getDecorView();
        assertEquals("小户型如何做收纳", text(root, R.id.txt_essay_title));
        // Title, time and body are checked against what the list passed to the page.
        assertEquals("2024-03-01 09:00:00", text(root, R.id.txt_essay_time));
        assertTrue(web(root.findViewById(R.id.jia_web)).getLastLoadDataWithBaseURL().data.contains("利用墙面和床下空间"));
        root.findViewById(R.id.mjsdk_nav_right_txt).performClick();
        mini = (WXMiniProgramObject) sentToWeChat().message.mediaObject;
        assertTrue(mini.path, mini.path.contains("id=a1&designId=" + me.id));
        // Sharing from the article page leaves the count where the list share put it.
        assertEquals(before + 1, count(me.id, "shared_article"));
    }
}
