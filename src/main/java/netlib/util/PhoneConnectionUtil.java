/*
 * Offers a static check of whether the device currently has a usable network connection.
 */
package netlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 手机网络相关工具类
 */
public class PhoneConnectionUtil {
    /**
     * 判断手机网络链接是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
        // With no active network the info is null and the result is false; otherwise
        // NetworkInfo.isAvailable decides.
        return networkInfo != null && networkInfo.isAvailable();
    }
}
