/*
 * Shows one entry of the quiz list: a title built from the mapped game id and the quiz name, the
 * game date and time, a countdown to the start, and each team's name, supporter count and odds.
 * setData is the entry point. It stores the quiz and team ids and names in fields, and the bet
 * buttons' click handlers read those fields when clicked. setSupported picks which bet buttons
 * stay active from the user's current side. Each active button opens a QuizSupport popup set up
 * with that team's name, side number, ids, the user's points and the application. The context must
 * be a MainActivity, because both init and the click handlers cast it to one.
 */
package com.tencent.tga.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tga.MainActivity;
import com.tencent.tga.R;
import com.tencent.tga.TgaApplication;
import com.tencent.tga.data.GameIdMapper;
import com.tencent.tga.data.QuizListItemInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * this the view of items in the quiz list view
 */
public class QuizListItem extends LinearLayout {
	private Context mContext = null;
	private TgaApplication app = null;
	/**
	 * The sequence number and the team ids and names are read by the click handlers when a click
	 * happens. They hold whatever setData stored last.
	 */
	private String seqno;
	private String groupId1;
	private String groupId2;
	private String groupName1;
	private String groupName2;
	
	public QuizListItem(Context context) {
		super(context);
		init(context);
	}
	public QuizListItem (Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		LayoutInflater l = LayoutInflater.from(context);
		l.inflate(R.layout.quiz_list_item, this, true);
		// The cast fails unless the context is a MainActivity. The app's points are read again on
		// each bet click, not copied here.
		app = (TgaApplication) ((MainActivity) mContext).getApplication();
	}
	
	private void setName(String name) {
		TextView name_tv = (TextView) findViewById(R.id.quiz_name);
		name_tv.setText(name);
	}
	
	/**
	 * Splits the single game time into a date label and a 24-hour time label.
	 */
	private void setGameTime(Date gametime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		TextView date_tv = (TextView) findViewById(R.id.game_date);
		date_tv.setText(dateFormat.format(gametime));
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		TextView time_tv = (TextView) findViewById(R.id.game_time);
		time_tv.setText(timeFormat.format(gametime));
		
	}
	
	private void setGroup1(String name, int support1, double odds1) {
		// Kept so the team-1 bet popup can show the team name.
		groupName1 = name;
		TextView name_tv = (TextView) findViewById(R.id.group_name1);
		name_tv.setText(name);
		TextView totalUsers_tv = (TextView) findViewById(R.id.total_users1);
		totalUsers_tv.setText(Integer.toString(support1) + "人");
		// The pattern shows at most two decimals and drops trailing zeros: 2.0 shows as "2", 1.5
		// as "1.5", and 1.456 as "1.46".
		DecimalFormat df = new DecimalFormat("#.##");
		TextView odds_tv = (TextView) findViewById(R.id.odds1);
		odds_tv.setText(df.format(odds1));
	}
	
	private void setGroup2(String name, int support2, double odds2) {
		groupName2 = name;
		TextView name_tv = (TextView) findViewById(R.id.group_name2);
		name_tv.setText(name);
		TextView totalUsers_tv = (TextView) findViewById(R.id.total_users2);
		totalUsers_tv.setText(Integer.toString(support2) + "人");
		DecimalFormat df = new DecimalFormat("#.##");
		TextView odds_tv = (TextView) findViewById(R.id.odds2);
		odds_tv.setText(df.format(odds2));
	}
	
	/**
	 * Sides are numbered 1 and 2. If a side is already backed, the other side's button shows the
	 * betted image and loses its click handler, and only the backed side can open the popup again.
	 * With 0, both buttons open the popup, each for its own team. Any other value leaves the
	 * buttons unchanged.
	 */
	public void setSupported(int iHaveSupport) {
		if (iHaveSupport == 1) {
			ImageView bet2_tv = (ImageView)findViewById(R.id.quiz_bet2);
			bet2_tv.setImageResource(R.drawable.quiz_betted);
			// Removing the listener stops any bet on the opposing team once a side is chosen.
			bet2_tv.setOnClickListener(null);
			ImageView bet1_tv = (ImageView)findViewById(R.id.quiz_bet1);
			bet1_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View popupContent = layoutInflater.inflate(R.layout.quiz_support, null);
					QuizSupport l = new QuizSupport(popupContent, LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, true);
					l.setForWhom(groupName1);
					// setAdd(1) is called only in the branches where the user already backs a
					// side. The 0 branch never calls it.
					l.setAdd(1);
					l.setMyGroup(1);
					l.setQuizListItem(QuizListItem.this);
					l.setIds(seqno, groupId1);
					l.setMyTotalPt(app.points);
					l.setApp(app);
					// The popup is centred over the activity's horizontal scroll view.
					l.showAtLocation(((MainActivity)mContext).findViewById(R.id.horizontal_scroll_view), Gravity.CENTER, 0, 0);
				}
				
			});
		}
		else if (iHaveSupport == 2) {
			ImageView bet1_tv = (ImageView)findViewById(R.id.quiz_bet1);
			bet1_tv.setImageResource(R.drawable.quiz_betted);
			bet1_tv.setOnClickListener(null);
			ImageView bet2_tv = (ImageView)findViewById(R.id.quiz_bet2);
			bet2_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View popupContent = layoutInflater.inflate(R.layout.quiz_support, null);
					QuizSupport l = new QuizSupport(popupContent, LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, true);
					l.setForWhom(groupName2);
					l.setAdd(1);
					l.setMyGroup(2);
					l.setQuizListItem(QuizListItem.this);
					l.setIds(seqno, groupId2);
					l.setMyTotalPt(app.points);
					l.setApp(app);
					l.showAtLocation(((MainActivity)mContext).findViewById(R.id.horizontal_scroll_view), Gravity.CENTER, 0, 0);
				}
			});
		}
		else if (iHaveSupport == 0) {
			ImageView bet1_tv = (ImageView)findViewById(R.id.quiz_bet1);
			bet1_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View popupContent = layoutInflater.inflate(R.layout.quiz_support, null);
					QuizSupport l = new QuizSupport(popupContent, LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, true);
					l.setForWhom(groupName1);
					l.setMyGroup(1);
					l.setQuizListItem(QuizListItem.this);
					l.setIds(seqno, groupId1);
					l.setMyTotalPt(app.points);
					l.setApp(app);
					l.showAtLocation(((MainActivity)mContext).findViewById(R.id.horizontal_scroll_view), Gravity.CENTER, 0, 0);
				}
			});
			ImageView bet2_tv = (ImageView)findViewById(R.id.quiz_bet2);
			bet2_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View popupContent = layoutInflater.inflate(R.layout.quiz_support, null);
					QuizSupport l = new QuizSupport(popupContent, LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, true);
					l.setForWhom(groupName2);
					l.setMyGroup(2);
					l.setQuizListItem(QuizListItem.this);
					l.setIds(seqno, groupId2);
					l.setMyTotalPt(app.points);
					l.setApp(app);
					l.showAtLocation(((MainActivity)mContext).findViewById(R.id.horizontal_scroll_view), Gravity.CENTER, 0, 0);
				}
			});
		}
	}
	
	public void setData(QuizListItemInfo data) {
		setIds(data.seqno, data.groupId1, data.groupId2);
		// The title joins the name mapped from the game id and the quiz name with " - ".
		String title = GameIdMapper.get(data.gameId) + " - " + data.name;
		setName(title);
		setGameTime(data.dGameTime);
		// The countdown is worked out once, when the data is bound, and does not update by itself.
		setRemainingTime(data.dGameTime);
		setGroup1(data.groupName1, data.support1, data.odds1);
		setGroup2(data.groupName2, data.support2, data.odds2);
		setSupported(data.iHaveSupport);
	}
	
	/**
	 * Splits the time left before the game into days plus hours, minutes and seconds. For example,
	 * a diff of 90061000 ms gives 90061 s, which is 1 day with 3661 s left, then 1 hour with 61 s
	 * left, then 1 minute and 1 second. That shows as "1天" and "01:01:01". A game that has already
	 * started shows zero days and 00:00:00.
	 */
	private void setRemainingTime(Date game) {
		Date now = new Date();
		long diff = game.getTime()-now.getTime();
		long day, hour, minute, second;
		if (diff <= 0) {
			day = 0;
			hour = 0;
			minute = 0;
			second = 0;
		} else {
			second = diff/1000;
			day = second/(24*3600);
			second = second-day*24*3600;
			hour = second/3600;
			second = second-hour*3600;
			minute = second/60;
			second = second-minute*60;
		}
		TextView d = (TextView)findViewById(R.id.remaining_day);
		d.setText(Long.toString(day)+"天");
		// "00" pads each part to two digits. Hours stay below 24 because whole days were taken out
		// first.
		DecimalFormat df = new DecimalFormat("00");
		TextView r = (TextView)findViewById(R.id.remaining_time);
		String time = df.format(hour)+":"+df.format(minute)+":"+df.format(second);
		r.setText(time);
	}
	
	/**
	 * Called first in setData, so the click handlers wired afterwards find the current quiz and
	 * team ids.
	 */
	private void setIds(String s, String id1, String id2) {
		seqno = s;
		groupId1 = id1;
		groupId2 = id2;
	}
}
