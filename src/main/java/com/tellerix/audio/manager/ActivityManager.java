package com.tellerix.audio.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live screens (registered by BaseActivity), so a language change can recreate them all.
 * The AI library keeps its own list in com.selviro.ai.manager.ActivityManager.
 */
public class ActivityManager {

    private final List<Activity> activityList = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return Singleton.instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 重建所有Activity
     */
    public void recreate() {
        List<Activity> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(activityList);
        }
        for (Activity activity : snapshot) {
            activity.recreate();
        }
    }

    private static final class Singleton {
        private static final ActivityManager instance = new ActivityManager();
    }
}
