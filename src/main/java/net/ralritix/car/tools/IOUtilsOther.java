/*
 * Stream helpers built on commons-io: read a stream to text, save it to a file, and close quietly.
 * Each reading method closes the stream it is given, so callers must not reuse it.
 */
package net.ralritix.car.tools;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.ralritix.car.constant.StrValues;

/**
 * 流工具
 */
public class IOUtilsOther {

	/** 以 UTF-8 读出整个流并关闭它 */
	public static String toString(InputStream in) throws IOException {
		try {
			return org.apache.commons.io.IOUtils.toString(in, "UTF-8");
		} finally {
			// Closed in finally, so the stream is released even when reading fails.
			close(in);
		}
	}

	/** 把流存到 SD 卡 ywx 目录下的 fileName,返回路径;失败时为 null */
	public static String toSDFile(InputStream in, String fileName) {
		// Folder under external storage named by StrValues.ROOT_DIR, created if missing.
		File dir = new File(Environment.getExternalStorageDirectory(), StrValues.ROOT_DIR);
		dir.mkdirs();
		return toFile(in, new File(dir, fileName));
	}

	/** 把流存到 file 并关闭它,返回路径;失败时为 null */
	public static String toFile(InputStream in, File file) {
		FileOutputStream out = null;
		try {
			// Opening replaces any existing file at that path.
			out = new FileOutputStream(file);
			org.apache.commons.io.IOUtils.copy(in, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Both streams close whether the copy worked or not.
			close(in);
			close(out);
		}
	}

	/**
	 * Null is ignored and close errors are only printed, so cleanup never throws.
	 */
	public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
