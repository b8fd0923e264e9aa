/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

public class AJTools {

	/**
	 * The int field name of className's nested class type, e.g. R.layout.aj_feedback; 0 when
	 * there is none.
	 */
	public static int reflectResouce(String className, String type, String name) {
		try {
			return Class.forName(className + "$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			AJLog.e("AJTools", "no resource " + type + "/" + name + ": " + e);
			return 0;
		}
	}

	public static Toast makeText(Context context, String text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	public static long GetScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * "installed" when the package is on the phone, else "uninstalled".
	 */
	public static String isInstalledApp(Context context, String packageName, boolean includeDisabled) {
		if (packageName == null) {
			return "uninstalled";
		}
		try {
			boolean enabled = context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
			return enabled || includeDisabled ? "installed" : "uninstalled";
		} catch (PackageManager.NameNotFoundException e) {
			return "uninstalled";
		}
	}

	public static boolean IsNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AJGlobalInfo.currentActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
