package com.tencent.tga.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * The players are web pages that need the Flash player; this tells whether it is installed and
 * opens its store page when it is not.
 */
public class FlashChecker {
	public static final String FLASH_PACKAGE = "com.adobe.flashplayer";

	private Context mContext;

	public FlashChecker(Context context) {
		mContext = context;
	}

	public boolean checkFlash() {
		try {
			mContext.getPackageManager().getPackageInfo(FLASH_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + FLASH_PACKAGE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
