/*
 * Drives the app's quiz, invite and settings pages end to end through Robolectric, against the
 * server that Host.server() starts before each test, and also checks the quiz data classes
 * directly. Each test builds a fresh MainActivity and shares its TgaApplication, whose logined,
 * points, cookieStore and progress-dialog fields are the state most assertions read. Clicks are
 * followed by Host.until or Host.settle, because loading and sign-in finish asynchronously. The
 * helpers find the latest popup, type credentials into it, and count list rows in two ways: from
 * the adapter's data, or from what the list has been notified of.
 */
package com.tencent.tga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.tga.data.GameIdMapper;
import com.tencent.tga.data.MyQuizItemInfo;
import com.tencent.tga.data.QuizListItemInfo;
import com.tencent.tga.settings.LocalSetting;
import com.tencent.tga.utils.FileManager;
import com.tencent.tga.view.MyQuizItem;
import com.tencent.tga.view.QuizListItem;
import com.tencent.tga.view.RefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	/**
	 * Rebuilt for every test in start(), so no view state carries over from one test to the next.
	 */
	private MainActivity main;
	private TgaApplication app;

	@Before
	public void start() throws Exception {
		// Called before the activity is built, so the server is already answering when the
		// activity sends its first requests.
		Host.server();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		app = (TgaApplication) main.getApplication();
	}

	private void open(int button) throws Exception {
		// The buttons sit inside the center panel. The pause lets the page switch, and any popup
		// it opens, take place before the caller inspects them.
		main.findViewById(R.id.center).findViewById(button).performClick();
		Host.settle(300);
	}

	private static View popup() {
		// Returns whichever PopupWindow the app showed last. If no popup has been shown yet,
		// getContentView is called on null and the test fails there.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView();
	}

	private void signIn(String uin, String pwd) throws Exception {
		View login = popup();
		((EditText) login.findViewById(R.id.login_uin)).setText(uin);
		((EditText) login.findViewById(R.id.login_passwd)).setText(pwd);
		login.findViewById(R.id.login_btn_login).performClick();
		// Waits for either outcome: a successful login, or an alert dialog reporting failure. A
		// caller that expects failure therefore does not time out here.
		assertTrue(Host.until(() -> app.logined || ShadowAlertDialog.getLatestAlertDialog() != null));
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.view_title)).getText().toString();
	}

	private RefreshListView quizList() {
		return (RefreshListView) main.findViewById(R.id.quiz_list);
	}

	private View row(int i) {
		ListAdapter adapter = quizList().getAdapter();
		// The adapter's positions count the list's header views first, so data row i sits at i
		// plus the header count. Passing null as the recycled view builds a fresh row view each
		// time.
		return adapter.getView(i + quizList().getHeaderViewsCount(), null, quizList());
	}

	private int rows() {
		RefreshListView list = quizList();
		// Counts data rows from the adapter, which reflects new data at once. This can run ahead
		// of shown(). For example, 23 adapter entries with 2 headers and 1 footer give 20 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The rows that the list itself counts, which it learns of when its adapter notifies it. */
	private int shown() {
		RefreshListView list = quizList();
		// getCount only changes after the adapter notifies the list. The pull and load-more checks
		// therefore use this value, to prove the list was actually told about the change.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private String loadMoreText() {
		return ((TextView) quizList().findViewById(R.id.load_more_tv)).getText().toString();
	}

	private String menuTexts() {
		return Host.texts(main.rightPanel);
	}

	@Test
	public void quizOpensLoginThenTheQuizPageWithMyInfoAndMatches() throws Exception {
		// Opening the quiz while logged out brings up the login popup first. After a successful
		// sign-in, the pending quiz page opens on its own.
		open(R.id.imageView1);
		main.rightPanel.findViewById(R.id.imageView3).performClick();
		signIn("10001", "tga2026");
		assertEquals("星辰粉 (10001)", ((TextView) main.rightPanel.findViewById(R.id.after_login_tv)).getText().toString());
		assertEquals(View.GONE, main.rightPanel.findViewById(R.id.login).getVisibility());
		// The second cookie's value is built from the signed-in uin, so these two assertions tie
		// the cookie store to the 10001 login.
		assertEquals("skey", app.cookieStore.getCookies().get(0).getName());
		assertEquals("o010001", app.cookieStore.getCookies().get(1).getValue());
		// the pending page opens
		assertEquals("竞猜", title());
		// Three matches and 500 points both have to arrive, because the match list and the player
		// info come from separate requests.
		assertTrue(Host.until(() -> rows() == 3 && "500".equals(((TextView) main.findViewById(R.id.quiz_tot_pt)).getText().toString())));
		assertEquals("星辰粉", ((TextView) main.findViewById(R.id.quiz_nick)).getText().toString());
		assertEquals("胜 75%", ((TextView) main.findViewById(R.id.quiz_winning_percent)).getText().toString());
		assertEquals("排名 12", ((TextView) main.findViewById(R.id.quiz_rank)).getText().toString());

		LinearLayout games = (LinearLayout) main.findViewById(R.id.quiz_scroll);
		assertEquals("全部游戏\n地下城与勇士\n穿越火线\n英雄联盟\nQQ飞车\nQQ炫舞\nQQ游戏\n", Host.texts(games));
		// Child 0 is the all-games entry, so child 3 is the third game in the strip. The test then
		// expects one match.
		games.getChildAt(3).performClick();
		assertTrue(Host.until(() -> rows() == 1));
		String lol = Host.texts(row(0));
		assertTrue(lol, lol.startsWith("英雄联盟 - 职业联赛 决赛\n"));
		assertTrue(lol, lol.contains("1天\n") && lol.contains("星辰战队\n120人\n1.8\n") && lol.contains("烈焰战队\n98人\n2.05\n"));
		// a pull reloads the highlighted game's matches, and so does a return from my quizzes
		Host.pull(quizList());
		// Waiting for the progress dialog to close makes sure the reload has finished before the
		// row count is checked.
		assertTrue(Host.until(() -> !app.thsv.myProgressDialog.isShowing()));
		assertEquals(1, shown());
		main.findViewById(R.id.my_quiz_tv).performClick();
		main.findViewById(R.id.quiz_list_tv).performClick();
		assertTrue(Host.until(() -> shown() == 1 && !app.thsv.myProgressDialog.isShowing()));
		// Child 5 selects a game that has no matches, so the list empties to zero rows.
		games.getChildAt(5).performClick();
		assertTrue(Host.until(() -> rows() == 0));

		// my quizzes: each page shows on the tap that asked for it, also after a pull-to-refresh
		main.findViewById(R.id.my_quiz_tv).performClick();
		// The first page of my quizzes holds 20 entries. One load-more tap brings the total to 21
		// and switches the footer to its end-of-list text.
		assertTrue(Host.until(() -> shown() == 20));
		assertEquals("加载更多", loadMoreText());
		quizList().findViewById(R.id.load_more_view).performClick();
		assertTrue(Host.until(() -> shown() == 21));
		assertEquals("没有更多了", loadMoreText());
		Host.pull(quizList());
		// A pull drops back to the first page of 20 and restores the load-more text. The next tap
		// must then fetch page two again, rather than be ignored.
		assertTrue(Host.until(() -> shown() == 20 && "加载更多".equals(loadMoreText())));
		quizList().findViewById(R.id.load_more_view).performClick();
		assertTrue(Host.until(() -> shown() == 21));
		// a won, settled bet shows the received mark; an unsettled one does not
		int received = 0;
		// Checks all 21 rows. Exactly one row, the semi-final with a stake of 50, must show the
		// received mark, and every other row must hide it.
		for (int i = 0; i < 21; i++) {
			View item = row(i);
			if (Host.texts(item).contains("职业联赛 半决赛")) {
				assertTrue(Host.texts(item).contains("投入 50\n"));
				assertEquals(View.VISIBLE, item.findViewById(R.id.my_quiz_received).getVisibility());
				received++;
			} else {
				assertEquals(View.GONE, item.findViewById(R.id.my_quiz_received).getVisibility());
			}
		}
		assertEquals(1, received);
	}

	@Test
	public void wrongPasswordShowsTheErrorCodeAndStopsAutoLogin() throws Exception {
		// Stores auto-login with a remembered wrong password, so that opening the page signs in
		// straight away without the popup.
		SharedPreferences account = main.getSharedPreferences(LocalSetting.QQACCOUNT, Activity.MODE_PRIVATE);
		account.edit().putBoolean(LocalSetting.AUTO, true).putBoolean(LocalSetting.REMEMBERED, true)
				.putString(LocalSetting.ACCOUNT, "10002").putString(LocalSetting.PASSWD, "wrong").commit();
		open(R.id.imageView4);
		// auto login signs in at once, without the popup
		assertTrue(Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("登录失败，ErrorCode = 2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The default passed here is true, so the assertion only passes if the failed login
		// explicitly stored false.
		assertFalse(account.getBoolean(LocalSetting.AUTO, true));
		assertFalse(app.logined);
	}

	@Test
	public void betChecksTheInputThenBacksTheGroup() throws Exception {
		main.rightPanel.findViewById(R.id.login).performClick();
		signIn("10002", "passwd");
		// Signing in from the menu's own login entry leaves no pending page action behind.
		assertNull(app.afterLogin);
		main.rightPanel.findViewById(R.id.imageView3).performClick();
		// Waits until points are loaded as well as the rows, because the over-limit check below
		// uses points plus one.
		assertTrue(Host.until(() -> rows() == 3 && app.points > 0));
		int points = app.points;
		int finalRow = 0;
		// Finds the final by its text rather than by a fixed index, so the test does not depend on
		// the order of the rows.
		while (!Host.texts(row(finalRow)).contains("职业联赛 决赛")) {
			finalRow++;
		}
		QuizListItem match = (QuizListItem) row(finalRow);
		match.findViewById(R.id.quiz_bet1).performClick();
		View support = popup();
		EditText amount = (EditText) support.findViewById(R.id.quiz_support_ed);
		// Empty and non-numeric input both fail parsing and get the input-error toast.
		for (String wrong : new String[] {"", "x1"}) {
			amount.setText(wrong);
			support.findViewById(R.id.quiz_support_confirm).performClick();
			assertEquals("输入错误，请确认您输入的数字", ShadowToast.getTextOfLatestToast());
		}
		// Zero, and one more than the balance, both get the not-enough-coins toast. So the
		// accepted range is 1 up to the current points.
		for (String wrong : new String[] {"0", Integer.toString(points + 1)}) {
			amount.setText(wrong);
			support.findViewById(R.id.quiz_support_confirm).performClick();
			assertEquals("亲，您没那么多金币哦", ShadowToast.getTextOfLatestToast());
		}
		amount.setText("30");
		support.findViewById(R.id.quiz_support_confirm).performClick();
		// After a successful bet, the latest popup becomes the info popup. The test waits until
		// its message view exists.
		assertTrue(Host.until(() -> popup().findViewById(R.id.popup_info_msg) != null));
		assertEquals("加油成功", ((TextView) popup().findViewById(R.id.popup_info_msg)).getText().toString());
		// Backing one side also marks the other side's button as betted, which blocks a second bet
		// on the same match.
		assertEquals(R.drawable.quiz_betted,
				shadowOf(((ImageView) match.findViewById(R.id.quiz_bet2)).getDrawable()).getCreatedFromResId());
		// the other side's button opens no fresh bet any more
		match.findViewById(R.id.quiz_bet2).performClick();
		// The latest popup is still the info popup, which has no amount field, so no new support
		// popup opened.
		assertNull(popup().findViewById(R.id.quiz_support_ed));

		// a reloaded list shows the backed match; adding to the other side is refused by the server
		((LinearLayout) main.findViewById(R.id.quiz_scroll)).getChildAt(0).performClick();
		// Reselecting all games reloads the list, and the backed state must come back from the
		// server rather than from the old row.
		assertTrue(Host.until(() -> rows() == 3));
		View backed = row(finalRow);
		assertEquals(R.drawable.quiz_betted,
				shadowOf(((ImageView) backed.findViewById(R.id.quiz_bet2)).getDrawable()).getCreatedFromResId());
		// Builds a support popup by hand with the ids set directly, to send a bet for the other
		// group. The local button check is bypassed, so the server's refusal is what gets shown.
		com.tencent.tga.view.QuizSupport other = new com.tencent.tga.view.QuizSupport(
				View.inflate(main, R.layout.quiz_support, null), -1, -1, true);
		other.setApp(app);
		other.setIds("9001", "12");
		other.setQuizListItem((QuizListItem) backed);
		((EditText) other.getContentView().findViewById(R.id.quiz_support_ed)).setText("1");
		other.getContentView().findViewById(R.id.quiz_support_confirm).performClick();
		assertTrue(Host.until(() -> "您已经支持了另一方".equals(((TextView) popup().findViewById(R.id.popup_info_msg)).getText().toString())));
	}

	@Test
	public void dailyCoinIsGrantedOncePerDay() throws Exception {
		main.rightPanel.findViewById(R.id.login).performClick();
		signIn("10003", "coin");
		main.rightPanel.findViewById(R.id.imageView3).performClick();
		// The fresh account 10003 starts with 10 points.
		assertTrue(Host.until(() -> app.points == 10));
		// no finished quiz yet
		assertEquals("胜 0%", ((TextView) main.findViewById(R.id.quiz_winning_percent)).getText().toString());
		main.findViewById(R.id.quiz_daily_coin).performClick();
		assertTrue(Host.until(() -> popup().findViewById(R.id.daily_coin_msg) != null));
		assertEquals("成功领取竞币", ((TextView) popup().findViewById(R.id.daily_coin_msg)).getText().toString());
		// Claiming the daily coin adds 100, taking the balance from 10 to 110.
		assertTrue(Host.until(() -> app.points == 110));
		popup().findViewById(R.id.daily_coin_confirm).performClick();
		// A second claim on the same day is refused, and the popup says so.
		main.findViewById(R.id.quiz_daily_coin).performClick();
		assertTrue(Host.until(() -> popup().findViewById(R.id.daily_coin_msg) != null
				&& "今天已经领取过竞币".equals(((TextView) popup().findViewById(R.id.daily_coin_msg)).getText().toString())));
		popup().findViewById(R.id.daily_coin_confirm).performClick();

		// a server in trouble: an error page reaches the page, my info and the coin button, and a
		// failed request, all close the progress dialog
		Host.whileServerAnswers(200, "<html>busy</html>", () -> {
			// Sends an HTML page with status 200 to the quiz page, the player info and the coin
			// button. None of them can parse it.
			main.rightPanel.findViewById(R.id.imageView3).performClick();
			main.findViewById(R.id.quiz_daily_coin).performClick();
			Host.settle(800);
			return null;
		});
		assertFalse(app.thsv.myProgressDialog.isShowing());
		// A 500 status is a failed request rather than a bad body. The progress dialog must still
		// be closed afterwards.
		Host.whileServerAnswers(500, "busy", () -> {
			((LinearLayout) main.findViewById(R.id.quiz_scroll)).getChildAt(1).performClick();
			Host.settle(800);
			return null;
		});
		assertFalse(app.thsv.myProgressDialog.isShowing());
	}

	@Test
	public void inviteNeedsLoginAndAMethod() throws Exception {
		// The invite page also needs login, so the login popup appears before the page title is
		// set.
		open(R.id.imageView4);
		signIn("10001", "tga2026");
		assertEquals("邀请好友", title());
		// Confirming with no method selected only shows a toast.
		main.findViewById(R.id.invite_method_confirm).performClick();
		assertEquals("请选择邀请方式", ShadowToast.getTextOfLatestToast());
		LinearLayout methods = (LinearLayout) main.findViewById(R.id.invite_method_list);
		methods.getChildAt(0).performClick();
		assertEquals(R.drawable.invite_select_yes, shadowOf(((ImageView) methods.getChildAt(0)
				.findViewById(R.id.list_item_check)).getDrawable()).getCreatedFromResId());
		// Selection is exclusive: picking child 2 clears the check on child 0.
		methods.getChildAt(2).performClick();
		assertEquals(R.drawable.invite_select_no, shadowOf(((ImageView) methods.getChildAt(0)
				.findViewById(R.id.list_item_check)).getDrawable()).getCreatedFromResId());
		methods.getChildAt(0).performClick();
		main.findViewById(R.id.invite_method_confirm).performClick();
		// Child 0 sends by SMS through a SENDTO intent, prefilled with the invite text.
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").startsWith("邀请您使用腾讯游戏安卓客户端，下载地址"));
		// Takes the current size of the server's invite list first, so the assertion below can
		// count exactly one new invite.
		int sent = Host.server().invites.size();
		methods.getChildAt(2).performClick();
		main.findViewById(R.id.invite_method_confirm).performClick();
		assertTrue(Host.until(() -> Host.server().invites.size() == sent + 1));
		// Child 2 posts the same text to the server that the SMS body carried.
		assertEquals(sms.getStringExtra("sms_body"), Host.server().invites.get(sent).getString("text"));

		main.findViewById(R.id.invite_method_cancel).performClick();
		Host.settle(600);
		// Cancel scrolls the main horizontal view away from its leftmost position.
		assertTrue(main.findViewById(R.id.horizontal_scroll_view).getScrollX() > 0);
	}

	@Test
	public void settingsLogOutClearTheCacheAndMailFeedback() throws Exception {
		File cached = new File(LocalSetting.CACHE_VOD_DIR, "old_thumb.png");
		cached.getParentFile().mkdirs();
		// Clears the cache directory, so that afterwards this file is the only thing counted. The
		// write below needs the directory, and it still exists here.
		FileManager.delete(LocalSetting.CACHE_VOD_DIR);
		FileOutputStream out = new FileOutputStream(cached);
		// 1536 bytes is 1.5 × 1024, which the settings page shows as 1.5KB.
		out.write(new byte[1536]);
		out.close();
		open(R.id.imageView5);
		TextView cache = (TextView) main.findViewById(R.id.setup_clear_cache);
		assertEquals("清除缓存（目前缓存1.5KB）", cache.getText().toString());
		cache.performClick();
		assertEquals("清除缓存（目前缓存0B）", cache.getText().toString());
		// Clearing the cache removes the files but keeps the directory itself.
		assertTrue(new File(LocalSetting.CACHE_VOD_DIR).isDirectory());

		TextView logout = (TextView) main.findViewById(R.id.setup_logout);
		assertEquals("登陆账号", logout.getText().toString());
		assertTrue(menuTexts().startsWith("登录\n直播\n"));
		// While logged out, the logout entry opens the login popup instead.
		logout.performClick();
		signIn("10001", "tga2026");
		assertEquals("注销登陆", logout.getText().toString());
		assertTrue(Host.until(() -> menuTexts().startsWith("星辰粉 (10001)\n直播\n")));
		logout.performClick();
		assertTrue(Host.until(() -> "已经退出".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(app.logined);
		// Logging out drops the cookie store altogether, rather than only emptying it.
		assertNull(app.cookieStore);
		assertEquals("登陆账号", logout.getText().toString());
		assertEquals(View.VISIBLE, main.rightPanel.findViewById(R.id.login).getVisibility());
		assertTrue(Host.until(() -> menuTexts().startsWith("登录\n直播\n")));

		main.findViewById(R.id.setup_feedback).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The feedback button wraps the mail intent in a chooser, so the address is read from the
		// chooser's inner intent.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void quizDataParsesMatchesBetsAndHistory() throws Exception {
		// Constructed only for its side effect: it fills the table that the static get methods
		// read.
		new GameIdMapper();
		assertEquals(26, GameIdMapper.get("英雄联盟"));
		assertEquals("QQ飞车", GameIdMapper.get(17));
		assertNull(GameIdMapper.get(99));

		QuizListItemInfo.clear();
		// Matches are keyed by sequence number. Each group is attached to its match by iSeqNO, and
		// the percent-encoded description is decoded.
		HashMap<String, QuizListItemInfo> matches = QuizListItemInfo.fromJSONObject(new JSONObject(
				"{\"gsInfo\":[{\"iSeqNO\":\"1\",\"sMchDesc\":\"A%20vs%20B\",\"iGameID\":2,\"dMchTime\":\"2030-01-02 03:04:05\"}],"
						+ "\"grpInfo\":[{\"iSeqNO\":\"1\",\"iGrpID\":\"7\",\"sGrpName\":\"A\",\"fRetValue\":1.5,\"iSptUsr\":3},"
						+ "{\"iSeqNO\":\"1\",\"iGrpID\":\"8\",\"sGrpName\":\"B\",\"fRetValue\":2,\"iSptUsr\":4},"
						+ "{\"iSeqNO\":\"1\",\"iGrpID\":\"9\",\"sGrpName\":\"C\",\"fRetValue\":9,\"iSptUsr\":5}]}"));
		QuizListItemInfo m = matches.get("1");
		assertEquals("A vs B", m.name);
		// The second group becomes slot 2. The third group for the same match does not take a
		// slot.
		assertEquals("8", m.groupId2);
		assertEquals(2.0, m.odds2, 0);
		QuizListItemInfo.addAttend(new JSONObject("{\"gsFlow\":[{\"iSeqNO\":\"1\",\"iGrpID\":\"8\"}]}"));
		assertEquals(2, m.iHaveSupport);
		// Group 9 holds no slot in the match, so recording it leaves the earlier support of 2
		// unchanged.
		QuizListItemInfo.addAttend(new JSONObject("{\"gsFlow\":[{\"iSeqNO\":\"1\",\"iGrpID\":\"9\"}]}"));
		assertEquals(2, m.iHaveSupport);
		// The sequence list ends every id with a comma, even when there is only one id.
		assertEquals("1,", QuizListItemInfo.getSeqList(matches.keySet()));

		QuizListItem item = new QuizListItem(main);
		// 90061000 ms is 86400000 + 3600000 + 60000 + 1000, which is one day, one hour, one minute
		// and one second. The extra 500 ms keeps the seconds field at 01 while the test runs.
		m.dGameTime = new java.util.Date(System.currentTimeMillis() + 90061000L + 500);
		item.setData(m);
		// Game id 2 maps to a game name, which is put in front of the match description.
		assertEquals("穿越火线 - A vs B", ((TextView) item.findViewById(R.id.quiz_name)).getText().toString());
		assertEquals("1天", ((TextView) item.findViewById(R.id.remaining_day)).getText().toString());
		assertEquals("01:01:01", ((TextView) item.findViewById(R.id.remaining_time)).getText().toString());
		assertEquals("1.5", ((TextView) item.findViewById(R.id.odds1)).getText().toString());
		m.dGameTime = new java.util.Date(0);
		item.setData(m);
		// A match time in the past shows zero time left, never a negative count.
		assertEquals("00:00:00", ((TextView) item.findViewById(R.id.remaining_time)).getText().toString());
		QuizListItemInfo.clear();

		// In history replies, gsInfo and grpInfo are objects keyed by id rather than arrays. The
		// plus-encoded description also decodes to A vs B.
		HashMap<String, MyQuizItemInfo> history = MyQuizItemInfo.fromJSONObject(new JSONObject(
				"{\"gsFlow\":[{\"iSeqNO\":\"1\",\"iGameID\":\"2\",\"tStatus\":1,\"iGrpID\":\"8\",\"iSptPt\":40}],"
						+ "\"gsInfo\":{\"1\":{\"dMchTime\":\"2020-01-02 03:04:05\",\"sMchDesc\":\"A+vs+B\",\"iWinGrpID\":\"8\"}},"
						+ "\"grpInfo\":{\"7\":{\"iSeqNO\":\"1\",\"sGrpName\":\"A\",\"iSptUsr\":3},\"8\":{\"iSeqNO\":\"1\",\"sGrpName\":\"B\",\"iSptUsr\":4}}}"));
		MyQuizItemInfo bet = history.get("1");
		// The winning group 8 equals the backed group, so the bet counts as won.
		assertTrue(bet.win);
		assertEquals("A vs B", bet.name);
		// grpInfo is a JSON object with no fixed key order, so group 8 may land in either slot.
		// The expected support follows that slot.
		assertEquals(bet.groupId1.equals("8") ? 1 : 2, bet.iHaveSupport);
		MyQuizItem view = new MyQuizItem(main);
		view.setData(bet);
		assertEquals("比赛时间 2020-01-02 03:04", ((TextView) view.findViewById(R.id.my_quiz_game_time)).getText().toString());
		// A won bet whose match time is past shows the received mark and the finished drawable.
		assertEquals(View.VISIBLE, view.findViewById(R.id.my_quiz_received).getVisibility());
		assertEquals(R.drawable.quiz_finished,
				shadowOf(((ImageView) view.findViewById(R.id.my_quiz_finished)).getDrawable()).getCreatedFromResId());
		// Moving the match into the future makes the same won bet unsettled, so the mark is hidden
		// and the in-process drawable shows.
		bet.gameTime = "2099-01-01 00:00:00";
		view.setData(bet);
		assertEquals(View.GONE, view.findViewById(R.id.my_quiz_received).getVisibility());
		assertEquals(R.drawable.quiz_inprocess,
				shadowOf(((ImageView) view.findViewById(R.id.my_quiz_finished)).getDrawable()).getCreatedFromResId());
	}
}
