package com.tencent.tga;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.welvaRen.api.AJAuthService;
import com.welvaRen.api.AJInviteFriendsService;
import com.welvaRen.api.AppleJuiceService;
import com.tencent.tga.delegate.AppleJuiceCallBack;
import com.tencent.tga.delegate.AuthServiceCallBack;
import com.tencent.tga.delegate.InviteDelegate;
import com.tencent.tga.utils.UIAdapter;
import com.tencent.tga.view.ControlView;
import com.tencent.tga.view.HomeView;
import com.tencent.tga.view.TencentHorizontalScrollView;

/**
 * The start: the home screen with six buttons, and behind it the main screen that slides between
 * the page on the left and the menu on the right.
 */
public class MainActivity extends Activity implements HomeView.HomeButtonClickListener {

	public ControlView rightPanel = null;
	private HomeView homeView = null;
	private TencentHorizontalScrollView thsv = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TgaApplication app = (TgaApplication) getApplication();
		app.activity = this;

		AppleJuiceService.SetAppleJuiceCallBack(new AppleJuiceCallBack(app));
		AJAuthService.SetAuthServiceCallBack(new AuthServiceCallBack(app));
		InviteDelegate invite = new InviteDelegate();
		AJInviteFriendsService.SetInviteCallBack(invite, invite);

		// The views size themselves while they are inflated, so the screen is measured first.
		UIAdapter.getScreenPara(this);
		setContentView(R.layout.activity_main);

		homeView = (HomeView) findViewById(R.id.center);
		homeView.setHomeButtonClickListener(this);

		thsv = (TencentHorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
		View leftPanel = LayoutInflater.from(this).inflate(R.layout.view_left, null);
		rightPanel = new ControlView(this);
		thsv.initViews(leftPanel, rightPanel);
		// The live page is prepared behind the home screen, before the panels are first sized.
		thsv.onFirstShow();
	}

	/**
	 * Returns a plain View, as the views expect when they anchor their popups here: the generic
	 * form would also match PopupWindow.showAtLocation(IBinder, ...).
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	/**
	 * Opens the main screen on the tapped page with the menu slid in.
	 */
	@Override
	public void onButtonClick(int id) {
		homeView.setVisibility(View.GONE);
		thsv.setVisibility(View.VISIBLE);
		if (id != R.id.imageView1) {
			// A page opened from the menu slides the menu back in, so it is slid out first.
			thsv.clickMenuButton();
			thsv.onButtonClick(id);
		}
	}
}
