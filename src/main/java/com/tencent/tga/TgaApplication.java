/*
 * Holds session state shared by the whole process: the login flag, cookie store, points and login
 * info, plus references to the main activity and two views. onCreate installs the crash handler at
 * startup, and onLogout resets the session fields.
 */
package com.tencent.tga;

import android.app.Application;

import com.tencent.tga.view.SetupView;
import com.tencent.tga.view.TencentHorizontalScrollView;

import java.util.HashMap;

import org.apache.http.impl.client.BasicCookieStore;

public class TgaApplication extends Application
{
	public TencentHorizontalScrollView thsv = null;
	public MainActivity activity = null;
    public SetupView setup = null;
    public Integer afterLogin = null;
    public BasicCookieStore cookieStore = null;
    public boolean logined = false;
    public boolean forceLogout = false;
    public int points = 0;
    public HashMap<String, Object> loginInfo = null;
    
    /**
     * Clears only the session fields. afterLogin, forceLogout and the activity and view references
     * keep their values.
     */
    public void onLogout()
    {
    	points = 0;
    	logined = false;
        loginInfo = null;
        cookieStore = null;
    }
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
	}
	
	public void setCookieStore(BasicCookieStore cs)
	{
		this.cookieStore = cs;
	}
}
