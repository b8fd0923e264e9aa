/*
 * Constants shared across the app: the cache, log and database locations, two remote page
 * addresses, preference key names, a date pattern and the invite message text.
 */
package com.tencent.tga.settings;

public class LocalSetting {
	public static final boolean DEBUG = false;
	public static final String DEBUG_TAG = "Tencent_TGA";

	public static String CACHE_DIR = "/data/data/com.tencent.tga/cache/";
	/**
	 * These paths are built from CACHE_DIR when the class initialises, so assigning a new
	 * CACHE_DIR later leaves CACHE_CONTENT_DIR, CACHE_VOD_DIR and LOG_DIR pointing at the old
	 * location.
	 */
	public static String CACHE_CONTENT_DIR = CACHE_DIR + "content/";
	public static String CACHE_VOD_DIR = CACHE_DIR + "vod/";

	public static String LOG_DIR = CACHE_DIR + "log/";
	public static String LOG_NAME = "exception.log";

	public static final String PACKAGE_DIR = "/data/data/com.tencent.tga/";

	public static final String DB_NAME = "tencent.db";
	public static final String URL_LIVE_LIST = "http://portal.example/act/appstore/20120911807/app-store2-mod.htm";
	public static final String URL_LIVE_CHANNEL = "http://portal.example/act/appstore/20120911807/app-store1-mod.htm";

	/**
	 * Key names for stored login choices; other classes look up values under these exact strings,
	 * so renaming one orphans data already saved.
	 */
	public static final String REMEMBERED = "remembered";
	public static final String AUTO = "auto";
	public static final String QQACCOUNT = "qqacount";
	public static final String ACCOUNT = "account";
	public static final String PASSWD = "passwd";

	public static final String DEFAULT_DB_DATE = "1970-11-11 11:11:11";
	/**
	 * The pattern gives a four-digit year, two-digit month and day, then a 24-hour clock (HH),
	 * minutes and seconds.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String INVITE_CONTENT = "邀请您使用腾讯游戏安卓客户端，下载地址http://downloads.example/qwdzz/Tgaapp1.00.apk";
	public static final String INVITE_KEY_WORD = "TGA";

}
