/*
 * Translates between game display names and numeric game ids, in both directions, using two static
 * maps.
 */
package com.tencent.tga.data;

import java.util.HashMap;

public class GameIdMapper {
	
	private static HashMap<String, Integer> sMapper = new HashMap<String, Integer>();
	private static HashMap<Integer, String> iMapper = new HashMap<Integer, String>();
	private static String ALL_GAME = "全部游戏";
	private static String DNF = "地下城与勇士";
	private static String CF = "穿越火线";
	private static String LOL = "英雄联盟";
	private static String QQ_SPEED = "QQ飞车";
	private static String QQ_DANCE = "QQ炫舞";
	private static String QQ_GAME = "QQ游戏";
	
	/**
	 * The static maps are filled only here, so lookups find nothing until some instance has been
	 * built. Building more instances just rewrites the same entries.
	 */
	public GameIdMapper(){
		sMapper.put(ALL_GAME, 0);
		sMapper.put(DNF, 1);
		sMapper.put(CF, 2);
		sMapper.put(LOL, 26);
		sMapper.put(QQ_SPEED, 17);
		sMapper.put(QQ_DANCE, 10);
		sMapper.put(QQ_GAME, 3);
		
		iMapper.put(0, ALL_GAME);
		iMapper.put(1, DNF);
		iMapper.put(2, CF);
		iMapper.put(26, LOL);
		iMapper.put(17, QQ_SPEED);
		iMapper.put(10, QQ_DANCE);
		iMapper.put(3, QQ_GAME);
	}
	
	/**
	 * For an unknown name, or a call made before any instance exists, the lookup returns null, and
	 * unboxing that into int throws NullPointerException.
	 */
	public static int get(String gameName){
		
		int ret = sMapper.get(gameName);
		
		return ret;
	}
	
	/**
	 * Returns null for an id that is not in the table, for example 5.
	 */
	public static String get(int gameId){
		
		String ret = iMapper.get(gameId);
		return ret;
		
	}
}
