/*
 * Holds one poster entry (image id, image URL, link URL) and builds lists of them from JSON array
 * text. fromResponse walks the array and passes each object to fromJSON, which returns null when a
 * key is missing or of the wrong type, so that entry is skipped.
 */
package com.tencent.tga.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodPosterData {
    public int imgId;
    public String imgUrl;
    public String linkUrl;
    private static final String apiUrl = "http://tga.qq.com/act/appstore/201211191321/app-store-vod.htm";
    private static String IMGID = "imgid";
    private static String IMGURL = "imgurl";
    private static String LINKURL = "linkurl";

    public VodPosterData(int _id, String _url, String linkurl) {
        imgId = _id;
        imgUrl = _url;
        linkUrl = linkurl;
    }

    private static VodPosterData fromJSON(JSONObject js) {
        VodPosterData data = null;
        try {
            int imgId = js.getInt(IMGID);
            String imgUrl = js.getString(IMGURL);
            String linkUrl = js.getString(LINKURL);

            data = new VodPosterData(imgId, imgUrl, linkUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns an empty list when the text is not a JSON array; if an element is not an object, the
     * loop stops there and only the entries before it are kept.
     */
    public static ArrayList<VodPosterData> fromResponse(String Res) {
        ArrayList<VodPosterData> list = new ArrayList<VodPosterData>();
        try {
            JSONArray ja = new JSONArray(Res);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject js = ja.getJSONObject(i);
                VodPosterData data = fromJSON(js);
                if (data != null)
                    list.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
