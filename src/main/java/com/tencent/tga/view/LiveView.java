/*
 * Shows a live-broadcast screen with a row of channel tabs, seven day tabs starting from today, a
 * thumbnail with a play button, and a pull-to-refresh list of the chosen day's broadcasts. init
 * builds the UI once and starts a chain of two HTTP requests: first the channel list, then the
 * full broadcast list, after which the per-day lists are rebuilt for the current channel. A
 * channel click asks liveDataManager to filter by that channel's id and rebuilds the day lists. A
 * day click swaps the adapter to that day's prepared list. Every request path ends by closing the
 * progress dialog of the scroll view passed to setScrollView, so that view must be set before any
 * response arrives.
 */
package com.tencent.tga.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tga.R;
import com.tencent.tga.adapter.LiveAdapter;
import com.tencent.tga.data.ChannelInfo;
import com.tencent.tga.data.LiveInfo;
import com.tencent.tga.mediaplayer.FlashChecker;
import com.tencent.tga.mediaplayer.JsPlayer;
import com.tencent.tga.network.AsyncHttpClient;
import com.tencent.tga.network.AsyncHttpResponseHandler;
import com.tencent.tga.utils.ImageLoadTask;
import com.tencent.tga.utils.LiveDataManager;
import com.tencent.tga.utils.NSLog;
import com.tencent.tga.utils.UIAdapter;
import com.tencent.tga.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint({ "UseSparseArrays", "UseSparseArrays" })
public class LiveView extends LinearLayout implements RefreshListView.IOnRefreshListener{
	
	// Supplies the progress dialog that every request callback and OnRefresh use; it is only
	// assigned through setScrollView.
	private TencentHorizontalScrollView thsv;
	// The highlighted channel tab. initChannelSelector sets it to the first tab, and it stays null
	// until the channel list has loaded.
	private TextView lastChannelTV = null;
	private ImageView liveVideoThumbnail = null;
	private ImageView livePlayerButton = null;
	private RefreshListView liveListView = null;
	private LiveAdapter liveAdapter = null;
	// Day tabs keyed by view id, so dateViewListener can recolor them all and look up the clicked
	// one.
	private HashMap<Integer, View> liveDateViewMap = null;
	// The same day tabs in display order; a tab's position is its day offset from today in
	// initDatesViewOfThisChannel.
	private ArrayList<IntegerView> liveDateViewList = null;
	// Maps each day tab's view id to the current channel's broadcasts on that day; it is rebuilt
	// after every load and every channel change.
	private HashMap<Integer, ArrayList<LiveInfo>> liveAdapterDataMap = null;
	private LiveDataManager liveDataManager = null;
	private boolean isFirstLoad = true;
	
	private Context mContext = null;
	
	// Pairs a day tab's view id with the view so liveDateViewList keeps both in display order.
	class IntegerView{
		Integer id = null;
		View v = null;
		public IntegerView(Integer id, View v){
			this.id = id;
			this.v = v;
		}
	}

	private View.OnClickListener dateViewListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Resets every day tab to the normal color before the clicked one is turned gold.
			for(int key : liveDateViewMap.keySet()){
				((TextView)liveDateViewMap.get(key)).setTextColor(mContext.getResources().getColor(R.color.live_date_normal));
			}
			((TextView)liveDateViewMap.get(v.getId())).setTextColor(mContext.getResources().getColor(R.color.gold));
			
			int id = v.getId();
			// A tab has no entry until initDatesViewOfThisChannel has run, so clicks before data
			// arrives only change colors.
			if(liveAdapterDataMap.containsKey(id)){
				liveAdapter.setAdapterData(liveAdapterDataMap.get(id));
				liveListView.setSelection(1);
			}
		}
	};
	private View.OnClickListener channelViewListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clicking the tab that is already selected does nothing; tabs are compared by the ids
			// 1000+i given in initChannelSelector.
			if(lastChannelTV.getId() != v.getId()){
				lastChannelTV.setTextColor(mContext.getResources().getColor(R.color.live_channel_text_normal));
				((TextView)v).setTextColor(mContext.getResources().getColor(R.color.gold));
				lastChannelTV = (TextView)v;
				// The tag holds the channel id. After the manager filters for it,
				// initDatesViewOfThisChannel rebuilds the day lists from
				// liveDataManager.currentLiveInfoList.
				if(v.getTag() != null){
					liveDataManager.getCurrentLiveInfoList(v.getTag().toString());
					initDatesViewOfThisChannel();
				}
			}
		}
	};
	
	private View.OnClickListener callPlayerListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FlashChecker check = new FlashChecker(mContext);
			// If the Flash check fails, only the install flow runs and no player is started.
			if(!check.checkFlash()){
				check.install();
			}else{
				Intent i = new Intent(mContext, JsPlayer.class);
				// The tag is the current channel's url, which is set at the end of
				// initDatesViewOfThisChannel; before the data loads it is null and the click does
				// nothing.
				Object o = v.getTag();
				if(o != null){
					i.putExtra("url", o.toString());
					i.putExtra("type", "live");
					mContext.startActivity(i);
				}
			}
		}
	};

	// Inflates the layout into itself and starts hidden; widgets, listeners and data are wired
	// only later by init.
	public LiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_live, this, true);
		mContext = context;
		setVisibility(View.GONE);
	}
	
	// Setup runs only on the first call, and later calls do nothing, so the maps, the manager and
	// the requests are created once per view.
	public void init(Context context){
		if(isFirstLoad){
			isFirstLoad = false;
			liveDateViewMap = new HashMap<Integer, View>();
			liveDateViewList = new ArrayList<IntegerView>();
			liveAdapterDataMap = new HashMap<Integer, ArrayList<LiveInfo>>();

			liveDataManager = new LiveDataManager(context);
			
			initUI();
		}
	}
	
	// Looks up the widgets, attaches the listeners and labels the seven day tabs before fetching
	// channels; it needs the maps that init creates just before calling it.
	private void initUI() {
		liveVideoThumbnail = (ImageView) findViewById(R.id.live_current_video_thumbnail);
		UIAdapter.adapterThumbnailView(liveVideoThumbnail);
		livePlayerButton = (ImageView) findViewById(R.id.live_player_button);
		livePlayerButton.setOnClickListener(callPlayerListener);
		
		liveListView = (RefreshListView) findViewById(R.id.live_listview);
		liveListView.init(mContext, false);
		liveListView.setOnRefreshListener(this);
		liveAdapter = new LiveAdapter(mContext, liveVideoThumbnail);
		liveListView.setAdapter(liveAdapter);
		
		int index = 0;
		
		TextView tv1 = (TextView) findViewById(R.id.live_date_1);
		tv1.setOnClickListener(dateViewListener);
		// index++ gives tab 1 offset 0, tab 2 offset 1 and so on up to tab 7 with offset 6;
		// initDatesViewOfThisChannel later overwrites these labels.
		tv1.setText(Utils.getFromToday(index++));
		liveDateViewMap.put(R.id.live_date_1, tv1);
		liveDateViewList.add(new IntegerView(R.id.live_date_1, tv1));
		TextView tv2 = (TextView) findViewById(R.id.live_date_2);
		tv2.setOnClickListener(dateViewListener);
		tv2.setText(Utils.getFromToday(index++));
		liveDateViewMap.put(R.id.live_date_2, tv2);
		liveDateViewList.add(new IntegerView(R.id.live_date_2, tv2));
		TextView tv3 = (TextView) findViewById(R.id.live_date_3);
		tv3.setOnClickListener(dateViewListener);
		tv3.setText(Utils.getFromToday(index++));
		liveDateViewMap.put(R.id.live_date_3, tv3);
		liveDateViewList.add(new IntegerView(R.id.live_date_3, tv3));
		TextView tv4 = (TextView) findViewById(R.id.live_date_4);
		tv4.setOnClickListener(dateViewListener);
		tv4.setText(Utils.getFromToday(index++));
		liveDateViewMap.put(R.id.live_date_4, tv4);
		liveDateViewList.add(new IntegerView(R.id.live_date_4, tv4));
		TextView tv5 = (TextView) findViewById(R.id.live_date_5);
		tv5.setOnClickListener(dateViewListener);
		tv5.setText(Utils.getFromToday(index++));
		liveDateViewMap.put(R.id.live_date_5, tv5);
		liveDateViewList.add(new IntegerView(R.id.live_date_5, tv5));
		TextView tv6 = (TextView) findViewById(R.id.live_date_6);
		tv6.setOnClickListener(dateViewListener);
		tv6.setText(Utils.getFromToday(index++));
		liveDateViewMap.put(R.id.live_date_6, tv6);
		liveDateViewList.add(new IntegerView(R.id.live_date_6, tv6));
		TextView tv7 = (TextView) findViewById(R.id.live_date_7);
		tv7.setOnClickListener(dateViewListener);
		tv7.setText(Utils.getFromToday(index++));
		liveDateViewMap.put(R.id.live_date_7, tv7);
		liveDateViewList.add(new IntegerView(R.id.live_date_7, tv7));

		getChannels();
	}
	
	// First request of the load chain. On success it stores the parsed channels and builds their
	// tabs, and only then requests the broadcast list, so the dialog stays open until the second
	// response arrives.
	private void getChannels(){
		AsyncHttpClient.getInstance().get("http://media.example/act/appstore/20120911807/app-store1-mod.htm", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                        		JSONArray jsonObject = new JSONArray(response);
								liveDataManager.channelInfoList =  ChannelInfo.fromJSONArray(jsonObject);
								initChannelSelector();
								getTotalLiveInfoList();
                        } catch (JSONException e) {
                        		NSLog.write(e);
                        		// A parse error ends the chain here, so the dialog must be closed
                        		// on this path as well.
                        		thsv.myProgressDialog.closeDialog();
                        }
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                    		thsv.myProgressDialog.closeDialog();
                    }
                });
	}
	
	// Rebuilds the channel tabs from scratch; removing the old tabs first keeps a refresh from
	// duplicating them.
	private void initChannelSelector(){
		LinearLayout channelContainer = (LinearLayout) findViewById(R.id.channel_container);
		channelContainer.removeAllViews();
		for(int i=0; i<liveDataManager.channelInfoList.size(); i++){
			TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.channel_textview, this, false);
			// Ids 1000, 1001 and so on let channelViewListener tell tabs apart, while the tag
			// carries the channel id used for filtering.
			tv.setId(1000+i);
			tv.setText(liveDataManager.channelInfoList.get(i).channelName);
			tv.setTag(liveDataManager.channelInfoList.get(i).channelId);
			// The first channel starts selected, matching the empty-id filter applied after the
			// broadcast list loads.
			if(i == 0){
				tv.setTextColor(mContext.getResources().getColor(R.color.gold));
				lastChannelTV = tv;
			}else{
				tv.setTextColor(mContext.getResources().getColor(R.color.live_channel_text_normal));
			}
			tv.setOnClickListener(channelViewListener);
			tv.setPadding(10, 0, 10, 0);
			channelContainer.addView(tv);
		}
	}
	
	public void setScrollView(TencentHorizontalScrollView tsv){
		this.thsv = tsv;
	}
	
	// Second request of the chain. It appends the current time, formatted to the minute, as the v
	// query value, so requests made in different minutes use different urls.
	private void getTotalLiveInfoList() {
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间  
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");  
	    String str = formatter.format(curDate); 
		AsyncHttpClient.getInstance().get("http://media.example/act/appstore/20120911807/app-store2-mod.htm"+"?v="+ str, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                        		JSONArray jsonObject = new JSONArray(response);
                        		liveDataManager.TotalLiveInfoList = LiveInfo.fromJSONArray(jsonObject);
                        		// Passes an empty channel id before building the day lists from
                        		// liveDataManager.currentLiveInfoList.
                        		liveDataManager.getCurrentLiveInfoList("");
                        		initDatesViewOfThisChannel();
                        		// Closed only after the UI has been rebuilt, so the dialog covers
                        		// the whole load chain.
                        		thsv.myProgressDialog.closeDialog();
                        } catch (JSONException e) {
                        		NSLog.write(e);
                        		thsv.myProgressDialog.closeDialog();
                        }
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                    		thsv.myProgressDialog.closeDialog();
                    }
                });
	}

	// Shows the dialog and restarts the load chain. The list's refresh state is reset right away
	// because getChannels only starts the requests and returns.
	@Override
	public void OnRefresh() {
		thsv.myProgressDialog.initDialog("正在更新数据..");
		getChannels();
		liveListView.onRefreshComplete();
	}
	
	// For each of the seven tabs, it relabels the tab with the date offset days from today and
	// moves the highlight back to the first tab. It then collects the current broadcasts whose
	// date matches that label and stores them under the tab's id.
	private void initDatesViewOfThisChannel(){
		long dateOftoday = Utils.getSystemDateOfYMD().getTime();
		for(int index=0; index<liveDateViewList.size(); index++){
			// 86400000 ms is one day. With index at most 6 the int product is 518,400,000, which
			// stays below the int limit.
			String dayOfWeekFromMonday = Utils.stringDate_M_dot_D(new Date(dateOftoday + 86400000*index));
			((TextView)liveDateViewList.get(index).v).setText(dayOfWeekFromMonday);
			if(index == 0){
				((TextView)liveDateViewList.get(index).v).setTextColor(mContext.getResources().getColor(R.color.gold));
			}else{
				((TextView)liveDateViewList.get(index).v).setTextColor(mContext.getResources().getColor(R.color.live_date_normal));
			}
			
			ArrayList<LiveInfo> liveInfoList = new ArrayList<LiveInfo>();
			for(LiveInfo tempLiveInfo : liveDataManager.currentLiveInfoList){
				// A broadcast matches the label as is, or the label with its leading zeros
				// removed, so a date stored without zero padding still lands on the right tab.
				if(tempLiveInfo.date.equals(dayOfWeekFromMonday) || tempLiveInfo.date.equals(dayOfWeekFromMonday.replaceFirst("^0*", ""))){
					liveInfoList.add(tempLiveInfo);
				}
			}
			liveAdapterDataMap.put(liveDateViewList.get(index).v.getId(), liveInfoList);
		}

		
		//然后给视频详情ListView赋上第一个Date值的数据
		if(liveDataManager.currentLiveInfo != null){
			// Builds the cache file name from the channel id plus the broadcast date and time,
			// with the ':' in the time replaced by '.'.
			String thumbnailName  = liveDataManager.currentLiveInfo.channelId + Utils.getDateOfYMDHm(liveDataManager.currentLiveInfo.date_ymd_chinese, liveDataManager.currentLiveInfo.time.replace(':', '.')) 
					+ ".jpg";
			new ImageLoadTask().execute(liveDataManager.currentLiveInfo.thumbnail, liveVideoThumbnail, thumbnailName, mContext);
		}else{
			// With no current broadcast, the default thumbnail image is shown instead.
			liveVideoThumbnail.setBackgroundResource(R.drawable.live_video_thumbnail);
		}
		
		// The list always returns to the first tab's data, matching the gold highlight set in the
		// loop above.
		liveAdapter.setAdapterData(liveAdapterDataMap.get(R.id.live_date_1));
		liveListView.setSelection(1);
		//重新定义直播按钮Button的标签Tag，使之对应当前的直播地址url
		livePlayerButton.setTag(liveDataManager.currentChannelInfo.channelUrl);

	}
}
