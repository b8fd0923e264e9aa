/*
 * Settings panel with three actions: log in or out, clear the video cache, and send feedback by
 * e-mail. The constructor inflates the layout and puts this view on the application as app.setup.
 * init must be called afterwards to look up the labels and attach the listeners. The login label
 * follows app.logined at init, and displayLogoutStatus lets other code change it later.
 */
package com.tencent.tga.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaRen.api.AppleJuiceService;
import com.tencent.tga.MainActivity;
import com.tencent.tga.R;
import com.tencent.tga.TgaApplication;
import com.tencent.tga.settings.LocalSetting;
import com.tencent.tga.utils.FileManager;

import java.io.File;

public class SetupView extends LinearLayout {
	private Context mContext = null;
	private TgaApplication app = null;
	private TextView mLogoutTv = null;
	private TextView mClearCacheTv = null;
	private TextView mFeedbackTv = null;
	
	public SetupView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.view_setup, this, true);
		mContext = context;
		
		app = (TgaApplication)((MainActivity)mContext).getApplication();
		// Publishes this view on the application object so other code can reach it.
		app.setup = this;
	}
	
	/**
	 * Must run before any click works, since it looks up the views and then attaches the
	 * listeners.
	 */
	public void init() {
		findViews();
		setListener();
	}
	
	private void findViews() {
		
		mLogoutTv = (TextView)findViewById(R.id.setup_logout);
		mClearCacheTv = (TextView)findViewById(R.id.setup_clear_cache);
		mFeedbackTv = (TextView)findViewById(R.id.setup_feedback);
		
		if (!app.logined) {
			mLogoutTv.setText("登陆账号");
		} else {
			mLogoutTv.setText("注销登陆");
		}
		
		displayCache();
	}
	
	public void displayLogoutStatus(boolean status) {
		// The null check covers calls that arrive before init has looked up the views.
		if (mLogoutTv != null) {
			if (status) {
				mLogoutTv.setText("注销登陆");
			} else {
				mLogoutTv.setText("登陆账号");
			}
		}
	}
	
	private void displayCache() {
		// The size text comes from FileManager for the cache directory and is recomputed on each
		// call.
		String cacheSize = FileManager.getDirSize(new File(LocalSetting.CACHE_VOD_DIR));
		String display = "清除缓存（目前缓存"+ cacheSize + "）";
		mClearCacheTv.setText(display);
	}
	
	private void setListener() {
		
		mLogoutTv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				if(!app.logined){
					LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View windowView = layoutInflater.inflate(R.layout.login, null);
					
					// Shows the login layout as a full-screen popup centred over the main
					// activity's horizontal scroll view.
					LoginView popupWindow = new LoginView(windowView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true, app);
					popupWindow.showAtLocation(((MainActivity)mContext).findViewById(R.id.horizontal_scroll_view), Gravity.CENTER,0,0);
					// Clears afterLogin, so no follow-up action is queued for this login.
					app.afterLogin = null;
				}else{
					// Logs out, sets the label back to the login text, sets forceLogout on the
					// application and refreshes the right panel's login image.
					AppleJuiceService.Logout();
					mLogoutTv.setText("登陆账号");
					app.forceLogout = true;
					app.activity.rightPanel.setLoginImage();
				}
			
			}
			
		});
		
		mClearCacheTv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				// Deletes the cache directory, then recounts its size so the label shows the new
				// figure.
				FileManager.delete(LocalSetting.CACHE_VOD_DIR);
				displayCache();
			}
			
		});
		
		mFeedbackTv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				// send feedback email
				Intent intent = new Intent(Intent.ACTION_SEND);  
				String[] tos = {"feedback@mail.example"};
				intent.putExtra(Intent.EXTRA_EMAIL, tos);  
				intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
				intent.setType("text/plain");  
				// A chooser lets the user pick the mail app; the recipient and subject are fixed.
				mContext.startActivity(Intent.createChooser(intent, "send email"));  

			}
			
		});
		
	}
	
}
