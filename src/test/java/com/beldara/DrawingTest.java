/*
 * Opens the original drawings screen from the measure tile of a house prepared by the base class
 * and checks export, grouping, zoom and CAD download. The first test saves rooms in one order,
 * exports, and expects groups with the plan thumbnail first and the rooms in another order; it
 * then taps a room image to reach the zoom screen. The second test downloads the plan's CAD file
 * to external storage, checks its content and the share dialog, and then taps again to find the
 * file is not fetched anew.
 */
package com.beldara;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.CustomerInfoActivity;
import com.beldara.activity.JiaDrawingActivity;
import com.beldara.activity.JiaZoomImageViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Drawings: export, list grouped as the code groups URLs, zoom, CAD download and share dialog. */
public class DrawingTest extends HouseTestCase {

    /**
     * The measure tile's pop-up entry opens the drawings screen used by both tests.
     */
    private JiaDrawingActivity openOriginalDrawings() throws Exception {
        CustomerInfoActivity a = openCustomer(houseId, false);
        popItem(a.findViewById(R.id.view_measure), 2);
        return nextActivity(a, JiaDrawingActivity.class);
    }

    /**
     * Reads each group's heading, which is the first child of each group view.
     */
    private static List<String> groupNames(JiaDrawingActivity d) {
        LinearLayout groups = d.findViewById(R.id.layout_drawing);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.getChildCount(); i++) {
            names.add(((TextView) ((ViewGroup) groups.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return names;
    }

    @Test
    public void exportedDrawingsAreGroupedPlanFirstThenRoomsInRoomOrder() throws Exception {
        // rooms surveyed in an order unlike the room list R.array.rooms
        JSONArray rooms = new JSONArray();
        // seqNo follows this array, so the survey's own order is bathroom, living room, master
        // bedroom.
        String[] names = {"卫生间", "客厅", "主卧"};
        for (int i = 0; i < names.length; i++) {
            rooms.add(new JSONObject().fluentPut("name", names[i]).fluentPut("area", "12").fluentPut("seqNo", i + 1)
                    .fluentPut("floorRound", "14").fluentPut("wallfaceArea", "30"));
        }
        MJSdk.getInstance().saveSurvey(houseId, new JSONObject().fluentPut("areaList", rooms).toJSONString());
        JiaDrawingActivity d = openOriginalDrawings();
        // Original drawings use type 1 and an empty id.
        assertEquals(1, d.getIntent().getIntExtra("int_extra", 0));
        assertEquals("", d.getIntent().getStringExtra("id_extra"));
        View noData = d.findViewById(R.id.layout_nodata);
        // Before any export the screen shows its empty state.
        waitUntil(() -> noData.getVisibility() == View.VISIBLE); // nothing exported yet

        d.findViewById(R.id.btn_synchronization_create_drawing).performClick();
        // The scroll view becomes visible once the exported drawings have loaded.
        waitUntil(() -> d.findViewById(R.id.srcoll_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noData.getVisibility());
        List<String> shown = groupNames(d);
        // The plan thumbnail leads and the rooms follow the room list's order, not the survey's
        // seqNo order.
        assertEquals("[原始平面缩略图, 客厅, 主卧, 卫生间]", shown.toString());

        // tapping a room's drawing opens the zoom screen with its name and image
        ViewGroup bath = (ViewGroup) ((ViewGroup) ((LinearLayout) d.findViewById(R.id.layout_drawing)).getChildAt(3)).getChildAt(2);
        // Group 3 is the bathroom group; its child 2 holds the images, and child 0 of that is the
        // first one tapped.
        bath.getChildAt(0).performClick();
        JiaZoomImageViewActivity zoom = nextActivity(d, JiaZoomImageViewActivity.class);
        assertEquals("卫生间", zoom.getIntent().getStringExtra("string_extra"));
        String url = zoom.getIntent().getStringExtra("string_extra2");
        // The image URL points at the test backend under /structure/ and ends with the room's wall
        // image.
        assertTrue(url, url.startsWith(backend.getUrl()) && url.contains("/structure/") && url.endsWith("vertical_卫生间/wall.png"));
    }

    private static Dialog successDialog() {
        // Searches every shown dialog, since the success dialog need not be the latest one.
        for (Dialog x : ShadowDialog.getShownDialogs()) {
            TextView title = x.findViewById(R.id.txt_title);
            if (x.isShowing() && title != null && "图纸下载成功".contentEquals(title.getText())) return x;
        }
        return null;
    }

    @Test
    public void cadDownloadSavesTheFileUnderItsNameAndOffersSharing() throws Exception {
        JiaDrawingActivity d = openOriginalDrawings();
        // The file is named "pmt_" plus the house id with a .dxf suffix; deleting it first forces
        // a real download.
        File file = new File(Environment.getExternalStorageDirectory(), "pmt_" + houseId + ".dxf");
        file.delete();
        // 下载图纸 stands at the title bar's right edge, clear of the back arrow
        View download = d.findViewById(R.id.mjsdk_nav_right_txt);
        waitUntil(() -> download.getWidth() > 0);
        // Once laid out, the button's right edge must equal its parent's width.
        assertEquals(((View) download.getParent()).getWidth(), download.getRight());
        download.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation mentions the plan's CAD file before anything is downloaded.
        assertTrue(((TextView) confirm.findViewById(R.id.tv_content)).getText().toString().contains("平面图纸的CAD文件"));
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> successDialog() != null);
        // After a short idle, the success dialog must still be the topmost dialog.
        idleFor(300);
        Dialog done = successDialog();
        assertTrue("progress dialog left over the share dialog", ShadowDialog.getLatestDialog() == done);
        assertEquals("文件位置：" + file.getPath(), ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("微信分享", ((TextView) done.findViewById(R.id.tv_confirm)).getText().toString());
        // The saved file must read as DXF text with its section and end markers.
        String dxf = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(dxf.contains("SECTION") && dxf.contains("EOF"));

        // a file already there goes straight to the share dialog
        d.findViewById(R.id.mjsdk_nav_right_txt).performClick();
        // With the file present, confirming leads straight to the success dialog again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("图纸下载成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
    }
}
