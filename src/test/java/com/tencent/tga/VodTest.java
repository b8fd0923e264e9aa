/*
 * Robolectric tests of MainActivity's video-on-demand page. Before each test, Host.server() is
 * called, the activity is built, the center tab's imageView2 is tapped to open the list, and the
 * test waits until the list's adapter reports 6 entries. The tests then read rows through row(),
 * tap the game and sub-tag bars, the load-more footer, posters and items, and check the intents
 * recorded by the shadow activity. installFlash() decides whether a tap opens the market page or
 * JsPlayer. The last test calls the VoDItemInfo and VodPosterData parsers directly.
 */
package com.tencent.tga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tencent.tga.data.VoDItemInfo;
import com.tencent.tga.data.VodPosterData;
import com.tencent.tga.mediaplayer.JsPlayer;
import com.tencent.tga.settings.LocalSetting;
import com.tencent.tga.view.RefreshListView;
import com.tencent.tga.view.VoDItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives decoded thumbnails and posters real pixel data for the image checks
 * made through Host.shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VodTest {
	/**
	 * Replaced on every start(), so each test and each restart reads the activity that was built
	 * most recently.
	 */
	private MainActivity main;
	private RefreshListView list;

	@Before
	public void openVodPage() throws Exception {
		// Runs before start(), because start() already waits for the list's first page to arrive.
		Host.server();
		start();
	}

	private void start() throws Exception {
		// setup() takes the activity through create, start, resume and visible, so the view tree
		// exists before the clicks.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.center).findViewById(R.id.imageView2).performClick();
		list = (RefreshListView) main.findViewById(R.id.vod_listview);
		// A count of 6 marks the loaded first page; the next page raises it to 8, which is two
		// more item rows (rows 4 and 5 in the grid test).
		assertTrue(Host.until(() -> list.getAdapter().getCount() == 6));
	}

	/** The descriptions of the items in list row (1 is the first item row). */
	private String row(int position) {
		// Adding the header count makes row(0) the poster row and row(1) the first item row.
		// Newlines become bars, so a row of three items reads "a|b|c|".
		ListAdapter adapter = list.getAdapter();
		// A null convertView makes the adapter build a fresh row, so the result never shows a
		// recycled view's old text.
		return Host.texts(adapter.getView(position + list.getHeaderViewsCount(), null, list)).replace('\n', '|');
	}

	private LinearLayout bar(int id) {
		return (LinearLayout) main.findViewById(id);
	}

	/**
	 * Registers the package in the shadow PackageManager. Before this call a poster tap opens the
	 * market link; after it the tap starts JsPlayer.
	 */
	private void installFlash() {
		PackageInfo flash = new PackageInfo();
		flash.packageName = "com.adobe.flashplayer";
		shadowOf(main.getPackageManager()).installPackage(flash);
	}

	@Test
	public void gridLoadsByGameAndSubTagAndPages() throws Exception {
		// Host.texts ends each child's text with a newline, one line per game tab in bar order.
		assertEquals("英雄联盟\n穿越火线\n地下城与勇士\nQQ飞车\n", Host.texts(bar(R.id.vod_game_channel)));
		assertEquals("全部\n比赛\n教学\n", Host.texts(bar(R.id.channel_container)));
		assertEquals("决赛第一局全程|决赛第二局全程|决赛第三局全程|", row(1));
		assertEquals("半决赛A组|半决赛B组|八强赛A组|", row(2));
		assertTrue(Host.until(() -> new File(LocalSetting.CACHE_VOD_DIR + "vod_5001.png").exists()));
		// the row built again shows the thumbnail from the cache
		View again = list.getAdapter().getView(1 + list.getHeaderViewsCount(), null, list);
		assertTrue(Host.until(() -> Host.shows(((ImageView) again.findViewById(R.id.vod_thumbnail)).getDrawable(),
				"http://img.tga.example/vod/5001.png")));

		// the end of the list loads the next page, which adds rows, until none is left
		assertEquals("八强赛B组|打野路线教学|中单对线技巧|", row(3));
		list.findViewById(R.id.load_more_view).performClick();
		assertTrue(Host.until(() -> list.getAdapter().getCount() == 8));
		assertEquals("团战站位讲解|视野布置教学|本周精彩集锦|", row(4));
		assertEquals("决赛赛后采访|", row(5));
		list.findViewById(R.id.load_more_view).performClick();
		// Once no page is left, a further load-more click only changes the footer text.
		assertTrue(Host.until(() -> "没有更多了".equals(((TextView) list.findViewById(R.id.load_more_tv)).getText().toString())));
		// a pull-to-refresh reloads the first page, after which the next page loads again
		Host.pull(list);
		assertTrue(Host.until(() -> list.getAdapter().getCount() == 6));
		list.findViewById(R.id.load_more_view).performClick();
		assertTrue(Host.until(() -> list.getAdapter().getCount() == 8));

		// Child 1 is the second game tab; its list and its sub-tag bar both replace the first
		// game's.
		bar(R.id.vod_game_channel).getChildAt(1).performClick();
		assertTrue(Host.until(() -> list.getAdapter().getCount() == 4));
		assertEquals("全部\n爆破\n团队\n", Host.texts(bar(R.id.channel_container)));
		assertEquals("爆破残局处理|团队配合实例|", row(1));
		// Child 2 of the sub-tag bar is the third tag, which filters row 1 down to one item.
		bar(R.id.channel_container).getChildAt(2).performClick();
		assertTrue(Host.until(() -> row(1).equals("团队配合实例|")));

		// a game picked before the last one's list arrived shows its own list alone
		bar(R.id.vod_game_channel).getChildAt(0).performClick();
		// The second tap comes before the first game's answer has arrived. After the wait, only 4
		// entries must remain, with no rows from the earlier request mixed in.
		bar(R.id.vod_game_channel).getChildAt(1).performClick();
		Host.settle(800);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("爆破残局处理|团队配合实例|", row(1));
		// an error page in place of the list leaves the page up
		Host.whileServerAnswers(200, "<html>busy</html>", () -> {
			bar(R.id.vod_game_channel).getChildAt(0).performClick();
			Host.settle(800);
			return null;
		});
		// The progress dialog must be closed even though the answer was an HTML page and not a
		// list.
		assertFalse(((TgaApplication) main.getApplication()).thsv.myProgressDialog.isShowing());
	}

	@Test
	public void postersFlipAndOpenThePlayer() throws Exception {
		// At the plain header count the adapter returns the poster row, not an item row.
		View posterRow = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		ViewPager pager = (ViewPager) posterRow.findViewById(R.id.guidePages);
		assertTrue(Host.until(() -> pager.getAdapter() != null));
		assertEquals(3, pager.getAdapter().getCount());
		ViewGroup dots = (ViewGroup) posterRow.findViewById(R.id.vod_dots);
		assertEquals(3, dots.getChildCount());
		// The pager moves from item 0 to item 1 without a tap, and the dot at the current index
		// switches to the highlighted drawable.
		assertTrue(Host.until(() -> pager.getCurrentItem() == 1));
		assertEquals(R.drawable.vod_point_hl, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.vod_point_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		String first = "http://img.tga.example/poster/final.png";
		assertTrue(Host.until(() -> Host.shows(((ImageView) pager.getChildAt(0)).getDrawable(), first)));

		View page = pager.getChildAt(2);
		page.performClick();
		assertEquals("market://details?id=com.adobe.flashplayer", shadowOf(main).getNextStartedActivity().getDataString());
		installFlash();
		page.performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(JsPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("vod", play.getStringExtra("type"));
		assertEquals("http://v.tga.example/play?vid=p0003", play.getStringExtra("url"));

		// on the next start the poster comes from the cache
		start();
		ViewPager later = (ViewPager) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.guidePages);
		assertTrue(Host.until(() -> later.getChildCount() > 0 && Host.shows(((ImageView) later.getChildAt(0)).getDrawable(), first)));
	}

	@Test
	public void itemTapPlaysItsDecodedLink() throws Exception {
		installFlash();
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
		// Child 0 of the vod_list_item_2 container is the item that gets tapped.
		VoDItem item = (VoDItem) ((ViewGroup) row.findViewById(R.id.vod_list_item_2)).getChildAt(0);
		item.performClick();
		assertTrue(Host.until(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals("http://v.tga.example/play?vid=v5005", play.getStringExtra("url"));
		assertEquals("vod", play.getStringExtra("type"));
		assertTrue((play.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
	}

	@Test
	public void itemsAndPostersParse() throws Exception {
		// The assertions expect the first entry's percent-escapes decoded, with %20 turned into a
		// space, while the second entry, which has only a description, keeps "raw%20text"
		// unchanged and has a null prodId.
		ArrayList<VoDItemInfo> items = new VoDItemInfo().fromJSON(new JSONObject(
				"{\"List\":[{\"sProdDesc\":\"a%20b\",\"sProdImgNo_1\":\"i\",\"sProdName\":\"%E5%90%8D\",\"sThumbURL\":\"http%3A%2F%2Fx%2Fy.png\",\"iProdId\":\"7\"},"
						+ "{\"sProdDesc\":\"raw%20text\"}]}"));
		assertEquals(2, items.size());
		assertEquals("a b", items.get(0).prodDesc);
		assertEquals("名", items.get(0).prodName);
		assertEquals("http://x/y.png", items.get(0).thumbUrl);
		assertEquals("raw%20text", items.get(1).prodDesc);
		assertNull(items.get(1).prodId);

		// The second poster has no linkurl and is expected to be dropped, giving a size of 1; text
		// that is not JSON gives an empty list rather than an exception.
		ArrayList<VodPosterData> posters = VodPosterData.fromResponse(
				"[{\"imgid\":1,\"imgurl\":\"u\",\"linkurl\":\"l\"},{\"imgid\":2,\"imgurl\":\"u2\"}]");
		assertEquals(1, posters.size());
		assertEquals("l", posters.get(0).linkUrl);
		assertEquals(0, VodPosterData.fromResponse("not json").size());
	}
}
