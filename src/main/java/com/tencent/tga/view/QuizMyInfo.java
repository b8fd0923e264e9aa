/*
 * A compound view that inflates its own layout and shows the user's nickname, win rate, rank and
 * total points. inflateAll wires the daily-coin icon to a claim request and fetches the base-info
 * JSON, which fills the labels through the public setters. setTotalPt also writes the total into
 * the shared application object. A coin-claim reply goes to getCoin, which shows a popup and, on
 * success, runs inflateAll again to refresh the figures. The constructing context must be a
 * MainActivity.
 */
package com.tencent.tga.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tga.MainActivity;
import com.tencent.tga.R;
import com.tencent.tga.TgaApplication;
import com.tencent.tga.network.AsyncHttpClient;
import com.tencent.tga.network.AsyncHttpResponseHandler;
import com.tencent.tga.utils.Utils;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizMyInfo extends RelativeLayout {

	Context mContext = null;
	TgaApplication app = null;
	
	
	public QuizMyInfo(Context context) {
		super(context);
		init(context);
	}
	
	public QuizMyInfo(Context context, AttributeSet attrs){
		
		super(context, attrs);
		init(context);
	}
	
	public QuizMyInfo(Context context, AttributeSet attrs, int defStyle){
		
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		
		LayoutInflater.from(context).inflate(R.layout.quiz_my_info, this, true);
		
		mContext = context;
		// The context is cast to MainActivity, so inflating this view with any other context
		// throws ClassCastException.
		app = (TgaApplication)((MainActivity)context).getApplication();
		
	}
	
	public void setRank(int rank){
		
		TextView tv = (TextView)findViewById(R.id.quiz_rank);
		
		tv.setText("排名 "+Integer.toString(rank));
	}
	
	public void setWinningPercent(int win, int lose){
		
		TextView tv = (TextView)findViewById(R.id.quiz_winning_percent);
		
		// The win rate is wins over total games, and 0 when no games were played; e.g. win 2, lose
		// 1 gives 0.666…, formatted with at most one fraction digit, about 66.7%.
		double winningPercent = (lose+win) == 0 ? 0 : (double)win/(lose+win);
		NumberFormat percentFormatter = NumberFormat.getPercentInstance();
		percentFormatter.setMaximumFractionDigits(1);
		tv.setText("胜 "+percentFormatter.format(winningPercent));
	}
	
	public void setNick(String nick){
		
		TextView tv = (TextView)findViewById(R.id.quiz_nick);
		
		tv.setText(nick);
		tv.getPaint().setFakeBoldText(true);
	}
	
	public void setTotalPt(int totalPt){
		
		TextView tv = (TextView)findViewById(R.id.quiz_tot_pt);
		
		tv.setText(Integer.toString(totalPt));
		// app.points is the shared balance that QuizSupport uses as the upper bound for a support
		// amount.
		app.points = totalPt;
	}
	
	/**
	 * Shows a full-screen popup centred over the activity's horizontal_scroll_view; ret 0 means
	 * the coins were granted, and any other value gets the already-claimed message.
	 */
	private void getCoin(int ret){
		
		LayoutInflater mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mMainLayout = mLayoutInflater.inflate(R.layout.quiz_daily_coin, null);
		
		final PopupWindow popupWindow = new PopupWindow(mMainLayout,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWindow.showAtLocation(((MainActivity)mContext).findViewById(R.id.horizontal_scroll_view), Gravity.CENTER, 0, 0);
		
		TextView tv = (TextView)mMainLayout.findViewById(R.id.daily_coin_msg);
		
		if(ret==0){
			tv.setText("成功领取竞币");
			// Running inflateAll again re-registers the icon listener and re-fetches base info, so
			// the new point total is displayed.
			inflateAll();
		}
		else
		{
			tv.setText("今天已经领取过竞币");
		}
		
		ImageView confirm = (ImageView)mMainLayout.findViewById(R.id.daily_coin_confirm);
		confirm.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
			
		});
		
	}
	
	public void inflateAll(){
		ImageView iv = (ImageView)findViewById(R.id.quiz_daily_coin);
		
		iv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The trailing rd parameter gets a random number appended, so every request URL
				// differs.
				String coinUrl = "http://quiz.example/cgi-bin/comm_act/tga/web201203/jifenOp.cgi?chnid=1&rd";
				coinUrl += Math.random();
				AsyncHttpClient coinClient = AsyncHttpClient.getInstance();
				coinClient.setCookieStore(app.cookieStore);
				coinClient.get(coinUrl, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(String response) {
						// The progress dialog is opened only after get() is issued (see the
						// initDialog call below), and both callbacks close it.
						app.thsv.myProgressDialog.closeDialog();
						
						String s = Utils.jsonObjectText(response);
						
						try{
							JSONObject object = new JSONObject(s);
							// If ret is missing, the JSONException is only logged, and no popup
							// appears.
							int ret = object.getInt("ret");
							getCoin(ret);
							
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(Throwable error, String response) {
						app.thsv.myProgressDialog.closeDialog();
						
					}
				});
				// Called after the request starts, relying on the response callback arriving later
				// on.
				app.thsv.myProgressDialog.initDialog("正在领取竞币");
				
			}
			
		});
		
		// Same random rd suffix as the coin request.
		String url = "http://quiz.example/cgi-bin/comm_act/tga/web201203/getUserBaseInfo.cgi?rd=";
		url += Math.random();

		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.addHeader("Referer", "www.portal.example");
		client.setCookieStore(app.cookieStore);
		client.get(url, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(String response) {

						String s = Utils.jsonObjectText(response);
						try {
							JSONObject baseInfo = new JSONObject(s);
								
							// All four fields are read before any label is set, so one missing
							// field leaves every label unchanged.
							int gsWin = baseInfo.getInt("gs_win");
							int gsLose = baseInfo.getInt("gs_lose");
							int rank = baseInfo.getInt("rank");
							int totalPt = baseInfo.getInt("tot_pt");
								
							// The nickname comes from app.loginInfo, not from this response.
							setNick(app.loginInfo.get("nickName").toString());
							setWinningPercent(gsWin, gsLose);
							setRank(rank);
							setTotalPt(totalPt);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(Throwable e, String response) {
					}
				});
	}
}
