package com.tencent.tga;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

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

	/**
	 * Runs the step while every request gets this status and body, as from a server in trouble:
	 * the proxy settings point at a server that gives only that answer, then back.
	 */
	public static void whileServerAnswers(int status, String body, Callable<?> step) throws Exception {
		byte[] answer = body.getBytes("UTF-8");
		HttpServer trouble = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		trouble.createContext("/", ex -> {
			ex.sendResponseHeaders(status, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		trouble.start();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", Integer.toString(trouble.getAddress().getPort()));
		try {
			step.call();
		} finally {
			System.setProperty("http.proxyPort", port);
			trouble.stop(0);
		}
	}

	/** Pulls the list down past its header and lets go, as a finger does to refresh. */
	public static void pull(View list) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 40; y <= 400; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/**
	 * Whether the drawable is the picture that the server gives for url: its colour, within what
	 * the cache's JPEG copy may change.
	 */
	public static boolean shows(Drawable drawable, String url) throws Exception {
		if (!(drawable instanceof BitmapDrawable)) {
			return false;
		}
		int shown = ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1);
		int served = ImageIO.read(new URL(url)).getRGB(1, 1);
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((shown >> shift & 0xff) - (served >> shift & 0xff)) > 2) {
				return false;
			}
		}
		return true;
	}

	/** The texts of the shown TextViews under view, in layout order, less those covered. */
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
				if (!covered((ViewGroup) view, i)) {
					collect(((ViewGroup) view).getChildAt(i), sb);
				}
			}
		}
	}

	/** Whether a later, opaque child of a FrameLayout lies over the whole of child i. */
	private static boolean covered(ViewGroup group, int i) {
		View child = group.getChildAt(i);
		for (int j = i + 1; group instanceof FrameLayout && j < group.getChildCount(); j++) {
			View over = group.getChildAt(j);
			if (over.getVisibility() == View.VISIBLE && over.getBackground() != null
					&& over.getBackground().getOpacity() == PixelFormat.OPAQUE && over.getLeft() <= child.getLeft()
					&& over.getTop() <= child.getTop() && over.getRight() >= child.getRight()
					&& over.getBottom() >= child.getBottom()) {
				return true;
			}
		}
		return false;
	}
}
