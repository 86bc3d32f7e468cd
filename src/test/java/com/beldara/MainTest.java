/*
 * Checks MainActivity navigation for a signed-in user. The tab radio buttons and the ViewPager
 * follow each other, and a non-VIP user gets a reminder dialog that opens the VIP centre. A VIP
 * user started with int_extra 1 is taken to MessageActivity and shown no reminder.
 */
package com.beldara;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.beldara.activity.MainActivity;
import com.beldara.activity.MessageActivity;
import com.beldara.activity.VIPCentreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// MainActivity tabs, VIP reminder for a non-VIP user, int_extra opens the messages.
public class MainTest extends ShareTestCase {
    @Test
    public void tabsFollowTheRadioGroupAndTheVipReminderLeadsToTheVipCentre() throws Exception {
        signIn(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // vipDialog returns the reminder shown at start to the non-VIP user. rb_table_1 to
        // rb_table_4 select pager pages 0 to 3.
        Dialog vip = vipDialog();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        ((RadioButton) main.findViewById(R.id.rb_table_3)).setChecked(true);
        assertEquals(2, pager.getCurrentItem());
        ((RadioButton) main.findViewById(R.id.rb_table_2)).setChecked(true);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(3);
        // Selecting a page from code checks the matching radio button only after the change is
        // handled, so the test waits for rb_table_4.
        waitUntil(() -> ((RadioButton) main.findViewById(R.id.rb_table_4)).isChecked());
        ((RadioButton) main.findViewById(R.id.rb_table_1)).setChecked(true);
        assertEquals(0, pager.getCurrentItem());
        // The reminder stays open and confirm opens the VIP centre.
        vip.findViewById(R.id.tv_confirm).performClick();
        assertTrue(vip.isShowing());
        nextActivity(main, VIPCentreActivity.class);
        // The logout-labelled button dismisses the reminder. welcome_version then holds 6, the
        // same value LaunchTest writes when the guide counts as seen.
        vip.findViewById(R.id.tv_logout).performClick();
        assertTrue(!vip.isShowing());
        assertEquals(6, main.getSharedPreferences("welcome_version", 0).getInt("welcome_version", 0));
    }

    @Test
    public void aVipUserGetsNoReminderAndAPushedMessageOpensTheMessages() throws Exception {
        signIn(true);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("int_extra", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        Intent next;
        // Other activities may be started first, so the loop drains started intents until it finds
        // MessageActivity or the queue is empty.
        do {
            next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        } while (next != null && !MessageActivity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue("MessageActivity started", next != null);
        assertTrue(!vipDialogShowing());
    }
}
