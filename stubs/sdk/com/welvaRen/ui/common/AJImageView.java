/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.welvaRen.network.AJURLService;
import com.welvaRen.tools.AJLog;

import java.io.InputStream;
import java.net.URL;

/**
 * ImageView that loads its picture from a URL in the background.
 */
public class AJImageView extends ImageView {
	private volatile Object loadToken;

	public AJImageView(Context context) {
		super(context);
	}

	/** A more-apps icon spans the given width and keeps its aspect. */
	public void setIsMoreApp(boolean isMoreApp, int width) {
		if (isMoreApp) {
			setAdjustViewBounds(true);
			setMaxWidth(width);
			setScaleType(ScaleType.FIT_CENTER);
		}
	}

	public void LoadGameWithURL(final String url, AJURLService.UpdateStrategy strategy, int index) {
		final Handler main = new Handler(Looper.getMainLooper());
		final Object token = new Object();
		loadToken = token;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					main.post(new Runnable() {
						@Override
						public void run() {
							if (loadToken == token) {
								setImageBitmap(bmp);
							}
						}
					});
				} catch (Exception e) {
					AJLog.e("AJImageView", url + ": " + e);
				}
			}
		}).start();
	}

	public void StopLoading() {
		loadToken = null;
	}
}
