/*
 * Keeps one process-wide count that rises when an activity is created and falls when it is
 * destroyed; the other lifecycle callbacks do nothing. The count is static, so
 * getNumberOfRunningActivities reads it without a handler reference.
 */
package me.welretor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the activities that are alive (created and not yet destroyed). The application registers
 * one handler when the process starts.
 */
public class ActivityLifeCycleHandler implements Application.ActivityLifecycleCallbacks {

	/**
	 * A plain int, changed only from lifecycle callbacks, which the platform runs on the main
	 * thread.
	 */
	private static int runningActivities;

	public ActivityLifeCycleHandler() {
		runningActivities = 0;
	}

	public static int getNumberOfRunningActivities() {
		return runningActivities;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		runningActivities++;
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		runningActivities--;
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
