/*
 * A popup in which the user enters how many points to put behind a group in a quiz round. The
 * caller must supply ids, flag, group, list item and app through the setters before confirm is
 * pressed, because the confirm handler reads app.points, app.cookieStore and mother. Confirm
 * validates the amount, sends seqno, grpid, sptpt and addflag in a GET, shows the server's answer
 * in a PopupInfo and then dismisses itself. On success it marks the list item as supported for
 * myGroup.
 */
package com.tencent.tga.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tga.R;
import com.tencent.tga.TgaApplication;
import com.tencent.tga.network.AsyncHttpClient;
import com.tencent.tga.network.AsyncHttpResponseHandler;
import com.tencent.tga.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizSupport extends PopupWindow {
	
	ImageView btnConfirm = null;     //确认
	ImageView btnCancel = null;     //取消
	TextView forWhom = null;       //为谁加油
	TextView myTotalPt = null;    //我的竞币
	EditText supportPt = null;  //要加的竞币数
	TgaApplication app = null;
	int points = 0;
	
	String seqno;
	String groupId;   //队ID
	int flag=0;
	
	QuizListItem mother = null;  //方便页面回显
	int myGroup;   //回显用

	/**
	 * contentView must contain all five ids, or the later calls on these fields throw
	 * NullPointerException.
	 */
	public QuizSupport(View contentView, int width, int height, boolean focusable) {
		
		super(contentView,width,height,focusable);
		
		btnConfirm = (ImageView)contentView.findViewById(R.id.quiz_support_confirm);
		btnCancel = (ImageView)contentView.findViewById(R.id.quiz_support_cancel);
		forWhom = (TextView)contentView.findViewById(R.id.quiz_support_for_whom);
		myTotalPt = (TextView)contentView.findViewById(R.id.quiz_support_my_tot);
		supportPt = (EditText)contentView.findViewById(R.id.quiz_support_ed);
		supportPt.setCursorVisible(false);
		
		setListener();
	}
	
	/**
	 * Both values are concatenated into the request URL as they stand.
	 */
	public void setIds(String seqno, String groupId){
		this.seqno = seqno;
		this.groupId = groupId;
	}
	
	/**
	 * Sent as addflag; it stays 0 unless set.
	 */
	public void setAdd(int flag){
		this.flag = flag;
	}
	
	public void setMyGroup(int group){
		myGroup = group;
	}
	
	public void setQuizListItem(QuizListItem mother){
		this.mother = mother;
	}
	
	public void setMyTotalPt(int pt){
		myTotalPt.setText("我的竞币 "+Integer.toString(pt));
	}
	
	public void setForWhom(String who){
		forWhom.setText("为 \""+who+"\" 加油");
	}
	
	public void setApp(TgaApplication app){
		this.app = app;
	}
	
	private void setListener(){
		
		btnCancel.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				QuizSupport.this.dismiss();
			}
			
		});
		
		btnConfirm.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Empty input shows the input-error toast and sends nothing.
				if(supportPt.getText().toString()==null||"".equals(supportPt.getText().toString())){
					
					Toast.makeText(app, "输入错误，请确认您输入的数字", Toast.LENGTH_SHORT).show();
				}
				else{
					int pt;
					try {
						// Non-digit text or a value beyond int range lands in the catch and gets
						// the same toast.
						pt = Integer.parseInt(supportPt.getText().toString());
					} catch (NumberFormatException e) {
						// not a number or out of int range
						Toast.makeText(app, "输入错误，请确认您输入的数字", Toast.LENGTH_SHORT).show();
						return;
					}
					// The amount must lie in 1..app.points (set by QuizMyInfo.setTotalPt); with 50
					// points, 50 passes, while 0, -5 or 51 are rejected.
					if(pt<1||pt>app.points){
						
						Toast.makeText(app, "亲，您没那么多金币哦", Toast.LENGTH_SHORT).show();
					}
					else{
						String supportUrl = "http://quiz.example/cgi-bin/comm_act/tga/web201203/joinGuess.cgi?";
						supportUrl += "seqno="+seqno;
						supportUrl += "&grpid="+groupId;
						supportUrl += "&sptpt="+pt;
						supportUrl += "&addflag="+flag;
						supportUrl += "&rd="+Math.random();
						
						AsyncHttpClient client = AsyncHttpClient.getInstance();
						client.setCookieStore(app.cookieStore);
						client.get(supportUrl, new AsyncHttpResponseHandler() {
									
									@Override
									public void onSuccess(String response) {
										app.thsv.myProgressDialog.closeDialog();
										// The result popup is built before parsing, so every
										// success path shows some message.
										LayoutInflater mLayoutInflater = (LayoutInflater)app.activity.getSystemService(app.activity.LAYOUT_INFLATER_SERVICE);
										final View mMainLayout = mLayoutInflater.inflate(R.layout.popup_info, null);
										PopupInfo popupInfo = new PopupInfo(mMainLayout,
												LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);

										String s = Utils.jsonObjectText(response);
										
										try{
											JSONObject object = new JSONObject(s);
											int ret = object.getInt("ret");
											if(ret==0){
												popupInfo.setMsg("加油成功");
												// Only ret 0 updates the list item, which requires
												// setQuizListItem to have been called.
												mother.setSupported(myGroup);
											}
											else{
												// A non-zero ret without msg throws inside the try
												// and falls to the generic failure message.
												String msg = object.getString("msg");
												popupInfo.setMsg(msg);
											}
											
										}
										catch (JSONException e) {
											popupInfo.setMsg("加油不成功");
										}
										
										popupInfo.showAtLocation(app.activity.findViewById(R.id.horizontal_scroll_view), Gravity.CENTER, 0, 0);
										// The popup closes only after a successful HTTP reply; on
										// failure the dialog closes but this popup stays open.
										QuizSupport.this.dismiss();
									}
									
									@Override
									public void onFailure(Throwable error, String response) {
										app.thsv.myProgressDialog.closeDialog();
									}
						});
						// Opened after the request is issued; both callbacks close it.
						app.thsv.myProgressDialog.initDialog("正在请求");
					}
				}
			}
			
		});
	}
}
