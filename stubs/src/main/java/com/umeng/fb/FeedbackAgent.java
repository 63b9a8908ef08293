/*
 * Stand-in for the feedback SDK's agent, which no package registry serves. The feedback screen and
 * its service can't be had here: startFeedbackActivity only logs that it was asked.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	public static final String TAG = "FeedbackAgent";
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.i(TAG, "feedback screen asked for by " + context.getClass().getName());
	}
}
