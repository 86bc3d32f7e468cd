/*
 * Tests the layout and circuit tools reached from the customer detail screen, on a house supplied
 * as houseId by the base class. surveyWithDesign saves a local survey through the SDK with a
 * survey version and a design made from a given survey version; a mismatch makes the layout tile
 * ask whether to merge. Both answers write the survey version to a preference, and versionAgreed
 * asks the SDK whether design and survey now match. The circuit test edits the distribution box's
 * loops and reads the saved routes back through the SDK.
 */
package com.beldara;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.common.SPSurveyDesignVersionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.CustomerInfoActivity;
import com.beldara.activity.JiaDistributionBoxSettingActivity;
import com.beldara.activity.JiaDrawingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Layout design (version compare, merge prompt, SV pref, design editor), circuits (distribution box). */
public class DesignTest extends HouseTestCase {
    /**
     * The exact wording of the merge prompt that mergePrompt compares against.
     */
    private static final String MERGE_PROMPT = "由于您修改了量尺数据，是否要将修改后的量尺数据合并？如果合并您的布局数据及水电数据将被清空，确定要合并吗？";

    /** A survey at the given version whose house design was made from survey version designVersion. */
    private void surveyWithDesign(int version, int designVersion) {
        // Saves one room, a HOUSE_DESIGN file whose surveyVersion is designVersion, and a circuit
        // with two current routes; with (3, 2) the survey is newer than its design, which makes
        // the layout tile prompt.
        MJSdk.getInstance().saveSurvey(houseId, "{\"version\":" + version + ",\"areaList\":[{\"name\":\"客厅\",\"area\":\"20\"}],"
                + "\"files\":[{\"tag\":\"HOUSE_DESIGN\",\"_id\":\"design-7\",\"surveyVersion\":" + designVersion + "}],"
                + "\"circuit\":{\"eletricAvaliableRoutesList\":[\"照明\",\"插座\",\"空调\"],\"voltageSpecList\":[\"10A\",\"16A\"],"
                + "\"pipeSpecList\":[\"PVC16\",\"PVC20\"],\"wireSpecList\":[\"BV1.5\",\"BV2.5\"],"
                + "\"eletricCurrentRoutes\":[{\"name\":\"照明\",\"voltage_spec\":\"10A\",\"pipe_spec\":\"PVC16\",\"wire_spec\":\"BV1.5\"},"
                + "{\"name\":\"插座\",\"voltage_spec\":\"16A\",\"pipe_spec\":\"PVC20\",\"wire_spec\":\"BV2.5\"}]}}");
    }

    private int storedVersion() {
        // Reads the survey version stored under "surveyDesignVersion_" plus the house id, the
        // version whose prompt has been answered.
        return SPSurveyDesignVersionUtil.getInstance(RuntimeEnvironment.getApplication()).getSP("surveyDesignVersion_" + houseId);
    }

    private static boolean versionAgreed(String houseId) {
        // The SDK answers through a callback, so the reply is held in an AtomicReference and
        // polled until it is set.
        AtomicReference<String> reply = new AtomicReference<>();
        MJSdk.getInstance().surveyDesignVersionCompareWithHouseId(houseId, "_id", reply::set);
        waitUntil(() -> reply.get() != null);
        // The answer is read from result.versionAgreed in the reply JSON.
        return JSON.parseObject(reply.get()).getJSONObject("result").getBooleanValue("versionAgreed");
    }

    private static Dialog mergePrompt(Dialog before) {
        // Requiring a dialog other than before, showing and with tv_content, ensures a new prompt
        // is taken and not the earlier one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(MERGE_PROMPT, ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        return d;
    }

    @Test
    public void changedSurveyAsksToMergeAndBothAnswersStoreTheSurveyVersion() throws Exception {
        surveyWithDesign(3, 2);
        // Opens the customer detail screen for the house whose survey was just saved.
        CustomerInfoActivity a = openCustomer(houseId, false);
        // with a design, the layout drawings open for it (type 4)
        popItem(a.findViewById(R.id.view_layout), 2);
        JiaDrawingActivity drawings = nextActivity(a, JiaDrawingActivity.class);
        // The drawings screen gets the design file's id and type 4.
        assertEquals("design-7", drawings.getIntent().getStringExtra("id_extra"));
        assertEquals(4, drawings.getIntent().getIntExtra("int_extra", 0));

        // confirm: merged, the design now agrees with the survey
        a.findViewById(R.id.view_layout).performClick();
        // Passing the current latest dialog makes mergePrompt wait for one shown after this click.
        Dialog prompt = mergePrompt(ShadowDialog.getLatestDialog());
        prompt.findViewById(R.id.tv_confirm).performClick();
        // Confirming stores the survey version 3 that was answered.
        assertEquals(3, storedVersion());
        // The merge completes asynchronously, so agreement is polled.
        waitUntil(() -> versionAgreed(houseId));

        // survey measured again: the prompt comes back; cancel keeps the design as it was
        surveyWithDesign(4, 3);
        a.findViewById(R.id.view_layout).performClick();
        // Waits for a prompt newer than the one already answered.
        prompt = mergePrompt(prompt);
        prompt.findViewById(R.id.tv_cancel).performClick();
        // Cancelling also stores the survey version, now 4.
        assertEquals(4, storedVersion());
        idleFor(300);
        // After cancel the design still comes from version 3, so the SDK reports no agreement.
        assertFalse(versionAgreed(houseId));
        // answered for this version: the editor opens without asking
        a.findViewById(R.id.view_layout).performClick();
        idleFor(500);
        // No new dialog appears: the latest one is still the old prompt, now dismissed.
        assertTrue(ShadowDialog.getLatestDialog() == prompt && !prompt.isShowing());
    }

    @Test
    public void circuitSettingsOpenWithTheSdksLoopsAndGoBackEdited() throws Exception {
        // Equal versions keep the merge prompt out of the circuit test.
        surveyWithDesign(1, 1);
        CustomerInfoActivity a = openCustomer(houseId, false);
        a.findViewById(R.id.view_hydroelectric).performClick();
        // The settings screen starts asynchronously, so the test waits for its intent.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        JiaDistributionBoxSettingActivity box = nextActivity(a, JiaDistributionBoxSettingActivity.class);
        ListView loops = box.findViewById(R.id.list_loop);
        // One list row per current route in the saved survey, so two.
        assertEquals(2, loops.getAdapter().getCount());

        // remove loop L1 (照明)
        loops.getAdapter().getView(0, null, loops).findViewById(R.id.txt_loop_name).performClick();
        // Tapping the first loop's name asks to delete it under the label L1.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要删除回路L1吗", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Confirming leaves one loop.
        assertEquals(1, loops.getAdapter().getCount());

        // add a loop placed at the first position offered (照明)
        box.findViewById(R.id.txt_add_loop).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.txt_select_position).performClick();
        // Picks the position offered in the selection dialog before confirming the new loop.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        add.findViewById(R.id.tv_confirm).performClick();
        // The new loop brings the count back to two.
        assertEquals(2, loops.getAdapter().getCount());

        // 完成 hands the routes back to the SDK: the house's circuit settings are the edited ones
        box.findViewById(R.id.mjsdk_nav_right_txt).performClick();
        // The nav button hands the routes back and finishes the settings screen.
        assertTrue(box.isFinishing());
        AtomicReference<String> reply = new AtomicReference<>();
        // Reads the house's circuit settings back through the SDK, with the same callback holder
        // as versionAgreed.
        MJSdk.circuitPluginViewWithHouseId(a, houseId, "_id", "HOUSE_DESIGN", false, false, reply::set);
        waitUntil(() -> reply.get() != null);
        JSONObject circuit = JSON.parseObject(reply.get()).getJSONObject("result");
        // The remaining route comes first and the re-added loop follows it, so the order differs
        // from the seeded one.
        assertEquals("[\"插座\",\"照明\"]", JSON.toJSONString(circuit.getJSONArray("eletricCurrentRoutes").stream()
                .map(r -> ((JSONObject) r).getString("name")).toArray()));
    }
}
