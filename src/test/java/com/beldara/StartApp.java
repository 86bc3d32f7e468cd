/*
 * Runs as one test. Each pass of the loop prints the current screen and confirms a showing dialog
 * that has tv_confirm. When the screen has a guide banner, it pages the banner and presses its
 * start button. It then builds whichever activity the current one started. The walk ends when
 * nothing starts within about five seconds or after eight screens. print numbers screens with a
 * counter kept across calls and clears toasts, so each toast is reported on one screen only.
 */
package com.beldara;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host's part of starting the app. With the backend replacement
 * running, it launches the manifest's launcher activity as Android does, grants what the user
 * would grant, confirms the privacy dialog, swipes the guide to its start button, follows each
 * activity that opens, and prints each screen (activity, visible texts, toasts) with a
 * screenshot under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {
    /**
     * Increments once per print call; it numbers both the console heading and the screenshot file
     * name.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        // Granted up front, so runtime permission checks for these four pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class comes from the manifest's launcher component, so no launcher class is
        // named in the test.
        Activity current = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        // The limit of 8 passes keeps a cycle of redirects from looping without end.
        for (int step = 0; step < 8 && current != null; step++) {
            // The condition already holds, so this waits no longer than the helper's own first
            // check.
            waitUntil(() -> true);
            print(current);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog with a tv_confirm button is confirmed; any other dialog is left
            // showing.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_confirm) != null) {
                dialog.findViewById(R.id.tv_confirm).performClick();
            }
            BGABanner guide = current.findViewById(R.id.banners);
            if (guide != null) {
                // Item 2 is the third page, where btn_start is expected to be reachable.
                guide.setCurrentItem(2);
                waitUntil(() -> true);
                print(current);
                current.findViewById(R.id.btn_start).performClick();
            }
            // A final copy of current, since the lambda below cannot capture a variable that is
            // reassigned.
            Activity from = current;
            // A wall-clock deadline lets the wait end when the screen starts nothing, leaving next
            // null.
            long end = System.currentTimeMillis() + 5000;
            waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
            Intent next = shadowOf(from).getNextStartedActivity();
            // A null next leaves current null, which ends the loop.
            current = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent()
                    .getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private void print(Activity activity) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        // When a dialog shows, root is its window so it can be listed and drawn separately from
        // the activity.
        View root = dialogShown ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        // Activity texts always come from the activity's window; dialog texts are listed on their
        // own line below.
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("== screen " + (++screens) + ": " + activity.getClass().getSimpleName()
                + (dialogShown ? " + dialog" : ""));
        System.out.println("   texts: " + texts);
        if (dialogShown) {
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(root, dialogTexts);
            System.out.println("   dialog: " + dialogTexts);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Clearing toasts means the next screen reports only toasts raised after this one.
        ShadowToast.reset();
        View screen = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so a view not yet laid out still
        // yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled white first so areas the views leave transparent do not come out transparent.
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        if (dialogShown) {
            // Centers the dialog over the activity image: a 1080x1920 screen with an 800x600
            // dialog shifts by (140, 660).
            canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
        }
        File file = new File("target/screens/" + screens + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens on first use; the path is relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so the whole hidden
        // subtree is skipped.
        if (!view.isShown()) return;
        // TextView subclasses such as buttons count too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first, so texts appear in layout order, parents before children.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
