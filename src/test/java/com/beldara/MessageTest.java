/*
 * Robolectric tests for the system message list and the detail screen each message opens. Rows are
 * counted through the recycler's adapter and found by their text after the list is laid out.
 * Paging is driven by calling the list's private loading listener directly. Messages come from the
 * backend, either as seeded for the signed-in user or added by the test. From the detail screen,
 * the go button opens a plan, opens a house in the survey editor, creates and opens a house, or
 * opens nothing for a deleted customer. A non-VIP user never reaches the detail screen.
 */
package com.beldara;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valririo.bean.JiaMessageBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.manager.AccountManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.CustomerInfoActivity;
import com.beldara.activity.MessageActivity;
import com.beldara.activity.MessageInfoActivity;
import com.beldara.activity.PlanPriceActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** System messages (MessageActivity → MessageInfoActivity). */
public class MessageTest extends AppTestCase {

    /** Messages shown (the list's adapter is wrapped with a header and a footer row). */
    static int shown(MessageActivity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Subtracting 2 drops the header and footer rows, so 22 adapter items mean 20 messages and
        // an empty list counts 0.
        return rv.getAdapter().getItemCount() - 2;
    }

    /** The row (view with id rowId) of the recycler whose text contains text. */
    static View row(RecyclerView rv, int rowId, String text) {
        // The recycler has child views only after measure and layout. A 4000-pixel height lets it
        // attach enough rows, and only attached rows are searched; the match must also be visible.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i).findViewById(rowId);
            if (r != null && r.getVisibility() == View.VISIBLE && hasText(r, text)) return r;
        }
        // Naming the missing text makes the failure clear in the test report.
        throw new AssertionError("no row showing " + text);
    }

    static boolean hasText(View v, String text) {
        // Searches depth first through the view and all its descendants, matching any TextView
        // whose text contains the string.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static XRecyclerView.LoadingListener loading(MessageActivity a) throws Exception {
        // XRecyclerView keeps its listener in a private field. Reading it lets the tests call
        // onLoadMore and onRefresh without scroll or pull gestures.
        Field f = XRecyclerView.class.getDeclaredField("loadingListener");
        f.setAccessible(true);
        return (XRecyclerView.LoadingListener) f.get(a.findViewById(R.id.recyclerView));
    }

    private static int messageCount(String token) throws Exception {
        // Asks the backend for page 1 with at most 20 messages, the page size the list's first
        // load shows in the paging test.
        return post("/user/message/query", new JSONObject().fluentPut("token", token).fluentPut("page", 1)
                .fluentPut("limit", 20)).getJSONArray("result").size();
    }

    @Test
    public void messagesListPageByPageAndPlanMessageOpensThePlan() throws Exception {
        signInDemo(true);
        // count is the server's first page, which the list must show in full once loaded.
        int count = messageCount(AccountManager.getInstance(RuntimeEnvironment.getApplication()).getToken());
        assertTrue(count >= 2);
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil(() -> shown(list) == count);
        // the next page is empty and appends nothing; a refresh replaces the list
        int[] changes = {0};
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        // A one-element array lets the anonymous observer update a counter the
                        // test reads. The waits below expect one full change per completed load.
                        changes[0]++;
                    }
                });
        // Each wait on the change count makes sure the load has finished before the row count is
        // compared, so an unfinished load cannot pass by leaving the old rows in place.
        loading(list).onLoadMore();
        waitUntil(() -> changes[0] == 1);
        assertEquals(count, shown(list));
        loading(list).onRefresh();
        waitUntil(() -> changes[0] == 2);
        assertEquals(count, shown(list));

        // The plan message's button starts the plan price screen with the message's house id
        // followed by _t1.
        row(list.findViewById(R.id.recyclerView), R.id.layout_item, "查看了方案").performClick();
        MessageInfoActivity info = nextActivity(list, MessageInfoActivity.class);
        assertEquals("查看客户方案", ((TextView) info.findViewById(R.id.btn_go_page)).getText().toString());
        info.findViewById(R.id.btn_go_page).performClick();
        Intent plan = shadowOf(info).getNextStartedActivity();
        assertEquals(PlanPriceActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("5f1a0000000000000000a001_t1", plan.getStringExtra("string_extra"));
    }

    @Test
    public void pageThatFailedToLoadIsAskedForAgain() throws Exception {
        UserInfoBean me = signIn(true);
        // Adds 21 messages for this user while holding the backend's lock. The list then needs
        // more than one page of 20: the first load shows 20 and the rest must come from page 2.
        synchronized (backend) {
            JsonArray messages = PersonalTest.<JsonObject>stored("data").getAsJsonArray("messages");
            for (int k = 1; k <= 21; k++) {
                JsonObject m = new JsonObject();
                m.addProperty("id", me.id + "_" + k);
                m.addProperty("to", me.id);
                m.addProperty("text", "消息" + k);
                messages.add(m);
            }
        }
        // all is read with limit 100 so it covers every page, giving the total the list should
        // reach.
        int all = post("/user/message/query", new JSONObject().fluentPut("token", token()).fluentPut("page", 1)
                .fluentPut("limit", 100)).getJSONArray("result").size();
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil(() -> shown(list) == 20);
        // With the network off the first load more fails. The second must ask for that same page
        // again; otherwise the list would skip it and never reach all.
        BudgetTest.setNetwork(false);
        loading(list).onLoadMore();
        BudgetTest.setNetwork(true);
        loading(list).onLoadMore();
        waitUntil(() -> shown(list) == all);
    }

    @Test
    public void measureMessageOpensItsHouseInTheSurveyEditor() throws Exception {
        signInDemo(true);
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil(() -> shown(list) > 0);
        // The 需要复尺 message's button opens the customer page for its house with the boolean extra
        // set to true.
        row(list.findViewById(R.id.recyclerView), R.id.layout_item, "需要复尺").performClick();
        MessageInfoActivity info = nextActivity(list, MessageInfoActivity.class);
        info.findViewById(R.id.btn_go_page).performClick();
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(CustomerInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5f1a0000000000000000a001", open.getStringExtra("string_extra"));
        assertTrue(open.getBooleanExtra("boolean_extra", false));
    }

    @Test
    public void measureMessageWithoutHouseCreatesOneAndOpensIt() throws Exception {
        // This user has no house for the 预约了量房 message, so the button makes the SDK create one
        // before the customer page opens.
        UserInfoBean user = signIn(true);
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil(() -> shown(list) > 0);
        row(list.findViewById(R.id.recyclerView), R.id.layout_item, "预约了量房").performClick();
        MessageInfoActivity info = nextActivity(list, MessageInfoActivity.class);
        info.findViewById(R.id.btn_go_page).performClick();
        // the screen opens the house 200 ms after the SDK created it
        waitUntil(() -> {
            // Each poll advances the main looper 100 ms, so the delayed start is reached after a
            // few polls instead of by waiting on real time.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return shadowOf(info).peekNextStartedActivity() != null;
        });
        Intent open = shadowOf(info).getNextStartedActivity();
        String houseId = open.getStringExtra("string_extra");
        assertFalse(houseId == null || houseId.isEmpty());
        // the house opened is the one the SDK created for this user
        JSONArray houses = post("/sdk/house/list", new JSONObject().fluentPut("token",
                AccountManager.getInstance(info).getToken())).getJSONArray("result");
        // The id must be in this user's house list, so the page opened is a house the SDK created
        // for this user.
        assertTrue(houses.toJSONString().contains(houseId));
        assertEquals(CustomerInfoActivity.class.getName(), open.getComponent().getClassName());
        // Setting up the customer page from that intent checks that it starts for the new house.
        Robolectric.buildActivity(CustomerInfoActivity.class, open).setup();
    }

    @Test
    public void deletedCustomersMessageSaysSoAndOpensNothing() throws Exception {
        signIn(true);
        // Built directly rather than taken from the list, for a house id the server does not have,
        // with type 2 and opType delete.
        JiaMessageBean bean = new JiaMessageBean();
        bean.type = 2;
        bean.houseId = "gone";
        bean.opType = "delete";
        bean.text = "客户资料有变化";
        MessageInfoActivity info = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageInfoActivity.class)
                        .putExtra("bean_extra", bean)).setup().get();
        info.findViewById(R.id.btn_go_page).performClick();
        assertEquals("这个客户已被删除。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void nonVipUserGetsTheOverdueDialogInsteadOfTheMessage() throws Exception {
        signIn(false);
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil(() -> shown(list) > 0);
        row(list.findViewById(R.id.recyclerView), R.id.layout_item, "预约了量房").performClick();
        // Signing in with false gives a non-VIP account. Tapping a message must show a dialog with
        // a confirm button and start no detail screen.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.tv_confirm));
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
