/*
 * File helpers for the app's image cache directory and for deleting a directory tree.
 */
package netlib.util;

import android.content.Context;

import java.io.File;

public class LibIOUtil {

	/**
	 * 图片缓存目录，以 / 结尾；无法创建时返回 null
	 */
	public static String getImagePath(Context context) {
		File dir = new File(context.getCacheDir(), "images");
		// mkdirs also creates missing parents; if creation fails, the caller gets null instead of
		// a path.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir.getAbsolutePath() + File.separator;
	}

	public static boolean isDirExist(String path) {
		return new File(path).isDirectory();
	}

	/**
	 * 删除目录及其中的文件
	 */
	public static boolean deleteFolder(File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are deleted depth-first before their folder. The first failure returns
				// false at once and leaves the remaining entries in place.
				if (f.isDirectory() ? !deleteFolder(f) : !f.delete()) {
					return false;
				}
			}
		}
		// listFiles gives null for a plain file, so a file passed in is simply deleted.
		return folder.delete();
	}
}
