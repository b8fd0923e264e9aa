package com.tencent.tga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tencent.tga.adapter.LiveAdapter;
import com.tencent.tga.data.ChannelInfo;
import com.tencent.tga.data.LiveInfo;
import com.tencent.tga.mediaplayer.JsPlayer;
import com.tencent.tga.utils.LiveDataManager;
import com.tencent.tga.utils.Utils;
import com.tencent.tga.view.RefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest {
	private MainActivity main;
	private RefreshListView list;

	@Before
	public void openLivePage() throws Exception {
		Host.server();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.center).findViewById(R.id.imageView1).performClick();
		list = (RefreshListView) main.findViewById(R.id.live_listview);
		assertTrue(Host.until(() -> list.getAdapter().getCount() > 1));
	}

	private ArrayList<String> rows() {
		ArrayList<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			titles.add(((LiveInfo) adapter.getItem(i)).time + " " + ((LiveInfo) adapter.getItem(i)).title);
		}
		return titles;
	}

	/** The picture of today's row that has started last, which is airing now. */
	private String airing() {
		String now = Utils.stringDate_H_M(new Date());
		String picture = null;
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			LiveInfo info = (LiveInfo) list.getAdapter().getItem(i);
			if (info.time.compareTo(now) <= 0) {
				picture = info.thumbnail;
			}
		}
		return picture;
	}

	private static LiveInfo entry(int dayOffset, String time) {
		LiveInfo info = new LiveInfo();
		info.date_ymd_chinese = Utils.stringDate_Y_M_D_Chinese(new Date(System.currentTimeMillis() + dayOffset * 86400000L));
		info.time = time;
		info.title = "t";
		return info;
	}

	@Test
	public void scheduleLoadsByDateAndChannel() throws Exception {
		LinearLayout channels = (LinearLayout) main.findViewById(R.id.channel_container);
		assertEquals("英雄联盟\n穿越火线\n地下城与勇士\n", Host.texts(channels));
		assertEquals(Utils.getFromToday(0), ((TextView) main.findViewById(R.id.live_date_1)).getText().toString());
		assertEquals(Utils.getFromToday(6), ((TextView) main.findViewById(R.id.live_date_7)).getText().toString());
		assertEquals(Arrays.asList("00:00 精彩回放", "10:00 职业联赛 第十周 A组", "15:00 职业联赛 第十周 B组",
				"20:00 职业联赛 第十周 焦点战"), rows());
		// the programme airing now shows its own thumbnail, on each channel
		View thumbnail = main.findViewById(R.id.live_current_video_thumbnail);
		String lolAiring = airing();
		assertTrue(Host.until(() -> Host.shows(thumbnail.getBackground(), lolAiring)));

		main.findViewById(R.id.live_date_2).performClick();
		assertEquals(Arrays.asList("19:00 高校联赛 小组赛"), rows());
		main.findViewById(R.id.live_date_3).performClick();
		assertEquals(0, rows().size());

		channels.getChildAt(1).performClick();
		assertEquals(Arrays.asList("00:00 百城联赛 回放", "14:00 百城联赛 城市赛"), rows());
		String cfAiring = airing();
		assertTrue(cfAiring.contains("/cf_"));
		assertTrue(Host.until(() -> Host.shows(thumbnail.getBackground(), cfAiring)));
		assertFalse(Host.shows(thumbnail.getBackground(), lolAiring));
		assertEquals(main.getResources().getColor(R.color.gold), ((TextView) channels.getChildAt(1)).getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.gold),
				((TextView) main.findViewById(R.id.live_date_1)).getCurrentTextColor());
		// back on the first channel, its picture comes from the cache
		channels.getChildAt(0).performClick();
		assertTrue(Host.until(() -> Host.shows(thumbnail.getBackground(), lolAiring)));
	}

	@Test
	public void pullToRefreshReloadsBehindTheProgressDialog() throws Exception {
		main.findViewById(R.id.live_date_2).performClick();
		Host.pull(list);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue(Host.until(() -> !progress.isShowing()));
		// reloaded: back on today's rows
		assertEquals(4, rows().size());
	}

	@Test
	public void playButtonNeedsFlashThenPlaysTheChannel() throws Exception {
		main.findViewById(R.id.live_player_button).performClick();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals("market://details?id=com.adobe.flashplayer", store.getDataString());

		PackageInfo flash = new PackageInfo();
		flash.packageName = "com.adobe.flashplayer";
		shadowOf(main.getPackageManager()).installPackage(flash);
		((LinearLayout) main.findViewById(R.id.channel_container)).getChildAt(2).performClick();
		main.findViewById(R.id.live_player_button).performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(JsPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("live", play.getStringExtra("type"));
		assertEquals("http://live.tga.example/play?qqliveID=100103", play.getStringExtra("url"));
	}

	@Test
	public void playerLoadsVodTemplateOrLivePage() throws Exception {
		Intent vod = new Intent(RuntimeEnvironment.getApplication(), JsPlayer.class)
				.putExtra("url", "http://v.tga.example/play?vid=v5001").putExtra("type", "vod");
		JsPlayer player = Robolectric.buildActivity(JsPlayer.class, vod).setup().get();
		WebView web = (WebView) player.findViewById(R.id.js);
		shadowOf(web).getWebViewClient().onPageStarted(web, "about:blank", null);
		String page = shadowOf(web).getLastLoadData().data;
		assertTrue(page.contains("data-video=\"v5001\""));
		assertTrue(page.contains("data-type=\"vod\""));
		View loading = player.findViewById(R.id.loading);
		shadowOf(web).getWebViewClient().onLoadResource(web, "http://other.example/a.js");
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadowOf(web).getWebViewClient().onLoadResource(web, "http://imcache.qq.com/tvp.player.js");
		assertEquals(View.GONE, loading.getVisibility());

		Intent live = new Intent(RuntimeEnvironment.getApplication(), JsPlayer.class)
				.putExtra("url", "http://live.tga.example/play?qqliveID=100102").putExtra("type", "live");
		player = Robolectric.buildActivity(JsPlayer.class, live).setup().get();
		web = (WebView) player.findViewById(R.id.js);
		shadowOf(web).getWebViewClient().onPageStarted(web, "about:blank", null);
		assertEquals("http://tga.qq.com/app/live/qqlive.html?qqliveID=100102&w=960&h=580", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void rowStatesFollowTheDayAndTheNextStart() throws Exception {
		LiveAdapter adapter = new LiveAdapter(main, null);
		int[] colors = new int[3];
		for (int i = 0; i < 3; i++) {
			adapter.setAdapterData(new ArrayList<LiveInfo>(Arrays.asList(entry(i - 1, "00:00"))));
			colors[i] = ((TextView) adapter.getView(0, null, list).findViewById(R.id.live_time)).getCurrentTextColor();
		}
		int normal = main.getResources().getColor(R.color.live_channel_text_normal);
		assertEquals(Arrays.toString(new int[] {normal, main.getResources().getColor(R.color.live_list_item_text_light), normal}),
				Arrays.toString(colors));
		// an entry that started today is finished once the next one has started
		adapter.setAdapterData(new ArrayList<LiveInfo>(Arrays.asList(entry(0, "00:00"), entry(0, "00:00"))));
		assertEquals(View.VISIBLE, adapter.getView(0, null, list).findViewById(R.id.live_v_line_bottom).getVisibility());
		assertEquals(normal, ((TextView) adapter.getView(0, null, list).findViewById(R.id.live_time)).getCurrentTextColor());
		assertEquals(View.GONE, adapter.getView(1, null, list).findViewById(R.id.live_v_line_bottom).getVisibility());
		// today's last started entry airs on, though tomorrow's first starts earlier in the day
		adapter.setAdapterData(new ArrayList<LiveInfo>(Arrays.asList(entry(0, "00:00"), entry(1, "00:00"))));
		assertEquals(main.getResources().getColor(R.color.live_list_item_text_light),
				((TextView) adapter.getView(0, null, list).findViewById(R.id.live_time)).getCurrentTextColor());
	}

	@Test
	public void dataManagerKeepsTheChannelFromTodayOn() throws Exception {
		LiveDataManager data = new LiveDataManager(main);
		data.channelInfoList = ChannelInfo.fromJSONArray(new JSONArray(
				"[{\"vid\":\"a\",\"vname\":\"A\",\"vurl\":\"u\"},{},{\"vid\":\"b\",\"vname\":\"B\"}]"));
		assertEquals(2, data.channelInfoList.size());
		assertNull(data.channelInfoList.get(1).channelUrl);
		data.TotalLiveInfoList.addAll(Arrays.asList(entry(-1, "10:00"), entry(0, "00:00"), entry(0, "23:59"), entry(2, "08:00")));
		for (LiveInfo info : data.TotalLiveInfoList) {
			info.channelId = "a";
		}
		LiveInfo other = entry(0, "00:00");
		other.channelId = "b";
		data.TotalLiveInfoList.add(other);

		data.getCurrentLiveInfoList("");
		assertEquals("a", data.currentChannelInfo.channelId);
		assertEquals(3, data.currentLiveInfoList.size());
		assertEquals(data.TotalLiveInfoList.get(1), data.currentLiveInfo);
		data.getCurrentLiveInfoList("b");
		assertEquals(Arrays.asList(other), data.currentLiveInfoList);
	}

	@Test
	public void scheduleEntriesAndDatesParse() throws Exception {
		ArrayList<LiveInfo> infos = LiveInfo.fromJSONArray(new JSONArray(
				"[{\"vid\":\"a\",\"date\":\"2013年05月06日\",\"time\":\"14:30\",\"name\":\"n\",\"img\":\"i\"},"
						+ "{\"vid\":\"b\",\"date\":\"2013年05月07日\"},{}]"));
		assertEquals(2, infos.size());
		assertEquals("05.06", infos.get(0).date);
		assertEquals("i", infos.get(0).thumbnail);
		assertEquals("05.07", infos.get(1).date);
		assertEquals("", infos.get(1).time);
		assertEquals("201305061430", Utils.getDateOfYMDHm("2013年05月06日", "14.30"));
		assertEquals("1d 01:01:01", Utils.formatTime(90061));
		assertEquals("01:05", Utils.formatTime(65));
		assertEquals(Utils.stringDate_M_dot_D(new Date(System.currentTimeMillis() - 86400000L)), Utils.getFromToday(-1));
		assertFalse(Utils.parseDate_H_M("bad").getTime() != 0);
	}
}
