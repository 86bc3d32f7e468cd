/*
 * Drives CustomerInfoActivity against the test backend: every test signs in, creates a house,
 * opens the detail screen for that house id and then checks which activity, extras, toast or
 * dialog each tap produces. The static helpers are shared by the tests: open waits for the header,
 * next consumes and checks the next started intent, and popItem taps an entry in a tile's overflow
 * pop-up. report and houseInfoFlag ask the backend what the screen uploaded. Many checks poll with
 * waitUntil because the screen loads and uploads asynchronously, so a plain assertion right after
 * a tap could run before the result exists.
 */
package com.beldara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.SPBaoJiaUtil;
import cn.valririo.common.SPNeedReportUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.CustomerInfoActivity;
import com.beldara.activity.JiaAreaListActivity;
import com.beldara.activity.JiaBaoJiaActivity;
import com.beldara.activity.JiaBaoJiaInfoActivity;
import com.beldara.activity.JiaDrawingActivity;
import com.beldara.activity.JiaMaterialCalculateActivity;
import com.beldara.activity.JiaNeedReportByRoomActivity;
import com.beldara.activity.PlanPriceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer detail (header, plans, tiles and pop-ups), draft upload and house sync. */
public class CustomerInfoTest extends CustomerTestCase {

    /** CustomerInfoActivity as the list row opens it, once the house is shown. */
    static CustomerInfoActivity open(String houseId, String owner) {
        // setup() takes the activity through create, start and resume, so the house load starts
        // here; the house id travels in string_extra.
        CustomerInfoActivity info = Robolectric.buildActivity(CustomerInfoActivity.class,
                new Intent().putExtra("string_extra", houseId).putExtra("boolean_extra", false)).setup().get();
        // Returning only once the name view shows the owner means callers tap tiles on a screen
        // whose house data has already arrived.
        waitUntil(() -> owner.equals(((TextView) info.findViewById(R.id.txt_name)).getText().toString()));
        return info;
    }

    /**
     * Removes the next started intent from the queue, so a second call checks the intent after it.
     */
    static Intent next(Activity a, Class<?> type) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Comparing against null when nothing was started turns that case into an assertion
        // failure naming the expected class, not a NullPointerException.
        assertEquals(type.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    /** Taps pop-up item n (txt_item_n) of a tile. */
    static void popItem(View tile, int item) {
        // The overflow must be opened first; getLatestPopupWindow then returns the pop-up this tap
        // showed, and the item id is looked up inside its content view.
        tile.findViewById(R.id.widget_item_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /**
     * reportType picks the report, "budget" or "quotation" in these tests; a report that was never
     * uploaded answers with errorCode 404, as openingUploadsOwnUnsyncedDraftsOnly checks.
     */
    static JSONObject report(String houseId, String type) throws Exception {
        return post("/budget/getReport", new JSONObject().fluentPut("token", token()).fluentPut("houseId", houseId)
                .fluentPut("reportType", type));
    }

    @Test
    public void showsTheHouseItsPlansAndOpensItsTools() throws Exception {
        signIn(true);
        String id = createHouse("王先生", "1-101");
        CustomerInfoActivity info = open(id, "王先生");
        // The address joins the community name and the unit given to createHouse.
        assertEquals("阳光花园 1-101", ((TextView) info.findViewById(R.id.txt_house_address)).getText().toString());
        View plans = info.findViewById(R.id.recyclerView);
        // Waiting for one plan title makes sure the plan list has loaded before the other title is
        // searched with a fresh layout pass.
        waitText(plans, "北欧·原木");
        // findText returns the title TextView itself; the loop below climbs parents until one
        // contains txt_show_info, which is the plan's item.
        View plan = findText(layout(plans), "现代简约·暖木");
        while (plan.findViewById(R.id.txt_show_info) == null) plan = (View) plan.getParent();
        plan.findViewById(R.id.txt_show_info).performClick();
        // The plan id passed on is the house id plus a scheme suffix, e.g. house "h9" gives
        // "h9_t1".
        assertEquals(id + "_t1", next(info, PlanPriceActivity.class).getStringExtra("string_extra"));

        popItem(info.findViewById(R.id.view_measure), R.id.txt_item_3);
        // The area list is started asynchronously, so this peeks without consuming until an intent
        // appears, and next then takes it.
        waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent areas = next(info, JiaAreaListActivity.class);
        assertTrue(areas.getStringExtra("string_extra").contains("客厅"));
        // A missing int_extra would read as -1 and fail, so this proves the extra is set to 0.
        assertEquals(0, areas.getIntExtra("int_extra", -1));
        popItem(info.findViewById(R.id.view_measure), R.id.txt_item_2);
        Intent drawing = next(info, JiaDrawingActivity.class);
        // The measure tile opens drawings with type 1, and the house bean carries the same id.
        assertEquals(1, drawing.getIntExtra("int_extra", 0));
        assertEquals(id, ((MJHouseBean) drawing.getSerializableExtra("bean_extra"))._id);
        popItem(info.findViewById(R.id.view_layout), R.id.txt_item_2);
        assertEquals("您还没有布局", ShadowToast.getTextOfLatestToast());
        // After the no-layout toast, nothing may have been started.
        assertNull(shadowOf(info).getNextStartedActivity());
        info.findViewById(R.id.view_material_calculate).performClick();
        assertEquals(id, ((MJHouseBean) next(info, JiaMaterialCalculateActivity.class).getSerializableExtra("bean_extra"))._id);
    }

    @Test
    public void quotationTileFollowsTheHousesReports() throws Exception {
        signIn(true);
        String id = createHouse("王先生", "1-101");
        CustomerInfoActivity info = open(id, "王先生");
        View budget = info.findViewById(R.id.view_budget);
        // With no reports yet, the quotation tile opens the need-report-by-room screen.
        budget.performClick();
        next(info, JiaNeedReportByRoomActivity.class);

        // A saved need report is announced by broadcast; the house keeps the flag through the SDK.
        LocalBroadcastManager.getInstance(info).sendBroadcast(new Intent("action_update_house").putExtra("hasDemandR", 1));
        // Idling the main looper runs the broadcast receiver before the next click, so the tile
        // already sees the new flag.
        shadowOf(info.getMainLooper()).idle();
        budget.performClick();
        // Defaulting to true makes a missing boolean_extra fail as well as a true one.
        assertFalse(next(info, JiaBaoJiaActivity.class).getBooleanExtra("boolean_extra", true));
        // The flag reaches the backend asynchronously, so it is polled.
        waitUntil(() -> houseInfoFlag(id, "hasDemandR"));

        LocalBroadcastManager.getInstance(info).sendBroadcast(new Intent("action_update_house").putExtra("hasQuotationR", 1));
        shadowOf(info.getMainLooper()).idle();
        budget.performClick();
        // With a quotation report present, the tile opens the quotation info screen instead.
        next(info, JiaBaoJiaInfoActivity.class);
        waitUntil(() -> houseInfoFlag(id, "hasQuotationR"));
    }

    /**
     * Wraps the checked exception from houseInfo so the check can sit inside a waitUntil lambda;
     * fastjson's getBooleanValue gives false for an absent key.
     */
    static boolean houseInfoFlag(String id, String key) {
        try {
            return houseInfo(id).getBooleanValue(key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void openingUploadsOwnUnsyncedDraftsOnly() throws Exception {
        // The signed-in user's id is written into the first draft's uid so that draft counts as
        // this account's own.
        String uid = signIn(true).id;
        String id = createHouse("王先生", "1-101");
        // isEditSynch 0 marks the need-report draft as not yet uploaded; the key is "reportInfo_"
        // plus the house id.
        SPNeedReportUtil.getInstance(RuntimeEnvironment.getApplication()).setSP("reportInfo_" + id, new JSONObject()
                .fluentPut("houseId", id).fluentPut("uid", uid).fluentPut("isEditSynch", 0).fluentPut("desc", "草稿").toJSONString());
        // Same unsynced state, but the uid belongs to another account.
        SPBaoJiaUtil.getInstance(RuntimeEnvironment.getApplication()).setSP("baojiaInfo_" + id, new JSONObject()
                .fluentPut("houseId", id).fluentPut("uid", "someone-else").fluentPut("isEditSynch", 0).toJSONString());
        CustomerInfoActivity info = open(id, "王先生");

        // Opening the screen alone triggers the upload, so the test only waits for the backend
        // flag.
        waitUntil(() -> houseInfoFlag(id, "hasDemandR"));
        JSONObject saved = report(id, "budget").getJSONObject("result");
        assertEquals("草稿", saved.getString("desc"));
        // After the upload the local draft is rewritten with isEditSynch 1.
        assertEquals(1, JSON.parseObject(SPNeedReportUtil.getInstance(info).getSP("reportInfo_" + id)).getIntValue("isEditSynch"));
        // Another account's quotation draft stays local.
        assertEquals(404, report(id, "quotation").getIntValue("errorCode"));
        // The backend house keeps the quotation flag unset because the foreign draft was skipped.
        assertFalse(houseInfoFlag(id, "hasQuotationR"));
    }

    @Test
    public void syncWhileOneIsUnderWayIsReportedAndEndsWithTheEvent() throws Exception {
        signIn(true);
        String id = createHouse("王先生", "1-101");
        CustomerInfoActivity info = open(id, "王先生");
        // Stores a local survey with one room, which the sync must carry to the backend.
        MJSdk.getInstance().saveSurvey(id, "{\"areaList\":[{\"name\":\"客厅\",\"area\":\"30\",\"seqNo\":1}]}");
        // A sync of the house is under way (one started elsewhere) when the user asks for one.
        MJSdk.manualSyncHouseFileData(id, "_id", null);
        // The sync button first asks for confirmation.
        info.findViewById(R.id.txt_synchronization).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Only a reported -100 makes the screen show the progress and toast the sync's end.
        waitUntil(() -> "同步完成！".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is now the progress dialog, which must differ from the confirmation
        // just answered.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress != confirm && findText(progress.getWindow().getDecorView(), "正在同步房屋数据...") != null);
        // The progress dialog has to close once the sync ends.
        waitUntil(() -> !progress.isShowing());
        // The local survey reached the backend.
        JSONObject survey = post("/sdk/house/get", new JSONObject().fluentPut("token", token()).fluentPut("houseId", id))
                .getJSONObject("result").getJSONObject("survey");
        assertEquals("客厅", survey.getJSONArray("areaList").getJSONObject(0).getString("name"));
        // Exactly one area means the local survey arrived whole and unduplicated.
        assertEquals(1, survey.getJSONArray("areaList").size());
    }

    @Test
    public void aHouseOfAnotherAccountIsRefusedAndItsToolsStayShut() throws Exception {
        signIn(true);
        String other = createHouse("王先生", "1-101");
        // The second signIn switches to a new account, so the house created above belongs to
        // someone else.
        signIn(true);
        // Built directly rather than with open, since the owner's name never appears for a refused
        // house.
        CustomerInfoActivity info = Robolectric.buildActivity(CustomerInfoActivity.class,
                new Intent().putExtra("string_extra", other).putExtra("boolean_extra", false)).setup().get();
        // Both the load and the sync report the house as missing, each with its own toast.
        waitUntil(() -> ShadowToast.showedToast("房屋不存在") && ShadowToast.showedToast("同步失败，房屋不存在"));
        info.findViewById(R.id.view_budget).performClick();
        assertEquals("请先新建一套量房", ShadowToast.getTextOfLatestToast());
        // Clearing toasts stops the next check from passing on the earlier toast.
        ShadowToast.reset();
        popItem(info.findViewById(R.id.view_measure), R.id.txt_item_1);
        assertEquals("请先新建一套量房", ShadowToast.getTextOfLatestToast());
        // Neither refused tap may start an activity.
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}
