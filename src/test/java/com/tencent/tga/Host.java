package com.tencent.tga;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.StandInServer;

/**
 * What the host gives the app under Robolectric: the stand-in server with the proxy settings
 * pointing at it, the app's data folder, and the main looper turned until work arrives.
 */
public class Host {
	private static StandInServer server;

	public static synchronized StandInServer server() throws Exception {
		if (server == null) {
			new File("/data/data/com.tencent.tga/").mkdirs();
			server = StandInServer.start(Integer.getInteger("stubs.port", 0));
		}
		return server;
	}

	/** Turns the main looper until the condition holds; false after ten seconds. */
	public static boolean until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(25);
		}
		return false;
	}

	/** Turns the main looper for the given time, so that background answers arrive. */
	public static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	/** The texts of the shown TextViews under view, in layout order. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
