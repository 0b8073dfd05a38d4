/*
 * Small file helpers: copy with parent-folder creation, delete the plain files in a folder, and
 * take the name from a path.
 */
package net.ralritix.car.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

	/** 按字节复制文件,目标目录不存在时创建 */
	public static boolean copyFileWithByte(String src, String dest) {
		File destFile = new File(dest);
		// A bare name has no parent, so no folder is made.
		if (destFile.getParentFile() != null) {
			destFile.getParentFile().mkdirs();
		}
		try {
			// A missing source throws FileNotFoundException, which is an IOException, so this
			// gives false; toFile closes the input stream.
			return IOUtilsOther.toFile(new FileInputStream(src), destFile) != null;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 删除目录下的文件(不含子目录) */
	public static void delFilesInDir(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Subfolders and their contents are left in place.
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	/** 路径中的文件名 */
	public static String getPicName(String path) {
		if (S.isEmpty(path)) {
			return "";
		}
		return new File(path).getName();
	}
}
