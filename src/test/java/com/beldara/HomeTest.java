/*
 * Drives the home tab of MainActivity against the test backend. A demo user is signed in, and
 * home() builds the activity and waits for schemes, articles and the refetched user. The first
 * test then reads header texts, statistics and list and banner counts. It checks clicks on a
 * scheme card, the banners and a statistics row through the intents they start or the page they
 * select, and it checks that a broadcast sent after saving an edited cached user refreshes the
 * header. The second test taps the recruiting-card share and checks the request handed to WeChat
 * and the backend's share counter.
 */
package com.beldara;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.valririo.bean.BannerBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.activity.BannerWebActivity;
import com.beldara.activity.HandpickProjectInfoActivity;
import com.beldara.activity.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Home tab (header, banners, statistics, articles, featured schemes, refresh broadcasts), recruiting card share.
public class HomeTest extends ShareTestCase {
    /**
     * Builds and starts MainActivity, then waits until the project and news adapters both hold
     * items and the cached user's vip is null. The null vip is the sign that the tab has replaced
     * the cached user with the backend's copy, and the recruiting test depends on that before it
     * sets VIP again.
     */
    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView projects = main.findViewById(R.id.recycler_view_project);
        RecyclerView news = main.findViewById(R.id.recycler_view_news);
        waitUntil(() -> projects.getAdapter().getItemCount() > 0 && news.getAdapter().getItemCount() > 0
                && AccountManager.getInstance(main).getUser().vip == null);
        return main;
    }

    @Test
    public void homeShowsTheUserTheBackendContentAndFollowsUpdates() throws Exception {
        signInDemo(false);
        MainActivity main = home();
        View root = main.getWindow().getDecorView();
        // The expected header texts are the demo user's profile as the backend serves it, and the
        // VIP banner is visible while the refetched user has no vip value.
        assertEquals("张设计", text(root, R.id.txt_user_name));
        assertEquals("设计师", text(root, R.id.txt_user_job));
        assertEquals("示例装饰", text(root, R.id.txt_company));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_vip_banner).getVisibility());
        // statistics of the demo user: 2 visitors, 3 online customers (fans), no bookings
        assertEquals("2", text(root, R.id.txt_pv));
        assertEquals("3", text(root, R.id.txt_fans));
        assertEquals("0", text(root, R.id.txt_appointment));
        RecyclerView news = main.findViewById(R.id.recycler_view_news);
        assertEquals(2, news.getAdapter().getItemCount());
        // featured schemes of company c1 (s1 and the company-less s2), at most four
        RecyclerView projects = main.findViewById(R.id.recycler_view_project);
        assertEquals(2, projects.getAdapter().getItemCount());
        // The cast relies on the BGABanner holding its ViewPager as its first child. The pager
        // adapter's count of 2 equals the banners served.
        ViewPager banners = (ViewPager) ((BGABanner) main.findViewById(R.id.banners)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());

        // a scheme opens its VR page with the image from comParam.imgurl + thumbnail
        projects.measure(0, 0);
        // Measuring and laying out the RecyclerView by hand gives it a 1000x4000 area. Without a
        // layout pass it has no bound view holders, and findViewHolderForAdapterPosition(0) would
        // return null.
        projects.layout(0, 0, 1000, 4000);
        projects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_item).performClick();
        // The scheme page receives the thumbnail URL under string_extra2, the scheme id under
        // id_extra and a page URL containing id=s1 under string_extra.
        HandpickProjectInfoActivity info = nextActivity(main, HandpickProjectInfoActivity.class);
        assertEquals(backend.getUrl() + "/img/scheme/s1/320/240/8D6E63/FFFFFF", info.getIntent().getStringExtra("string_extra2"));
        assertEquals("s1", info.getIntent().getStringExtra("id_extra"));
        assertTrue(info.getIntent().getStringExtra("string_extra").contains("id=s1"));

        // the internal banner opens the activity page, the "notUrl" one nothing
        waitUntil(() -> banners.getChildCount() > 1);
        // Both banners can be clicked only once the pager has more than one child. Child 1 is the
        // banner that starts nothing, and child 0 starts BannerWebActivity with banner b1 as a
        // serializable extra.
        banners.getChildAt(1).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
        banners.getChildAt(0).performClick();
        BannerWebActivity web = nextActivity(main, BannerWebActivity.class);
        assertEquals("b1", ((BannerBean) web.getIntent().getSerializableExtra("bean_extra")).id);

        // the update broadcasts refresh the header from the cached user
        UserInfoBean u = AccountManager.getInstance(main).getUser();
        // The edited user is saved through AccountManager before action_update_userinfo is sent.
        // The header is awaited until it shows the new name, because the receiver may update it
        // after sendBroadcast returns.
        u.name = "李设计";
        u.corpAbbreviate = "新装饰";
        AccountManager.getInstance(main).save(u);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("action_update_userinfo"));
        waitUntil(() -> "李设计".equals(text(root, R.id.txt_user_name)));
        assertEquals("新装饰", text(root, R.id.txt_company));

        // statistics rows switch to the customers tab
        root.findViewById(R.id.layout_fans).performClick();
        // Tapping the fans row selects page 2 of the main pager, the same index that rb_table_3
        // selects in MainTest.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void recruitingCardGoesToWeChatAndIsCounted() throws Exception {
        // signInDemo(true) returns the signed-in user, whose id must appear in the mini-program
        // path as designId.
        UserInfoBean me = signInDemo(true);
        MainActivity main = home();
        // the home tab refetched the user (the backend never reports VIP); VIP again in test code
        makeVip(AccountManager.getInstance(main).getUser());
        // The share button builds a WeChat mini-program request, and sentToWeChat returns it so
        // that its path, title and non-empty thumbnail can be checked.
        main.findViewById(R.id.txt_share_get_customer).performClick();
        SendMessageToWX.Req req = sentToWeChat();
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        assertTrue(mini.path, mini.path.contains("designId=" + me.id));
        assertEquals("示例装饰，为您量身定制", req.message.title);
        assertTrue(req.message.thumbData.length > 0);
        // The backend may count the share after the click, so stat is polled until shared_vCard
        // reaches one. Its checked exception is rethrown unchecked because the lambda cannot throw
        // it.
        waitUntil(() -> {
            try {
                return stat(me.id, "shared_vCard") >= 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
