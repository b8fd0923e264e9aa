/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.tools;

import android.app.Activity;

public class AJGlobalInfo {
	/** The host app's R class, through which the SDK finds its layouts, ids and drawables. */
	public static String game_R_className = "com.tencent.tga.R";
	/** The activity on screen; the SDK screens set it, a host that uses SDK views sets it too. */
	public static Activity currentActivity = null;
	/** Size of one chunk of a microblog picture upload, in bytes. */
	public static final int BLOGIMAGEUPLOADSIZE = 8192;
}
