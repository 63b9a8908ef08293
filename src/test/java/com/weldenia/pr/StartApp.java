package com.weldenia.pr;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weldenia.pr.ui.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would: the cloud stand-in on 127.0.0.1, the launcher activity, the
 * clock past the splash, then each activity the app starts, printing every screen's name and
 * visible texts and writing its picture under target/screens/. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppRun.startCloud();
		Activity activity = AppRun.launch(LoadingActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		for (int screen = 1; activity != null && screen <= 8; screen++) {
			show(activity, screen);
			AppRun.advance(2100);
			Intent next = null;
			for (int i = 0; i < 300 && next == null; i++) {
				AppRun.advance(10);
				Thread.sleep(10);
				next = AppRun.nextStarted();
			}
			activity = next == null ? null : AppRun.follow(next);
		}
	}

	private static void show(Activity activity, int screen) throws Exception {
		View root = activity.getWindow().getDecorView();
		String name = activity.getClass().getSimpleName();
		System.out.println("screen " + screen + ": " + name + " " + AppRun.visibleTexts(root));
		System.out.println("  picture: " + AppRun.screenshot(root, screen + "-" + name));
	}
}
