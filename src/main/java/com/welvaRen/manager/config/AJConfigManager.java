/*
 * Fetches server configuration remotely and replaces the locally stored rows for the current
 * environment. requestConfig builds a TCLCSConfReq, sends it through AJConfigService with a
 * sequence number and returns that number. The callback handleGetConfig flattens the response into
 * one AJConfigInfo per address. It then deletes the environment's stored rows and saves the new
 * ones. A shared instance is kept by getInstance, which holds the manager built from the first
 * caller's context.
 */
package com.welvaRen.manager.config;

import android.content.Context;

import com.welvaRen.AJUserConfig;
import com.welvaRen.AppleJuice;
import com.welvaRen.manager.config.protocol.TCLCSConfReq;
import com.welvaRen.manager.config.protocol.TCLCSConfRes;
import com.welvaRen.manager.config.protocol.TCLCSSvrInfoStruct;
import com.welvaRen.network.IRequestCallBack;
import com.welvaRen.tools.AJLog;

import java.util.HashMap;
import java.util.Vector;

public class AJConfigManager {
	private static AJConfigManager mInstance = null;
	
	private AJConfigDBManager mDBManager;
	
	/**
	 * 请求id
	 */
	private int mRequestID;

	public AJConfigManager(Context context)
	{
		mDBManager = new AJConfigDBManager(context);
	}

	public static AJConfigManager getInstance(Context context)
	{
		if (null == mInstance)
		{
			mInstance = new AJConfigManager(context);
		}
		
		return mInstance;
	}
    
	/**
	 * 请求配置
	 */
	public int requestConfig() {
		TCLCSConfReq request = new TCLCSConfReq();
		request.mTotalSize = 14;
		request.mCmdType = 0x2003;
		// The game id is narrowed to int for the request field.
		request.mAppID = (int)AppleJuice.GetInstance().m_gameID;
		request.mSequenecID = mRequestID++;
		request.mDeviceType = 0x02;
		
		AJConfigService.getInstance().sendConfigMsg(request.mSequenecID, request.pack(), new IRequestCallBack() {
			@Override
			public void RequestFinished(HashMap<String, Object> retMap) {
				handleGetConfig(retMap);
			}
		});
		
		// The returned sequence id lets a caller match this request to its reply.
		return request.mSequenecID;
	}
    
	// 请求配置后的回调函数
	private void handleGetConfig(HashMap<String, Object> retMap) 
	{
		// A null map leaves the stored configuration untouched.
		if(retMap != null)
		{
			Vector<AJConfigInfo> configInfoMap = new Vector<AJConfigInfo>();
			TCLCSConfRes response = (TCLCSConfRes)retMap.get("data");
			for (int i = 0; i < response.mSvrInfoNum; ++i)
			{
				TCLCSSvrInfoStruct svrInfoStruct = response.mSvrList[i];
				// Each address under a server name becomes its own row. The order is its index j,
				// so a name with two addresses yields orders 0 and 1.
				for (int j = 0; j < svrInfoStruct.mCount; ++j)
				{
					AJConfigInfo configInfo = new AJConfigInfo();
					configInfo.setServerName(svrInfoStruct.mName);
					configInfo.setServerIP(svrInfoStruct.mInfo[j].mIP);
					configInfo.setServerPort(svrInfoStruct.mInfo[j].mPort);
					configInfo.setServerTimeOut(svrInfoStruct.mInfo[j].mTimeout);
					configInfo.setServerOrder(j);
					// The rows are tagged with the current config file, which is the same key
					// removeConfig clears below.
					configInfo.setEnvironment(AJUserConfig.getInstance().getConfigFile());
					AJLog.d("config", "name = " + configInfo.getServerName());
					AJLog.d("config", "ip = " + configInfo.getServerIP());
					AJLog.d("config", "port = " + configInfo.getServerPort());
					AJLog.d("config", "time = " + configInfo.getServerTimeOut());
					AJLog.d("config", "order = " + configInfo.getServerOrder());
					
					configInfoMap.add(configInfo);
				}
			}
			
			// 存储配置
			if (configInfoMap.size() > 0) { 
				// 清空本地配置
				mDBManager.removeConfig("", AJUserConfig.getInstance().getConfigFile());
				// The old rows were removed first so that saving does not add duplicates. An empty
				// response skips both steps and keeps the stored rows.
				mDBManager.saveConfigInfos(configInfoMap);
			}
		}
	}
}
