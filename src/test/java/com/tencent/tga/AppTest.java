package com.tencent.tga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tga.settings.LocalSetting;
import com.tencent.tga.utils.MySharedPreference;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private MainActivity main;

	@Before
	public void start() throws Exception {
		Host.server();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.view_title)).getText().toString();
	}

	private int drawableOf(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void homeButtonOpensItsPageWithTheMenuIn() throws Exception {
		assertEquals("直播\n点播\n竞猜\n邀请好友\n设置\n关于\n", Host.texts(main.findViewById(R.id.center)));
		main.findViewById(R.id.center).findViewById(R.id.imageView2).performClick();
		Host.settle(300);
		assertEquals(View.GONE, main.findViewById(R.id.center).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.horizontal_scroll_view).getVisibility());
		assertEquals("点播", title());
		assertEquals(0, main.findViewById(R.id.horizontal_scroll_view).getScrollX());
		assertEquals(R.drawable.menu_vod_pressed, drawableOf(main.rightPanel.findViewById(R.id.imageView2)));
	}

	@Test
	public void menuSlidesOutAndBackAndOpensEachPage() throws Exception {
		main.findViewById(R.id.center).findViewById(R.id.imageView1).performClick();
		Host.settle(300);
		assertEquals("直播", title());
		View scroll = main.findViewById(R.id.horizontal_scroll_view);
		View menuButton = main.findViewById(R.id.topbar_menu_btn);

		menuButton.performClick();
		Host.settle(600);
		assertTrue(scroll.getScrollX() > 0);
		assertEquals(R.drawable.topbar_menu_yes, drawableOf(menuButton));
		View cover = main.findViewById(R.id.top_view);
		assertEquals(View.VISIBLE, cover.getVisibility());
		cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		Host.settle(600);
		assertEquals(0, scroll.getScrollX());
		assertEquals(View.GONE, cover.getVisibility());

		int[] buttons = {R.id.imageView2, R.id.imageView5, R.id.imageView6, R.id.imageView1};
		String[] titles = {"点播", "设置", "关于", "直播"};
		int[] pressed = {R.drawable.menu_vod_pressed, R.drawable.menu_settings_pressed,
				R.drawable.menu_about_us_pressed, R.drawable.menu_live_pressed};
		for (int i = 0; i < buttons.length; i++) {
			menuButton.performClick();
			Host.settle(300);
			main.rightPanel.findViewById(buttons[i]).performClick();
			Host.settle(600);
			assertEquals(titles[i], title());
			assertEquals(0, scroll.getScrollX());
			assertEquals(pressed[i], drawableOf(main.rightPanel.findViewById(buttons[i])));
			assertEquals(R.drawable.menu_quiz, drawableOf(main.rightPanel.findViewById(R.id.imageView3)));
		}
	}

	@Test
	public void aboutShowsTheAppVersion() throws Exception {
		main.findViewById(R.id.center).findViewById(R.id.imageView6).performClick();
		Host.settle(300);
		assertEquals("版本 1.00", ((TextView) main.findViewById(R.id.about_version)).getText().toString());
	}

	@Test
	public void uncaughtExceptionIsLoggedAndMarked() throws Exception {
		File log = new File(LocalSetting.LOG_DIR + LocalSetting.LOG_NAME);
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("device info over"));
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		// each test sandbox loads its own handler; start this one from a clean default
		Thread.setDefaultUncaughtExceptionHandler(null);
		CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom in a view", new ArithmeticException("the cause")));
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text.contains("IllegalStateException: boom in a view"));
		assertTrue(text.contains("ArithmeticException: the cause"));
		assertTrue(new MySharedPreference(RuntimeEnvironment.getApplication()).getExceptionExitTag());
	}

	@Test
	public void storedAccountReadsBack() {
		MySharedPreference pref = new MySharedPreference(main);
		assertEquals("", pref.getUserName());
		pref.savePassword(true, "10001", "tga2026");
		MySharedPreference again = new MySharedPreference(RuntimeEnvironment.getApplication());
		assertEquals("10001", again.getUserName());
		assertEquals("tga2026", again.getUserPswd());
		assertTrue(again.getIsAutoLoginTag());
	}
}
