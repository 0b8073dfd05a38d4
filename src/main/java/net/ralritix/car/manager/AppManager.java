/*
 * Keeps a process-wide stack of live activities. BaseActivity pushes each activity on create and
 * removes it on destroy, and the finish methods close either the newest one or all of them.
 */
package net.ralritix.car.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用的 Activity 栈: 最后登记的为当前 Activity
 */
public class AppManager {

	/**
	 * Static and shared by the single instance; it holds its references until each activity is
	 * removed.
	 */
	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static final AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 栈为空时为 null */
	public Activity currentActivity() {
		// lastElement is the most recently added activity that is still registered.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/** 结束当前 Activity */
	public void finishActivity() {
		finishActivity(currentActivity());
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removing first turns the later removeActivity from onDestroy into a harmless no-op.
			activityStack.remove(activity);
			activity.finish();
		}
	}

	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			// Pops from the top, so activities finish newest first.
			activityStack.pop().finish();
		}
	}
}
