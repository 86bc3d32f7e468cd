package com.beldara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valririo.toolkit.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the customer tests: houses on the backend, hosting tabs, finding views. */
public abstract class CustomerTestCase extends AppTestCase {

    /**
     * A tab fragment on a plain BaseActivity, shown as MainActivity's pager shows it. (Inside
     * MainActivity the home tab re-reads the user from /user/get, which never reports VIP.)
     */
    static <F extends Fragment> F host(F fragment) {
        BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    /** The activity `from` started of the given type, skipping others it started before it. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent i;
        while ((i = shadowOf(from).peekNextStartedActivity()) != null
                && !type.getName().equals(i.getComponent().getClassName())) {
            shadowOf(from).getNextStartedActivity();
        }
        return nextActivity(from, type);
    }

    static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static View layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return v;
    }

    /** Waits until the view (laid out) shows the text; returns the TextView. */
    static View waitText(View root, String text) {
        View[] found = new View[1];
        waitUntil(() -> (found[0] = findText(layout(root), text)) != null);
        return found[0];
    }

    /** The list row (layout_item) showing the text. */
    static View row(View list, String text) {
        View v = findText(layout(list), text);
        while (v != null && v.getId() != R.id.layout_item) v = (View) v.getParent();
        return v;
    }

    static void assertVipDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing() && d.findViewById(R.id.txt_phone) != null);
    }

}
