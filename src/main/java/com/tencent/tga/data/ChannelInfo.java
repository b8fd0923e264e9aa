/*
 * Builds channel records (id, name and stream URL) from JSON objects. fromJSONArray runs fromJson
 * on each non-empty element and collects the results.
 */
package com.tencent.tga.data;

import com.tencent.tga.utils.NSLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInfo {

	public static String CHANNEL_ID = "vid";
	public static String CHANNEL_NAME = "vname";
	public static String CHANNEL_URL = "vurl";
	
	public String channelId;
	public String channelName;
	public String channelUrl;
	
	/**
	 * getString throws when a key is missing, which skips the remaining fields. The exception is
	 * logged and the partly filled object is still returned. For example, without "vname" only
	 * channelId is set and the other two fields stay null.
	 */
	public static ChannelInfo fromJson( JSONObject jsonObject ){
		
		ChannelInfo channelInfo = new ChannelInfo();
		
		try {
			 
			if( null != jsonObject.getString(CHANNEL_ID) ){
				channelInfo.channelId = jsonObject.getString(CHANNEL_ID);   				
			}
			if( null != jsonObject.getString(CHANNEL_NAME ) ){
				channelInfo.channelName = jsonObject.getString(CHANNEL_NAME );   				
			} 
			
			if( null != jsonObject.getString(CHANNEL_URL ) ){
				channelInfo.channelUrl = jsonObject.getString(CHANNEL_URL );   				
			}
			
		} catch (JSONException e) {			
			 
			NSLog.write(e);			
		}
		    
		return channelInfo;	
	}
	
	/**
	 * A JSONException on one element is logged and the loop goes on, so the list can be shorter
	 * than the array. Empty objects are skipped.
	 */
	public static ArrayList<ChannelInfo> fromJSONArray(JSONArray jsonArray ){
		
		ArrayList<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();
		
		for( int i = 0; i < jsonArray.length(); i ++){
			ChannelInfo temp = new ChannelInfo();
			
			try {
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				if( null != jsonObject && jsonObject.length() > 0 ){					
					temp = ChannelInfo.fromJson(jsonObject);
					channelInfos.add(temp);
				}
				
			} catch (JSONException e) {				
				 
				NSLog.write(e);
				
			} 			
		}
		return channelInfos;
	}
}
