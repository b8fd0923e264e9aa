/*
 * Stores the login name, password, auto-login flag and an exception-exit flag in the app's default
 * SharedPreferences; each setter opens an editor and commits synchronously.
 */
package com.tencent.tga.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySharedPreference {

	private static String USER_NAME = "user_name";
	private static String USER_PASSWORD = "user_password";
	private static String IS_AUTO_LOGIN = "is_auto_login";
	private static String LAST_UPDATE_TIME = "last_up_date_time";
	private static String EXCEPTION_EXIT = "exception_exit";

	private SharedPreferences preferences = null;

	public MySharedPreference(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * All three values go through one editor and one commit, so they are saved together.
	 */
	public void savePassword(boolean isAutoLogin, String userName, String pswd) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(USER_NAME, userName);
		editor.putString(USER_PASSWORD, pswd);
		editor.putBoolean(IS_AUTO_LOGIN, isAutoLogin);
		editor.commit();
	}

	/**
	 * Returns false until savePassword has stored a value.
	 */
	public boolean getIsAutoLoginTag() {
		return preferences.getBoolean(IS_AUTO_LOGIN, false);
	}

	public String getUserName() {
		return preferences.getString(USER_NAME, "");
	}

	/**
	 * Returns an empty string when nothing has been saved.
	 */
	public String getUserPswd() {
		return preferences.getString(USER_PASSWORD, "");
	}
	/**
	 * Commits at once, so the flag is on disk before this method returns.
	 */
	public void setExceptionExitTag(boolean isExit) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(EXCEPTION_EXIT, isExit);
		editor.commit();
	}
	
	public boolean getExceptionExitTag() {
		return preferences.getBoolean(EXCEPTION_EXIT, false);
	}
}
