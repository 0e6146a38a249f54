package com.dordarex;

import android.app.Activity;

import java.util.Stack;

public class ScreenManager {
	private static ScreenManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/** Finishes and removes every activity on the stack but the one pushed last. */
	public void popAllActivityExceptOne() {
		while (activityStack.size() > 1) {
			activityStack.remove(0).finish();
		}
	}
}
