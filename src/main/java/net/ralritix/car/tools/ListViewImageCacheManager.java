package net.ralritix.car.tools;

import android.content.Context;
import android.widget.ImageView;

import net.ralritix.car.net.imgload.ImageLoader;

/**
 * 列表行里的网络图片: 交给 ImageLoader 缓存加载,先显示默认图
 */
public class ListViewImageCacheManager {

	/**
	 * Lets list adapters hand an image URL and default image to the shared ImageLoader.
	 */
	public static void setImageBackgroundToImageView(Context context, ImageView imageView, String url, int defaultRes) {
		ImageLoader.getInstance(context).displayImage(url, imageView, defaultRes);
	}
}
