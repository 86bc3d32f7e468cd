/*
 * Checks JiaHydroelectricDetailedListActivity, reached from a customer's house page through the
 * first pop item of the hydroelectric tile, against survey JSON saved through MJSdk for the base
 * class's house. The first survey holds consumables in electric, water and other sections, and the
 * list text is compared section by section. The second holds only a circuit and no consumables, so
 * the no-data view shows, and its button opens the distribution box settings carrying that
 * circuit.
 */
package com.beldara;

import android.view.View;

import cn.jiamm.lib.MJSdk;

import com.beldara.activity.CustomerInfoActivity;
import com.beldara.activity.JiaDistributionBoxSettingActivity;
import com.beldara.activity.JiaHydroelectricDetailedListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Circuit consumables list (electric, water main/aux, other; empty ⇒ no-data view). */
public class HydroelectricListTest extends HouseTestCase {

    /**
     * Opens the customer page with measureAtOnce false, so openCustomer waits for the house
     * header. It then taps pop item 1 of the hydroelectric tile and returns the activity that the
     * tap started.
     */
    private JiaHydroelectricDetailedListActivity openList() throws Exception {
        CustomerInfoActivity a = openCustomer(houseId, false);
        popItem(a.findViewById(R.id.view_hydroelectric), 1);
        return nextActivity(a, JiaHydroelectricDetailedListActivity.class);
    }

    @Test
    public void consumablesAreListedBySectionAuxiliaryBeforeMain() throws Exception {
        // In the electric section the fucai group comes before the zhucai group. The expected
        // electric text lists the wire group first, which fixes that order.
        MJSdk.getInstance().saveSurvey(houseId, "{\"consumables\":{"
                + "\"eletric\":{\"zhucai\":[{\"name\":\"开关插座\",\"items\":[{\"name\":\"五孔插座\",\"specification\":\"86型\",\"unit\":\"个\",\"amount\":12}]}],"
                + "\"fucai\":[{\"name\":\"电线\",\"items\":[{\"name\":\"BV线\",\"specification\":\"2.5mm²\",\"unit\":\"卷\",\"amount\":3.5}]}]},"
                + "\"water\":{\"zhucai\":[{\"name\":\"水管\",\"items\":[{\"name\":\"PPR管\",\"specification\":\"DN20\",\"unit\":\"米\",\"amount\":40}]}]},"
                + "\"other\":[{\"name\":\"线盒\",\"specification\":\"86型\",\"unit\":\"个\",\"amount\":20}]}}");
        JiaHydroelectricDetailedListActivity list = openList();
        View scroll = list.findViewById(R.id.scroll_view);
        // texts() joins the visible TextViews in layout order, so each expected string fixes both
        // content and order: section title, group, item name, specification, then amount with
        // unit. For example, amount 40 shows as "40米", not "40.0米", and 3.5 shows as "3.5卷".
        waitUntil(() -> texts(scroll).contains("线盒"));
        assertEquals(View.GONE, list.findViewById(R.id.layout_nodata).getVisibility());
        assertEquals("电路材料|电线|BV线|2.5mm²|3.5卷|开关插座|五孔插座|86型|12个|", texts(list.findViewById(R.id.layout_electricity)));
        assertEquals("水路材料|水管|PPR管|DN20|40米|", texts(list.findViewById(R.id.layout_water)));
        assertEquals("其他材料|线盒|86型|20个|", texts(list.findViewById(R.id.layout_other)));
    }

    @Test
    public void noConsumablesShowsNoDataWhoseButtonOpensTheCircuitSettings() throws Exception {
        MJSdk.getInstance().saveSurvey(houseId, "{\"circuit\":{\"eletricCurrentRoutes\":[{\"name\":\"照明\"}]}}");
        JiaHydroelectricDetailedListActivity list = openList();
        View noData = list.findViewById(R.id.layout_nodata);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.scroll_view).getVisibility());
        list.findViewById(R.id.txt_go_hydroelectric).performClick();
        // The start is awaited before nextActivity because the button's handler may start the
        // settings page after the click returns.
        waitUntil(() -> org.robolectric.Shadows.shadowOf(list).peekNextStartedActivity() != null);
        JiaDistributionBoxSettingActivity settings = nextActivity(list, JiaDistributionBoxSettingActivity.class);
        assertTrue(settings.getIntent().getStringExtra("string_extra").contains("照明"));
    }
}
