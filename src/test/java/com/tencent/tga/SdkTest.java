/*
 * Exercises the bundled social SDK's screens and managers, which are feedback, sharing with
 * mentions and pictures, the more-apps strip and the server config store, against the server
 * returned by Host.server(). Tests build the SDK activities with Robolectric and press their
 * buttons through real touch events. They then read toasts, dialogs and the server's recorded
 * feedback, posts and pictures. Native graphics mode is on, so bitmaps really encode to JPEG and
 * picture sizes are real. Static SDK fields such as the screenshot bitmap, shared content and game
 * id carry between tests, so start() and the tests reset them before use.
 */
package com.tencent.tga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaRen.AppleJuice;
import com.welvaRen.api.AJMicroblogService;
import com.welvaRen.api.IMicroblogSendStateCallBack;
import com.welvaRen.application.AJApplicationData;
import com.welvaRen.application.AJMoreAppHotView;
import com.welvaRen.blog.AJBlogEditShare;
import com.welvaRen.blog.AJBlogImagePreview;
import com.welvaRen.blog.AJBolgFriends;
import com.welvaRen.feedback.AJFeedBack;
import com.welvaRen.manager.config.AJConfigDBManager;
import com.welvaRen.manager.config.AJConfigInfo;
import com.welvaRen.manager.config.AJConfigManager;
import com.welvaRen.tools.AJGlobalInfo;
import com.welvaRen.tools.AJImageTools;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkTest {
	/**
	 * The same server object that Host.server() returns. Tests snapshot its lists before acting,
	 * so they only look at new entries.
	 */
	private StandInServer server;
	/**
	 * Collects each SendState value that the SDK reports after a post, in the order of arrival.
	 */
	private final ArrayList<Object> sendStates = new ArrayList<Object>();

	@Before
	public void start() throws Exception {
		server = Host.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The screenshot bitmap is static. Clearing it keeps a picture from an earlier test out of
		// a text-only share.
		AJBlogImagePreview.m_screenShotBitmap = null;
		AJMicroblogService.SetSendStateDeleGate(new IMicroblogSendStateCallBack() {
			@Override
			public void blogSendState(HashMap<String, Object> state) {
				// Registered before any activity is built, so even the first post's state is
				// collected.
				sendStates.add(state.get("SendState"));
			}
		});
	}

	/**
	 * Sends a down event and an up event at (1,1) instead of calling performClick, so the button
	 * goes through the full touch path.
	 */
	private static void tap(View button) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static <T extends View> T find(View root, Class<T> type) {
		// Searches depth first, checking the node itself before its children, and returns the
		// first match or null. So "the Button" in a screen means the first one in layout order.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Bitmap noise(int size) {
		// A fixed seed makes every run produce the same pixels, and so the same JPEG size.
		Random random = new Random(7);
		int[] pixels = new int[size * size];
		for (int i = 0; i < pixels.length; i++) {
			// Random colours compress poorly, which keeps the encoded JPEG large. The alpha bits
			// are forced on so every pixel is opaque.
			pixels[i] = 0xff000000 | random.nextInt(0x1000000);
		}
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void feedbackNeedsATypeAndAShortTextThenIsKept() throws Exception {
		AJFeedBack screen = Robolectric.buildActivity(AJFeedBack.class).setup().get();
		TextView label = (TextView) screen.findViewById(R.id.aj_feedback_defaulttext);
		EditText text = (EditText) screen.findViewById(R.id.aj_feedback_et);
		Button submit = find(screen.getWindow().getDecorView(), Button.class);
		assertEquals("  提交  ", submit.getText().toString());

		text.setText("视频卡住了");
		// Submitting with text but no problem type chosen is stopped with a toast.
		tap(submit);
		assertEquals("请选择一个问题类型", ShadowToast.getTextOfLatestToast());

		// Clicks the label again on each poll until a dialog containing a list is showing, because
		// the picker may not open on the first click.
		assertTrue(Host.until(() -> { label.performClick(); return ShadowDialog.getLatestDialog() != null
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class) != null; }));
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView types = find(picker.getWindow().getDecorView(), ListView.class);
		assertEquals(4, types.getCount());
		types.setItemChecked(1, true);
		// Index 1 is checked before confirming, and the label then shows that type's name.
		find(picker.getWindow().getDecorView(), Button.class).performClick();
		assertEquals("视频播放问题", label.getText().toString());

		TextView left = (TextView) screen.findViewById(R.id.aj_feedback_leftCount);
		text.setText(new String(new char[520]).replace('\0', '字'));
		// 520 characters against the counter's limit leaves -20 shown, in the warning colour the
		// screen sets.
		assertEquals("-20", left.getText().toString());
		assertEquals(0xfff13333, left.getCurrentTextColor());
		tap(submit);
		assertEquals("你的输入已经超过最大字数限制，请检查", ShadowToast.getTextOfLatestToast());

		int kept = server.feedback.size();
		text.setText("视频卡住了");
		tap(submit);
		assertTrue(Host.until(() -> screen.isFinishing()));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(kept + 1, server.feedback.size());
		// The chosen index 1 is stored as type 2, so the stored type is the index plus one.
		assertEquals(2, server.feedback.get(kept).getInt("type"));
		assertEquals("视频卡住了", server.feedback.get(kept).getString("text"));
	}

	@Test
	public void shareSendsTextOrThePictureInChunksThenThePost() throws Exception {
		// Static content read when the share activity is created, so it must be set before
		// buildActivity.
		AJBlogEditShare.m_blogContent = "比赛太精彩了";
		AJBlogEditShare text = Robolectric.buildActivity(AJBlogEditShare.class).setup().get();
		Button send = find(text.getWindow().getDecorView(), Button.class);
		int posts = server.posts.size();
		tap(send);
		assertTrue(Host.until(() -> text.isFinishing()));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// A text-only post is sent as type 1, and state 0 reports success.
		assertEquals("1", server.posts.get(posts).getString("type"));
		assertEquals("比赛太精彩了", server.posts.get(posts).getString("text"));
		assertEquals(0, sendStates.get(0));
		// a post that the server refuses is reported as failed
		AJBlogEditShare refused = Robolectric.buildActivity(AJBlogEditShare.class).setup().get();
		// A JSON reply with a non-zero ret counts as a refused post. The lambda waits for the
		// second send state to come in.
		Host.whileServerAnswers(200, "{\"ret\":1,\"msg\":\"post refused\"}", () -> {
			tap(find(refused.getWindow().getDecorView(), Button.class));
			return Host.until(() -> sendStates.size() == 2);
		});
		assertEquals(-1, sendStates.get(1));
		assertEquals("发送失败，请重试", ShadowToast.getTextOfLatestToast());

		AJBlogImagePreview.m_screenShotBitmap = noise(200);
		AJBlogEditShare.m_blogContent = "截图分享";
		AJBlogEditShare picture = Robolectric.buildActivity(AJBlogEditShare.class).setup().get();
		// Building the share activity with a screenshot writes it as a JPEG named after the game
		// id.
		File jpeg = new File(AJImageTools.BLOGICONPATH, AppleJuice.GetInstance().m_gameID + ".jpeg");
		// The file is more than two upload chunks in size, so the picture must go up in at least
		// three pieces.
		assertTrue(jpeg.length() > 2 * AJGlobalInfo.BLOGIMAGEUPLOADSIZE);
		tap(find(picture.getWindow().getDecorView(), Button.class));
		assertTrue(Host.until(() -> picture.isFinishing()));
		// A picture post is type 4 and refers to the upload by tsfuuid. The server's reassembled
		// bytes must match the file exactly.
		assertEquals("4", server.posts.get(posts + 1).getString("type"));
		String id = server.posts.get(posts + 1).getString("tsfuuid");
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(jpeg.toPath()), server.picture(id)));
	}

	@Test
	public void shareRefusesLongTextNoNetworkNoCardAndHugePictures() throws Exception {
		AJBlogEditShare.m_blogContent = "短";
		AJBlogEditShare screen = Robolectric.buildActivity(AJBlogEditShare.class).setup().get();
		EditText text = (EditText) screen.findViewById(R.id.aj_blogShare_blogContent_et);
		Button send = find(screen.getWindow().getDecorView(), Button.class);
		// 141 characters is one over the 140-character limit.
		text.setText(new String(new char[141]).replace('\0', 'a'));
		tap(send);
		assertEquals("您输入的内容已经超过140字，请重试", ShadowToast.getTextOfLatestToast());
		text.setText("ok");
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the share is refused before anything is sent. The saved network
		// info is restored right after.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(send);
		assertEquals("您的网络状况不稳定，请重试", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);

		// A 3000 × 3000 noise picture encodes far too large to send.
		AJBlogImagePreview.m_screenShotBitmap = noise(3000);
		AJBlogEditShare huge = Robolectric.buildActivity(AJBlogEditShare.class).setup().get();
		File jpeg = new File(AJImageTools.BLOGICONPATH, AppleJuice.GetInstance().m_gameID + ".jpeg");
		// Records the file size before sending. The assertion at the end shows the send re-encoded
		// the file smaller before refusing it.
		long atSixty = jpeg.length();
		// Without mounted storage, the send stops with the SD-card toast before the size check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tap(find(huge.getWindow().getDecorView(), Button.class));
		assertEquals("请检查SD卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(find(huge.getWindow().getDecorView(), Button.class));
		assertEquals("对不起，您要发送的图片太大，暂时不能发送", ShadowToast.getTextOfLatestToast());
		assertTrue(jpeg.length() < atSixty);
	}

	@Test
	public void atInsertsThePickedFriendAtTheCaret() throws Exception {
		AJBlogEditShare.m_blogContent = "今晚一起看";
		ActivityController<AJBlogEditShare> share = Robolectric.buildActivity(AJBlogEditShare.class).setup();
		EditText text = (EditText) share.get().findViewById(R.id.aj_blogShare_blogContent_et);
		// Places the caret after the first two characters, so the mention is inserted there.
		text.setSelection(2);
		share.get().findViewById(R.id.aj_blogShare_at).performClick();
		Intent pick = shadowOf(share.get()).getNextStartedActivity();
		assertEquals(AJBolgFriends.class.getName(), pick.getComponent().getClassName());

		// Pausing the share screen before the friend list opens mirrors leaving it for another
		// activity, so resume() below runs the insertion.
		share.pause();
		AJBolgFriends friends = Robolectric.buildActivity(AJBolgFriends.class, pick).setup().get();
		ListView list = find(friends.getWindow().getDecorView(), ListView.class);
		assertTrue(Host.until(() -> list.getCount() == 3));
		// Picking a friend closes the list at once and leaves the choice for the share screen to
		// read when it resumes.
		list.performItemClick(null, 1, 1);
		assertTrue(friends.isFinishing());
		share.resume();
		assertEquals("今晚@阿强 一起看", text.getText().toString());
		// The inserted text is @, a two-character name and a space, which is four characters. So
		// the caret moves from 2 to 6.
		assertEquals(6, text.getSelectionEnd());
		// a friend already in the text is not inserted again
		share.get().findViewById(R.id.aj_blogShare_at).performClick();
		// Sets the same mention directly, as a second pick would. The resume must then see that
		// the text already contains it.
		AJBlogEditShare.setAccount("@阿强");
		share.pause().resume();
		assertEquals("今晚@阿强 一起看", text.getText().toString());
		// nor brought back, once deleted, by a return from another page
		text.setText("今晚一起看");
		// A resume after the text was edited does not insert the earlier pick again.
		share.pause().resume();
		assertEquals("今晚一起看", text.getText().toString());
	}

	@Test
	public void moreAppsStripShowsItsAppsAndStartsOrDownloads() throws Exception {
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The strip's click handlers read the current activity from this static field, so it must
		// point at the host first.
		AJGlobalInfo.currentActivity = host;
		AJMoreAppHotView strip = new AJMoreAppHotView(host);
		ViewGroup slots = (ViewGroup) strip.getChildAt(0);
		Vector<AJApplicationData> apps = new Vector<AJApplicationData>();
		// One app is installed, one is absent with an http download link, and one has a non-http
		// link.
		String[][] data = {{"com.example.installed", null}, {"com.example.absent", "http://dl.example/absent.apk"},
				{"com.example.nourl", "ftp://dl.example/nourl.apk"}};
		for (String[] d : data) {
			AJApplicationData app = new AJApplicationData();
			app.m_packageName = d[0];
			app.m_appDownUrl = d[1];
			app.m_bigPicUrl = "http://img.example/apps/" + d[0] + ".png";
			apps.add(app);
		}
		strip.setResource(apps);
		assertEquals(View.VISIBLE, slots.getChildAt(2).getVisibility());
		// Three apps fill slots 0 to 2. The unused fourth slot is hidden.
		assertEquals(View.GONE, slots.getChildAt(3).getVisibility());
		strip.downloadImage();
		assertTrue(Host.until(() -> ((android.widget.ImageView) slots.getChildAt(1)).getDrawable() instanceof BitmapDrawable));

		ComponentName game = new ComponentName("com.example.installed", "com.example.installed.Main");
		PackageInfo installed = new PackageInfo();
		installed.packageName = game.getPackageName();
		installed.applicationInfo = new android.content.pm.ApplicationInfo();
		installed.applicationInfo.packageName = game.getPackageName();
		installed.applicationInfo.enabled = true;
		// The package is installed but has no activity yet, so the launch has nothing to start.
		shadowOf(host.getPackageManager()).installPackage(installed);
		// installed, but with nothing to start yet
		slots.getChildAt(0).performClick();
		assertEquals("获取游戏信息有误，不能启动该应用", ShadowToast.getTextOfLatestToast());
		shadowOf(host.getPackageManager()).addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Once a MAIN/LAUNCHER activity exists, the same click starts that component.
		shadowOf(host.getPackageManager()).addIntentFilterForActivity(game, launcher);
		slots.getChildAt(0).performClick();
		assertEquals(game, shadowOf(host).getNextStartedActivity().getComponent());

		slots.getChildAt(1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还未安装此应用，是否下载", shadowOf(ask).getMessage().toString());
		// Accepting the dialog opens the download link in a view intent.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle(50);
		assertEquals("http://dl.example/absent.apk", shadowOf(host).getNextStartedActivity().getDataString());

		slots.getChildAt(2).performClick();
		// A link that is not http is rejected with a toast, not opened.
		assertEquals("下载地址有误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void configIsFetchedStoredByOrderAndRemoved() throws Exception {
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		AJGlobalInfo.currentActivity = host;
		AJConfigDBManager db = new AJConfigDBManager(host);
		AJConfigManager.getInstance(host).requestConfig();
		// Each service keeps its own rows. Two auth entries arrive, sorted by their server order,
		// with order 0 first.
		assertTrue(Host.until(() -> db.getConfigInfos("auth", "aj_config_release").size() == 2));
		Vector<AJConfigInfo> auth = db.getConfigInfos("auth", "aj_config_release");
		assertEquals("auth1.welvaren.example", auth.get(0).getServerIP());
		assertEquals(0, auth.get(0).getServerOrder());
		assertEquals(15, auth.get(1).getServerTimeOut());
		assertEquals(8080, db.getConfigInfos("blog", "aj_config_release").get(0).getServerPort());

		// an app id the server does not know gets an empty answer, which keeps the rows
		long gameId = AppleJuice.GetInstance().m_gameID;
		// An unknown game id gets an empty config reply. The old id is restored in finally,
		// because this static value is shared with the other tests.
		AppleJuice.GetInstance().m_gameID = 99;
		try {
			AJConfigManager.getInstance(host).requestConfig();
			Host.settle(800);
		} finally {
			AppleJuice.GetInstance().m_gameID = gameId;
		}
		// The empty reply leaves the stored rows as they were, and does not wipe them.
		assertEquals(2, db.getConfigInfos("auth", "aj_config_release").size());

		db.removeConfig("auth", "aj_config_release");
		assertEquals(0, db.getConfigInfos("auth", "aj_config_release").size());
		assertEquals(1, db.getConfigInfos("blog", "aj_config_release").size());
		// An empty service name removes every row of the config, so the blog entry goes as well.
		db.removeConfig("", "aj_config_release");
		assertEquals(0, db.getConfigInfos("blog", "aj_config_release").size());
	}
}
