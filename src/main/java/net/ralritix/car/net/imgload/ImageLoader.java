/*
 * Process-wide loader that shows network images in ImageViews. A call checks the shared
 * MemoryCache on the calling thread; on a miss it shows the default image and lets a pool thread
 * read FileCache or download into it, then decodes, caches in memory and posts the bitmap back to
 * the main thread.
 */
package net.ralritix.car.net.imgload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ralritix.car.tools.IOUtilsOther;
import net.ralritix.car.tools.S;

/**
 * 异步加载网络图片: 先查内存缓存,再查文件缓存,最后下载;下载时先显示默认图
 */
public class ImageLoader {

	/**
	 * Created once by the first getInstance call; later contexts are ignored.
	 */
	private static ImageLoader instance;
	private final MemoryCache memoryCache = new MemoryCache();
	private final FileCache fileCache;
	/**
	 * At most three images load at once; further requests wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context) {
		// Only the application context is used, so the singleton holds no Activity.
		fileCache = new FileCache(context.getApplicationContext());
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public void displayImage(String url, ImageView imageView) {
		displayImage(url, imageView, 0);
	}

	public void displayImage(final String url, final ImageView imageView, int defaultRes) {
		// The tag records the latest URL for this view, so older loads that finish later are not
		// shown.
		imageView.setTag(url);
		if (S.isEmpty(url)) {
			if (defaultRes != 0) {
				imageView.setImageResource(defaultRes);
			}
			return;
		}
		// A memory hit is set at once, with no default image shown first.
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (defaultRes != 0) {
			imageView.setImageResource(defaultRes);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				if (loaded == null) {
					return;
				}
				// Cached even if the view has moved on, so the next request for this URL is a
				// memory hit.
				memoryCache.put(url, loaded);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled list row may now want another URL; then this bitmap is not
						// shown.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		File file = fileCache.getFile(url);
		// An existing file is trusted and decoded with no download.
		if (!file.exists()) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(10 * 1000);
				// A failed copy removes the partial file so the next try downloads again.
				if (IOUtilsOther.toFile(conn.getInputStream(), file) == null) {
					file.delete();
					return null;
				}
			} catch (IOException e) {
				return null;
			}
		}
		// decodeFile gives null for content that is not an image, and then nothing is shown or
		// cached in memory.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
