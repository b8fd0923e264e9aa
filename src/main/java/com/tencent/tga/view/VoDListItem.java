/*
 * Row layout that spreads added views over three boxes in the vod_list_item layout: each
 * addView(View) call places its child in the next box.
 */
package com.tencent.tga.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.tga.R;

public class VoDListItem extends LinearLayout{
	private Context mContext = null;
	/**
	 * Number of the box the next child goes into, starting at 1 and increasing on every addView
	 * call.
	 */
	private int currentBox = 1;
	public VoDListItem(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.vod_list_item, this, true);
	}
	
	/**
	 * The first three calls fill boxes 1, 2 and 3; after that currentBox exceeds 3, no case
	 * matches, and the child is added nowhere.
	 */
	public void addView(View child){
		switch(currentBox){
		case 1:
			LinearLayout box1 = (LinearLayout)this.findViewById(R.id.vod_list_item_1);
			box1.addView(child);
			break;
		case 2:
			LinearLayout box2 = (LinearLayout)this.findViewById(R.id.vod_list_item_2);
			box2.addView(child);
			break;
		case 3:
			LinearLayout box3 = (LinearLayout)this.findViewById(R.id.vod_list_item_3);
			box3.addView(child);
			break;
			
		}
		currentBox ++;
	}
}
