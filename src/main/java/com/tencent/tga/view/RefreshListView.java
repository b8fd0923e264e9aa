package com.tencent.tga.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tga.R;
import com.tencent.tga.utils.Utils;

import java.util.Date;

/**
 * ListView with a pull-to-refresh header as row 0 and, when asked for, a load-more footer that
 * fires once the list is scrolled to its end or the footer is tapped.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface IOnRefreshListener {
		void OnRefresh();
	}

	public interface IOnLoadMoreListener {
		void OnLoadMore();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// The header follows the finger at a third of its speed.
	private static final int RATIO = 3;

	private LinearLayout headView;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headHeight;
	private int state = DONE;
	private boolean tracking = false;
	private float startY;

	private View loadMoreView;
	private TextView loadMoreText;
	private boolean loadingMore = false;
	private boolean noMore = false;
	private boolean atEnd = false;

	private IOnRefreshListener refreshListener;
	private IOnLoadMoreListener loadMoreListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Context context, boolean loadMore) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.refreshlistview_head, this, false);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
		if (loadMore) {
			initLoadMoreView(context);
		}
	}

	public void setOnRefreshListener(IOnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && headView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (!tracking && getFirstVisiblePosition() == 0) {
					tracking = true;
					startY = ev.getY();
				}
				if (tracking && state != REFRESHING) {
					int pulled = (int) ((ev.getY() - startY) / RATIO);
					headView.setPadding(0, Math.max(pulled, 0) - headHeight, 0, 0);
					state = pulled >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					tipsTextView.setText(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
							: R.string.pull_to_refresh_pull_label);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					headView.setPadding(0, 0, 0, 0);
					tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
					onLoadMoreComplete(false);
					refreshListener.OnRefresh();
				} else if (state == PULL_TO_REFRESH) {
					onRefreshComplete();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	public void onRefreshComplete() {
		state = DONE;
		headView.setPadding(0, -headHeight, 0, 0);
		tipsTextView.setText(R.string.pull_to_refresh_pull_label);
		lastUpdatedTextView.setText("最近更新：" + Utils.stringDateNormal(new Date()));
	}

	/**
	 * Adds the load-more footer if it is not shown, ready to load again.
	 */
	public void initLoadMoreView(Context context) {
		if (loadMoreView == null) {
			loadMoreView = LayoutInflater.from(context).inflate(R.layout.refreshlistview_loadmore, this, false);
			loadMoreText = (TextView) loadMoreView.findViewById(R.id.load_more_tv);
			loadMoreView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
		}
		if (getFooterViewsCount() == 0) {
			addFooterView(loadMoreView, null, false);
		}
		onLoadMoreComplete(false);
	}

	public void removeFootView() {
		if (loadMoreView != null) {
			removeFooterView(loadMoreView);
		}
	}

	public void onLoadMoreComplete(boolean noMoreData) {
		loadingMore = false;
		noMore = noMoreData;
		if (loadMoreText != null) {
			loadMoreText.setText(noMoreData ? "没有更多了" : "加载更多");
		}
	}

	private void loadMore() {
		if (loadMoreListener != null && getFooterViewsCount() > 0 && !loadingMore && !noMore) {
			loadingMore = true;
			loadMoreText.setText("正在加载…");
			loadMoreListener.OnLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && atEnd) {
			loadMore();
		}
	}
}
