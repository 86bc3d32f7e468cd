/*
 * Robolectric tests for the material calculation screen, reached from a customer page. The need
 * tab is checked against a demand report saved to the backend first. The free tab is driven from
 * its add grid through the SDK view that a material with specifications starts, the specification
 * picker shown on that view, the per-room amount list, and deletion by long press. freeTab() waits
 * for the empty-state hint and materials() waits for the grid's dialog, so the free tab tests
 * start from a house with no calculation.
 */
package com.beldara;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import cn.jiamm.lib.JMMViewBaseActivity;

import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.CustomerInfoActivity;
import com.beldara.activity.JiaMaterialCalculateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Material calculation: the "need" tab from the need report, the "free" tab's add / specification / change / delete. */
public class MaterialCalculateTest extends HouseTestCase {

    /**
     * Every test enters the same way: the base class's house opened with false, then the material
     * calculation entry. The returned activity is the one that tap started.
     */
    private JiaMaterialCalculateActivity open() {
        CustomerInfoActivity a = openCustomer(houseId, false);
        a.findViewById(R.id.view_material_calculate).performClick();
        return nextActivity(a, JiaMaterialCalculateActivity.class);
    }

    /** Texts of the list's groups and children, as its adapter shows them. */
    private static String listed(ExpandableListView list) {
        // Walks the adapter rather than the on-screen rows, so every group and child counts even
        // when nothing is laid out. Null convert views make each call inflate a fresh view, and a
        // group's text comes before its children's.
        StringBuilder sb = new StringBuilder();
        android.widget.ExpandableListAdapter ad = list.getExpandableListAdapter();
        for (int g = 0; g < ad.getGroupCount(); g++) {
            sb.append(texts(ad.getGroupView(g, true, null, list)));
            for (int c = 0; c < ad.getChildrenCount(g); c++) sb.append(texts(ad.getChildView(g, c, false, null, list)));
        }
        return sb.toString();
    }

    @Test
    public void needTabListsTheNeedReportsMaterialsPerRoom() throws Exception {
        // The report has one room with roomArea 25.6 and roomFloorRound 20.4, and one floor
        // material with two basic materials. The unit decides which figure is shown: 瓷砖铺贴 in ㎡
        // shows 25.6 and 踢脚线 in m shows 20.4.
        String report = new JSONObject().fluentPut("roomArray", new com.alibaba.fastjson.JSONArray().fluentAdd(new JSONObject()
                .fluentPut("name", "客厅").fluentPut("roomArea", 25.6).fluentPut("roomFloorRound", 20.4)
                .fluentPut("floorArray", new com.alibaba.fastjson.JSONArray().fluentAdd(new JSONObject().fluentPut("materialName", "地砖")
                        .fluentPut("basicMaterialArray", new com.alibaba.fastjson.JSONArray()
                                .fluentAdd(new JSONObject().fluentPut("name", "瓷砖铺贴").fluentPut("units", "㎡"))
                                .fluentAdd(new JSONObject().fluentPut("name", "踢脚线").fluentPut("units", "m"))))))).toJSONString();
        post("/budget/saveDemandReport", new JSONObject().fluentPut("token", token()).fluentPut("houseId", houseId).fluentPut("report", report));
        JiaMaterialCalculateActivity m = open();
        View need = m.getFragment(0).view;
        ExpandableListView list = need.findViewById(R.id.expandable_list_view);
        // The list becomes visible only once the saved report has loaded, and the no-data text
        // must then be hidden.
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, need.findViewById(R.id.txt_no_data).getVisibility());
        String shown = listed(list);
        assertTrue(shown, shown.startsWith("客厅|地砖|") && shown.contains("数量：25.6㎡|规格：瓷砖铺贴|")
                && shown.contains("地砖|数量：20.4m|规格：踢脚线|"));
    }

    @Test
    public void freeTabAddsMaterialWithChosenSpecificationAndDeletesItByLongPress() throws Exception {
        JiaMaterialCalculateActivity m = open();
        View free = freeTab(m);

        // add ⇒ the SDK's materials in a grid ⇒ 地砖, which has specifications
        GridView grid = materials(free);
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("地砖"));
        // 地砖 at index 0 has specifications, so the click starts the SDK's view instead of adding a
        // row directly.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        // the SDK opens its view; the app shows its specification picker on it
        Intent view = shadowOf(m).getNextStartedActivity();
        assertEquals(JMMViewBaseActivity.class.getName(), view.getComponent().getClassName());
        // Robolectric does not launch started activities, so the SDK activity is built from the
        // captured intent, and only after that can its picker appear; the context check below
        // shows the dialog belongs to that activity.
        JMMViewBaseActivity sdkView = Robolectric.buildActivity(JMMViewBaseActivity.class, view).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_select) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        assertSame(sdkView, ((android.content.ContextWrapper) picker.getContext()).getBaseContext());
        assertEquals("请选择主材规格", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
        picker.findViewById(R.id.tv_select).performClick(); // the first one, 600*600mm

        ExpandableListView list = free.findViewById(R.id.expandable_list_view);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && listed(list).contains("客厅"));
        // The SDK view must finish once a specification is picked. In the expected text 客厅's 25.6
        // × 2.92 = 74.75 rounds up to 75 tiles and 卫生间's 4.8 × 2.92 = 14.02 rounds up to 15, so
        // every fractional amount goes up.
        assertTrue(sdkView.isFinishing());
        // amounts per room: ceil(floor area × 2.92 tiles/㎡) for ht1's rooms
        assertEquals("地砖|客厅|25.6㎡|数量：75块|规格：600*600mm|主卧|15.2㎡|数量：45块|规格：600*600mm|"
                + "次卧|11.0㎡|数量：33块|规格：600*600mm|厨房|6.5㎡|数量：19块|规格：600*600mm|"
                + "卫生间|4.8㎡|数量：15块|规格：600*600mm|", listed(list));

        // tapping the row opens its calculation again ⇒ the picker offers 地砖's specifications;
        // dragged up one place, it picks 800*800mm ⇒ amounts at 1.64 tiles/㎡
        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.layout_group_item).performClick();
        sdkView = Robolectric.buildActivity(JMMViewBaseActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        // Requiring a dialog other than the first picker stops the old one from passing the wait
        // before the new picker shows.
        waitUntil(() -> ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_select) != null);
        Dialog again = ShadowDialog.getLatestDialog();
        View wheel = again.findViewById(R.id.pv_content);
        // Measuring and laying out the wheel by hand gives it a 1080 × 700 size, so touches at x
        // 540 land on it.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 1080, 700);
        long start = SystemClock.uptimeMillis();
        // Down at y 400 and up at y 330 drag the wheel 70 pixels upward within 100 ms. Idling 300
        // ms lets it settle before the pick is read.
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 540, 400, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, 540, 330, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, 540, 330, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        again.findViewById(R.id.tv_select).performClick();
        waitUntil(() -> listed(list).contains("800*800mm"));
        assertTrue(sdkView.isFinishing());
        // Here 25.6 × 1.64 = 41.98 rounds up to 42 and 11.0 × 1.64 = 18.04 rounds up to 19.
        assertEquals("地砖|客厅|25.6㎡|数量：42块|规格：800*800mm|主卧|15.2㎡|数量：25块|规格：800*800mm|"
                + "次卧|11.0㎡|数量：19块|规格：800*800mm|厨房|6.5㎡|数量：11块|规格：800*800mm|"
                + "卫生间|4.8㎡|数量：8块|规格：800*800mm|", listed(list));

        // long press (held, then let go) ⇒ confirm only, the row's click not run as well ⇒ deleted
        // here and in the SDK's survey document
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Laying the list out gives it real child rows, so the touches go through the displayed
        // first group's own handling rather than a detached adapter view.
        list.layout(0, 0, 1080, 4000);
        View group = list.getChildAt(0).findViewById(R.id.layout_group_item);
        long down = SystemClock.uptimeMillis();
        group.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idling past the long-press timeout, with 200 ms to spare, lets the pending long-press
        // callback fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        group.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling after the up event lets any click it posted run before the check for a started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(m).getNextStartedActivity());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要删除地砖的计算记录吗", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        // The toast marks the server-side delete as done, and only then must the adapter be empty.
        waitUntil(() -> "删除成功。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        // Leaving the tab and returning must bring the add hint back, so the deletion still holds
        // when the tab is shown again.
        m.findViewById(R.id.indicator_one).performClick();
        m.findViewById(R.id.indicator_two).performClick();
        waitUntil(() -> free.findViewById(R.id.img_add_material_hint).getVisibility() == View.VISIBLE);
    }

    /** The "free" tab's view, showing its add hint while the house has no calculation. */
    private static View freeTab(JiaMaterialCalculateActivity m) {
        // The hint shows only after the tab's load finds no calculation, which callers take as
        // their empty starting point.
        m.findViewById(R.id.indicator_two).performClick();
        View free = m.getFragment(1).view;
        waitUntil(() -> free.findViewById(R.id.img_add_material_hint).getVisibility() == View.VISIBLE);
        return free;
    }

    /** The materials' grid, open once add has been tapped. */
    private static GridView materials(View free) {
        // The grid sits in a dialog, so it is looked up in the latest showing dialog, not in the
        // tab's view.
        free.findViewById(R.id.add_material).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.grid_view) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
    }

    @Test
    public void addDialogClosedWithoutAPickLeavesTheListedCalculationsToTheirRows() throws Exception {
        View free = freeTab(open());
        GridView grid = materials(free);
        // 木地板 at index 2 has no specifications, so its row is added without the SDK view or a
        // picker.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2); // 木地板, no specifications
        ExpandableListView list = free.findViewById(R.id.expandable_list_view);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && listed(list).startsWith("木地板|"));

        // The grid is opened again only to be dismissed without a pick.
        materials(free);
        ShadowDialog.getLatestDialog().dismiss();
        // performLongClick goes straight to the long-click handler. The confirm text naming 木地板
        // shows the row still acts on its own record.
        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.layout_group_item).performLongClick();
        assertEquals("您确定要删除木地板的计算记录吗",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }
}
