/*
 * Reads this app's package name, version name, version code and launcher label through the package
 * manager.
 */
package netlib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用包名、版本和名称
 */
public class AppUtil {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// If the lookup of the app's own package fails, the version name is "" and the version
		// code is 0.
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppName(Context context) {
		// The label is loaded from the application info and resolves a string resource when the
		// label is one.
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks for no extra package details; each version call repeats the lookup.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
