/*
 * Drives the app's budget screens under Robolectric against the in-process backend: a signed-in
 * user fills a need report room by room, it is kept in local preferences and uploaded, then priced
 * on the quotation screen, shown read-only and reopened. Helpers find room views by title,
 * quotation rows by item name and cells by column, and read the local JSON copies by key. The
 * network can be switched off through the shadow connectivity manager. Reads of the saved report
 * on the backend wait first for the local copy's isEditSynch flag to reach 1, except where its
 * absence is asserted.
 */
package com.beldara;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.MJHouseBean;
import cn.jiamm.lib.MJSdk;
import cn.valririo.common.SPBaoJiaUtil;
import cn.valririo.common.SPNeedReportUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.dialog.InfoDialog;
import cn.valririo.widget.BaoJiaRoomView;
import cn.valririo.widget.DatePickerView;
import cn.valririo.widget.ReportRoomView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.CustomerInfoActivity;
import com.beldara.activity.JiaBaoJiaActivity;
import com.beldara.activity.JiaBaoJiaInfoActivity;
import com.beldara.activity.JiaNeedReportByRoomActivity;
import com.beldara.activity.JiaSetBaoJiaTemplateActivity;
import com.donkingliang.labels.LabelsView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Need report, quotation, quotation view, quotation template. */
public class BudgetTest extends BudgetTestCase {

    /**
     * Finds the first room view of the given type whose title equals the name. Any view that is
     * not a ReportRoomView is cast to BaoJiaRoomView, so the type must be one of these two. A
     * missing room fails the test instead of returning null.
     */
    private static <T extends View> T room(View root, Class<T> type, String name) {
        for (T v : all(root, type)) {
            String title = v instanceof ReportRoomView ? ((ReportRoomView) v).getTitle() : ((BaoJiaRoomView) v).getTitle();
            if (title.equals(name)) return v;
        }
        throw new AssertionError("no room " + name);
    }

    /** Opens the material picker of a surface and takes the first material it offers. */
    private static void pick(ReportRoomView room, int surface) {
        // The surface's text view opens the picker dialog, which therefore has to be the latest
        // dialog when its select button is clicked.
        room.findViewById(surface).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
    }

    /** The row of a quotation item: [name, price, quantity]. */
    private static LinearLayout row(BaoJiaRoomView room, int surface, String item) {
        // Child 0 of a surface's rows is skipped and never matched. The search starts at 1 and
        // goes by the text of each row's first cell.
        LinearLayout rows = room.findViewById(surface);
        for (int i = 1; i < rows.getChildCount(); i++) {
            LinearLayout r = (LinearLayout) rows.getChildAt(i);
            if (((TextView) r.getChildAt(0)).getText().toString().equals(item)) return r;
        }
        throw new AssertionError("no row " + item);
    }

    /**
     * Column 0 is the name, 1 the price and 2 the quantity. For example, column 2 of 地面找平 in the
     * living room reads "25.6".
     */
    private static String cell(BaoJiaRoomView room, int surface, String item, int column) {
        return ((TextView) row(room, surface, item).getChildAt(column)).getText().toString();
    }

    /**
     * Looks up a room of a saved report by its name in roomArray. A missing room fails the test.
     */
    private static JSONObject reportRoom(JSONObject report, String name) {
        for (Object o : report.getJSONArray("roomArray")) {
            if (name.equals(((JSONObject) o).getString("name"))) return (JSONObject) o;
        }
        throw new AssertionError("no saved room " + name);
    }

    /**
     * Keys that start with "report" (reportInfo_<houseId>) are read from the need-report
     * preferences. Any other key, such as baojiaInfo_<houseId>, is read from the quotation
     * preferences.
     */
    private static JSONObject local(Context c, String key) {
        String prefs = key.startsWith("report") ? SPNeedReportUtil.getInstance(c).getSP(key) : SPBaoJiaUtil.getInstance(c).getSP(key);
        return JSON.parseObject(prefs);
    }

    /**
     * Off sets the active network to null, so the app sees no connection. On restores a connected
     * Wi-Fi network.
     */
    static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /** 报价 tile of a house with no report: living room floor + roof, kitchen wall, one need. */
    private static JiaNeedReportByRoomActivity fillNeeds(String houseId) {
        // The house has no report yet, so the budget tile opens the need-report screen rather than
        // the quotation.
        CustomerInfoActivity info = openHouse(houseId);
        info.findViewById(R.id.view_budget).performClick();
        JiaNeedReportByRoomActivity needs = nextActivity(info, JiaNeedReportByRoomActivity.class);
        // The five rooms come from house type ht1. Picks made before they are all built would find
        // no room.
        waitUntil(() -> all(needs.findViewById(R.id.layout_room), ReportRoomView.class).size() == 5);
        ReportRoomView living = room(needs.getWindow().getDecorView(), ReportRoomView.class, "客厅");
        pick(living, R.id.txt_floor);
        pick(living, R.id.txt_roof);
        LabelsView labels = living.findViewById(R.id.layout_individuality_item);
        // Clicking the first label selects it. The reload later checks that it is still selected.
        assertEquals(3, labels.getChildCount()); // needs of spaceType 4 only
        labels.getChildAt(0).performClick();
        ((EditText) living.findViewById(R.id.edit_zdxq)).setText("北欧风");
        // Only the kitchen wall is picked, so the kitchen's floor and roof stay empty. The other
        // three rooms get no surface at all.
        pick(room(needs.getWindow().getDecorView(), ReportRoomView.class, "厨房"), R.id.txt_wall);
        return needs;
    }

    @Test
    public void needReportIsBuiltPerRoomSavedAndReloaded() throws Exception {
        // signIn(true) registers a fresh account, so the house and its report belong to this test
        // alone.
        signIn(true);
        seedPrefs();
        String houseId = createHouse("王", "3-502");
        JiaNeedReportByRoomActivity needs = fillNeeds(houseId);
        // Submitting stores the report locally with isEditSynch 0 and closes the screen. The flag
        // only turns to 1 once the upload has answered on the main looper, which waitUntil keeps
        // running.
        needs.findViewById(R.id.btn_submit).performClick();
        assertEquals(0, local(needs, "reportInfo_" + houseId).getIntValue("isEditSynch"));
        assertTrue(needs.isFinishing());
        waitUntil(() -> local(needs, "reportInfo_" + houseId).getIntValue("isEditSynch") == 1);

        JSONObject saved = result("/budget/getReport", new JSONObject().fluentPut("houseId", houseId).fluentPut("reportType", "budget"));
        assertEquals(5, saved.getJSONArray("roomArray").size());
        JSONObject living = reportRoom(saved, "客厅");
        // 20.4 is the living room's floor perimeter, the same number the quotation later uses for
        // skirting and cornice.
        assertEquals("1", living.getString("roomSeqNo"));
        assertEquals("20.4", living.getString("roomFloorRound"));
        assertEquals("北欧风", living.getString("reqDesc"));
        assertEquals("a1b2c3d4e5f60718293a4b5c6d7e8f01", living.getString("roomElementId"));
        JSONObject floor = living.getJSONArray("floorArray").getJSONObject(0);
        assertEquals("地砖", floor.getString("materialName"));
        assertEquals(1, floor.getIntValue("spaceType"));
        // The floor material carries four basic materials. The need screen checks all four when 地砖
        // is picked, as the reload asserts with getCheckedFloorRoadWork.
        assertEquals(4, floor.getJSONArray("basicMaterialArray").size());
        assertEquals("电视背景墙", living.getJSONArray("specialNeedsArray").getJSONObject(0).getString("name"));
        assertEquals(7, living.getJSONArray("specialNeedsArray").getJSONObject(0).getIntValue("positionType"));
        // rooms are matched to elements by a part of their name; kitchens take kitchen materials
        assertEquals("a1b2c3d4e5f60718293a4b5c6d7e8f04", reportRoom(saved, "主卧").getString("roomElementId"));
        assertEquals("a1b2c3d4e5f60718293a4b5c6d7e8f05", reportRoom(saved, "卫生间").getString("roomElementId"));
        JSONObject kitchenWall = reportRoom(saved, "厨房").getJSONArray("wallArray").getJSONObject(0);
        assertEquals("墙砖", kitchenWall.getString("materialName"));
        assertEquals(2, kitchenWall.getIntValue("spaceType"));
        assertTrue(reportRoom(saved, "主卧").getJSONArray("floorArray").isEmpty());

        // reloaded from the server when the local copy is gone: quotation step → step 1
        SPNeedReportUtil.getInstance(needs).setSP("reportInfo_" + houseId, "");
        CustomerInfoActivity info = openHouse(houseId);
        info.findViewById(R.id.view_budget).performClick();
        JiaBaoJiaActivity quote = nextActivity(info, JiaBaoJiaActivity.class);
        quote.findViewById(R.id.txt_first_step).performClick();
        JiaNeedReportByRoomActivity again = nextActivity(quote, JiaNeedReportByRoomActivity.class);
        // The floor text only turns to 地砖 once the server report has been applied, so the wait
        // polls that text.
        waitUntil(quietly(() -> ((TextView) room(again.getWindow().getDecorView(), ReportRoomView.class, "客厅")
                .findViewById(R.id.txt_floor)).getText().toString().equals("地砖")));
        ReportRoomView reloaded = room(again.getWindow().getDecorView(), ReportRoomView.class, "客厅");
        assertEquals("北欧风", ((EditText) reloaded.findViewById(R.id.edit_zdxq)).getText().toString());
        assertTrue(((LabelsView) reloaded.findViewById(R.id.layout_individuality_item)).getChildAt(0).isSelected());
        assertEquals(4, reloaded.getCheckedFloorRoadWork().size());
    }

    @Test
    public void submittingNeedsWhoseAreaListFailedKeepsTheScreen() throws Exception {
        signIn(true);
        // The house is created under a first account and kept as a bean. The second signIn makes a
        // different account, so the backend answers 房屋不存在 when the need screen asks for this
        // house.
        MJHouseBean other = JSON.parseObject(houseInfo(createHouse("王", "3-502")).toJSONString(), MJHouseBean.class);
        signIn(true);
        JiaNeedReportByRoomActivity needs = Robolectric.buildActivity(JiaNeedReportByRoomActivity.class,
                new Intent(app(), JiaNeedReportByRoomActivity.class).putExtra("bean_extra", other)).setup().get();
        // The need screen is built straight from an intent carrying the other user's house,
        // instead of through CustomerInfoActivity.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("房屋不存在"));
        needs.findViewById(R.id.btn_submit).performClick();
        // With the room list never loaded, submit does not finish the screen.
        assertFalse(needs.isFinishing());
    }

    @Test
    public void materialWithoutDecorationsOrExtensionDataClearsTheSurfacesLabels() throws Exception {
        signIn(true);
        seedPrefs();
        // Material index 1 is 木地板 and index 2 is 乳胶漆. The first loses its basic decorations and
        // the second its whole ext object, covering both ways a material can lack labels.
        JSONArray materials = JSON.parseArray(SPUtil.getInstance(app()).getSP("MaterialRoadWork"));
        materials.getJSONObject(1).getJSONObject("ext").put("basicDecoration", new JSONArray()); // 木地板
        materials.getJSONObject(2).remove("ext"); // 乳胶漆
        SPUtil.getInstance(app()).setSP("MaterialRoadWork", materials.toJSONString());
        CustomerInfoActivity info = openHouse(createHouse("王", "3-502"));
        info.findViewById(R.id.view_budget).performClick();
        JiaNeedReportByRoomActivity needs = nextActivity(info, JiaNeedReportByRoomActivity.class);
        waitUntil(() -> all(needs.findViewById(R.id.layout_room), ReportRoomView.class).size() == 5);
        ReportRoomView living = room(needs.getWindow().getDecorView(), ReportRoomView.class, "客厅");
        pick(living, R.id.txt_wall);
        assertEquals("乳胶漆", ((TextView) living.findViewById(R.id.txt_wall)).getText().toString());
        // 乳胶漆 is the first wall material offered, so the plain pick takes it, and it leaves no
        // checked wall labels.
        assertTrue(living.getCheckedWallRoadWork().isEmpty());
        pick(living, R.id.txt_floor);
        // The floor's first material still has four decorations, so the surface starts with four
        // checked labels and the later switch has something to clear.
        assertEquals(4, living.getCheckedFloorRoadWork().size());
        living.findViewById(R.id.txt_floor).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's selection is driven by calling its private select listener through
        // reflection, as a scroll to 木地板 would. The select button then confirms that value instead
        // of the first entry.
        java.lang.reflect.Field choice = DatePickerView.class.getDeclaredField("mSelectListener");
        choice.setAccessible(true);
        ((DatePickerView.onSelectListener) choice.get(picker.findViewById(R.id.pv_content))).onSelect("木地板");
        picker.findViewById(R.id.tv_select).performClick();
        assertEquals("木地板", ((TextView) living.findViewById(R.id.txt_floor)).getText().toString());
        // Switching the material to one with an empty decoration list removes the earlier four
        // labels rather than keeping them.
        assertEquals(0, ((LabelsView) living.findViewById(R.id.layout_floor_item)).getChildCount());
        assertTrue(living.getCheckedFloorRoadWork().isEmpty());
    }

    @Test
    public void needReportSavedOfflineStaysLocalUntilTheHouseSyncs() throws Exception {
        signIn(true);
        seedPrefs();
        String houseId = createHouse("王", "3-502");
        JiaNeedReportByRoomActivity needs = fillNeeds(houseId);
        // The network goes off only after the needs are filled, so the house and rooms were
        // already loaded while online.
        setNetwork(false);
        needs.findViewById(R.id.btn_submit).performClick();
        // Idling the main looper lets the submit's work run while offline. Turning the network
        // back on afterwards does not resend it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        setNetwork(true);
        assertEquals(0, local(needs, "reportInfo_" + houseId).getIntValue("isEditSynch"));
        // post is called directly, not through a helper, so the errorCode of the backend's
        // envelope can be read. 404 shows no budget report reached the server.
        assertEquals(404, post("/budget/getReport", new JSONObject().fluentPut("token", token())
                .fluentPut("houseId", houseId).fluentPut("reportType", "budget")).getIntValue("errorCode"));
        // the next visit of the house uploads the unsent copy
        openHouse(houseId);
        waitUntil(() -> local(needs, "reportInfo_" + houseId).getIntValue("isEditSynch") == 1);
        JSONObject saved = result("/budget/getReport", new JSONObject().fluentPut("houseId", houseId).fluentPut("reportType", "budget"));
        assertEquals("地砖", reportRoom(saved, "客厅").getJSONArray("floorArray").getJSONObject(0).getString("materialName"));
    }

    @Test
    public void quotationQuantitiesPricesTotalsSavedShownAndReloaded() throws Exception {
        signIn(true);
        seedPrefs();
        String houseId = createHouse("王", "3-502");
        JiaNeedReportByRoomActivity needs = fillNeeds(houseId);
        needs.findViewById(R.id.btn_submit).performClick();
        JiaBaoJiaActivity quote = nextActivity(needs, JiaBaoJiaActivity.class);
        View root = quote.getWindow().getDecorView();
        // The wait is on the kitchen's 墙砖铺贴 price, which is filled in from the template. The cell
        // reads empty until then.
        waitUntil(quietly(() -> !cell(room(root, BaoJiaRoomView.class, "厨房"), R.id.layout_wall_item, "墙砖铺贴", 1).isEmpty()));
        BaoJiaRoomView living = room(root, BaoJiaRoomView.class, "客厅");
        BaoJiaRoomView kitchen = room(root, BaoJiaRoomView.class, "厨房");
        // quantities: area, floor perimeter, 1 per room, ceiling perimeter, side ceiling, 1.8 × floor perimeter
        assertEquals("25.6", cell(living, R.id.layout_floor_item, "地面找平", 2));
        // The floor perimeter of 20.4 also gives the 石膏线 and 反光灯槽 quantities. The kitchen's 18.36
        // is 1.8 × 10.2, the kitchen's floor perimeter.
        assertEquals("20.4", cell(living, R.id.layout_floor_item, "踢脚线", 2));
        assertEquals("1", cell(living, R.id.layout_floor_item, "过门石", 2));
        assertEquals("20.4", cell(living, R.id.layout_roof_item, "石膏线", 2));
        assertEquals("20.4", cell(living, R.id.layout_roof_item, "反光灯槽", 2));
        assertEquals("7.52", cell(living, R.id.layout_roof_item, "边棚吊顶", 2));
        assertEquals("18.36", cell(kitchen, R.id.layout_wall_item, "墙面防水", 2));
        assertEquals("24.8", cell(kitchen, R.id.layout_wall_item, "墙砖铺贴", 2));
        // template prices by item name
        assertEquals("25.0", cell(living, R.id.layout_floor_item, "地面找平", 1));
        assertEquals("120.0", cell(living, R.id.layout_floor_item, "过门石", 1));
        // 主卧 had no floor picked in the need report, so its floor section has no quotation rows,
        // not even the one skipped by row().
        assertEquals(0, ((LinearLayout) room(root, BaoJiaRoomView.class, "主卧").findViewById(R.id.layout_floor_item)).getChildCount());

        // a row taken out of the count (its quantity left as a lone "-"), a price edited, an other
        // item added (a blank name is refused, the dialog keeping what was entered)
        row(living, R.id.layout_floor_item, "过门石").getChildAt(0).performClick();
        ((EditText) row(living, R.id.layout_floor_item, "过门石").getChildAt(2)).setText("-");
        ((EditText) row(kitchen, R.id.layout_wall_item, "墙砖铺贴").getChildAt(1)).setText("80");
        quote.findViewById(R.id.txt_other_baojia).performClick();
        android.app.Dialog other = ShadowDialog.getLatestDialog();
        ((EditText) other.findViewById(R.id.edit_price)).setText("300");
        ((EditText) other.findViewById(R.id.edit_number)).setText("2");
        // The other item has a price and a count but no name, so confirm is refused with a toast.
        other.findViewById(R.id.confirm_button).performClick();
        assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());
        // The looper is advanced a second so that any delayed dismissal would have run before the
        // dialog is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(other.isShowing());
        ((EditText) other.findViewById(R.id.edit_name)).setText("垃圾清运");
        other.findViewById(R.id.confirm_button).performClick();
        quote.findViewById(R.id.btn_submit).performClick();
        // Submit saves the quotation locally under baojiaInfo_<houseId>. The wait until it is
        // marked synced comes before the backend is read.
        waitUntil(() -> local(quote, "baojiaInfo_" + houseId).getIntValue("isEditSynch") == 1);

        // Worked totals: living = 640 + 1664 + 367.2 + 510 + 1203.2 + 1836 = 6220.4, with 过门石 (120
        // × 1) left out. Kitchen = 826.2 + 1984 = 2810.2, using the edited price 80. The other
        // item adds 300 × 2 = 600, so the total is 9630.6.
        double livingTotal = 25 * 25.6 + 65 * 25.6 + 18 * 20.4 + 25 * 20.4 + 160 * 7.52 + 90 * 20.4;
        double kitchenTotal = 45 * 18.36 + 80 * 24.8;
        JSONObject saved = result("/budget/getReport", new JSONObject().fluentPut("houseId", houseId).fluentPut("reportType", "quotation"));
        assertEquals(livingTotal, reportRoom(saved, "客厅").getDoubleValue("totalPrice"), 0.001);
        assertEquals(kitchenTotal, reportRoom(saved, "厨房").getDoubleValue("totalPrice"), 0.001);
        assertEquals(600, saved.getDoubleValue("otherTotalPrice"), 0.001);
        assertEquals(livingTotal + kitchenTotal + 600, saved.getDoubleValue("totalPrice"), 0.001);
        assertEquals(63.1, saved.getDoubleValue("totalSize"), 0.001);
        JSONArray livingFloor = reportRoom(saved, "客厅").getJSONArray("floorArray").getJSONObject(0).getJSONArray("basicMaterialArray");
        // The 过门石 row taken out of the count is expected as the fourth of the living floor's four
        // basic materials.
        assertFalse(livingFloor.getJSONObject(3).getBooleanValue("isCount"));

        // quotation view: the saved quotation, read-only, with material notes
        JiaBaoJiaInfoActivity view = nextActivity(quote, JiaBaoJiaInfoActivity.class);
        waitUntil(() -> all(view.getWindow().getDecorView(), BaoJiaRoomView.class).size() == 5);
        // With the worked totals this reads 总报价：9,630.60元. The %,.2f format groups thousands and
        // keeps two decimals.
        assertEquals("总报价：" + String.format("%,.2f", livingTotal + kitchenTotal + 600) + "元",
                ((TextView) view.findViewById(R.id.txt_total_price)).getText().toString());
        assertEquals("面积：63.1㎡", ((TextView) view.findViewById(R.id.txt_total_size)).getText().toString());
        assertEquals("600.00元", ((TextView) view.findViewById(R.id.txt_other_price)).getText().toString());
        BaoJiaRoomView shown = room(view.getWindow().getDecorView(), BaoJiaRoomView.class, "客厅");
        assertEquals(String.format("%,.2f元", livingTotal), ((TextView) shown.findViewById(R.id.txt_room_price)).getText().toString());
        // Price cells in the view are disabled, which makes the quotation read-only there.
        assertFalse(row(shown, R.id.layout_floor_item, "地面找平").getChildAt(1).isEnabled());
        // Clicking a room's name opens the material notes. The wait is needed because the
        // InfoDialog only appears after that click's work has run on the looper.
        shown.findViewById(R.id.txt_room_name).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
        TextView notes = ShadowDialog.getLatestDialog().findViewById(R.id.txt_info_content);
        assertTrue(notes.getText().toString().contains("地面找平 - 地面找平：\n水泥砂浆找平"));
        assertTrue(notes.getText().toString().contains("边棚吊顶 - 边棚吊顶：\n轻钢龙骨石膏板边吊"));

        // the quotation reloaded from the saved one: same rows, same sums when saved again
        view.findViewById(R.id.txt_two_step).performClick();
        JiaBaoJiaActivity reopened = nextActivity(view, JiaBaoJiaActivity.class);
        View root2 = reopened.getWindow().getDecorView();
        waitUntil(() -> all(root2, BaoJiaRoomView.class).size() == 5);
        assertEquals("80.0", cell(room(root2, BaoJiaRoomView.class, "厨房"), R.id.layout_wall_item, "墙砖铺贴", 1));
        assertEquals(2, ((LinearLayout) reopened.findViewById(R.id.layout_other_item)).getChildCount());
        reopened.findViewById(R.id.btn_submit).performClick();
        // Submit on the reopened quotation moves on to another activity after saving. Once that
        // start is seen, the backend total should again be 9630.6.
        waitUntil(() -> shadowOf(reopened).getNextStartedActivity() != null);
        JSONObject again = result("/budget/getReport", new JSONObject().fluentPut("houseId", houseId).fluentPut("reportType", "quotation"));
        assertEquals(livingTotal + kitchenTotal + 600, again.getDoubleValue("totalPrice"), 0.001);
    }

    @Test
    public void quotationTakesEachReportRoomToItsRoomAfterTheSurveyGainsARoom() throws Exception {
        signIn(true);
        seedPrefs();
        String houseId = createHouse("王", "3-502");
        JiaNeedReportByRoomActivity needs = fillNeeds(houseId);
        needs.findViewById(R.id.btn_submit).performClick();
        // The report must be on the server before the survey changes, so the quotation builds on
        // the saved report and not only on the local copy.
        waitUntil(() -> local(needs, "reportInfo_" + houseId).getIntValue("isEditSynch") == 1);
        // measured again: a dining room (sorted second) joins the five rooms of the report
        JSONArray rooms = new JSONArray();
        String[] names = {"客厅", "主卧", "次卧", "厨房", "卫生间", "餐厅"};
        for (int i = 0; i < names.length; i++) {
            rooms.add(new JSONObject().fluentPut("name", names[i]).fluentPut("area", "10").fluentPut("seqNo", i + 1));
        }
        // Each of the six rooms gets area 10 and a seqNo from 1 to 6 in array order.
        MJSdk.getInstance().saveSurvey(houseId, new JSONObject().fluentPut("areaList", rooms).toJSONString());
        CustomerInfoActivity info = openHouse(houseId);
        info.findViewById(R.id.view_budget).performClick();
        JiaBaoJiaActivity quote = nextActivity(info, JiaBaoJiaActivity.class);
        View root = quote.getWindow().getDecorView();
        waitUntil(quietly(() -> !cell(room(root, BaoJiaRoomView.class, "厨房"), R.id.layout_wall_item, "墙砖铺贴", 1).isEmpty()));
        // 次卧 had nothing picked in the report. Its wall section stays empty, showing that report
        // rooms go to rooms by identity and not by position after 餐厅 is sorted second.
        assertEquals(0, ((LinearLayout) room(root, BaoJiaRoomView.class, "次卧").findViewById(R.id.layout_wall_item)).getChildCount());
    }

    @Test
    public void templatePricesAreSavedAndUsedByTheNextQuotation() throws Exception {
        signIn(true);
        seedPrefs();
        JiaSetBaoJiaTemplateActivity template = Robolectric.buildActivity(JiaSetBaoJiaTemplateActivity.class).setup().get();
        LinearLayout groups = template.findViewById(R.id.layout_item);
        // Nine children are expected. The assertions read child 0 as the 地面 header and children 2
        // and 8 as row groups, which the backend lists as entries 0 and 2.
        waitUntil(() -> groups.getChildCount() == 9);
        assertEquals("地面", ((TextView) groups.getChildAt(0)).getText().toString());
        LinearLayout first = (LinearLayout) ((LinearLayout) groups.getChildAt(2)).getChildAt(0);
        assertEquals("地面找平", ((TextView) first.getChildAt(0)).getText().toString());
        // 25.0 is the default template price of 地面找平, the same price the earlier quotation used.
        assertEquals("25.0", ((EditText) first.getChildAt(1)).getText().toString());
        ((EditText) first.getChildAt(1)).setText("33.5");
        LinearLayout side = (LinearLayout) ((LinearLayout) groups.getChildAt(8)).getChildAt(1);
        ((EditText) side.getChildAt(1)).setText("");
        // a field left holding only the sign of the signed decimal input
        ((EditText) ((LinearLayout) ((LinearLayout) groups.getChildAt(2)).getChildAt(1)).getChildAt(1)).setText("-");
        template.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        assertEquals("报价模板已保存。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // The saved-notice dialog has to be confirmed before the template screen finishes.
        confirmLatestDialog();
        assertTrue(template.isFinishing());

        JSONArray list = post("/budget/userQuotationList", new JSONObject().fluentPut("token", token())).getJSONArray("result");
        assertEquals(33.5, list.getJSONObject(0).getJSONArray("quotations").getJSONObject(0).getDoubleValue("price"), 0);
        assertEquals(0, list.getJSONObject(2).getJSONArray("quotations").getJSONObject(1).getDoubleValue("price"), 0);
        // Both the blanked field and the lone "-" field come back from the backend as price 0.
        assertEquals(0, list.getJSONObject(0).getJSONArray("quotations").getJSONObject(1).getDoubleValue("price"), 0);

        // The quotation built after the template save picks up 33.5 for 地面找平 instead of the
        // default 25.0.
        String houseId = createHouse("王", "3-502");
        JiaNeedReportByRoomActivity needs = fillNeeds(houseId);
        needs.findViewById(R.id.btn_submit).performClick();
        JiaBaoJiaActivity quote = nextActivity(needs, JiaBaoJiaActivity.class);
        View root = quote.getWindow().getDecorView();
        waitUntil(quietly(() -> !cell(room(root, BaoJiaRoomView.class, "客厅"), R.id.layout_floor_item, "地面找平", 1).isEmpty()));
        assertEquals("33.5", cell(room(root, BaoJiaRoomView.class, "客厅"), R.id.layout_floor_item, "地面找平", 1));
        assertEquals("0.0", cell(room(root, BaoJiaRoomView.class, "客厅"), R.id.layout_roof_item, "边棚吊顶", 1));
    }
}
