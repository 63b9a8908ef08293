package netlib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemIntentUtil {

	/**
	 * 用系统浏览器打开网址
	 */
	public static void openBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-activity context, such as the application, start the browser. If no
		// app can handle the address, startActivity throws to the caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
