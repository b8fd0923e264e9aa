/*
 * Shows a browser of VoD items: a strip of main channels, a strip of sub channels for the chosen
 * one, and a pull-to-refresh list whose first row is a poster banner and whose other rows hold
 * three items each. Tag data arrives through VodTag.onComplete, which builds the main strip;
 * choosing a main tag rebuilds the sub strip, and choosing a tag from either strip clears the
 * adapter and asks the server for that tag's first page. The adapter keeps an item budget,
 * currentCount, that each query raises by nine, and it shows rows up to whichever is smaller, the
 * budget or the items loaded. Replies are appended to the adapter's list, and the list is then
 * told whether paging has ended.
 */
package com.tencent.tga.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tga.MainActivity;
import com.tencent.tga.R;
import com.tencent.tga.TgaApplication;
import com.tencent.tga.data.VoDItemInfo;
import com.tencent.tga.data.VodPosterData;
import com.tencent.tga.data.VodTag;
import com.tencent.tga.network.AsyncHttpClient;
import com.tencent.tga.network.AsyncHttpResponseHandler;
import com.tencent.tga.utils.UIAdapter;
import com.tencent.tga.utils.Utils;
import com.tencent.tga.utils.VoDLoadTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoDView extends LinearLayout {
	/**
	 * The tag last queried; a refresh reloads it, or reloads the poster and tags while it is still
	 * null.
	 */
	private String currentTag = null;
	private Context mContext = null;
	private RefreshListView lv = null;
	private boolean noMoreData = false;
	ArrayList<VodTag.TagName> stdData = null;
	HashMap<String, ArrayList<VodTag.TagName>> subData = null;
	VoDItemAdapter adapter = null;
	TgaApplication app = null;
	private Poster poster = null;
	private boolean firstLoad = true;
	/**
	 * The highlighted entry in the main strip, and below it the one in the sub strip; a click
	 * recolours the previous entry and takes its place.
	 */
	TextView lastVoD = null;
	TextView lastSubVoD = null;

	public VoDView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a MainActivity, or the cast throws; the application object supplies
		// the progress dialog shown during queries.
		MainActivity main = (MainActivity) context;
		app = (TgaApplication) main.getApplication();
		// When this VodTag reports completion, its main and sub tag lists are copied into this
		// view and the main strip is built from them.
		VodTag tag = new VodTag() {
			@Override
			public void onComplete() {
				VoDView.this.stdData = this.stdData;
				VoDView.this.subData = this.subData;
				initVoDScrollChannel();
			}
		};
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Attaching to this layout puts the view_vod children inside it, so the later findViewById
		// calls find them.
		mInflater.inflate(R.layout.view_vod, this, true);

		mContext = context;
		initListView();
	}

	private void initListView() {
		lv = (RefreshListView) findViewById(R.id.vod_listview);
		lv.init(mContext, true);
		adapter = new VoDItemAdapter();
		lv.setAdapter(adapter);
		adapter.poster = poster;
		lv.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {

			@Override
			public void OnLoadMore() {
				// The budget grows first, so notifyDataSetChanged can show rows already loaded.
				// A page asked of the server ends the load when its reply arrives.
				adapter.queryVoDInfo();
				adapter.notifyDataSetChanged();
				// When the raised budget is already covered by loaded items, no request went out,
				// so the load ends here and paging stays open.
				if (adapter.currentCount <= adapter.voDItemInfo.size()) {
					lv.onLoadMoreComplete(false);
				}
			}
		});
		lv.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {

			@Override
			public void OnRefresh() {
				if (currentTag != null) {
					adapter.clear();
					adapter.queryVoDInfo(currentTag);
				} else {				
					adapter.initPoster();
					VodTag tag = new VodTag() {
						@Override
						public void onComplete() {
							VoDView.this.stdData = this.stdData;
							VoDView.this.subData = this.subData;
							initVoDScrollChannel();
						}
					};
				}
				// Either branch leaves a budget of one step, nine items, so at most three item
				// rows show until more are loaded.
				adapter.restore();
				lv.onRefreshComplete();
			}
		});
	}

	private void initVoDScrollChannel() {
		LinearLayout vodScroll = (LinearLayout) findViewById(R.id.vod_game_channel);
		final HorizontalScrollView hsclv = (HorizontalScrollView) findViewById(R.id.channel_scl);
		ImageView leftBtn_channel = (ImageView) findViewById(R.id.left_bt_channel);
		ImageView rightBtn_channel = (ImageView) findViewById(R.id.right_bt_channel);
		leftBtn_channel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each arrow moves the strip by 200 pixels; HorizontalScrollView keeps the offset
				// within its content.
				hsclv.scrollTo(hsclv.getScrollX() - 200, 0);
			}
		});
		rightBtn_channel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hsclv.scrollTo(hsclv.getScrollX() + 200, 0);
			}
		});

		for (int i = 0; i < stdData.size(); i++) {
			String name = stdData.get(i).name;
			final String tag = stdData.get(i).tag;
			final TextView tv = new TextView(mContext);
			tv.setText(name);
			// The tag is stored on the view and read back on a click to pick the matching sub
			// tags.
			tv.setTag(tag);
			tv.setPadding(10, 0, 10, 0);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A click on the entry already selected does nothing.
					if (lastVoD != tv) {
						lastVoD.setTextColor(getResources().getColor(
								R.color.quiz_channel_item_text_normal));
						tv.setTextColor(getResources().getColor(R.color.gold));
						lastVoD = tv;

						initSubVoDScrollChannel(tv.getTag().toString());
						adapter.clear();
						adapter.queryVoDInfo(tag);
						// Marks loading as finished but not exhausted, so the list can page
						// through the new tag.
						lv.onLoadMoreComplete(false);
					}
				}
			});
			// The first entry starts selected: it is highlighted, gets its sub strip and has its
			// items queried at once.
			if (i == 0) {
				tv.setTextColor(getResources().getColor(R.color.gold));
				lastVoD = tv;
				initSubVoDScrollChannel(tv.getTag().toString());
				adapter.clear();
				adapter.queryVoDInfo(tag);
			} else {
				tv.setTextColor(getResources().getColor(
						R.color.quiz_channel_item_text_normal));
			}
			vodScroll.addView(tv);
		}
	}

	private void initSubVoDScrollChannel(String stdTag) {
		// The sub tags are looked up by the main tag's value.
		ArrayList<VodTag.TagName> data = subData.get(stdTag);
		LinearLayout vodScroll = (LinearLayout) findViewById(R.id.channel_container);
		final HorizontalScrollView hsclv = (HorizontalScrollView) findViewById(R.id.hsclv_subchannel);

		ImageView leftBtn_subchannel = (ImageView) findViewById(R.id.left_bt_subchannel);
		ImageView rightBtn_subchannel = (ImageView) findViewById(R.id.right_bt_subchannel);
		leftBtn_subchannel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hsclv.scrollTo(hsclv.getScrollX() - 200, 0);
			}
		});

		rightBtn_subchannel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hsclv.scrollTo(hsclv.getScrollX() + 200, 0);
			}
		});
		// Entries from the previously chosen main tag are removed before the new ones are added.
		vodScroll.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			String name = data.get(i).name;
			final String tag = data.get(i).tag;
			final TextView tv = new TextView(mContext);
			tv.setText(name);
			tv.setTag(tag);
			tv.setPadding(10, 0, 10, 0);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (tv != lastSubVoD) {
						lastSubVoD.setTextColor(getResources().getColor(
								R.color.quiz_channel_item_text_normal));
						tv.setTextColor(getResources().getColor(R.color.gold));
						lastSubVoD = tv;

						adapter.clear();
						adapter.queryVoDInfo(tag);
						lv.onLoadMoreComplete(false);
					}

				}
			});
			// The first sub entry is only highlighted, since the items for the main tag were
			// already queried.
			if (i == 0) {
				tv.setTextColor(getResources().getColor(R.color.gold));
				lastSubVoD = tv;
			} else {
				tv.setTextColor(getResources().getColor(
						R.color.quiz_channel_item_text_normal));
			}
			vodScroll.addView(tv);
		}
	}

	/**
	 * Row 0 is the poster; each later row shows itemsPerRow items from voDItemInfo, limited by the
	 * currentCount budget.
	 */
	public class VoDItemAdapter extends BaseAdapter {
		ArrayList<VoDItemInfo> voDItemInfo = new ArrayList<VoDItemInfo>();
		int itemsPerRow = 3;
		int originCount = 3 * 3;
		int currentCount = 0;
		/**
		 * One paging step is nine items, three rows of three.
		 */
		final int deltaCount = 3 * 3;
		/**
		 * Page index sent with the next request; it rises per request and returns to 0 on clear.
		 */
		int page = 0;
		String lastTag = null;
		public LinearLayout posterContainer = null;
		public Poster poster = null;

		/**
		 * Sets the budget back to a single step of nine items.
		 */
		public void restore() {
			currentCount = deltaCount;
		}

		

		@Override
		public int getCount() {
			int n = 0;
			// Rows allowed by the paging budget versus rows the loaded items fill, plus row 0, the
			// poster. With currentCount 9 and 7 items this gives min(9/3, ceil(7/3)) + 1 = 4.
			int ret = currentCount / itemsPerRow;
			if (voDItemInfo != null) {
				n = (int) Math.ceil((voDItemInfo.size() / (double) itemsPerRow));
			}
			return (ret <= n ? ret : n) + 1;
		}

		@Override
		public Object getItem(int position) {
			// The position itself serves as item and id; rows are built from voDItemInfo in
			// getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View baseView = null;
			// The poster row is built once and reused on every later call.
			if (position == 0) {
				if (posterContainer == null) {
					LayoutInflater inflater = LayoutInflater.from(mContext);
					posterContainer = (LinearLayout) inflater.inflate(
							R.layout.poster_container, null);

					LinearLayout container = (LinearLayout) posterContainer
							.findViewById(R.id.vod_posters_container);
					UIAdapter.adapterVodPageView(container);
					poster = new Poster(mContext);
					container.addView(poster);
					// Poster data is requested only after the Poster exists, so the reply has a
					// target.
					initPoster();
				}
				baseView = posterContainer;
			} else {
				// Each item row is built fresh; convertView is not reused.
				VoDListItem item = new VoDListItem(mContext);
				baseView = item;

				position = position - 1;
				for (int i = 0; i < itemsPerRow; i++) {
					VoDItemInfo df = null;
					// Row position 2 becomes row 1 after the shift, so its cells read indices 3, 4
					// and 5.
					int index = itemsPerRow * position + i;
					if (index < voDItemInfo.size()) {
						df = voDItemInfo.get(itemsPerRow * position + i);
						// Each cell overwrites the flag, so it ends up describing the last cell of
						// the most recently built row.
						noMoreData = false;
					} else {
						noMoreData = true;
					}

					VoDItem it = new VoDItem(VoDView.this.getContext());

					// A cell past the end of the list stays blank, so a short last row still holds
					// three slots.
					if (df != null) {
						it.setId(df.prodId);

						TextView tv = (TextView) it.findViewById(R.id.vod_text);
						tv.setText(df.prodDesc);
						ImageView iv = (ImageView) it
								.findViewById(R.id.vod_thumbnail);
						iv.setBackgroundColor(mContext.getResources().getColor(
								R.color.black));
						VoDLoadTask tsk = new VoDLoadTask();
						// The thumbnail is loaded in the background into the image view.
						tsk.execute(df.thumbUrl, iv, mContext);
					}
					item.addView(it);
				}
			}

			return baseView;
		}
		
		public void initPoster(){
			AsyncHttpClient client = AsyncHttpClient.getInstance();
	        String url = "http://posters.example/act/appstore/201211191321/app-store-vod.htm";
	        // Only a successful reply is handled; the poster keeps its content otherwise.
	        client.get(url, new AsyncHttpResponseHandler() {
	            @Override
	            public void onSuccess(String response) {
	                ArrayList<VodPosterData> arrayList = VodPosterData.fromResponse(response);
	                poster.init(arrayList);
	            }
	        });
		}
		
		/**
		 * Repeats the query for the last tag; after clear the tag is null and nothing happens.
		 */
		private void queryVoDInfo(){
			if(lastTag!=null){
				queryVoDInfo(lastTag);
			}
		}
	
		/**
		 * A new list object is made rather than emptying the old one, and budget, page and tag all
		 * return to their starting values.
		 */
		private void clear() {
			voDItemInfo = new ArrayList<VoDItemInfo>();
			itemsPerRow = 3;
			currentCount = 0;
			page = 0;
			lastTag = null;
		}

		@SuppressWarnings("deprecation")
		private void queryVoDInfo(final String tag) {
			// currentTag is what a refresh reloads; lastTag is what load-more continues.
			currentTag = tag;
			lastTag = tag;
			// Raises the budget by three rows before checking. A request goes out, behind the
			// progress dialog, only when the budget exceeds the loaded items. Otherwise the grown
			// budget just reveals rows already held.
			currentCount += deltaCount;

			// After clear, the budget 9 exceeds 0 items and page 0 is asked for; a reply of 9
			// items leaves paging open. Load-more raises the budget to 18 and asks for page 1; a
			// reply of 4 items gives 13, under 18, so paging ends.
			if (currentCount > voDItemInfo.size()) {
				app.thsv.myProgressDialog.initDialog("");
				String url =

				"http://apps.example/cgi-bin/ishow/ver2.0/workList_inc.cgi?iActId=293&sVerifyCode=ABCD&sDataType=JSON&jsoncallback=jsonp1351060044777&iSortNumClose=1";
				url = url + "&iTypeId=" + tag;
				url = url + "&page=" + page;
				page++;
				// A reply for a list cleared since, by another game or tag, goes to that old list.
				final ArrayList<VoDItemInfo> items = voDItemInfo;

				AsyncHttpClient client = AsyncHttpClient.getInstance();
				client.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						// The dialog closes before parsing, so a parse error also leaves it
						// closed.
						app.thsv.myProgressDialog.closeDialog();
						// strip the JSONP wrapper around the JSON object
						response = Utils.jsonObjectText(response);

						try {
							JSONObject json = new JSONObject(response);
							items.addAll(new VoDItemInfo().fromJSON(json));
							notifyDataSetChanged();
							// A page short of the budget was the last one.
							if (items == voDItemInfo) {
								lv.onLoadMoreComplete(items.size() < currentCount);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that cannot be parsed ends the load but keeps paging open
							// for another try.
							lv.onLoadMoreComplete(false);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A failed request likewise ends the load and keeps paging open.
						app.thsv.myProgressDialog.closeDialog();
						lv.onLoadMoreComplete(false);
					}
				});
			}
		}
	}

}
