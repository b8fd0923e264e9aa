/*
 * A login popup that fills its fields from saved preferences, tracks the remember-password and
 * auto-login toggles, and starts authentication through AJAuthService. Both constructors call
 * setApp before findViews, because findViews reads the preferences that setApp opens. The
 * constructor with the auto flag logs in immediately from the saved fields when auto-login was
 * saved and the app is not force-logged-out, and then clears valid.
 */
package com.tencent.tga.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welvaRen.api.AJAuthService;
import com.tencent.tga.R;
import com.tencent.tga.TgaApplication;

public class LoginView extends PopupWindow{
	TgaApplication app;
	EditText mUinEd;
	EditText mPasswdEd;
	ImageView mLoginIv;
	ImageView mCancelIv;
	ImageView mRemPasswdIv;
	ImageView mAutoIv;
	SharedPreferences preference;
	/**
	 * Preference file name and keys. The account and password are written only when remember or
	 * auto-login is on.
	 */
	private static String QQACCOUNT = "qqacount";
	private static String REMEMBERED = "remembered";
	private static String ACCOUNT = "account";
	private static String PASSWD = "passwd";
	private static String AUTO = "auto";

	/**
	 * Turning auto-login on forces remember on, and the remember toggle is locked while auto-login
	 * is on.
	 */
	private boolean toRemember = false;
	private boolean autoLogin = false;
	/**
	 * Cleared when the auto constructor has already started a login.
	 */
	public boolean valid = true;

	public LoginView(View contentView, int width, int height, boolean focusable,
					 TgaApplication app) {
		super(contentView, width, height, focusable);
		setApp(app);
		findViews(contentView);
		setListener();
	}

	public LoginView(View contentView, int width, int height, boolean focusable,
					 TgaApplication app, boolean auto) {
		super(contentView, width, height, focusable);
		setApp(app);
		findViews(contentView);
		setListener();

		// autoLogin was loaded from preferences by findViews, so this branch runs only after an
		// earlier login saved the auto choice.
		if(auto && autoLogin && !app.forceLogout){
			String mPassword  = mPasswdEd.getText().toString().trim();
			String mUin  = mUinEd.getText().toString().trim();
			AJAuthService.AuthWithAccount(16L, true,
					8,
					mUin, mPassword);
			app.thsv.myProgressDialog.initDialog("");
			valid = false;
		}
	}

	private void findViews(View contentView){
		mUinEd = (EditText)contentView.findViewById(R.id.login_uin);
		mPasswdEd = (EditText)contentView.findViewById(R.id.login_passwd);
		mLoginIv = (ImageView)contentView.findViewById(R.id.login_btn_login);
		mCancelIv = (ImageView)contentView.findViewById(R.id.login_btn_cancel);
		mRemPasswdIv = (ImageView)contentView.findViewById(R.id.login_rem_passwd);
		mAutoIv = (ImageView)contentView.findViewById(R.id.login_auto);

		// The login button saves auto only together with remember set to true, so the fields are
		// filled whenever auto-login applies.
		boolean remembered = preference.getBoolean(REMEMBERED, false);
		boolean autoLogined = preference.getBoolean(AUTO, false);
		if(remembered){
			toRemember = true;
			mRemPasswdIv.setImageResource(R.drawable.login_rem_passwd_hl);
			String uin = preference.getString(ACCOUNT, "");
			String passwd = preference.getString(PASSWD, "");
			mUinEd.setText(uin);
			mPasswdEd.setText(passwd);
		}
		if(autoLogined){
			autoLogin = true;
			mAutoIv.setImageResource(R.drawable.login_auto_hl);
		}
	}

	private void setListener(){
		mCancelIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		mLoginIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String mPassword  = mPasswdEd.getText().toString().trim();
				String mUin  = mUinEd.getText().toString().trim();

				// Both flags are saved on every login attempt, so unchecking a toggle is persisted
				// too; the stored credentials are overwritten only when a flag is on.
				preference.edit().putBoolean(REMEMBERED, toRemember).commit();
				preference.edit().putBoolean(AUTO, autoLogin).commit();
				if(toRemember){
					preference.edit().putString(ACCOUNT, mUin).putString(PASSWD, mPassword).commit();
				}
				// Auto-login implies remember, so this repeats the same write done just above.
				if(autoLogin){
					preference.edit().putString(ACCOUNT, mUin).putString(PASSWD, mPassword).commit();
				}
				AJAuthService.AuthWithAccount(16L, true,
						8,
						mUin, mPassword);
				app.thsv.myProgressDialog.initDialog("");
				// The popup closes as soon as authentication starts, without waiting for its
				// result.
				dismiss();
			}
		});

		mAutoIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Turning auto-login on also turns remember on; turning it off leaves remember as
				// it was.
				autoLogin = !autoLogin;
				if(autoLogin){
					mAutoIv.setImageResource(R.drawable.login_auto_hl);
					mRemPasswdIv.setImageResource(R.drawable.login_rem_passwd_hl);
					toRemember = true;
				}else{
					mAutoIv.setImageResource(R.drawable.login_auto);
				}
			}
		});

		mRemPasswdIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Ignored while auto-login is on, which keeps remember on for as long as
				// auto-login is on.
				if(!autoLogin){
					toRemember = !toRemember;
					if(toRemember){
						mRemPasswdIv.setImageResource(R.drawable.login_rem_passwd_hl);
					}else{
						mRemPasswdIv.setImageResource(R.drawable.login_rem_passwd);
					}
				}
			}
		});

	}

	/**
	 * Also opens the private preferences through the app's activity, which findViews and the login
	 * button depend on.
	 */
	private void setApp(TgaApplication app){
		this.app = app;
		preference = app.activity.getSharedPreferences(QQACCOUNT, Context.MODE_PRIVATE);
	}

}
