/*
 * Robolectric tests for measuring a house. The survey editor's outcome decides whether the
 * customer page shows its area-changed banner and marks the house measured. An unknown house ends
 * in an error toast, and the viewer entries open or refuse without closing the page. The area list
 * page loads its packaged HTML and answers its script. survey() builds the survey JSON handed to
 * the SDK, with only the living room's area varying.
 */
package com.beldara;

import android.view.View;
import android.webkit.WebView;

import cn.jiamm.lib.MJSdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.CustomerInfoActivity;
import com.beldara.activity.JiaAreaListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Measure (survey editor close codes), 3D/photo viewers, area list page. */
public class MeasureTest extends HouseTestCase {
    /**
     * Areas go in as strings. Only 客厅's area is a parameter: 25.6 matches the house's existing
     * living room, and any other value is a change.
     */
    static String survey(String areaOfLiving) {
        JSONArray rooms = new JSONArray();
        rooms.add(new JSONObject().fluentPut("name", "客厅").fluentPut("area", areaOfLiving).fluentPut("seqNo", 1)
                .fluentPut("floorRound", "20.4").fluentPut("wallfaceArea", "48.2"));
        rooms.add(new JSONObject().fluentPut("name", "主卧").fluentPut("area", "15.2").fluentPut("seqNo", 2)
                .fluentPut("floorRound", "15.8").fluentPut("wallfaceArea", "37.6"));
        return new JSONObject().fluentPut("areaList", rooms).toJSONString();
    }

    @Test
    public void measuringThatChangesAreasShowsBannerAndMarksHouseMeasured() throws Exception {
        CustomerInfoActivity a = openCustomer(houseId, false);
        View banner = a.findViewById(R.id.txt_area_have_changes);
        // With 客厅 at 30.5 instead of 25.6, the measure click that follows ends with changed areas.
        MJSdk.getInstance().measureInSurveyEditor(houseId, survey("30.5"));
        a.findViewById(R.id.view_measure).performClick();
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        // houseInfo throws checked exceptions, which the lambda can only pass on wrapped as
        // unchecked. A measureState of 2 is the state the server must reach.
        waitUntil(() -> {
            try {
                return houseInfo(houseId).getIntValue("measureState") == 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // the area list the app now hands on is the measured one
        popItem(a.findViewById(R.id.view_measure), 3);
        // Item 3 of the measure popup is the entry that starts the area list.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        JiaAreaListActivity list = nextActivity(a, JiaAreaListActivity.class);
        assertTrue(list.getIntent().getStringExtra("string_extra").contains("30.5"));
    }

    @Test
    public void measuringWithSameAreasOrClosingUnchangedShowsNoBanner() throws Exception {
        // Saving the same 25.6 survey beforehand makes the later measurement identical to what is
        // stored.
        MJSdk.getInstance().saveSurvey(houseId, survey("25.6"));
        CustomerInfoActivity a = openCustomer(houseId, false);
        View banner = a.findViewById(R.id.txt_area_have_changes);
        // closed without change (-1001): nothing happens
        a.findViewById(R.id.view_measure).performClick();
        // This click comes before any measureInSurveyEditor call; the idle gives any reaction time
        // to appear before the later checks.
        idleFor(300);
        // measured, same rooms (-1000): house marked measured, no area banner
        MJSdk.getInstance().measureInSurveyEditor(houseId, survey("25.6"));
        a.findViewById(R.id.view_measure).performClick();
        waitUntil(() -> {
            try {
                return houseInfo(houseId).getIntValue("measureState") == 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        idleFor(300);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void measuringAHouseTheServerDoesNotHaveToastsTheError() {
        // With the flag true the page goes straight to measuring, and for an id the server lacks,
        // the failure reaches the user as this toast.
        openCustomer("no-such-house", true);
        waitUntil(() -> ShadowToast.showedToast("编辑量尺失败，请重试，房屋不存在"));
    }

    @Test
    public void viewersOpenForTheHouseAndLayoutViewsNeedADesign() throws Exception {
        CustomerInfoActivity a = openCustomer(houseId, false);
        // Items 1 and 4 of the measure popup open the house's viewers. Item 1 of the layout popup
        // needs a design this house lacks, so it only toasts.
        popItem(a.findViewById(R.id.view_measure), 1);
        popItem(a.findViewById(R.id.view_measure), 4);
        popItem(a.findViewById(R.id.view_layout), 1);
        assertEquals("您还没有布局", ShadowToast.getTextOfLatestToast());
        idleFor(200);
        assertFalse(a.isFinishing());
    }

    @Test
    public void areaListPageLoadsAssetAndHandsTheListToItsScript() throws Exception {
        CustomerInfoActivity a = openCustomer(houseId, false);
        popItem(a.findViewById(R.id.view_measure), 3);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        JiaAreaListActivity page = nextActivity(a, JiaAreaListActivity.class);
        // The tencent WebView wraps a platform WebView, whose shadow records the loaded URL and
        // the registered JavaScript interfaces.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.jia_web)).getView();
        assertEquals("file:///android_asset/res/web/AreaList.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(page.getAssets().open("res/web/AreaList.html"));
        Object js = shadowOf(web).getJavascriptInterface("mjAreaList");
        // The bridge method is called by reflection, the way the page's script would call it;
        // setAccessible allows this even if the bridge class is not public.
        Method m = js.getClass().getMethod("JsCallback_onJSMsg", String.class);
        m.setAccessible(true);
        JSONArray list = JSON.parseArray((String) m.invoke(js, "{\"cmd\":\"About_Arr\"}"));
        assertEquals(6, list.size()); // ht1's five rooms and the total
        assertEquals("客厅", list.getJSONObject(0).getString("name"));
        assertEquals("总计", list.getJSONObject(5).getString("name"));
        // The total is the sum of the five rooms: 25.6 + 15.2 + 11.0 + 6.5 + 4.8 = 63.1.
        assertEquals(63.1, list.getJSONObject(5).getDoubleValue("area"), 0.001);
        assertEquals("", m.invoke(js, "{\"cmd\":\"other\"}"));
    }
}
