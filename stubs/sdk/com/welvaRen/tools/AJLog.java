/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.tools;

import android.util.Log;

public class AJLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
