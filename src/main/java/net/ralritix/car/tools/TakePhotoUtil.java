/*
 * Lets an Activity pick a photo. sharePopup shows a bottom popup whose first two buttons start the
 * gallery or the camera for a result; the Activity then passes the returned Intent to
 * loadImgFromGallery or loadImgFromTakePhoto to get a local file path. The request codes tie the
 * two halves together.
 */
package net.ralritix.car.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.ralritix.car.R;

/**
 * 选照片: 弹出 token_photo_popwindow(相册、拍照、取消),结果由 Activity 的
 * onActivityResult 以请求码 3021(相册)、3023(拍照)收到,再用 loadImgFrom… 得到本地图片路径
 */
public class TakePhotoUtil {

	/**
	 * The Activity's onActivityResult must compare against these codes to pick the loader.
	 */
	public static final int REQUEST_GALLERY = 3021;
	public static final int REQUEST_CAMERA = 3023;

	private final Activity activity;
	private final View anchor;

	/**
	 * Instances come only from getInstance, which makes a new one each time.
	 */
	private TakePhotoUtil(Activity activity, View anchor) {
		this.activity = activity;
		this.anchor = anchor;
	}

	public static TakePhotoUtil getInstance(Activity activity, View anchor) {
		return new TakePhotoUtil(activity, anchor);
	}

	/** 弹出选择框 */
	public void sharePopup() {
		View view = View.inflate(activity, R.layout.token_photo_popwindow, null);
		// Focusable, so it takes touch and back input while shown.
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every button, including the third, dismisses the popup first.
				popup.dismiss();
				if (v.getId() == R.id.token_photo_popwindow_button1) {
					// Results come back to the Activity, not to this object.
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					activity.startActivityForResult(intent, REQUEST_GALLERY);
				} else if (v.getId() == R.id.token_photo_popwindow_button2) {
					// No output URI is given, so the result Intent carries a small bitmap under
					// "data", which loadImgFromTakePhoto reads.
					activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
				}
			}
		};
		view.findViewById(R.id.token_photo_popwindow_button1).setOnClickListener(listener);
		view.findViewById(R.id.token_photo_popwindow_button2).setOnClickListener(listener);
		view.findViewById(R.id.token_photo_popwindow_button3).setOnClickListener(listener);
		// Anchored to the bottom of the window holding anchor.
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/** 相册返回的图片: file 地址直接用,其他地址复制到缓存目录里它自己的文件;读不出时为 null */
	public static String loadImgFromGallery(Activity activity, Intent data) {
		// data must be non-null; a result with no Uri gives null.
		Uri uri = data.getData();
		if (uri == null) {
			return null;
		}
		// A file Uri already points at a path and is returned without copying.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try {
			// Content Uris are copied into the cache under a millisecond timestamp so picks do not
			// overwrite each other.
			return IOUtilsOther.toFile(activity.getContentResolver().openInputStream(uri), new File(activity.getCacheDir(), "gallery-" + System.currentTimeMillis() + ".png"));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 相机返回的缩略图,缩放到 width x height 存成它自己的 png;没有图时为 null */
	public static String loadImgFromTakePhoto(Activity activity, Intent data, int width, int height) {
		// No extras or no "data" bitmap gives null, with nothing written.
		Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
		if (bitmap == null) {
			return null;
		}
		File file = new File(activity.getCacheDir(), "camera-" + System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Scaled to exactly width x height, so a different aspect ratio is stretched; PNG
			// ignores the quality value.
			Bitmap.createScaledBitmap(bitmap, width, height, true).compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The output stream closes whether writing worked or not.
			IOUtilsOther.close(out);
		}
	}
}
