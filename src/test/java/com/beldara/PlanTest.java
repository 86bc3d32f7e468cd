/*
 * Drives the plan screens under Robolectric against the test backend and checks every shown price
 * against the plan's stored `priceJson`. `rows` builds and binds every row of a list from its
 * wrapped adapter, and `in` picks a view from the row whose text matches, so clicks and assertions
 * go through views the app itself bound. `total` recomputes a plan's sum from the case detail, and
 * `yuan` formats it the way the price label does. Tests move from house info to plan list, plan
 * price, room lists or construction edit by clicking and taking the activity started next. They
 * wait on toasts or label text before asserting, because the app's requests finish asynchronously.
 */
package com.beldara;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.DiscountDialog;
import cn.valririo.widget.BaoJiaRoomView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.CustomerInfoActivity;
import com.beldara.activity.CustomerPlanActivity;
import com.beldara.activity.CustomerPlanForRoomInfoActivity;
import com.beldara.activity.CustomerPlanForRoomListActivity;
import com.beldara.activity.JiaDistributionBoxSettingActivity;
import com.beldara.activity.JiaPlanConstructionActivity;
import com.beldara.activity.PlanPriceActivity;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plans of a house, recalculation, plan price, plan per room, construction edits. */
public class PlanTest extends BudgetTestCase {

    /** Every row of a list, created and bound by its adapter. */
    private static List<View> rows(Activity a, int list) {
        // Rows are created and bound directly rather than through a layout pass, so every item
        // exists even if it would sit off-screen. Each call makes fresh views, so a test must call
        // again to see data reloaded since the last call.
        RecyclerView rv = a.findViewById(list);
        RecyclerView.Adapter adapter;
        try { // XRecyclerView wraps the screen's adapter between its header and footer
            java.lang.reflect.Field inner = rv.getAdapter().getClass().getDeclaredField("inner");
            inner.setAccessible(true);
            adapter = (RecyclerView.Adapter) inner.get(rv.getAdapter());
        } catch (ReflectiveOperationException e) {
            // A wrapper without an `inner` field fails the test at once; using the wrapper itself
            // would shift positions by its header and footer.
            throw new AssertionError(e);
        }
        List<View> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The view type is asked per position, so a list mixing row layouts gets the matching
            // holder for each item.
            RecyclerView.ViewHolder h = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            out.add(h.itemView);
        }
        return out;
    }

    /** The view with this id in the first row holding a text that starts with the given one. */
    private static View in(List<View> rows, String text, int id) {
        // Rows are scanned in order and the first one that both has a text view starting with
        // `text` and contains `id` wins. A row whose text matches but lacks the id is passed over,
        // so a heading row and a detail row can share a label.
        for (View row : rows) {
            for (TextView t : all(row, TextView.class)) {
                if (t.getText().toString().startsWith(text) && row.findViewById(id) != null) return row.findViewById(id);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Grouped thousands and two decimals between the currency sign and 元, e.g. 12345.6 gives
     * "￥12,345.60元", the form the plan price labels use; row subtotals drop the leading sign.
     */
    private static String yuan(double v) {
        return String.format("￥%,.2f元", v);
    }

    /** The plan total as the app sums it: materials + soft + counted construction + counted other items + hydroelectric. */
    private static double total(String caseId) throws Exception {
        // Hydroelectric is added once. In each room, materials and soft outfit always count, while
        // construction items count only with `joinCalculate` true. Discounts such as
        // `materialPreferential` are not subtracted, so a discounted total has to be derived by
        // the caller. Example: hydroelectric 8,600 plus one room with materials 1,000 and an
        // uncounted 640 construction item gives 9,600.
        JSONObject p = result("/case/detail", new JSONObject().fluentPut("caseId", caseId)).getJSONObject("priceJson");
        double t = p.getDoubleValue("hydroelectric");
        for (Object r : p.getJSONArray("rooms")) {
            JSONObject room = (JSONObject) r;
            for (String k : new String[]{"materials", "softOutfit"}) {
                for (Object o : room.getJSONArray(k)) t += ((JSONObject) o).getDoubleValue("totalPrice");
            }
            for (Object o : room.getJSONArray("construction")) {
                if (((JSONObject) o).getBooleanValue("joinCalculate")) t += ((JSONObject) o).getDoubleValue("totalPrice");
            }
        }
        // Other items sit beside the rooms, not inside them, and follow the same `joinCalculate`
        // rule as construction.
        for (Object o : p.getJSONArray("otherCItems")) {
            if (((JSONObject) o).getBooleanValue("joinCalculate")) t += ((JSONObject) o).getDoubleValue("totalPrice");
        }
        return t;
    }

    private static PlanPriceActivity openPlan(CustomerInfoActivity info, String schemeName) {
        // Waiting for two rows makes sure the house's schemes have loaded before searching them.
        // The price wait then holds until the total label carries its formatted value.
        waitUntil(() -> rows(info, R.id.recyclerView).size() >= 2);
        in(rows(info, R.id.recyclerView), schemeName, R.id.txt_show_info).performClick();
        PlanPriceActivity plan = nextActivity(info, PlanPriceActivity.class);
        waitUntil(() -> text(plan, R.id.txt_price).startsWith("￥"));
        return plan;
    }

    private static PlanPriceActivity reopen(PlanPriceActivity plan) {
        // A new activity built from the same intent loads everything again from the backend, so
        // assertions on it see what was persisted rather than the old screen's in-memory state.
        PlanPriceActivity again = Robolectric.buildActivity(PlanPriceActivity.class, plan.getIntent()).setup().get();
        waitUntil(() -> text(again, R.id.txt_price).startsWith("￥"));
        return again;
    }

    /**
     * Only an `android.app.AlertDialog` has a positive button here; any other dialog type throws
     * ClassCastException.
     */
    private static void clickPositive(Dialog d) {
        ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the button's message reaches the dialog
    }

    @Test
    public void housePlansAreListedBookedAndShared() throws Exception {
        signIn(true);
        String houseId = createHouse("王", "3-502");
        CustomerInfoActivity info = openHouse(houseId);
        info.findViewById(R.id.txt_booking_hall).performClick();
        CustomerPlanActivity plans = nextActivity(info, CustomerPlanActivity.class);
        waitUntil(() -> rows(plans, R.id.recyclerView).size() >= 2);
        List<View> list = rows(plans, R.id.recyclerView);
        // Two cases come back, and the first one's id is the house id with `_t1`, the case id the
        // later tests build by hand.
        JSONArray cases = post("/house/cases", new JSONObject().fluentPut("token", token()).fluentPut("houseId", houseId)
                .fluentPut("page", 1)).getJSONArray("result");
        assertEquals(2, cases.size());
        assertEquals(houseId + "_t1", cases.getJSONObject(0).getString("id"));
        assertEquals(yuan(cases.getJSONObject(0).getDoubleValue("price")),
                ((TextView) in(list, "现代简约·暖木", R.id.txt_plan_price)).getText().toString());
        // The row price must match both the price in the case list and the sum of the detail, so
        // the stored price and its parts agree.
        assertEquals(yuan(total(houseId + "_t1")), ((TextView) in(list, "现代简约·暖木", R.id.txt_plan_price)).getText().toString());
        // With the survey untouched, the recount action is hidden; the next test changes the
        // survey before clicking it.
        assertEquals(View.GONE, in(list, "现代简约·暖木", R.id.txt_recount).getVisibility());

        // booking the showroom: time first, then name and phone (phone prefilled from the user)
        in(list, "现代简约·暖木", R.id.txt_booking_hall).performClick();
        Dialog booking = ShadowDialog.getLatestDialog();
        // Confirming before a time is chosen is refused with a toast, and the dialog stays in use
        // for the steps below.
        booking.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        booking.findViewById(R.id.edt_time).performClick();
        // The first positive click accepts the picker the time field opens and leads to a
        // TimePickerDialog; the second accepts that time and fills the field.
        clickPositive(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        clickPositive(ShadowDialog.getLatestDialog());
        assertFalse(((TextView) booking.findViewById(R.id.edt_time)).getText().toString().isEmpty());
        ((EditText) booking.findViewById(R.id.edt_name)).setText("王女士");
        assertFalse(((EditText) booking.findViewById(R.id.edt_phone)).getText().toString().isEmpty());
        booking.findViewById(R.id.tv_confirm).performClick();
        // The booking is sent asynchronously, so only the success toast shows it reached the
        // backend.
        waitUntil(() -> "展厅预约成功。".equals(ShadowToast.getTextOfLatestToast()));

        // sharing the house (VIP) gets as far as handing the mini-program message to WeChat
        plans.findViewById(R.id.btn_inviting_customer).performClick();
        waitUntil(() -> "户型数据加载成功，等待唤起微信。".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recalculationSyncsChangedRoomsFirstThenShowsNewTotals() throws Exception {
        signIn(true);
        String houseId = createHouse("王", "3-502");
        CustomerInfoActivity info = openHouse(houseId);
        double before = total(houseId + "_t1");
        JSONObject survey = result("/sdk/house/get", new JSONObject().fluentPut("houseId", houseId)).getJSONObject("survey");
        survey.getJSONArray("areaList").getJSONObject(0).put("area", "30.0"); // 客厅 25.6 → 30.0
        survey.remove("version");
        // The edited survey goes only through the SDK, so the backend's copy differs, which the
        // recount below must detect.
        MJSdk.getInstance().saveSurvey(houseId, survey.toJSONString());

        waitUntil(() -> rows(info, R.id.recyclerView).size() >= 2);
        // The first recount is confirmed, then stopped by the unsynced-data dialog; confirming
        // that dialog starts the sync, awaited by polling the backend's area.
        in(rows(info, R.id.recyclerView), "现代简约·暖木", R.id.txt_recount).performClick();
        confirmLatestDialog();
        waitUntil(() -> "检查到您的量房数据未同步，请先同步数据。".equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_content)).getText().toString()));
        confirmLatestDialog();
        waitUntil(() -> {
            try {
                return "30.0".equals(result("/sdk/house/get", new JSONObject().fluentPut("houseId", houseId))
                        .getJSONObject("survey").getJSONArray("areaList").getJSONObject(0).getString("area"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(before, total(houseId + "_t1"), 0.001); // not recalculated by the sync itself

        // Once the data is synced, the second recount runs, toasts completion and opens the plan
        // price screen.
        in(rows(info, R.id.recyclerView), "现代简约·暖木", R.id.txt_recount).performClick();
        confirmLatestDialog();
        waitUntil(() -> "计算完成".equals(ShadowToast.getTextOfLatestToast()));
        // Expected rise: 30.0 − 25.6 = 4.4 m² at 25 + 60 + 168 + 45 = 298 per m², i.e. 1,311.20
        // added to the earlier total.
        PlanPriceActivity plan = nextActivity(info, PlanPriceActivity.class);
        waitUntil(() -> text(plan, R.id.txt_price).startsWith("￥"));
        // living room floor levelling 25, ceiling 60, floor tiles 168 and plasterboard 45 per m², 4.4 m² more
        assertEquals(yuan(before + 4.4 * (25 + 60 + 168 + 45)), text(plan, R.id.txt_price));
    }

    @Test
    public void planTotalsDiscountSubmitAndOrderedLock() throws Exception {
        signIn(true);
        String houseId = createHouse("王", "3-502");
        String caseId = houseId + "_t1";
        double before = total(caseId);
        // an other item left out of the count is listed but not summed
        post("/case/save", new JSONObject().fluentPut("id", caseId).fluentPut("cItemsJson", new JSONArray().fluentAdd(
                new JSONObject().fluentPut("name", "赠送保洁").fluentPut("type", "other").fluentPut("unitPrice", 300)
                        .fluentPut("amount", 1).fluentPut("joinCalculate", false))));
        PlanPriceActivity plan = openPlan(openHouse(houseId), "现代简约·暖木");
        double total = total(caseId);
        // The 300 item is stored with `joinCalculate` false, so `total` skips it and the sum
        // equals the one taken before saving it.
        assertEquals(before, total, 0.001);
        JSONObject p = result("/case/detail", new JSONObject().fluentPut("caseId", caseId)).getJSONObject("priceJson");
        // Only the materials part is subject to the material discount applied below, so it is
        // summed on its own.
        double materials = 0;
        for (Object r : p.getJSONArray("rooms")) {
            for (Object o : ((JSONObject) r).getJSONArray("materials")) materials += ((JSONObject) o).getDoubleValue("totalPrice");
        }
        assertEquals(yuan(total), text(plan, R.id.txt_price));
        // Without a discount there is no original price to show beside the total.
        assertEquals(View.GONE, plan.findViewById(R.id.txt_original_price).getVisibility());
        assertEquals("提交客户确认", text(plan, R.id.btn_submit));
        List<View> list = rows(plan, R.id.recyclerView);
        assertEquals(String.format("%,.2f元", materials), ((TextView) in(list, "主材", R.id.txt_material_total_price)).getText().toString());
        // Row subtotals carry no currency sign, and hydroelectric is 8,600 in the seeded plan.
        assertEquals("8,600.00元", ((TextView) in(list, "水电", R.id.txt_hydroelectric_total_price)).getText().toString());

        // 10% off the materials, dragged on the material bar
        plan.findViewById(R.id.txt_discount).performClick();
        DiscountDialog discount = (DiscountDialog) ShadowDialog.getLatestDialog();
        IndicatorSeekBar bar = discount.findViewById(R.id.indicator_material);
        // The indicator bar wraps a plain SeekBar; the listener calls replay a user drag of start,
        // progress 20 with fromUser true, and stop. The test expects that position to mean 10%
        // off.
        SeekBar seek = all(bar, SeekBar.class).get(0);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        seek.setProgress(20);
        drag.onProgressChanged(seek, 20, true);
        drag.onStopTrackingTouch(seek);
        discount.findViewById(R.id.btn_confirm).performClick();
        // Worked: with materials at 10,000, the shown total drops by 1,000 while the other parts
        // stay.
        double discounted = total - materials * 0.1;
        waitUntil(() -> yuan(discounted).equals(text(plan, R.id.txt_price)));
        // Once discounted, the undiscounted total moves to the original-price label.
        assertEquals(yuan(total), text(plan, R.id.txt_original_price));
        // The backend stores the discount as an amount, not a rate.
        assertEquals(materials * 0.1, result("/case/detail", new JSONObject().fluentPut("caseId", caseId))
                .getJSONObject("priceJson").getDoubleValue("materialPreferential"), 0.01);
        // The discounted price survives a reload, so it comes from saved data.
        PlanPriceActivity shown = reopen(plan);
        assertEquals(yuan(discounted), text(shown, R.id.txt_price));

        // submitted to the customer: waiting, the button locked
        shown.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "订单已提交，等待客户确认。".equals(ShadowToast.getTextOfLatestToast()));
        // Submission moves the plan to state 2; the reopened screen reads that to lock the button
        // while still allowing the discount.
        assertEquals(2, result("/case/detail", new JSONObject().fluentPut("caseId", caseId)).getJSONObject("priceJson").getIntValue("state"));
        PlanPriceActivity waiting = reopen(shown);
        assertEquals("等待客户确认", text(waiting, R.id.btn_submit));
        assertFalse(waiting.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.txt_discount).getVisibility());

        // ordered by the customer: read-only
        post("/case/save", new JSONObject().fluentPut("id", caseId).fluentPut("state", 3));
        PlanPriceActivity ordered = reopen(waiting);
        assertEquals("已下单", text(ordered, R.id.btn_submit));
        assertFalse(ordered.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(View.GONE, ordered.findViewById(R.id.txt_discount).getVisibility());
        assertEquals(View.GONE, in(rows(ordered, R.id.recyclerView), "水电", R.id.txt_set_hydroelectric).getVisibility());
    }

    @Test
    public void planCircuitsShareAndItsVipGate() throws Exception {
        signIn(true);
        String houseId = createHouse("王", "3-502");
        PlanPriceActivity plan = openPlan(openHouse(houseId), "现代简约·暖木");
        in(rows(plan, R.id.recyclerView), "水电", R.id.txt_set_hydroelectric).performClick();
        // The circuit screen is started asynchronously, so the test waits for a recorded start
        // before taking it. Its payload must parse as JSON.
        waitUntil(() -> shadowOf(plan).peekNextStartedActivity() != null);
        Intent circuits = shadowOf(plan).getNextStartedActivity();
        assertEquals(JiaDistributionBoxSettingActivity.class.getName(), circuits.getComponent().getClassName());
        assertNotNull(JSONObject.parseObject(circuits.getStringExtra("string_extra")));
        plan.findViewById(R.id.mjsdk_nav_right).performClick();
        waitUntil(() -> "方案数据加载成功，等待唤起微信。".equals(ShadowToast.getTextOfLatestToast()));

        UserInfoBean expired = AccountManager.getInstance(app()).getUser();
        // With the VIP record removed from the stored user, the same share button shows the
        // overdue dialog instead of loading data.
        expired.vip = null;
        AccountManager.getInstance(app()).save(expired);
        plan.findViewById(R.id.mjsdk_nav_right).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_phone)); // JiaVipOverdueDialog
    }

    @Test
    public void planPerRoomAndConstructionEditsChangeTheTotal() throws Exception {
        signIn(true);
        seedPrefs();
        String houseId = createHouse("王", "3-502");
        String caseId = houseId + "_t1";
        PlanPriceActivity plan = openPlan(openHouse(houseId), "现代简约·暖木");
        double total = total(caseId);

        // plan per room: rooms of the plan, then one room's materials, soft outfit and construction
        in(rows(plan, R.id.recyclerView), "现代简约·暖木", R.id.txt_show_plan_info).performClick();
        CustomerPlanForRoomListActivity rooms = nextActivity(plan, CustomerPlanForRoomListActivity.class);
        List<View> roomRows = rows(rooms, R.id.recyclerView);
        // The seeded plan has five rooms; the living room is the first in `rooms` and has its own
        // row.
        assertEquals(5, roomRows.size());
        JSONObject living = result("/case/detail", new JSONObject().fluentPut("caseId", caseId)).getJSONObject("priceJson")
                .getJSONArray("rooms").getJSONObject(0);
        assertEquals(yuan(living.getDoubleValue("totalPrice")), ((TextView) in(roomRows, "客厅", R.id.txt_plan_price)).getText().toString());
        in(roomRows, "客厅", R.id.txt_show_info).performClick();
        CustomerPlanForRoomInfoActivity room = nextActivity(rooms, CustomerPlanForRoomInfoActivity.class);
        assertEquals("客厅报价单详情", text(room, R.id.mjsdk_head_title));
        List<View> detail = rows(room, R.id.recyclerView);
        assertEquals("168.00元", ((TextView) in(detail, "木纹地砖800x800", R.id.txt_material_price)).getText().toString());
        assertNotNull(in(detail, "布艺沙发", R.id.txt_material_price));
        // 640.00 is 25 per m² levelling over the 25.6 m² living room floor.
        assertEquals("640.00元", ((TextView) in(detail, "地面找平", R.id.txt_construction_technology_number)).getText().toString());

        // construction edits: floor levelling and wall paint left out of the count, an other item added; the plan reloads on return
        in(rows(plan, R.id.recyclerView), "地面找平", R.id.txt_set_construction_technology).performClick();
        confirmLatestDialog();
        JiaPlanConstructionActivity edit = nextActivity(plan, JiaPlanConstructionActivity.class);
        BaoJiaRoomView livingRoom = null;
        // The living room view is picked by title; if none matched it would stay null and the next
        // line would throw.
        for (BaoJiaRoomView v : all(edit.findViewById(R.id.linear_layout), BaoJiaRoomView.class)) {
            if (v.getTitle().equals("客厅")) livingRoom = v;
        }
        LinearLayout floor = livingRoom.findViewById(R.id.layout_floor_item);
        // In a section, child 1 is the first item row: child 0 holds its name, which toggles
        // counting when clicked, and child 2 its amount.
        LinearLayout levelling = (LinearLayout) floor.getChildAt(1);
        assertEquals("地面找平", ((TextView) levelling.getChildAt(0)).getText().toString());
        assertEquals("25.6", ((TextView) levelling.getChildAt(2)).getText().toString());
        levelling.getChildAt(0).performClick();
        LinearLayout wall = livingRoom.findViewById(R.id.layout_wall_item);
        LinearLayout paint = (LinearLayout) wall.getChildAt(1);
        assertEquals("墙面乳胶漆", ((TextView) paint.getChildAt(0)).getText().toString());
        // The paint amount is read from the screen, so the expected total follows the seeded
        // walls.
        double paintAmount = Double.parseDouble(((TextView) paint.getChildAt(2)).getText().toString());
        paint.getChildAt(0).performClick();
        edit.findViewById(R.id.txt_other_baojia).performClick();
        Dialog other = ShadowDialog.getLatestDialog();
        ((EditText) other.findViewById(R.id.edit_name)).setText("拆旧");
        ((EditText) other.findViewById(R.id.edit_price)).setText("500");
        ((EditText) other.findViewById(R.id.edit_number)).setText("1");
        other.findViewById(R.id.confirm_button).performClick();
        edit.findViewById(R.id.txt_other_baojia).performClick();
        Dialog free = ShadowDialog.getLatestDialog(); // a price left as a lone point counts as 0
        ((EditText) free.findViewById(R.id.edit_name)).setText("清运");
        ((EditText) free.findViewById(R.id.edit_price)).setText(".");
        free.findViewById(R.id.confirm_button).performClick();
        // The editor ends with RESULT_OK, but Robolectric does not route results, so it is handed
        // to the plan by hand to trigger its reload.
        edit.findViewById(R.id.btn_submit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(plan).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        // Levelling (25 × 25.6 = 640) and paint (28 per unit) leave the count, 500 is added, and
        // the zero-priced item adds nothing. With a paint amount of 60 that is 640 + 1,680 − 500 =
        // 1,820 less.
        double edited = total - 25 * 25.6 - 28 * paintAmount + 500;
        waitUntil(() -> yuan(edited).equals(text(plan, R.id.txt_price)));
        assertEquals(edited, total(caseId), 0.001);
        JSONObject saved = result("/case/detail", new JSONObject().fluentPut("caseId", caseId)).getJSONObject("priceJson");
        // The new item is first in `otherCItems`, and levelling, first in the living room's
        // construction, is stored as uncounted.
        assertEquals("拆旧", saved.getJSONArray("otherCItems").getJSONObject(0).getString("name"));
        assertFalse(saved.getJSONArray("rooms").getJSONObject(0).getJSONArray("construction").getJSONObject(0).getBooleanValue("joinCalculate"));

        // submitted again without a change, the plan keeps its other item and its total
        in(rows(plan, R.id.recyclerView), "地面找平", R.id.txt_set_construction_technology).performClick();
        confirmLatestDialog();
        JiaPlanConstructionActivity again = nextActivity(plan, JiaPlanConstructionActivity.class);
        // An unchanged resubmit keeps the earlier edits as they are: the extra item and the
        // uncounted items stay, so the total does not move.
        again.findViewById(R.id.btn_submit).performClick();
        waitUntil(again::isFinishing);
        assertEquals(edited, total(caseId), 0.001);
    }
}
