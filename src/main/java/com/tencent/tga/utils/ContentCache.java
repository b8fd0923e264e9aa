/*
 * Cache helpers: the constructor makes sure the cache and content directories exist, and the
 * private methods read a text file into one string, do a literal string replacement, and take a
 * file name's extension.
 */
package com.tencent.tga.utils;

import android.content.Context;

import com.tencent.tga.settings.LocalSetting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentCache {
	private Context mContext = null;

	public ContentCache(Context context) {
		mContext = context;
		createCacheDir();
	}

	/**
	 * mkdir creates only one level, so the parent cache directory must be made before the content
	 * directory inside it; reversing the order makes the second call fail when the parent is
	 * missing.
	 */
	private void createCacheDir() {
		File dirName = new File(LocalSetting.CACHE_DIR);
		if (!dirName.exists()) {
			dirName.mkdir();
		}

		dirName = new File(LocalSetting.CACHE_CONTENT_DIR);
		if (!dirName.exists()) {
			dirName.mkdir();
		}
	}

	/**
	 * Lines are joined with no separator, so a file holding "a" and "b" on two lines comes back as
	 * "ab". On an IOException it returns whatever was read before the failure, which may be empty.
	 */
	private String readFileByLines(String fileName) {
		File file = new File(fileName);
		BufferedReader reader = null;
		String content = "";
		try {
			System.out.println("以行为单位读取文件内容，一次读一整行：");
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			int line = 1;
			// 一次读入一行，直到读入null为文件结束
			while ((tempString = reader.readLine()) != null) {
				content = content + tempString;
				line++;
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}

		return content;
	}

	// Replaces every literal (non-regex) occurrence of regex in input
	private String replaceFromString(String input, String regex,
			String replacement) {
		String newString = "";
		// LITERAL makes characters such as '.' match only themselves, but Matcher.replaceAll still
		// reads '$' and '\' in the replacement as group references and escapes.
		Pattern pattern = Pattern.compile(regex, Pattern.LITERAL);
		Matcher matcher = pattern.matcher(input);
		newString = matcher.replaceAll(replacement);

		return newString;

	}

	private void cacheImageFile(ArrayList<PathRelation> tempPathRelations) {
		for (PathRelation pathRelation : tempPathRelations) {
			File file = new File(pathRelation.localPath);
			file.exists();
		}
	}

	/**
	 * "photo.jpg" gives ".jpg" and "a.b.png" gives ".png", because the search is from the end. A
	 * name with no dot makes lastIndexOf return -1, and substring(-1) throws.
	 */
	private String getSuffix(String fileName) {
		int indexNo = fileName.lastIndexOf(".");
		return fileName.substring(indexNo);
	}

	/**
	 * Pairs a remote path with the local file path it maps to.
	 */
	private class PathRelation {
		String networkPath = null;
		String localPath = null;
	}
}
