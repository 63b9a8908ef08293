/*
 * Reads a whole raw resource into memory and decodes it as UTF-8.
 */
package com.weldenia.pr.ui.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TestUtil {

	/**
	 * 读取 res/raw 中的文本文件
	 */
	public static String readTextFileFromRawResourceId(Context context, int resourceId) {
		// An unknown id throws Resources.NotFoundException here, outside the try.
		InputStream in = context.getResources().openRawResource(resourceId);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until read returns -1; an IOException gives null, and the
			// stream is closed either way.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
