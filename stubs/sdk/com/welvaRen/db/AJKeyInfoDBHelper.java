/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The SDK's key-info database; it holds the server lists in aj_server_config. */
public class AJKeyInfoDBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "aj_keyinfo.db";

	public AJKeyInfoDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE aj_server_config (_id INTEGER PRIMARY KEY AUTOINCREMENT, serverName TEXT, "
				+ "serverIP TEXT, serverPort INTEGER, serverTimeOut INTEGER, serverOrder INTEGER, environment TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
