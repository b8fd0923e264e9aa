/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.tools;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AJImageTools {
	public static final String BLOGICONPATH = Environment.getExternalStorageDirectory().getPath() + "/welvaRen/blog";

	/**
	 * Writes the bitmap as BLOGICONPATH/gameId.jpeg at the given JPEG quality.
	 */
	public static void saveBitmapInSDCard(Bitmap bitmap, long gameId, int type, int quality) {
		File dir = new File(BLOGICONPATH);
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, gameId + ".jpeg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			AJLog.e("AJImageTools", "saveBitmapInSDCard: " + e);
		}
	}
}
