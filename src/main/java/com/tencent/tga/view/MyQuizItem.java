package com.tencent.tga.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tga.R;
import com.tencent.tga.data.MyQuizItemInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * this is the view for the items in my quiz list.
 */
public class MyQuizItem extends LinearLayout {
	/**
	 * Kept so setGrey can look up color resources after init.
	 */
	private Context mContext = null;
	public MyQuizItem(Context context) {
		super(context);
		init(context);
	}
	public MyQuizItem (Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	/**
	 * this is to init the view
	 * @param context
	 */
	private void init(Context context) {
		mContext = context;
		LayoutInflater l = LayoutInflater.from(context);
		l.inflate(R.layout.my_quiz_item, this, true);
	}
	
	/**
	 * set the name of this quiz.
	 * @param name
	 */
	public void setName(String name) {
		TextView name_tv = (TextView) findViewById(R.id.my_quiz_name);
		name_tv.setText(name);
	}
	
	/**
	 * set the group 1 and it's number of suppurters
	 * @param group1
	 * @param t1
	 */
	public void setGroup1(String group1, int t1) {
		TextView group1_tv = (TextView) findViewById(R.id.my_group_name1);
		group1_tv.setText(group1);
		TextView support1_tv = (TextView) findViewById(R.id.my_group_support1);
		support1_tv.setText(Integer.toString(t1) + "人");
	}
	
	/**
	 * set the group 2 and it's number of suppurters
	 * @param group2
	 * @param t2
	 */
	public void setGroup2(String group2, int t2) {
		TextView group2_tv = (TextView) findViewById(R.id.my_group_name2);
		group2_tv.setText(group2);
		TextView support2_tv = (TextView) findViewById(R.id.my_group_support2);
		support2_tv.setText(Integer.toString(t2) + "人");
	}
	
	/**
	 * set the time of the game
	 * @param gameTime
	 */
	public void setGameTime(String gameTime) {
		String time = "比赛时间 ";
		// The text must contain at least one ':', or substring(0, -1) throws. Cutting at the last
		// ':' drops the seconds, so "yyyy-MM-dd HH:mm:ss" is shown as "yyyy-MM-dd HH:mm".
		int pos = gameTime.lastIndexOf(':');
		time += gameTime.substring(0, pos);
		TextView t = (TextView) findViewById(R.id.my_quiz_game_time);
		t.setText(time);
	}
	
	/**
	 * set the number of the pt the user supported
	 * @param iHaveSupport
	 * @param ante
	 */
	public void setSupport(int iHaveSupport, int ante) {
		// 1 or 2 names the group the user bet on. The other group is greyed. Any other value
		// leaves bet texts and colors unchanged.
		if (iHaveSupport == 1) {
			TextView t = (TextView) findViewById(R.id.my_group_bet1);
			t.setText("投入 " + Integer.toString(ante));
			TextView ante_tv = (TextView) findViewById(R.id.my_group_bet);
			ante_tv.setText(Integer.toString(ante));
			setGrey(2);
		} else if (iHaveSupport == 2) {
			TextView t = (TextView) findViewById(R.id.my_group_bet2);
			t.setText("投入 " + Integer.toString(ante));
			TextView ante_tv = (TextView) findViewById(R.id.my_group_bet);
			ante_tv.setText(Integer.toString(ante));
			setGrey(1);
		}
	}
	
	/**
	 * set the team left to be grey
	 * @param iHaveSupport
	 */
	private void setGrey(int iHaveSupport) {
		// Greys the group passed in, which is the one the user did not support.
		if (iHaveSupport == 1) {
			TextView group1_tv = (TextView) findViewById(R.id.my_group_name1);
			group1_tv.setTextColor(mContext.getResources().getColor(
					R.color.quiz_channel_item_text_normal));
			TextView support1_tv = (TextView) findViewById(R.id.my_group_support1);
			support1_tv.setTextColor(mContext.getResources().getColor(
					R.color.quiz_channel_item_text_normal));
		} else if (iHaveSupport == 2) {
			TextView group2_tv = (TextView) findViewById(R.id.my_group_name2);
			group2_tv.setTextColor(mContext.getResources().getColor(
					R.color.quiz_channel_item_text_normal));
			TextView support2_tv = (TextView) findViewById(R.id.my_group_support2);
			support2_tv.setTextColor(mContext.getResources().getColor(
					R.color.quiz_channel_item_text_normal));
		}
	}
	
	/**
	 * set the ImageView of quiz finished
	 */
	public void setFinished() {
		ImageView quiz_finished = (ImageView) findViewById(R.id.my_quiz_finished);
		quiz_finished.setImageResource(R.drawable.quiz_finished);
	}
	
	/**
	 * set thr ImageView of quiz in process
	 */
	public void setInProcess() {
		ImageView quiz_finished = (ImageView) findViewById(R.id.my_quiz_finished);
		quiz_finished.setImageResource(R.drawable.quiz_inprocess);
	}
	
	/**
	 * show or hide the mark that the pt has been received
	 * 
	 * @param isReceived
	 */
	public void setReceived(boolean isReceived) {
		ImageView received = (ImageView) findViewById(R.id.my_quiz_received);
		if (isReceived)
			received.setVisibility(View.VISIBLE);
		else
			received.setVisibility(View.GONE);
	}
	
	/**
	 * set the data for the view
	 * @param d
	 */
	public void setData(MyQuizItemInfo d) {
		setName(d.name);
		setGroup1(d.groupName1, d.support1);
		setGroup2(d.groupName2, d.support2);
		// Runs before the parse below, so a time without ':' throws here first.
		this.setGameTime(d.gameTime);
		setSupport(d.iHaveSupport, d.ante);
		Date game = null;
		try {
			// parse(String) reads only the leading "yyyy-MM-dd HH:mm" and ignores trailing
			// seconds.
			game = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(d.gameTime);
		} catch (ParseException e) {
			// On failure, the game time falls back to the parse moment. The check below then
			// compares two nearly equal times.
			game = new Date();
			e.printStackTrace();
		}
		Date now = new Date();
		boolean bGameFinished = now.after(game);
		if (bGameFinished)
			setFinished();
		else
			setInProcess();
		// The received mark shows only for a won quiz, with quizState 1, whose game time has
		// passed.
		if (d.win && (d.quizState == 1) && bGameFinished)
			setReceived(true);
		else
			setReceived(false);
	}
}
