/*
 * Tests the instant messaging screens: the conversation list, the chat, the image browser, the
 * video player and the main tab's unread badge. Messages are injected with
 * JMessageClient.deliverFromPeer, screens are built with Robolectric, and rows are found by their
 * text through MessageTest's row and hasText helpers. Unread counts live in JMessageClient and are
 * shared by all screens. Opening a chat is therefore expected to clear the badge both on the list
 * and on the main tab.
 */
package com.beldara;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.VideoContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.valririo.bean.UserInfoBean;

import com.beldara.activity.MainActivity;
import com.beldara.activity.MessageActivity;
import com.beldara.activity.wechat.BrowserImageActivity;
import com.beldara.activity.wechat.MessageHomeActivity;
import com.beldara.activity.wechat.VideoActivity;
import com.beldara.activity.wechat.WChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.beldara.MessageTest.hasText;
import static com.beldara.MessageTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conversations (MessageHomeActivity) and chat (WChatActivity → BrowserImageActivity, VideoActivity). */
public class ChatTest extends AppTestCase {

    private static UserInfoBean signInWithIm(boolean vip) throws Exception {
        // Registers the signed-in user's phone with the IM client under a fixed password; each
        // test here starts with it before any delivery.
        UserInfoBean user = signIn(vip);
        JMessageClient.register(user.phone, "im-pwd", null);
        return user;
    }

    private static RecyclerView list(android.app.Activity a) {
        // Every list screen used here keeps its messages or conversations under
        // R.id.recycler_view.
        return a.findViewById(R.id.recycler_view);
    }

    @Test
    public void peerMessageShowsUnreadIsReadInTheChatAndReplyIsSent() throws Exception {
        signInWithIm(true);
        JMessageClient.deliverFromPeer("peer_a", "张三", "你好");
        // An always-true wait, placed between the delivery and building the list screen.
        waitUntil(() -> true);
        MessageHomeActivity home = Robolectric.buildActivity(MessageHomeActivity.class).setup().get();
        // Two items: the header row at position 0 and the conversation with 张三.
        waitUntil(() -> list(home).getAdapter().getItemCount() == 2);
        // one more arrives while the list is open
        JMessageClient.deliverFromPeer("peer_a", "张三", "方案出来了吗");
        // The row is found by its newest text, so waiting on it also proves the open list
        // refreshed to the latest message.
        waitUntil(() -> hasText(row(list(home), R.id.layout_item, "方案出来了吗"), "张三"));
        View row = row(list(home), R.id.layout_item, "方案出来了吗");
        TextView unread = row.findViewById(R.id.txt_unread_num);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // Both deliveries are still unread, hence "2".
        assertEquals("2", unread.getText().toString());

        row.performClick();
        WChatActivity chat = nextActivity(home, WChatActivity.class);
        assertTrue(hasText(chat.findViewById(R.id.mjsdk_head_title), "张三"));
        assertTrue(hasText(row(list(chat), R.id.layout_item, "你好"), "你好"));
        // Opening the chat marks its messages read, so the unread total over all conversations
        // drops to zero.
        assertEquals(0, JMessageClient.getAllUnReadMsgCount());
        // the broadcast made the list drop the badge
        waitUntil(() -> row(list(home), R.id.layout_item, "方案出来了吗")
                .findViewById(R.id.txt_unread_num).getVisibility() == View.GONE);

        // a message arriving in the open chat shows and stays read
        JMessageClient.deliverFromPeer("peer_a", "张三", "明天量房");
        waitUntil(() -> hasText(list(chat), "明天量房"));
        // A message that arrives while its chat is open must not add to the unread count.
        assertEquals(0, JMessageClient.getAllUnReadMsgCount());

        ((EditText) chat.findViewById(R.id.edit_content)).setText("好的，明天见");
        chat.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> hasText(list(chat), "好的，明天见"));
        Message sent = JMessageClient.getSingleConversation("peer_a").getLatestMessage();
        assertEquals(MessageDirect.send, sent.getDirect());
        // The input field is cleared after a send.
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_content)).getText().toString());
    }

    @Test
    public void conversationWithoutMessageInAReusedRowShowsAndOpensItself() throws Exception {
        JMessageClient.register("peer_e", "im-pwd", null);
        signInWithIm(true);
        JMessageClient.deliverFromPeer("peer_a", "张三", "你好");
        Conversation.createSingleConversation("peer_e");
        MessageHomeActivity home = Robolectric.buildActivity(MessageHomeActivity.class).setup().get();
        // Three items: the header, 张三's conversation and the empty conversation with peer_e.
        waitUntil(() -> list(home).getAdapter().getItemCount() == 3);
        RecyclerView.Adapter adapter = list(home).getAdapter();
        // A holder made by hand lets one holder be bound twice, the way RecyclerView reuses rows
        // when scrolling.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(home), adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 1); // 张三's row
        adapter.bindViewHolder(holder, 2); // then reused for peer_e, who has sent nothing
        // After rebinding to peer_e, the content text must be empty instead of still showing 张三's
        // "你好".
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.txt_content)).getText().toString());
        holder.itemView.findViewById(R.id.layout_item).performClick();
        // The click must open the conversation of the latest binding, peer_e, passed as
        // "string_extra".
        assertEquals("peer_e", shadowOf(home).getNextStartedActivity().getStringExtra("string_extra"));
    }

    @Test
    public void imageOpensInTheBrowserAndVideoPlays() throws Exception {
        signInWithIm(true);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 8 by 8 PNG, so the image message carries a decodable picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The video file holds 64 zero bytes; the test checks only the path the player is
            // given.
            out.write(new byte[64]);
        }
        Message img = JMessageClient.deliverFromPeer("peer_b", "李四", new ImageContent(image));
        JMessageClient.deliverFromPeer("peer_b", "李四", new VideoContent(video));
        waitUntil(() -> true);
        MessageHomeActivity home = Robolectric.buildActivity(MessageHomeActivity.class).setup().get();
        waitUntil(() -> list(home).getAdapter().getItemCount() == 2);
        // The conversation row shows its latest message, the video, as "[视频]".
        row(list(home), R.id.layout_item, "[视频]").performClick();
        WChatActivity chat = nextActivity(home, WChatActivity.class);

        RecyclerView rv = list(chat);
        row(rv, R.id.layout_item, "[视频]");
        View picture = null;
        // The image message is the row whose img_content is visible; when several are, the last
        // one found is kept.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(R.id.img_content);
            if (v.getVisibility() == View.VISIBLE) picture = v;
        }
        picture.performClick();
        BrowserImageActivity browser = nextActivity(chat, BrowserImageActivity.class);
        List<String> paths = browser.getIntent().getStringArrayListExtra("pathList");
        // The browser receives the image's path as the first entry and the message id as a string.
        assertEquals(image.getAbsolutePath(), paths.get(0));
        assertEquals(String.valueOf(img.getId()), browser.getIntent().getStringExtra("msgId"));
        // One image message gives one browser page.
        assertEquals(1, ((ViewPager) browser.findViewById(R.id.img_browser_viewpager)).getAdapter().getCount());

        row(rv, R.id.layout_item, "[视频]").findViewById(R.id.txt_content).performClick();
        VideoActivity player = nextActivity(chat, VideoActivity.class);
        VideoView view = player.findViewById(R.id.videoview_video);
        // The video path is checked inside a wait, since the player is not required to set it
        // during setup.
        waitUntil(() -> video.getAbsolutePath().equals(shadowOf(view).getVideoPath()));
    }

    @Test
    public void eachBrowsedImagePageShowsItsOwnPicture() throws Exception {
        signInWithIm(true);
        ArrayList<String> paths = new ArrayList<>(), ids = new ArrayList<>();
        for (int k = 1; k <= 2; k++) {
            // a square picture, then one twice as wide as high
            File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page" + k + ".png");
            ImageIO.write(new BufferedImage(40 * k, 40, BufferedImage.TYPE_INT_RGB), "png", image);
            paths.add(image.getAbsolutePath());
            // Each image becomes a message from peer_e, and its path and id are collected in the
            // same order.
            ids.add(String.valueOf(JMessageClient.deliverFromPeer("peer_e", "钱七", new ImageContent(image)).getId()));
        }
        // The browser starts at the first image, whose id is given both as the string "msgId" and
        // as the int "jMessageId".
        BrowserImageActivity browser = Robolectric.buildActivity(BrowserImageActivity.class, new Intent()
                .putStringArrayListExtra("pathList", paths).putStringArrayListExtra("idList", ids)
                .putExtra("msgId", ids.get(0)).putExtra("jMessageId", Integer.parseInt(ids.get(0)))
                .putExtra("userId", "peer_e")).setup().get();
        ViewPager pager = browser.findViewById(R.id.img_browser_viewpager);
        // Ratios 1 and 2 on the two pages prove each page shows its own picture rather than the
        // first one twice.
        waitUntil(() -> pager.getChildCount() == 2 && shape(pager.getChildAt(0)) == 1 && shape(pager.getChildAt(1)) == 2);
    }

    /** Width over height of the picture an image view shows, 0 while it shows none. */
    private static int shape(View v) {
        android.graphics.drawable.Drawable d = ((android.widget.ImageView) v).getDrawable();
        // Rounded ratio: an 80 by 40 picture gives 2 and a 40 by 40 one gives 1; no drawable or a
        // zero height gives 0, which also avoids a division by zero.
        return d == null || d.getIntrinsicHeight() <= 0 ? 0 : Math.round((float) d.getIntrinsicWidth() / d.getIntrinsicHeight());
    }

    @Test
    public void mainTabBadgeCountsUnreadAndClearsOnceRead() throws Exception {
        signInWithIm(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.txt_unread_num);
        JMessageClient.deliverFromPeer("peer_d", "赵六", "你好");
        JMessageClient.deliverFromPeer("peer_d", "赵六", "在吗");
        // Two unread messages from 赵六 must show on the main tab as "2".
        waitUntil(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
        // Only the chat with peer_d is opened, with id and name as extras; reading it there must
        // hide the main tab badge.
        Robolectric.buildActivity(WChatActivity.class, new Intent(main, WChatActivity.class)
                .putExtra("string_extra", "peer_d").putExtra("string_extra2", "赵六")).setup();
        waitUntil(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void headerOpensSystemMessagesAndNonVipCannotOpenAChat() throws Exception {
        signInWithIm(false);
        JMessageClient.deliverFromPeer("peer_c", "王五", "在吗");
        waitUntil(() -> true);
        MessageHomeActivity home = Robolectric.buildActivity(MessageHomeActivity.class).setup().get();
        waitUntil(() -> list(home).getAdapter().getItemCount() == 2);
        row(list(home), R.id.layout_item, "在吗").performClick();
        // For this user, tapping a conversation shows a dialog and starts no chat.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The header row is looked up with empty text and opens the system message screen.
        row(list(home), R.id.layout_item_title, "").performClick();
        assertEquals(MessageActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
