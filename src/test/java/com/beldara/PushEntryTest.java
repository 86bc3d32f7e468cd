/*
 * Checks three ways a notification click enters the app: a Umeng custom action, an IM message
 * notification and a vendor channel's click activity. The first two follow the Intent from
 * LaunchActivity to MainActivity with LaunchTest's launch and started helpers, checking extras
 * such as int_extra and string_extra at each hop. drainStarted and startedOf read the one
 * started-activity list kept for the application. Each call empties that list, so later reads see
 * only newer starts.
 */
package com.beldara;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Message;

import com.beldara.activity.LaunchActivity;
import com.beldara.activity.MainActivity;
import com.beldara.activity.MessageActivity;
import com.beldara.activity.MipushTestActivity;
import com.beldara.activity.wechat.WChatActivity;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Push and notification entry points
public class PushEntryTest extends AppTestCase {

    /** All activities started so far (Robolectric keeps one list for the app), oldest first. */
    private static List<Intent> drainStarted() {
        // getNextStartedActivity removes the most recent start each time, so inserting at index 0
        // turns the drained entries back into oldest-first order.
        List<Intent> out = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) out.add(0, i);
        return out;
    }

    private static Intent startedOf(Class<?> type) {
        // All started intents are drained before the search, so starts that do not match are
        // dropped too; the oldest matching one is returned.
        for (Intent i : drainStarted()) if (type.getName().equals(i.getComponent().getClassName())) return i;
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    @Test
    public void umengCustomActionClickOpensTheMessagePage() throws Exception {
        signIn(false);
        UMessage msg = new UMessage();
        // A custom value of "message" must route the click through LaunchActivity with int_extra
        // 1, which MainActivity carries on before opening MessageActivity.
        msg.custom = "message";
        MyApplication.mPushAgent.clickNotification(msg);
        Intent toLaunch = startedOf(LaunchActivity.class);
        // getIntExtra falls back to 0, so a missing extra fails here rather than passing.
        assertEquals(1, toLaunch.getIntExtra("int_extra", 0));
        LaunchActivity launch = LaunchTest.launch(toLaunch, true).get();
        LaunchTest.started(launch);
        MainActivity main = nextActivity(launch, MainActivity.class);
        assertTrue(main.getIntent().getIntExtra("int_extra", 0) == 1);
        startedOf(MessageActivity.class);
    }

    @Test
    public void imNotificationClickOpensCustomersTabAndLaunchCarriesTheChat() throws Exception {
        String phone = signIn(false).phone;
        // Registers the signed-in phone with JMessage so that a peer's message can be delivered to
        // this user.
        JMessageClient.register(phone, "JMESSAGE_PASSWORD_PLACEHOLDER", null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Message msg = JMessageClient.deliverFromPeer("wx-owner-1", "李女士", "想看看方案");
        JMessageClient.clickNotification(msg);
        // Idling the main looper runs the tab switch that the notification click posts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((android.widget.RadioButton) main.get().findViewById(R.id.rb_table_3)).isChecked());
        // rb_table_3 and pager index 2 are the same customers tab; the pager counts from zero.
        assertEquals(2, ((android.support.v4.view.ViewPager) main.get().findViewById(R.id.viewpager)).getCurrentItem());

        Intent toLaunch = startedOf(LaunchActivity.class);
        assertTrue(toLaunch.getBooleanExtra("boolean_extra", false));
        // The message id travels as int_extra2, the peer id as string_extra and the peer's display
        // name as string_extra2.
        assertEquals(msg.getId(), toLaunch.getIntExtra("int_extra2", 0));
        assertEquals("wx-owner-1", toLaunch.getStringExtra("string_extra"));
        assertEquals("李女士", toLaunch.getStringExtra("string_extra2"));
        LaunchActivity launch = LaunchTest.launch(toLaunch, true).get();
        Intent forwarded = LaunchTest.started(launch);
        assertEquals(MainActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("wx-owner-1", forwarded.getStringExtra("string_extra"));
        // Emptying the started list here means the WChatActivity found below can only come from
        // the onNewIntent delivery.
        drainStarted();
        // one main screen: the forwarded chat reaches the running one through onNewIntent
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, launch.getPackageManager()
                .getActivityInfo(new ComponentName(launch, MainActivity.class), 0).launchMode);
        main.newIntent(forwarded);
        assertEquals("wx-owner-1", startedOf(WChatActivity.class).getStringExtra("string_extra"));
    }

    @Test
    public void vendorChannelClickReachesMipushTestActivity() {
        // the vendor channel's click opens the activity with the message as "body"
        String body = "{\"msg_id\":\"m2\",\"body\":{\"title\":\"新消息\",\"text\":\"vendor-body\"}}";
        // The raw JSON string is put under the "body" extra, as the vendor click would deliver it.
        Intent click = new Intent(RuntimeEnvironment.getApplication(), MipushTestActivity.class).putExtra("body", body);
        Robolectric.buildActivity(MipushTestActivity.class, click).setup();
        // MipushTestActivity must log the body unchanged under the "beldara" tag.
        assertTrue(ShadowLog.getLogsForTag("beldara").stream().anyMatch(l -> body.equals(l.msg)));
    }
}
