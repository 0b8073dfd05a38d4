/*
 * Loads a local image scaled down by a power-of-two sample size chosen from its bounds.
 */
package net.ralritix.car.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class BitmapUtils {

	/** 按目标宽高缩小采样读入本地图片;宽高为0时按原图;读不出时为 null */
	public static Bitmap getLoacalBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the size, so no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			// Doubles the sample while both halved sides still meet the target: 4000x3000 for
			// 1000x700 goes 1, 2, 4 and stops before 8, decoding 1000x750.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
