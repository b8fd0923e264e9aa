/*
 * List entry that inflates vod_item into itself and, once setId is given a product id, opens that
 * video on tap. A tap first checks for the Flash plugin and starts its install if it is missing.
 * Otherwise it requests the item's details asynchronously, reads the URL-decoded sExtCharOne field
 * from the JSON and launches JsPlayer with it as a "vod" stream.
 */
package com.tencent.tga.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.tga.MainActivity;
import com.tencent.tga.R;
import com.tencent.tga.TgaApplication;
import com.tencent.tga.mediaplayer.FlashChecker;
import com.tencent.tga.mediaplayer.JsPlayer;
import com.tencent.tga.network.AsyncHttpClient;
import com.tencent.tga.network.AsyncHttpResponseHandler;
import com.tencent.tga.utils.Utils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class VoDItem extends LinearLayout{
	
	private Context mContext = null;
	private TgaApplication app = null;
	private String id = null;
	public VoDItem(Context context) {
		super(context);
		init(context);
	}

	public VoDItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.vod_item, this, true);
		app = (TgaApplication) ((MainActivity)mContext).getApplication();
	}
	
	public void setId(String id){
		this.id = id;
		// Final copy so that the anonymous listener can capture the id; calling setId again
		// replaces the listener with one for the new id.
		final String prodId = id;
		this.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				FlashChecker fc = new FlashChecker(mContext);
				//没有flash插件,查询flash插件是否已安装
				if(!fc.checkFlash()){
					//没有安装flash插件,跳转到flash下载页面
					fc.install();
				}else{
					String url = "http://apps.game.qq.com/cgi-bin/ishow/ver2.0/workDetail.cgi?iActId=293&sVerifyCode=ABCD&sDataType=JSON&iModify=1&sOtherProdDomId=myWork&iProdId=";
					url += prodId;
					AsyncHttpClient client = AsyncHttpClient.getInstance();
					// onSuccess runs after the response arrives; no failure handler is overridden,
					// so a failed request starts nothing.
					client.get(url, new AsyncHttpResponseHandler(){
						public void onSuccess(String content){
							// Utils.jsonObjectText extracts the JSON text from the response body
							// before it is parsed.
							String jsonString = Utils.jsonObjectText(content);
							try {
								JSONObject obj = new JSONObject(jsonString);
								String vodUrl = obj.getString("sExtCharOne");
								vodUrl = URLDecoder.decode(vodUrl);
								Intent intent = new Intent(mContext, JsPlayer.class);
								intent.putExtra("url",vodUrl);
								intent.putExtra("type", "vod");
								// NO_HISTORY keeps the player activity out of the back stack once
								// the user leaves it.
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								mContext.startActivity(intent);
							} catch (JSONException e) {
								// A malformed response or a missing sExtCharOne field only prints
								// the stack trace, and no player is started.
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
	}

}
