/*
 * Parses the quiz match list and the user's bets into a static map, keyed by match sequence
 * number, that persists across calls. fromJSONObject adds one entry per gsInfo match with its
 * decoded name, game id and start time. It then fills up to two groups per match from grpInfo with
 * name, odds and supporter count. addAttend reads the gsFlow bets and marks which slot the user
 * backed, so the matches must be loaded first. clear empties the map before a reload. Both parsers
 * return the static map itself, so all callers share one instance.
 */
package com.tencent.tga.data;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizListItemInfo {
	
	/**
	 * Shared by all calls. Only clear removes entries, so matches from earlier loads stay until it
	 * is called.
	 */
	private static HashMap<String, QuizListItemInfo> infoMap = new HashMap<String, QuizListItemInfo>();
	
	// json Feild
	public static String GAME_TIME = "dMchTime";
	public static String GAME_ID = "iGameID";
	public static String NAME = "sMchDesc";
	public static String SEQNO = "iSeqNO";
	public static String GROUPID = "iGrpID";
	public static String ODDS = "fRetValue";
	public static String SUPPORTOR = "iSptUsr";
	public static String GRPNAME = "sGrpName";	
	
	private static String GSINFO = "gsInfo";
	private static String GRPINFO = "grpInfo";
	
	private static String GSFLOW = "gsFlow";
	
	// data
	public int gameId;
	public String gameTime;	
	public String name;
	
	/**
	 * Parsed from gameTime with the pattern yyyy-MM-dd HH:mm:ss. If parsing fails, it falls back
	 * to the moment of parsing.
	 */
	public Date dGameTime;
	
	/**
	 * Counts the group slots filled, from 0 to 2. A third group for a match is ignored.
	 */
	private int state = 0;
	
	// seqno
	public String seqno;
	
	// group
	public String groupId1;
	public String groupName1;
	public int support1;
	public String groupId2;
	public String groupName2;
	public int support2;
	
	public double odds1;
	public double odds2;	
	
	// 我已投注标志
	public int iHaveSupport;
	
	public static HashMap<String, QuizListItemInfo> fromJSONObject(JSONObject jsonObject){
		
			
		try {
			JSONArray gsInfo = jsonObject.getJSONArray(GSINFO);
			for( int i = 0; i < gsInfo.length(); i++){
				JSONObject gs = gsInfo.getJSONObject(i);
				String key = gs.getString(SEQNO);
				
				QuizListItemInfo value = new QuizListItemInfo();
				value.name = gs.getString(NAME);
				value.name = URLDecoder.decode(value.name);
				
				value.seqno = gs.getString(SEQNO);
				value.gameId = gs.getInt(GAME_ID);
				value.gameTime = gs.getString(GAME_TIME);
				try {
					value.dGameTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(value.gameTime);
				} catch (ParseException e) {					
					value.dGameTime = new Date();
					e.printStackTrace();
				}
				// A repeated sequence number replaces the entry with a fresh one, which resets its
				// groups and bet mark.
				infoMap.put(key, value);
			}
			
			JSONArray grpInfo = jsonObject.getJSONArray(GRPINFO);
			for( int i=0; i<grpInfo.length(); i++ ){
				JSONObject grp = grpInfo.getJSONObject(i);
				String key = grp.getString(SEQNO);
				// Each group's sequence number must belong to a gsInfo match, because value is
				// used without a null check.
				QuizListItemInfo value = infoMap.get(key);
				
				switch( value.state ){
					case 0:				
						value.groupId1 = grp.getString(GROUPID);
						value.groupName1 = grp.getString(GRPNAME);
						value.groupName1 = URLDecoder.decode(value.groupName1);
						value.odds1 = grp.getDouble(ODDS);
						value.support1 = grp.getInt(SUPPORTOR);
						value.state = 1;
						infoMap.put(key, value);
						break;
					case 1:
						value.groupId2 = grp.getString(GROUPID);
						value.groupName2 = grp.getString(GRPNAME);
						value.groupName2 = URLDecoder.decode(value.groupName2);
						value.odds2 = grp.getDouble(ODDS);
						value.support2 = grp.getInt(SUPPORTOR);
						value.state = 2;
						infoMap.put(key, value);
						break;
					default:
						break;
				}
			}
	
		} catch (JSONException e) {		
			 
			// A JSONException stops parsing, and entries added before it remain in the map.
			e.printStackTrace();
		}
		return  infoMap;
	}
	
	public static HashMap<String, QuizListItemInfo> addAttend( JSONObject jsonObject ){
		
		try{
			JSONArray gsFlow = jsonObject.getJSONArray(GSFLOW);			
			for( int i = 0; i < gsFlow.length(); i ++ ){
				JSONObject flow = gsFlow.getJSONObject(i);
				String key = flow.getString(SEQNO);
				// Requires the match to have been loaded by fromJSONObject. A bet on a group that
				// matches neither slot leaves iHaveSupport unchanged.
				QuizListItemInfo info = infoMap.get(key);
				String groupId = flow.getString(GROUPID);
				if( groupId.equals(info.groupId1) ){
					info.iHaveSupport = 1;
				}else if( groupId.equals(info.groupId2) ){
					info.iHaveSupport = 2;
				}
				
				infoMap.put(key, info);
			}
		}catch( JSONException e ){
			e.printStackTrace();
		}
		return infoMap;
		
	}

	public static void clear(){
		infoMap.clear();
	}
	
	/**
	 * Joins the keys in the set's iteration order with a comma after each one. For example, keys 5
	 * and 9 give "5,9,", with the trailing comma kept.
	 */
	public static String getSeqList(Set<String> keys){
		
		String[] keyList = new String[keys.size()];
		keys.toArray(keyList);
		
		String seqList = "";
		for( int i = 0; i < keyList.length; i++ ){
			seqList = seqList + keyList[i] + ",";
		}
		
		return seqList;
	}
}
