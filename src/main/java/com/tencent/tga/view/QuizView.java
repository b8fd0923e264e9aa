/*
 * Shows a pull-to-refresh list in one of two modes: a per-game quiz list (state 0) under a row of
 * game channel tabs, or the user's own quizzes (state 1) with paged load-more. Clicks on a tab or
 * on the two header labels swap in a new adapter. Each adapter's constructor starts its HTTP query
 * right away, then fills its list and calls notifyDataSetChanged when the response arrives. A
 * progress dialog shared through the application opens before each query and is closed on every
 * response path. Refresh and mode switches read the shared fields state and currentGameId to
 * rebuild the right adapter.
 */
package com.tencent.tga.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tga.MainActivity;
import com.tencent.tga.R;
import com.tencent.tga.TgaApplication;
import com.tencent.tga.data.GameIdMapper;
import com.tencent.tga.data.MyQuizItemInfo;
import com.tencent.tga.data.QuizListItemInfo;
import com.tencent.tga.network.AsyncHttpClient;
import com.tencent.tga.network.AsyncHttpResponseHandler;
import com.tencent.tga.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizView extends LinearLayout implements 
		RefreshListView.IOnRefreshListener,
		RefreshListView.IOnLoadMoreListener{
	
	/**
	 * 0 shows the quiz list and 1 shows my quizzes; OnRefresh branches on this value.
	 */
	private int state = 0;
	/**
	 * Maps each game id from GameIdMapper to its channel tab, so switchGame can reset the tab that
	 * was highlighted before.
	 */
	private HashMap<Integer, TextView> channelMapper = new HashMap<Integer, TextView>();
	/**
	 * Id of the highlighted channel; it must have an entry in channelMapper before switchGame
	 * runs, because the tab looked up there is used without a null check.
	 */
	private int currentGameId = 0;
	private TgaApplication app = null;
	private Context mContext;
	private RefreshListView quizList = null;
	private QuizListAdapter quizListAdapter = null;
	private MyQuizAdapter myQuizAdapter = null;

	public QuizView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.view_quiz, this, true);
		mContext = context;
		
		quizList = (RefreshListView)findViewById(R.id.quiz_list);
		// Registers this view for pull-to-refresh and load-more callbacks, which arrive as
		// OnRefresh and OnLoadMore.
		quizList.init(mContext, true);
		quizList.setOnRefreshListener(this);
		quizList.setOnLoadMoreListener(this);
		
		initQuizScrollChannel();
		
		// The context must be a MainActivity or this cast fails. initQuizScrollChannel runs before
		// app is set, which works only because app is read inside its click listeners and not
		// while the tabs are built.
		app = (TgaApplication)((MainActivity)mContext).getApplication();
	}
	
	public void inflateMyInfo(){
		QuizMyInfo myInfo = (QuizMyInfo)findViewById(R.id.quiz_my_info);
		myInfo.inflateAll();
	}
	
	public void initQuizScrollChannel(){
		new GameIdMapper();
		
		final LinearLayout quizScroll = (LinearLayout)findViewById(R.id.quiz_scroll);
		// Each label also serves as the key for GameIdMapper.get, both when channelMapper is
		// filled and when a tab is clicked.
		String[] games = {"全部游戏","地下城与勇士","穿越火线","英雄联盟","QQ飞车","QQ炫舞","QQ游戏"};
		
		for(String game : games){
			final String fGame = game;
			TextView tv = new TextView(mContext);
			tv.setText(game);
			tv.setPadding(10, 0, 10, 0);
			// Only the first tab starts in the highlight colour; the others keep the normal colour
			// until clicked.
			if(game.equals("全部游戏")){
				tv.setTextColor(getResources().getColor(R.color.gold));
			}else{
				tv.setTextColor(getResources().getColor(R.color.quiz_channel_item_text_normal));
			}
			// If GameIdMapper returned the same id for two labels, the later tab would overwrite
			// the earlier one here, and switchGame would never reset the earlier tab.
			channelMapper.put(GameIdMapper.get(game), tv);
			tv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					int gameId = GameIdMapper.get(fGame);
					switchGame(gameId);
					// highlight after resetting the previous channel, so re-clicking the current one keeps it highlighted
					((TextView)view).setTextColor(getResources().getColor(R.color.gold));
					
					//切换
					quizListAdapter = new QuizListAdapter(gameId);
					// A new adapter per click discards the old rows. Its constructor has already
					// started the query, and that query's callbacks close the dialog opened next.
					quizList.setAdapter(quizListAdapter);
					app.thsv.myProgressDialog.initDialog("正在更新数据..");
				}
			});
			quizScroll.addView(tv);
		}
	}
	
	public void switchGame(int gameId){
		// Only the previous tab is recoloured here; the caller highlights the new one.
		TextView lastChannel = channelMapper.get(currentGameId);
		lastChannel.setTextColor(getResources().getColor(R.color.quiz_channel_item_text_normal));
		currentGameId = gameId;
	}
	
	public void switchQuizList(){
		// Makes the quiz-list label the active, unclickable one and lets the my-quiz label switch
		// back; switchMyQuiz mirrors these steps.
		state = 0;
		TextView tv = (TextView)findViewById(R.id.my_quiz_tv);
		tv.setTextColor(mContext.getResources().getColor(R.color.quiz_channel_item_text_normal));
		
		tv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				switchMyQuiz();
			}
		});
		
		tv= (TextView)findViewById(R.id.quiz_list_tv);
		
		//同时把通道显示
		tv.setTextColor(mContext.getResources().getColor(R.color.black));
		tv.setOnClickListener(null);
		LinearLayout quizScrollChannel = (LinearLayout)findViewById(R.id.quiz_scroll_channel);
		quizScrollChannel.setVisibility(View.VISIBLE);
		
		// Reuses currentGameId, so returning to the list keeps the last chosen channel.
		quizListAdapter = new QuizListAdapter(currentGameId);
		quizList.setAdapter(quizListAdapter);
		app.thsv.myProgressDialog.initDialog("正在更新数据..");
		// The load-more footer is used only in my-quiz mode; the quiz list fetches a single batch
		// of 20.
		quizList.removeFootView();
	}
	
	public void switchMyQuiz(){
		state = 1;
		TextView tv = (TextView)findViewById(R.id.quiz_list_tv);
		tv.setTextColor(mContext.getResources().getColor(R.color.quiz_channel_item_text_normal));
		tv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				switchQuizList();
			}
		});
		
		tv= (TextView)findViewById(R.id.my_quiz_tv);
		tv.setTextColor(mContext.getResources().getColor(R.color.black));
		tv.setOnClickListener(null);
		
		LinearLayout quizScrollChannel = (LinearLayout)findViewById(R.id.quiz_scroll_channel);
		// The channel tabs are hidden because the my-quiz query always sends gid 0, whatever
		// currentGameId is.
		quizScrollChannel.setVisibility(View.GONE);
		
		myQuizAdapter = new MyQuizAdapter();
		quizList.setAdapter(myQuizAdapter);
		app.thsv.myProgressDialog.initDialog("正在更新数据..");
		// Adds the footer that drives OnLoadMore paging.
		quizList.initLoadMoreView(mContext);
	}

	@Override
	public void OnRefresh() {
		app.thsv.myProgressDialog.initDialog("正在更新数据..");
		if(state==0){
			quizListAdapter = new QuizListAdapter(currentGameId);
			quizList.setAdapter(quizListAdapter);
		}else if(state==1){
			myQuizAdapter = new MyQuizAdapter();
			quizList.setAdapter(myQuizAdapter);
		}
		// This runs right after the adapter swap, so the refresh header closes before the new data
		// arrives; the progress dialog covers the wait.
		quizList.onRefreshComplete();
	}

	@Override
	public void OnLoadMore() {
		// Appends the next page to the current my-quiz adapter; its start offset carries over
		// between calls.
		myQuizAdapter.queryMyQuiz();
	}
	
	//内部类
	public  class QuizListAdapter extends BaseAdapter{

		private int gid = 0;
		public ArrayList<QuizListItemInfo> quizItemInfos = new ArrayList<QuizListItemInfo>();
		
		public QuizListAdapter(int gid) {
			setGid(gid);
		}
		
		public void setGid(int GID){
			gid = GID;
			queryQuizInfo();
		}
		
		@Override
		public int getCount() {
			return quizItemInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row data; callers that need the data read
			// quizItemInfos.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is built on every call; convertView is never reused.
			QuizListItem item = new QuizListItem(getContext());
			QuizListItemInfo info = quizItemInfos.get(position);
			
			item.setData(info);
			return item;
		}
		
		//getGuessInfo
		public void queryQuizInfo(){
			String url = "http://apps.game.example/cgi-bin/comm_act/tga/web201203/getGuessInfo.cgi?";
			
			int num = 20;
			String type = "1";
			String nogrp = "0";
			// The random rd value makes every URL distinct, so no cached response is reused.
			double rd = Math.random();
			
			url += "gid="+this.gid;
			url += "&num="+num;
			url += "&type="+type;
			url += "&nogrp="+nogrp;
			url += "&rd="+rd;
			
			AsyncHttpClient client = AsyncHttpClient.getInstance();
			// Shares the application's cookie store, so the request carries the login session.
			client.setCookieStore(app.cookieStore);
			client.get(url, new AsyncHttpResponseHandler(){
				public void onSuccess(String content){
					String s = Utils.jsonObjectText(content);
					final JSONObject guessInfo;
					try {
						guessInfo = new JSONObject(s);
						// Any ret other than 0 only closes the dialog and leaves the list
						// unchanged.
						int ret = guessInfo.getInt("ret");
						if(ret==0){
							HashMap<String,QuizListItemInfo> infoMap = QuizListItemInfo.fromJSONObject(guessInfo);
							Set<String> keys = infoMap.keySet();
							
							// The keys of the parsed map become the seqlist of a second request,
							// which asks for the user's own info on those same quizzes.
							String seqList = QuizListItemInfo.getSeqList(keys);
							
							AsyncHttpClient iClient = AsyncHttpClient.getInstance();
							iClient.setCookieStore(app.cookieStore);
							String iUrl = "http://apps.game.example/cgi-bin/comm_act/tga/web201203/getGuessInfo.cgi?";
							iUrl += "op=myinfo&type=simple";
							iUrl+= "&seqlist="+seqList;
							iUrl+="&rd="+Math.random();
							iClient.get(iUrl, new AsyncHttpResponseHandler(){
								public void onSuccess(String content){
									String s = Utils.jsonObjectText(content);
									try {
										final JSONObject myGuessInfo = new JSONObject(s);
										int ret = myGuessInfo.getInt("ret");
										// Both 0 and 1 count as success for this second call.
										if(ret==0 || ret==1){
											HashMap<String,QuizListItemInfo> infoMap = QuizListItemInfo.addAttend(myGuessInfo);
											// Rows come from the values of the map that addAttend
											// returns, so their order follows HashMap iteration
											// rather than the response order.
											QuizListItemInfo[] a = new QuizListItemInfo[infoMap.values().size()];
											infoMap.values().toArray(a);
											
											// Clear, then refill, so a reload replaces the rows
											// instead of appending to them.
											quizItemInfos.clear();
											
											for(QuizListItemInfo i : a){
												quizItemInfos.add(i);
											}
											notifyDataSetChanged();
											
											app.thsv.myProgressDialog.closeDialog();
											quizList.setSelection(1);
											// Called only on this success path, after the values
											// have been copied into quizItemInfos.
											QuizListItemInfo.clear();
										}else{
											app.thsv.myProgressDialog.closeDialog();
										}
										
									} catch (JSONException e) {
										app.thsv.myProgressDialog.closeDialog();
										e.printStackTrace();
									}
									
								}
								
								public void onFailure(Throwable e, String content){
									app.thsv.myProgressDialog.closeDialog();
								}
							});
							
						}else{
							app.thsv.myProgressDialog.closeDialog();
						}
					} catch (JSONException e) {
						app.thsv.myProgressDialog.closeDialog();
						
						Toast.makeText(getContext(), "excetion caught", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
				
				public void onFailure(Throwable e, String content){
					app.thsv.myProgressDialog.closeDialog();
					Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	public class MyQuizAdapter extends BaseAdapter{
		/**
		 * start is the offset of the next page and grows by the size of each page; num is the page
		 * size; noMoreData turns true once a page returns fewer than num items.
		 */
		private int start = 0;
		private int num = 20;
		public boolean noMoreData = false;
		public ArrayList<MyQuizItemInfo> myQuizItemInfos = new ArrayList<MyQuizItemInfo>();
		
		public MyQuizAdapter(){
			queryMyQuiz();
		}
		
		@Override
		public int getCount() {
			return myQuizItemInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyQuizItem item = new MyQuizItem(getContext());
			MyQuizItemInfo info = myQuizItemInfos.get(position);
			item.setData(info);
			
			return item;
		}
		
		public void queryMyQuiz(){
			String url = "http://apps.game.example/cgi-bin/comm_act/tga/web201203/getGuessInfo.cgi?";
			// Always sends gid 0, independent of the channel chosen in the quiz list.
			int gid = 0;
			int total = 1;
			double rd = Math.random();
			
			url += "op=myinfo";
			url += "&gid="+gid;
			url += "&start="+this.start;
			url += "&num="+this.num;
			url += "&total="+total;
			url += "&rd="+rd;
			
			AsyncHttpClient client = AsyncHttpClient.getInstance();
			client.setCookieStore(app.cookieStore);
			client.get(url, new AsyncHttpResponseHandler(){
				public void onSuccess(String content){
					
					//判断是首次加载完 还是继续加载
					boolean firstLoad = false;
					// Read before start is advanced below, so it marks the response to the first
					// page.
					if(MyQuizAdapter.this.start==0){
						firstLoad = true;
					}
					
					String s = Utils.jsonObjectText(content);
					JSONObject guessInfo;
					try {
						guessInfo = new JSONObject(s);

						HashMap<String,MyQuizItemInfo> infoMap = MyQuizItemInfo.fromJSONObject(guessInfo);

						int deltaSize = infoMap.values().size();
						// With num at 20, a first page of 20 sets start to 20 and paging
						// continues; a next page of 7 sets start to 27 and noMoreData to true.
						if(deltaSize<MyQuizAdapter.this.num){
							MyQuizAdapter.this.noMoreData= true;
						}
						MyQuizAdapter.this.start +=deltaSize;
						
						MyQuizItemInfo[] a = new MyQuizItemInfo[deltaSize];
						infoMap.values().toArray(a);
						
						for(MyQuizItemInfo i : a){
							myQuizItemInfos.add(i);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even after a JSONException, so the footer and dialog still finish, and
					// a page that fails to parse adds no rows.
					notifyDataSetChanged();//数据源已经改变,更新容器
					quizList.onLoadMoreComplete(MyQuizAdapter.this.noMoreData);

					app.thsv.myProgressDialog.closeDialog();
					
					if(firstLoad){
						quizList.setSelection(0);
					}

				}
				
				// On failure start is unchanged, so the next load-more asks for the same offset
				// again.
				public void onFailure(Throwable e, String content){
					app.thsv.myProgressDialog.closeDialog();
				}
			});
		}
	}
}
