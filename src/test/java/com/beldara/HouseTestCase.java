package com.beldara;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldara.activity.CustomerInfoActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;


/** Base of the house-tool tests: a signed-in VIP user with a house made from a house type. */
public abstract class HouseTestCase extends AppTestCase {
    protected String houseId;

    @Before
    public void signedInWithHouse() throws Exception {
        signIn(true);
        houseId = createHouse("李女士", "9-1-101");
    }

    /** CustomerInfoActivity as the customer list row opens it, once the house header is shown. */
    static CustomerInfoActivity openCustomer(String id, boolean measureAtOnce) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerInfoActivity.class)
                .putExtra("string_extra", id).putExtra("boolean_extra", measureAtOnce);
        CustomerInfoActivity a = Robolectric.buildActivity(CustomerInfoActivity.class, intent).setup().get();
        if (!measureAtOnce) waitUntil(() -> a.findViewById(R.id.layout_house_info).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Taps item n (1..4) of a tool tile's pop list. */
    static void popItem(View tile, int n) throws Exception {
        tile.findViewById(R.id.widget_item_more).performClick();
        Field f = tile.getClass().getDeclaredField("popDialog");
        f.setAccessible(true);
        PopupWindow pop = (PopupWindow) f.get(tile);
        int[] ids = {R.id.txt_item_1, R.id.txt_item_2, R.id.txt_item_3, R.id.txt_item_4};
        pop.getContentView().findViewById(ids[n - 1]).performClick();
    }

    static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** The texts of the shown TextViews under v, in layout order, joined by "|". */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
