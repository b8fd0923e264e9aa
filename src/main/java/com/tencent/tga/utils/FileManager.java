package com.tencent.tga.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileManager {

	/**
	 * Total size of the files under dir as text, e.g. "0B", "12.5KB" or "3.2MB".
	 */
	public static String getDirSize(File dir) {
		double size = sizeOf(dir);
		String[] units = {"B", "KB", "MB", "GB"};
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return new DecimalFormat("0.#").format(size) + units[unit];
	}

	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/**
	 * Empties the folder; the folder itself stays.
	 */
	public static void delete(String dir) {
		File[] children = new File(dir).listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					delete(child.getPath());
				}
				child.delete();
			}
		}
	}
}
