/*
 * Measures a bitmap's pixel memory and decodes an image file at a power-of-two sample size chosen
 * from a requested size.
 */
package netlib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

	public static int getBitmapByteCount(Bitmap bitmap) {
		// Row stride times height gives the pixel bytes, including any padding at the end of each
		// row.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * 按需要的宽高缩小采样后解码图片文件，失败时返回 null
	 */
	public static Bitmap getBitmapFromMedia(Context context, String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels. For a file
		// that can't be decoded they stay non-positive, the loop does not run and the sample stays
		// 1.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while both halved sizes still reach the request, so neither decoded
		// side falls below it. Example: 4000x3000 asked as 1000x700 gives 2 (2000x1500), then 4
		// (1000x750); at 8 the width is 500, which is below 1000, so the sample stays 4.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
