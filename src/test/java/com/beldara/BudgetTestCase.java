/*
 * Shared helpers for the app's Robolectric tests. They seed three preference strings from bundled
 * asset files, open the customer screen for a house and wait for its house panel, and post to the
 * backend with the token and unwrap the reply. They also collect views of one type from a view
 * tree, wrap wait conditions so that failing lookups read as false, and confirm the newest dialog.
 * seedPrefs has to run before a screen reads those preferences.
 */
package com.beldara;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.valririo.common.SPUtil;
import cn.valririo.common.Utils;

import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.CustomerInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


/** Houses made from a house type (rooms + plans), the launch's reference prefs, view lookups. */
public abstract class BudgetTestCase extends AppTestCase {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** LaunchActivity.initConfig seeds these from the assets when empty. */
    protected static void seedPrefs() throws Exception {
        // Each key names both the asset and the preference, e.g. "RoomElement" is read from
        // RoomElement.json and stored under "RoomElement"; a missing asset makes open throw and
        // the test fails.
        for (String key : new String[]{"MaterialRoadWork", "IndividualNeed", "RoomElement"}) {
            SPUtil.getInstance(app()).setSP(key, Utils.inputStreamToString(app().getAssets().open(key + ".json")));
        }
    }

    /** The customer screen as the customer list opens it, once the house has loaded. */
    protected static CustomerInfoActivity openHouse(String houseId) {
        // The house id goes in as "string_extra", the extra the customer screen reads its house
        // from.
        Intent intent = new Intent(app(), CustomerInfoActivity.class).putExtra("string_extra", houseId);
        // setup drives the activity through create, start and resume, so its layout exists before
        // the wait begins.
        CustomerInfoActivity info = Robolectric.buildActivity(CustomerInfoActivity.class, intent).setup().get();
        // The house panel turning visible is the sign that loading finished; returning earlier
        // would hand the caller an unfilled screen.
        waitUntil(() -> info.findViewById(R.id.layout_house_info).getVisibility() == View.VISIBLE);
        return info;
    }

    protected static JSONObject result(String path, JSONObject body) throws Exception {
        // fluentPut writes the token into the caller's own body object and returns that same
        // object.
        JSONObject reply = post(path, body.fluentPut("token", token()));
        // A nonzero errorCode fails the test with the path and the whole reply, so callers only
        // ever get the "result" of a successful call.
        if (reply.getIntValue("errorCode") != 0) throw new AssertionError(path + ": " + reply);
        return reply.getJSONObject("result");
    }

    /**
     * Depth-first, parent before children: for a layout holding two TextViews, asking for TextView
     * returns both in child order, and the root is included when it matches itself.
     */
    protected static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(all(g.getChildAt(i), type));
        }
        return out;
    }

    /** A wait condition that counts "not there yet" (a lookup failing) as false. */
    protected static java.util.function.BooleanSupplier quietly(java.util.function.BooleanSupplier condition) {
        return () -> {
            try {
                return condition.getAsBoolean();
            } catch (AssertionError | RuntimeException e) {
                // Both AssertionError and RuntimeException are caught, so a lookup that fails
                // either way reads as "not yet"; other errors still propagate.
                return false;
            }
        };
    }

    protected static void confirmLatestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The tap goes to tv_confirm, so the latest dialog must be one whose layout has that view.
        d.findViewById(R.id.tv_confirm).performClick();
    }
}
