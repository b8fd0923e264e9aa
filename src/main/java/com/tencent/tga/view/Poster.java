/*
 * Shows a paged banner of poster images built from a list of poster data, with a row of dots that
 * tracks the current page. init builds one image page and one dot per entry and attaches an
 * adapter and a page listener to the pager. It also starts a timer that moves to the next page
 * every five seconds. The adapter and listener read the pageViews and imageViews arrays that init
 * fills, so init must run after the constructor and before the pager is used. Each image starts an
 * asynchronous load, and a tap on it opens the player for that poster's link.
 */
package com.tencent.tga.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.tga.R;
import com.tencent.tga.data.VodPosterData;
import com.tencent.tga.mediaplayer.FlashChecker;
import com.tencent.tga.mediaplayer.JsPlayer;
import com.tencent.tga.utils.VoDLoadTask;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Poster extends FrameLayout {
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	private ViewGroup group;
	private Context mContext = null;
	/**
	 * Kept as a field so that a later init can cancel the running timer.
	 */
	private Timer timer = null;
	
	/**
	 * Serves the views prebuilt in pageViews. instantiateItem adds the view at a position to the
	 * pager and returns that same view as the page key, and destroyItem removes it again.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Page keys are the page views themselves, so an identity check is enough.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));

		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			

			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	/**
	 * Only page selection is handled; it moves the dot highlight to match the new page.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Highlights the selected dot and resets every other one. position must be below the
			// dot count.
			for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setBackgroundResource(R.drawable.vod_point_hl);
                if (position != i) {
                    imageViews[i].setBackgroundResource(R.drawable.vod_point_normal);
                }
            }
		}
	}
	
	public Poster (Context context) {
		super(context);
		
		LayoutInflater l = LayoutInflater.from(context);
		l.inflate(R.layout.poster, this, true);
		mContext = context;
	}
	
	/**
	 * initialize the data for the poster
	 * @param data
	 */
	
	public void init (ArrayList<VodPosterData> data) {
		pageViews = new ArrayList<View>();
		// Stored in a final local so the timer task can use the page count fixed when init ran.
		final int dataSize = data.size();
		for(int i=0; i<data.size(); ++i) {
			ImageView iv = new ImageView(mContext);
			iv.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// The image is handed to VoDLoadTask with its view and context, so the page shows
			// before its picture arrives.
			new VoDLoadTask().execute(data.get(i).imgUrl, iv, mContext);
			pageViews.add(iv);
			
			// Copied per iteration, so each page's click handler opens its own poster link.
			final String linkurl = data.get(i).linkUrl;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// If the Flash check fails, the tap starts the install instead of opening the
					// player. Otherwise JsPlayer starts with the link and type "vod", and
					// NO_HISTORY keeps it out of the back stack.
					FlashChecker flashChecker = new FlashChecker(mContext);
					if(!flashChecker.checkFlash())
						flashChecker.install();
					else {
						Intent intent = new Intent(mContext, JsPlayer.class);
				        intent.putExtra("url", linkurl);
				        intent.putExtra("type", "vod");
				        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				        mContext.startActivity(intent);
					}
						
				}		
			});
		}

		// There is one dot per page, so the page index from onPageSelected is also a valid dot
		// index.
		imageViews = new ImageView[data.size()];
		group = (ViewGroup) findViewById(R.id.vod_dots);
		// Clears the dots from an earlier init before new ones are added.
		group.removeAllViews();
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new LayoutParams(20, 20));
			
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			// The first dot starts highlighted because the pager opens on page 0.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.vod_point_hl);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.vod_point_normal);
			}

			group.addView(imageViews[i]);
		}
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		// The Handler binds to the looper of the calling thread, so init must be called on the UI
		// thread. The timer then posts page changes there instead of touching the pager from its
		// own thread.
		final Handler handler = new Handler();
		// A new init replaces the last one's timer.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// flips to the next page periodically on the UI thread
		TimerTask flipperTask =  new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The guard avoids a modulo by zero when there are no posters. For
						// example, with 3 pages and the current item 2, index becomes 3, and 3 % 3
						// wraps back to page 0.
						if (dataSize > 0) {
							int index = viewPager.getCurrentItem();
							++index;
							viewPager.setCurrentItem(index % dataSize);
						}
					}
				});
				
			}
		};

		// The first flip comes 300 ms after init, then one every 5000 ms.
		timer.schedule(flipperTask, 300, 5000);
		
	}
}
