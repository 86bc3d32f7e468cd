package cn.valririo.common.manager;

import android.app.Activity;
import android.content.Context;

import com.beldara.MyApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the created activities so they can all be closed at logout or exit. References are weak,
 * so an activity that has gone away is simply skipped.
 */
public class AppManager {
    private static final List<WeakReference<Activity>> activityStack = new ArrayList<>();

    public static Context getApplication() {
        return MyApplication.getInstance();
    }

    public static void addActivity(Activity activity) {
        activityStack.add(new WeakReference<>(activity));
    }

    public static void finishAllActivity() {
        List<WeakReference<Activity>> activities = new ArrayList<>(activityStack);
        activityStack.clear();
        for (WeakReference<Activity> reference : activities) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Closes every activity, then ends the process.
     */
    public static void appExit() {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
