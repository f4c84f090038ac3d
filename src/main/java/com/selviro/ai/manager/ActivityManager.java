/*
 * Keeps an ordered list of the live Activities, newest last, and a session counter that goes up
 * when the first Activity joins an empty list. An Activity that leaves only to be rebuilt after a
 * configuration change keeps the same session. Bulk operations loop over a copy taken under the
 * lock, so the callbacks they fire do not change the list while it is being walked, and they make
 * those calls without holding the lock. For example, adding A gives session 1; removing A while it
 * is changing configuration and adding its new instance keeps session 1; a plain removal and a new
 * add gives session 2.
 */
package com.selviro.ai.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the live Activities and the id of the current session.
 */
public class ActivityManager {

    /**
     * The counter starts at 0 and is raised before its first use, so a live session reports 1 or
     * more.
     */
    static final long NO_ACTIVE_SESSION_ID = 0L;

    private final List<Activity> activityList = new ArrayList<>();
    private long currentSessionId;
    /**
     * Set by the removal that empties the list and cleared by the next add, which then keeps the
     * current id instead of raising it.
     */
    private boolean configurationChangeInProgress;

    private ActivityManager() {}

    public static ActivityManager getInstance() {
        return Singleton.instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Adding the same instance twice is ignored, so one Activity never takes two slots or
        // starts a session.
        if (activityList.contains(activity)) {
            return;
        }

        if (activityList.isEmpty()) {
            if (!configurationChangeInProgress) {
                currentSessionId++;
            }
            configurationChangeInProgress = false;
        }

        activityList.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        if (!activityList.remove(activity)) {
            return;
        }

        if (activityList.isEmpty()) {
            // Only the removal that empties the list decides whether the session survives; earlier
            // removals leave the flag alone.
            configurationChangeInProgress = activity.isChangingConfigurations();
        }
    }

    /**
     * 重建所有Activity
     */
    public void recreate() {
        for (Activity activity : getActivitySnapshot()) {
            activity.recreate();
        }
    }

    public void finishAll() {
        for (Activity activity : getActivitySnapshot()) {
            activity.finish();
        }
    }

    public synchronized Activity getCurrentActivity() {
        // Returns null when nothing is registered.
        return activityList.isEmpty()
                ? null
                : activityList.get(activityList.size() - 1);
    }

    /**
     * 结束指定类型的Activity
     */
    public void finishActivity(Class<? extends Activity> cls) {
        for (Activity activity : getActivitySnapshot()) {
            if (cls.isInstance(activity)) {
                activity.finish();
            }
        }
    }

    public synchronized long getActiveSessionId() {
        if (activityList.isEmpty() && !configurationChangeInProgress) {
            return NO_ACTIVE_SESSION_ID;
        }
        // The session survives while the last Activity is only being recreated.
        return currentSessionId;
    }

    private synchronized List<Activity> getActivitySnapshot() {
        return new ArrayList<>(activityList);
    }

    private static final class Singleton {
        private static final ActivityManager instance = new ActivityManager();
    }
}
