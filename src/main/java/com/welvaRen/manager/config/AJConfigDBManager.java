/*
 * Stores and reads server configuration rows in the SQLite table aj_server_config through
 * AJKeyInfoDBHelper. Each public method opens the writable database, runs one query, insert loop
 * or delete, and closes it in finally, so no connection stays open between calls. Exceptions are
 * logged and swallowed. A read then returns whatever rows it had collected, possibly none. During
 * a save, an exception ends the loop and keeps the inserts already made, since no transaction is
 * used.
 */
package com.welvaRen.manager.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvaRen.db.AJKeyInfoDBHelper;
import com.welvaRen.tools.AJLog;

import java.util.Vector;

/**
 * <p>
 * 配置数据库管理类
 * 
 */
public class AJConfigDBManager {
	private AJKeyInfoDBHelper mDBHelper = null;
	/**
	 * This field is shared by all methods, reopened by openDB and closed by closeDB after each
	 * call.
	 */
	private SQLiteDatabase mDatabase = null;
	
	public AJConfigDBManager(Context context)
	{
		// Only the helper is created here, and the database is opened lazily by openDB.
		mDBHelper = new AJKeyInfoDBHelper(context);
	}
    
	/**
	 * 获取给定的配置及指定环境的所有信息
	 */
	public Vector<AJConfigInfo> getConfigInfos(String serverName, String environment) {
		Cursor cursor = null;
		Vector<AJConfigInfo> configInfoMap = new Vector<AJConfigInfo>();
		// If openDB fails, mDatabase may be null. The query then throws inside the try, and an
		// empty vector is returned.
		openDB();
		try {    		
			String where = "serverName" + 
                " = ?" + " and " + 
                "environment" + 
                " = ?";
            // Rows are sorted by serverOrder ascending, so order 0 comes first.
            cursor = mDatabase.query(
                            "aj_server_config",
                            null,
                            where,
                            new String[] { serverName, environment }, 
                            null, 
                            null,
                            "serverOrder");
            if (cursor.getCount() > 0) {
            	cursor.moveToFirst();
                // The loop steps through exactly getCount rows with moveToNext, starting from
                // moveToFirst.
                for (int i = 0; i < cursor.getCount(); i++) {
                	AJConfigInfo configInfo = new AJConfigInfo();
                	configInfo.setServerName(cursor.getString(cursor.getColumnIndex("serverName")));
                	configInfo.setServerIP(cursor.getString(cursor.getColumnIndex("serverIP")));
                	configInfo.setServerPort(cursor.getInt(cursor.getColumnIndex("serverPort")));
                	configInfo.setServerTimeOut(cursor.getInt(cursor.getColumnIndex("serverTimeOut")));
                	configInfo.setServerOrder(cursor.getInt(cursor.getColumnIndex("serverOrder")));
                	configInfo.setEnvironment(cursor.getString(cursor.getColumnIndex("environment")));
                	configInfoMap.add(configInfo);
                	cursor.moveToNext();
                }
            }
		}
		catch (Exception e) {
			AJLog.e("AJConfigDBManager", "getConfigInfos: " + e);
		}
		finally {	
	    	if(cursor != null){
				cursor.close();
			}
			closeDB();
    	}
		
		return configInfoMap;
	}
    
	/**
	 * 存储配置信息
	 */
	public void saveConfigInfos(Vector<AJConfigInfo> configInfoMap) {
		// Rows are inserted one at a time with no duplicate check. Callers clear old rows first,
		// as AJConfigManager does with removeConfig.
		openDB();
		try {
			for (int i = 0; i < configInfoMap.size(); i++) {
				AJConfigInfo configInfo = configInfoMap.get(i);
				ContentValues cv = new ContentValues();
				cv.put("serverName", configInfo.getServerName());
				cv.put("serverIP", configInfo.getServerIP());
				cv.put("serverPort", configInfo.getServerPort());
				cv.put("serverTimeOut", configInfo.getServerTimeOut());
				cv.put("serverOrder", configInfo.getServerOrder());
				cv.put("environment", configInfo.getEnvironment());
				mDatabase.insert("aj_server_config", null, cv);
			}
		}
		catch (Exception e) {
			AJLog.e("AJConfigDBManager", "saveConfigInfos: " + e);
		}
		finally {	
			closeDB();
		}
	}
    
	/**
	 * 删除给定配置信息
	 * @param serverName 可为空符串，为空时，表示删除该环境下的所有配置信息
	 */
	public void removeConfig(String serverName, String environment) {
		// A null serverName throws at equals inside the try, which is logged, and nothing is
		// deleted.
		openDB();
		try {    		
			String where = "";
			String[] whereArgs;
			// 删除该环境下的所有配置信息
			if(serverName.equals("")){
				where = "environment" + 
                " = ?";
				whereArgs = new String[] { environment };
			} 
			// 删除单个配置信息
			else{
				where = "serverName" + 
                " = ?" + " and " + 
                "environment" + 
                " = ?";
				whereArgs = new String[] { serverName, environment };
			}
			
            mDatabase.delete("aj_server_config", where, whereArgs);
            
        } catch (Exception e) {
        	AJLog.e("AJConfigDBManager", "removeConfig: " + e);
		}
		finally {	    	
			closeDB();
    	}
	}
	
	private void openDB()
	{
		// An already open handle is reused rather than reopened.
		if(mDatabase == null || !mDatabase.isOpen()){
			try {
				mDatabase = mDBHelper.getWritableDatabase();
			} catch (Exception e) {
				AJLog.e("AJConfigDBManager", "openDB: " + e);
			}
		}
	}
	
	private void closeDB()
	{
		if(mDatabase != null && mDatabase.isOpen()){  
			mDatabase.close();
        }
	}
}
