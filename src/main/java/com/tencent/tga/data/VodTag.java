/*
 * Downloads a JavaScript file of game categories and pulls two literals out of it: a flat list of
 * game name/tag pairs and an object mapping each tag to its sub-tags. The constructor starts the
 * download right away, and the work finishes later in the response handler. That handler strips
 * block comments, cuts out each literal by bracket matching, reorders the game list, builds the
 * per-game sub-tag map, and then calls the onComplete hook.
 */
package com.tencent.tga.data;

import com.tencent.tga.network.AsyncHttpClient;
import com.tencent.tga.network.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodTag {
  private final String SUB_DATA = "ProdTypeInfo.SUB_STD_DATA";
  private final String STD_DATA = "ProdTypeInfo.STD_DATA";
  private final String T = "t";
  private final String V = "v";
  
  public class TagName {
    public String name;
    public String tag;
    
    private TagName(String name, String tag) {
     this.name = name;
     this.tag = tag;
    }
  }
  
  public ArrayList<TagName> stdData;
  /**
   * Stays null until the first successful fetch; after that it is keyed by every tag in stdData.
   */
  public HashMap<String, ArrayList<TagName>> subData;
  
  public VodTag() {
    stdData = new ArrayList<TagName>();
    subData = null;
    // The fetch is asynchronous, so when the constructor returns stdData is still empty and
    // subData is null; override onComplete to act once they are filled.
    fetchData();  
  }
  
  /**
   * Called only after both stdData and subData are set; it does nothing by default and exists to
   * be overridden.
   */
  public void onComplete() {
  }
  
  public void fetchData() {
    String url = "http://gameact.qq.com/iShow_V2/293/js/TypeInfo.js";
    AsyncHttpClient client = AsyncHttpClient.getInstance();
    client.get(url, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(String response) {
        String html = removeComment(response);
        String strSubData = findVar(SUB_DATA, html, '{', '}');
        String strStdData = findVar(STD_DATA, html, '[', ']');
        ArrayList<TagName> tempStdData = parseStdData(strStdData);
        
        // The three passes keep the original order inside each group, so [A, 穿越火线, 英雄联盟] becomes
        // [英雄联盟, 穿越火线, A].
        stdData.clear();
        for (TagName tagName : tempStdData) {
            if (tagName.name.equals("英雄联盟")) {
                stdData.add(tagName);
            }
        }
        for (TagName tagName : tempStdData) {
            if (tagName.name.equals("穿越火线")) {
                stdData.add(tagName);
            }
        }
        for (TagName tagName : tempStdData) {
            if (!tagName.name.equals("英雄联盟")
                    && !tagName.name.equals("穿越火线")) {
                stdData.add(tagName);
            }
        }
        
        // The map is built from the reordered list, so its keys are exactly the stdData tags.
        subData = parseSubData(strSubData, stdData);   
        onComplete();
      }
    });
  }
  
  private ArrayList<TagName> parseStdData(String response) {
    JSONArray ja = new JSONArray();
    try {
      ja = new JSONArray(response);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return JSONArray2ArrayList(ja);
  }
  
  /**
   * If any tag has no array in the object, the exception ends the loop and the map holds only the
   * tags handled before it.
   */
  private HashMap<String, ArrayList<TagName>> parseSubData (String response, ArrayList<TagName> stdData){
	  JSONObject jo_all = new JSONObject();
	  HashMap<String, ArrayList<TagName>> hm_sub= new HashMap<String, ArrayList<TagName>>();
	  try{
	  jo_all = new JSONObject(response);
    for(int i =0;i<stdData.size();i++){  // deal with each gameItem
    	String tag = stdData.get(i).tag;
    	
    	JSONArray ja = jo_all.getJSONArray(tag);
    	ArrayList<TagName> al_subTagName = new ArrayList<TagName>();
    	// Each sub-list starts with a "全部" entry whose tag is the parent game tag.
    	al_subTagName.add(new TagName("全部",tag));
    	al_subTagName.addAll(JSONArray2ArrayList(ja));
    	
    	hm_sub.put(tag, al_subTagName);	  
      }
	  }catch(JSONException e){
		  e.printStackTrace();
	  }
	 return hm_sub; 
  }

  /**
   * Stops at the first element that is not an object or lacks "t" or "v", and keeps the pairs read
   * before it.
   */
  private ArrayList<TagName> JSONArray2ArrayList(JSONArray ja) {
    ArrayList<TagName> al = new ArrayList<TagName>();
    try {
      for (int i = 0; i < ja.length(); i++) {
        JSONObject jo = ja.getJSONObject(i);
        String name = jo.getString(T);
        String tag = jo.getString(V);
        al.add(new TagName(name, tag));
      }
    } catch(JSONException e) {
      e.printStackTrace();
    }
    return al;
  }
  
  private String removeComment(String html) {
    String sa = "/*";
    String sb = "*/";
    int ia = html.indexOf(sa);
    int ib = html.indexOf(sb);
    while(ia != -1 && ib != -1) {
      html = html.substring(0, ia) + html.substring(ib + sb.length());
      ia = html.indexOf(sa);
      ib = html.indexOf(sb);
    }
    return html;
  }
  
  /**
   * Starts at the first occurrence of strVar, skips to the next opening bracket, and counts depth
   * until it returns to zero. It returns the balanced literal with its brackets, so "x = {a:{b}};"
   * gives "{a:{b}}" after the counts 1, 2, 1, 0. Brackets inside quoted strings are counted too.
   */
  private String findVar(String strVar, String html, char bra, char ket) {
    String tmp = html.substring(html.indexOf(strVar));
    tmp = tmp.substring(tmp.indexOf(bra));
    int count = 0;
    int index = 0;
    do {
      if (tmp.charAt(index) == bra) count ++;
      else if (tmp.charAt(index) == ket) count--;
      index++;
    } while (count != 0);
    return tmp.substring(0, index);
  }
}
