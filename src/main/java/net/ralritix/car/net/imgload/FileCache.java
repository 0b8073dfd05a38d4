/*
 * Maps an image URL to a file in the app cache's imgcache folder and can empty that folder. Names
 * come only from the URL's hashCode, so the same URL always maps to the same file.
 */
package net.ralritix.car.net.imgload;

import android.content.Context;

import java.io.File;

/**
 * 图片的文件缓存,在应用缓存目录的 imgcache 下,以地址的 hash 为文件名
 */
public class FileCache {

	private final File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "imgcache");
		// Created up front so later writes into the folder have a directory to go into.
		cacheDir.mkdirs();
	}

	public File getFile(String url) {
		// hashCode can be negative: a URL hashing to -123 becomes imgcache/-123.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		// listFiles gives null when the folder is missing or unreadable, and then nothing is
		// deleted.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
