/*
 * Tracks every activity from creation to destruction by registering itself as the lifecycle
 * callback, so clearActivity can finish all screens still open at once. activityList grows only in
 * onActivityCreated and shrinks in onActivityDestroyed or clearActivity; the other callbacks do
 * nothing.
 */
package com.torvivo.children;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every open activity so that logging in, out or resetting the password can close them all.
 */
public class CommonApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private final List<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this registration the callbacks below never fire and activityList stays empty,
        // so clearActivity would close nothing.
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Finishes every activity that is still open.
     */
    public void clearActivity() {
        // Loops over a copy so that removals made by onActivityDestroyed cannot disturb this
        // iteration.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
        // Cleared at once rather than waiting for each onActivityDestroyed; the later remove calls
        // then find nothing and change nothing.
        activityList.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityList.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
