/*
 * Loads one thumbnail bitmap off the UI thread and shows it as an ImageView background.
 * doInBackground reads the file cached under the thumbnail name, or downloads the URL and saves
 * the result there. onPostExecute then shows the bitmap, or a placeholder drawable when nothing
 * could be loaded.
 */
package com.tencent.tga.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tencent.tga.R;
import com.tencent.tga.settings.LocalSetting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<Object, Object, Bitmap> {
	private Context mContext;
	private String url;
	private ImageView imageView = null;
	private String thumbnailName;

	/**
	 * execute must be given exactly four arguments in this order: URL string, ImageView, thumbnail
	 * file name, Context. A different order or type throws ClassCastException here.
	 */
	@Override
	protected Bitmap doInBackground(Object... params) {

		url = (String) params[0];
		imageView = (ImageView) params[1];
		thumbnailName = (String) params[2];
		mContext = (Context) params[3];

		Bitmap bmp = null;

		File thumbnailFile = new File(LocalSetting.CACHE_CONTENT_DIR
				+ thumbnailName);
		// The cache key is only the thumbnail name, so an existing file is used even if the URL
		// has changed.
		if (!thumbnailFile.exists()) {
			try {
				URL mUrl = new URL(url);
				InputStream in = mUrl.openStream();
				bmp = BitmapFactory.decodeStream(in);
				in.close();
				// Only a bitmap that decoded successfully is written to the cache. A stream that
				// is not an image gives null, which shows the placeholder and leaves no file
				// behind.
				if (bmp != null) {
					saveMyBitmap(bmp);
				}
			} catch (MalformedURLException e) {
				NSLog.write(e);
				bmp = null;
			} catch (IOException e) {
				NSLog.write(e);
				bmp = null;
			}
		} else {
			// If the cached file is unreadable, decodeFile returns null and the placeholder is
			// shown.
			bmp = BitmapFactory.decodeFile(LocalSetting.CACHE_CONTENT_DIR
					+ thumbnailName, null);
		}
		return bmp;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			BitmapDrawable bd = new BitmapDrawable(mContext.getResources(),
					result);
			imageView.setBackgroundDrawable(bd);
		} else {
			imageView.setBackgroundResource(R.drawable.live_video_thumbnail);
		}

	}

	/**
	 * Creates the directories again because this task may run before anything else has made them.
	 * The bitmap is always stored as JPEG at quality 100, whatever the source format was.
	 */
	public void saveMyBitmap(Bitmap bitmap) throws IOException {
		File dirName = new File(LocalSetting.CACHE_DIR);
		if (!dirName.exists()) {
			dirName.mkdir();
		}

		dirName = new File(LocalSetting.CACHE_CONTENT_DIR);
		if (!dirName.exists()) {
			dirName.mkdir();
		}

		File thumbnailFile = new File(LocalSetting.CACHE_CONTENT_DIR
				+ thumbnailName);

		if (!thumbnailFile.exists()) {
			thumbnailFile.createNewFile();
		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(thumbnailFile);
		} catch (FileNotFoundException e) {
			NSLog.write(e);
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			NSLog.write(e);
		}
	}
}
