/*
 * Turns a JSON object holding a "List" array into video-on-demand product records. fromJSON is an
 * instance method, so a throwaway instance is needed to call it. Each element goes through
 * pFromJSON, which reads five string fields and URL-decodes four of them.
 */
package com.tencent.tga.data;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoDItemInfo {

	private static String PRODDESC = "sProdDesc";
	private static String PRODIMG = "sProdImgNo_1";
	private static String PRODNAME = "sProdName";
	private static String THUMBURL = "sThumbURL";
	private static String PRODID = "iProdId";

	public String prodDesc = null;
	public String prodImg = null;
	public String prodName = null;
	public String thumbUrl = null;
	public String prodId = null;
	
	public ArrayList<VoDItemInfo> fromJSON( JSONObject object ){
		
		ArrayList<VoDItemInfo> infoList = new ArrayList<VoDItemInfo>();
		
		try {
			JSONArray array = object.getJSONArray("List");
			for( int i = 0; i < array.length(); i++ ){
				// A non-object element throws and ends the loop, and the records built so far are
				// returned.
				JSONObject JSONInfo = array.getJSONObject(i);
				VoDItemInfo info = pFromJSON(JSONInfo);
				infoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return infoList;		
	}
	
	/**
	 * Reads stop at the first missing key, and the exception is logged while the record is still
	 * returned. decodeUrl runs only after all five keys are read, so in a partial record the
	 * fields already read stay URL-encoded and the rest stay null.
	 */
	private VoDItemInfo pFromJSON( JSONObject object ){
		
		VoDItemInfo info = new VoDItemInfo();
		
		try {			
			info.prodDesc = object.getString(PRODDESC);
			info.prodImg = object.getString(PRODIMG);
			info.prodName = object.getString(PRODNAME);
			info.thumbUrl = object.getString(THUMBURL);
			info.prodId = object.getString(PRODID);
			info.decodeUrl();			
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return info;
	}
	
	/**
	 * prodId is left as read. The one-argument decode applies the platform default charset.
	 */
	private void decodeUrl(){
		prodDesc = URLDecoder.decode(prodDesc);
		prodImg = URLDecoder.decode(prodImg);
		prodName = URLDecoder.decode(prodName);
		thumbUrl = URLDecoder.decode(thumbUrl);
	}
}
