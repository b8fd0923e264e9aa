/*
 * Sizes views from the screen metrics. getScreenPara must be called first, with a MainActivity
 * context, to store density and pixel size and to compute the home and menu icon sides. Until then
 * the sizes are -1 and the scale is 0. The adapter methods then write these values into each
 * view's layout params.
 */
package com.tencent.tga.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.tga.MainActivity;
import com.tencent.tga.view.VoDItem;

public class UIAdapter {
	private static double scale;// density
	private static int screen_width = -1;
	private static int screen_height = -1;
	private static int home_imageView = -1;
	private static int menu_imageView = -1;

	private static double PROPORTION_W = 0.8;
	private static double PROPORTION_H = 0.68;
	private static double PROPORTION_THUMBNAIL = 0.8;
	private static double PROPORTION_W_H = 0.63;

	/**
	 * The context is cast to MainActivity, so any other Context throws ClassCastException.
	 */
	public static void getScreenPara(Context context) {
		scale = context.getResources().getDisplayMetrics().density;

		DisplayMetrics metric = new DisplayMetrics();
		((MainActivity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);

		screen_width = metric.widthPixels; // widthPixels
		screen_height = metric.heightPixels; // height

		getHomeImageViewSize();
		getMenuImageViewSize();
	}

	/**
	 * The square side is the smaller of 40% of the width and 22.7% of the height. For a 480x800
	 * screen the width gives 192 and the height 181, so 181 is used.
	 */
	private static void getHomeImageViewSize() {
		int widthSize = (int) (screen_width * PROPORTION_W / 2.0);
		int heightSize = (int) (screen_height * PROPORTION_H / 3.0);
		if ((widthSize - heightSize) <= 0) {
			heightSize = widthSize;
		}

		home_imageView = heightSize;
	}

	public static void adapterHomeImageView(ImageView view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = home_imageView;
		lp.height = home_imageView;
		view.setLayoutParams(lp);
	}

	public static void adapterMenuImageView(ImageView view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = menu_imageView;
		lp.height = menu_imageView;
		view.setLayoutParams(lp);
	}

	/**
	 * Uses 60% of the width instead of 80%. At 480x800 that gives 144 against 181, so the side is
	 * 144.
	 */
	private static void getMenuImageViewSize() {
		int widthSize = (int) (screen_width * (PROPORTION_W - 0.2) / 2.0);
		int heightSize = (int) (screen_height * PROPORTION_H / 3.0);
		if ((widthSize - heightSize) <= 0) {
			heightSize = widthSize;
		}

		menu_imageView = heightSize;
	}

	/**
	 * Width is 80% of the screen and height is 0.63 of that: 480 gives 384 by 241.
	 */
	public static void adapterThumbnailView(ImageView view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = (int) (screen_width * PROPORTION_THUMBNAIL);

		lp.height = (int) (lp.width * PROPORTION_W_H);
		view.setLayoutParams(lp);
	}

	public static void adapterVodPageView(LinearLayout view) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
				.getLayoutParams();

		lp.width = screen_width;

		// Keeps a 2:1 ratio, so a 480-pixel width gives a height of 240.
		lp.height = (int) ((float) screen_width / 320 * 160);
		view.setLayoutParams(lp);
	}

	public static void adpterVodItemView(VoDItem item) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item
				.getLayoutParams();
		
		item.getWidth();
		// sizes are scaled relative to a 480px wide screen
		double widthPixel = (double)screen_width/480;

		// Sizes from dip are then scaled by screen width relative to 480. At density 2 on a
		// 720-wide screen, 100 dip becomes 200.5, times 1.5, which is 300 after truncation.
		lp.width = (int) (dip2px(100.0) * widthPixel);
		lp.height = (int) (dip2px(120.0) * widthPixel);
		lp.leftMargin = (int) (dip2px(2.5) * widthPixel);
		lp.rightMargin = (int) (dip2px(2.5) * widthPixel);

		item.setLayoutParams(lp);
		
		
	}

	/**
	 * The added 0.5 makes a later int cast round to the nearest value; before getScreenPara the
	 * scale is 0, so every result is 0.5.
	 */
	public static double dip2px(double dip) {
		return (dip * scale + 0.5);
	}
}
