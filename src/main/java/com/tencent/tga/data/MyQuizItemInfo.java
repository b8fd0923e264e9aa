/*
 * Parses the current user's quiz bets from one JSON response into a map keyed by match sequence
 * number. Three passes share that map. gsFlow creates one entry per bet with the game id, status,
 * chosen group and stake. gsInfo, keyed by sequence number, adds the match time, the decoded
 * description and the win flag. grpInfo, keyed by group id, fills the first and then the second
 * group slot of each match. A JSONException at any point stops parsing, and whatever was built so
 * far is returned.
 */
package com.tencent.tga.data;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuizItemInfo {
	
	// json Feild
	private static String GSFLOW = "gsFlow";
	private static String GSINFO = "gsInfo";
	private static String GRPINFO = "grpInfo";
	public static String GAME_TIME = "dMchTime";
	public static String NAME = "sMchDesc";
	public static String SEQNO = "iSeqNO";
	public static String GROUPID = "iGrpID";
	public static String ODDS = "fRetValue";
	public static String SUPPORTOR = "iSptUsr";
	public static String GRPNAME = "sGrpName";
	public static String GAMEID = "iGameID";
	public static String STATE = "tStatus";
	public static String SPTPT = "iSptPt";
	public static String WINGRP = "iWinGrpID";
	
	// data
	public String gameId;
	public String gameTime;
	public String name;
	/**
	 * The group id the user bet on. It is compared with the winning group to set win, and with
	 * each group id to set iHaveSupport.
	 */
	private String iHaveSupportStr;
	private String winGroup;
	public int ante;
	public boolean win = false;
	public int quizState;
	
	/**
	 * Counts the group slots filled so far, from 0 to 2. A third group for the same match falls
	 * through to default and is dropped.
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
	
	public static HashMap<String, MyQuizItemInfo> fromJSONObject(JSONObject jsonObject){
		
		HashMap<String, MyQuizItemInfo> infoMap = new HashMap<String, MyQuizItemInfo>();		
		
		try {			
			JSONArray gsFlow = jsonObject.getJSONArray(GSFLOW);
			for(int i=0; i < gsFlow.length(); i++){
				JSONObject gs = gsFlow.getJSONObject(i);
				String key = gs.getString(SEQNO);
				
				MyQuizItemInfo value = new MyQuizItemInfo();
				value.gameId = gs.getString(GAMEID);
				value.quizState = gs.getInt(STATE);
				value.iHaveSupportStr = gs.getString(GROUPID);
				value.ante = gs.getInt(SPTPT);
				// A repeated sequence number replaces the earlier bet.
				infoMap.put(key, value);
			}			

			Set<String> keys = infoMap.keySet();			
			
			JSONObject gsInfo = jsonObject.getJSONObject(GSINFO);
			for( String key : keys ){
				MyQuizItemInfo value = infoMap.get(key);
				// Every bet's sequence number must have a gsInfo entry. A missing one throws and
				// ends all later parsing.
				JSONObject gs = gsInfo.getJSONObject(key);
				
				value.gameTime = gs.getString(GAME_TIME);
				value.name = gs.getString(NAME);
				// Decoded with the one-argument URLDecoder.decode, which uses the platform default
				// charset.
				value.name = URLDecoder.decode(value.name);
				value.winGroup = gs.getString(WINGRP);
				
				// win is set only when the winning group id equals the user's chosen group id as
				// strings.
				if( value.winGroup.equals(value.iHaveSupportStr)){
					value.win = true;
				}
				infoMap.put(key, value);
			}
			
			JSONObject grpInfo = jsonObject.getJSONObject(GRPINFO);
			// Slots are filled in grpInfo's key iteration order, so that order decides which team
			// becomes group 1, and iHaveSupport records 1 or 2 to match.
			Iterator<String> iter = grpInfo.keys();
		    while (iter.hasNext()) {
		        String groupId = iter.next();
		        JSONObject info = grpInfo.getJSONObject(groupId);		        
		        String key = info.getString(SEQNO);
		        // Each group's sequence number is expected to have a gsFlow entry, because value
		        // is used without a null check.
		        MyQuizItemInfo value = infoMap.get(key);		        
		        
		        
		        switch(value.state){
		        	case 0:
		        		value.groupId1 = groupId;
		        		value.groupName1 = info.getString(GRPNAME);
		        		value.groupName1 = URLDecoder.decode(value.groupName1);
		        		value.support1 = info.getInt(SUPPORTOR);
		        		value.state = 1;
		        		if( groupId.equals(value.iHaveSupportStr)){
		        			value.iHaveSupport = 1;
		        		}		        		
		        		break;
		        	case 1:
		        		value.groupId2 = groupId;
		        		value.groupName2 = info.getString(GRPNAME);
		        		value.groupName2 = URLDecoder.decode(value.groupName2);
		        		value.support2 = info.getInt(SUPPORTOR);
		        		value.state = 2;
		        		if( groupId.equals(value.iHaveSupportStr)){
		        			value.iHaveSupport = 2;
		        		}		        		
		        		break;
		        	default:
		        		break;
		        }		     
		    }
		    
		} catch (JSONException e) {		
			e.printStackTrace();
		} 
		
		return infoMap;
	}

}
