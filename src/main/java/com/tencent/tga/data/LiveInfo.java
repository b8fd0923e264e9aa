/*
 * Parses broadcast schedule entries from JSON into LiveInfo records, and fromJSONArray applies
 * fromJson to each non-empty element. Fields start as empty strings, so a key that is never read
 * leaves "" rather than null.
 */
package com.tencent.tga.data;

import com.tencent.tga.utils.NSLog;
import com.tencent.tga.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveInfo {

	public static String CHANNELID = "vid";
	public static String DATE = "date";
	public static String TIME = "time";
	public static String TITLE = "name";
	public static String THUMBNAIL = "img";
	
	public String time = "";
	public String date = "";
	public String date_ymd_chinese = "";
	public String title = "";
	public String thumbnail = "";
	public String channelId = "";
	/**
	 * Starts at -1 and is not set by this parser.
	 */
	public int state = -1;
	
	/**
	 * Fields are read in a fixed order, and a missing key throws and ends the reads. For example,
	 * without "time" the title and thumbnail also stay empty. The date is kept twice: raw in
	 * date_ymd_chinese, which LiveAdapter parses and compares for its same-day check, and
	 * reformatted by Utils into date.
	 */
	public static LiveInfo fromJson( JSONObject jsonObject ){
		
		LiveInfo liveInfo = new LiveInfo();
		
		try {
			 
			if( null != jsonObject.getString(CHANNELID) ){
				liveInfo.channelId = jsonObject.getString(CHANNELID);   				
			} 
			if( null != jsonObject.getString(DATE) ){
				liveInfo.date_ymd_chinese = jsonObject.getString(DATE);    				
				liveInfo.date = Utils.getStringDate_M_dot_D(jsonObject.getString(DATE));
			}
			if( null != jsonObject.getString(TIME) ){
				liveInfo.time = jsonObject.getString(TIME);    				
			}
			
			if( null != jsonObject.getString(TITLE) ){
				liveInfo.title = jsonObject.getString(TITLE);    				
			}
			
			if( null != jsonObject.getString(THUMBNAIL) ){
				liveInfo.thumbnail = jsonObject.getString(THUMBNAIL);    				
			}
			
			
		} catch (JSONException e) {			
			 
			NSLog.write(e);			
		}
		    
		return liveInfo;	
	}
	
	/**
	 * Elements that raise JSONException are logged and dropped, and empty objects are skipped, so
	 * the list may be shorter than the array.
	 */
	public static ArrayList<LiveInfo> fromJSONArray(JSONArray jsonArray){
		
		ArrayList<LiveInfo> liveInfos = new ArrayList<LiveInfo>();
		
		for( int i = 0; i < jsonArray.length(); i ++){
			LiveInfo temp = new LiveInfo();
			
			try {
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				if( null != jsonObject && jsonObject.length() > 0 ){					
					temp = LiveInfo.fromJson(jsonObject);
					liveInfos.add(temp);
				}
				
			} catch (JSONException e) {				
				 
				NSLog.write(e);
				
			} 			
		}
		return liveInfos;
	}
}
