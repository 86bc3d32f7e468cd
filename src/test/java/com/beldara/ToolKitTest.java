/*
 * Hosts ToolKitFragment with the CustomerTestCase helpers. The tests check that the tool tiles
 * refuse to open without a picked customer. They also check that the customer picker drops its
 * loading dialog when the SDK's house-list sync fails. The last test checks that a picked house
 * fills the header and is handed to each tool. next and popItem are reused from CustomerInfoTest.
 */
package com.beldara;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.MJHouseBean;

import com.beldara.activity.AddCustomerActivity;
import com.beldara.activity.JiaAreaListActivity;
import com.beldara.activity.JiaDistributionBoxSettingActivity;
import com.beldara.activity.JiaMaterialCalculateActivity;
import com.beldara.activity.JiaNeedReportByRoomActivity;
import com.beldara.activity.SelecteCustomerActivity;
import com.beldara.fragment.ToolKitFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.beldara.CustomerInfoTest.next;
import static com.beldara.CustomerInfoTest.popItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The toolkit tab, picking the current customer, and its tiles and pop-ups for that house. */
public class ToolKitTest extends CustomerTestCase {

    static String text(View root, int id) {
        // The cast requires the id to name a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutACustomerTilesAndPopupsAskForOne() throws Exception {
        signIn(true);
        ToolKitFragment toolKit = host(new ToolKitFragment());
        // With no customer picked, the budget tile only toasts and starts nothing.
        toolKit.view.findViewById(R.id.view_budget).performClick();
        assertEquals("请先选择一个客户", ShadowToast.getTextOfLatestToast());
        // Cleared so the second check cannot pass on the toast from the first click.
        ShadowToast.reset();
        popItem(toolKit.view.findViewById(R.id.view_measure), R.id.txt_item_3);
        assertEquals("请先选择一个客户", ShadowToast.getTextOfLatestToast());
        // Neither the tile nor the pop-up item may have started an activity.
        assertNull(shadowOf(toolKit.getActivity()).getNextStartedActivity());
    }

    @Test
    public void thePickerStopsLoadingWhenTheListSyncFails() throws Exception {
        signIn(true);
        // the SDK's session is gone, so its house list sync is refused
        MJSdk.getInstance().Execute("{\"ns\":\"user\",\"cmd\":\"logout\"}");
        Robolectric.buildActivity(SelecteCustomerActivity.class).setup();
        // Taken right after setup, the latest dialog is the picker's loading dialog; it must close
        // even though the sync failed.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
    }

    @Test
    public void thePickedCustomerIsShownAndTheToolsOpenForIt() throws Exception {
        signIn(true);
        // The first house's id is kept to match the bean that the budget tool receives.
        String id = createHouse("王先生", "1-101");
        createHouse("刘女士", "2-202");
        ToolKitFragment toolKit = host(new ToolKitFragment());
        View v = toolKit.view;
        v.findViewById(R.id.layout_selected_customer).performClick();
        SelecteCustomerActivity picker = started(toolKit.getActivity(), SelecteCustomerActivity.class);
        View list = picker.findViewById(R.id.recyclerView);
        // Waiting for the second house's row means the list holds both before one is clicked.
        waitText(list, "刘女士");
        row(list, "王先生").performClick();
        // Picking a row finishes the picker without any further wait.
        assertTrue(picker.isFinishing());
        // The header shows the owner after the "业主：" prefix, once the fragment has applied the
        // pick.
        waitUntil(() -> "业主：王先生".equals(text(v, R.id.txt_name)));
        assertEquals("阳光花园 1-101", text(v, R.id.txt_address));
        assertEquals("2室1厅1卫", text(v, R.id.txt_room_size));
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_customer).getVisibility());

        v.findViewById(R.id.view_budget).performClick();
        // The budget tool receives the picked house as an MJHouseBean under bean_extra, with the
        // same _id as the created house.
        assertEquals(id, ((MJHouseBean) next(toolKit.getActivity(), JiaNeedReportByRoomActivity.class)
                .getSerializableExtra("bean_extra"))._id);
        v.findViewById(R.id.view_material_calculate).performClick();
        next(toolKit.getActivity(), JiaMaterialCalculateActivity.class);
        // txt_update opens the customer form with the picked house, so it edits that house.
        v.findViewById(R.id.txt_update).performClick();
        assertEquals("王先生", ((MJHouseBean) next(toolKit.getActivity(), AddCustomerActivity.class)
                .getSerializableExtra("bean_extra")).ownerName);
        popItem(v.findViewById(R.id.view_measure), R.id.txt_item_3);
        // The area list starts asynchronously after the pop-up item, so the start is awaited
        // before next reads it.
        waitUntil(() -> shadowOf(toolKit.getActivity()).peekNextStartedActivity() != null);
        // string_extra must name the room "主卧" of the picked house.
        assertTrue(next(toolKit.getActivity(), JiaAreaListActivity.class).getStringExtra("string_extra").contains("主卧"));
        // The circuit plug-in first asks for the distribution-box settings (-100).
        v.findViewById(R.id.view_hydroelectric).performClick();
        // The settings screen also opens asynchronously, so it is awaited too.
        waitUntil(() -> shadowOf(toolKit.getActivity()).peekNextStartedActivity() != null);
        next(toolKit.getActivity(), JiaDistributionBoxSettingActivity.class);
    }
}
