/*
 * Adapts a list of broadcast schedule entries to a timeline list view and marks each row as
 * finished, airing or upcoming. setAdapterData replaces the entries and calls refresh, which takes
 * a snapshot of the current date and time and then asks the view to redraw. For each row, getView
 * calls getLiveInfoState to compare the entry's parsed date and start time with that snapshot,
 * then restyles the row's text, connector lines and dot to match.
 */
package com.tencent.tga.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tga.R;
import com.tencent.tga.data.LiveInfo;
import com.tencent.tga.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

public class LiveAdapter extends BaseAdapter { 
	
	private ArrayList<LiveInfo> liveInfoList = new ArrayList<LiveInfo>(); 
	private LayoutInflater layoutInflater = null;
	private Context mContext = null;	
	
	/**
	 * Clock snapshots taken by refreshDate. Every row drawn until the next refresh is judged
	 * against these same values.
	 */
	private Date current_date = null;
	private Date current_time = null;
	/**
	 * Scratch values that each getLiveInfoState call overwrites. They carry nothing from one row
	 * to the next.
	 */
	private Date date = null;
	private Date time = null;
	
    /**
     * Only the context is kept. The inflater is built from it once and reused for every new row.
     */
    public LiveAdapter( Context cnt, ImageView wv ) {
    	mContext = cnt;
    	layoutInflater = LayoutInflater.from(mContext);    	    	 
    } 

    public int getCount() {
        return liveInfoList.size();
    }
   
    public Object getItem(int position) {
        return liveInfoList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View currentView, ViewGroup parent) {
    	
    	
    	View v = currentView;  
    	ViewHolder holder = null;    	 
    	
    	// Child views are inflated and looked up only when no recycled row is passed in. Otherwise
    	// the ViewHolder stored in the row's tag is reused, which avoids a findViewById per bind.
    	if( null == v ){
    		v = layoutInflater.inflate(R.layout.item_live, parent, false);
    		holder = new ViewHolder();
    		holder.tv_liveTime = (TextView)v.findViewById(R.id.live_time);
    		holder.tv_liveTitle = (TextView)v.findViewById(R.id.live_title);
    		holder.v_line_top = v.findViewById(R.id.live_v_line_top);
    		holder.v_line_bottom = v.findViewById(R.id.live_v_line_bottom);
    		holder.h_line = v.findViewById(R.id.live_h_line);
    		holder.round = v.findViewById(R.id.live_round);
    		v.setTag(holder);
    	}else{
    		holder = (ViewHolder)v.getTag();    		
    	}
    	
    	holder.tv_liveTime.setText(liveInfoList.get(position).time);
    	holder.tv_liveTitle.setText(liveInfoList.get(position).title);     	
    	    	
    	// Each case sets all six views, because a recycled row still carries the colours of the
    	// row it last showed. Finished rows get gold lines and a gold dot. The airing row gets
    	// light text, a light dot and a normal-style line below it. Upcoming rows use the normal
    	// style throughout.
    	switch( getLiveInfoState(position)  ){
    		case 0:
    			holder.tv_liveTime.setTextColor(mContext.getResources().getColor( R.color.live_channel_text_normal ));
        		holder.tv_liveTitle.setTextColor(mContext.getResources().getColor( R.color.live_channel_text_normal ));
        		
        		holder.v_line_top.setBackgroundColor(mContext.getResources().getColor( R.color.gold ));
        		holder.v_line_bottom.setBackgroundColor(mContext.getResources().getColor( R.color.gold ));
        		holder.h_line.setBackgroundResource(R.drawable.live_h_line_normal);
        		holder.round.setBackgroundResource(R.drawable.live_round_gold);
        		break;
        		
    		case 1:
    			holder.tv_liveTime.setTextColor(mContext.getResources().getColor( R.color.live_list_item_text_light ));
        		holder.tv_liveTitle.setTextColor(mContext.getResources().getColor( R.color.live_list_item_text_light ));
        		holder.v_line_top.setBackgroundColor(mContext.getResources().getColor( R.color.gold ));
        		holder.h_line.setBackgroundColor(mContext.getResources().getColor( R.color.gold ));
        		holder.v_line_bottom.setBackgroundResource(R.drawable.live_v_line_normal);
        		
        		holder.round.setBackgroundResource(R.drawable.live_round_light);
        		break;        		
    		
    		case 2:
    			holder.tv_liveTime.setTextColor(mContext.getResources().getColor( R.color.live_channel_text_normal ));
        		holder.tv_liveTitle.setTextColor(mContext.getResources().getColor( R.color.live_channel_text_normal ));
        		holder.v_line_top.setBackgroundResource(R.drawable.live_v_line_normal);
        		holder.h_line.setBackgroundResource(R.drawable.live_h_line_normal);
        		holder.v_line_bottom.setBackgroundResource(R.drawable.live_v_line_normal);
        		holder.round.setBackgroundResource(R.drawable.live_round_normal);
        		break;      
        		
        	default:
        		break;
    	}
    	
    	// The last row drops its lower connector so the timeline ends at the final dot. The else
    	// branch restores the connector when that row view is recycled for another position.
    	if( position == liveInfoList.size() - 1 ){    		
    		holder.v_line_bottom.setVisibility(View.GONE);
    	}else{    		
    		holder.v_line_bottom.setVisibility(View.VISIBLE);    		
    	}
        return v;
    }
    
    /**
     * Takes separate date-only and hour-minute snapshots through Utils. getLiveInfoState compares
     * days against current_date and start times against current_time.
     */
    private void refreshDate(){    	 
    	current_date = Utils.getSystemDateOfYMD();    	  
    	current_time = Utils.getSystemDateOfHM();    	     	
    }
    
    /**
     * Copies the entries into the adapter's own list, so later adds or removes on tempList do not
     * change the rows. It then refreshes the clock snapshots and redraws.
     */
    public void setAdapterData( ArrayList<LiveInfo> tempList ){    	
    	liveInfoList.clear();
    	for( LiveInfo liveInfo : tempList ){
    		liveInfoList.add(liveInfo);    		
    	}
    	refresh();    	
    }
    
    /**
     * refreshDate must run before notifyDataSetChanged, because the redraw computes every row's
     * state from those snapshots. Calling refresh again with no new data moves the highlight as
     * time passes.
     */
    public void refresh(){
    	refreshDate();
    	notifyDataSetChanged();
    }  
    
    /**
     * Returns 2 for upcoming, 0 for finished and 1 for the entry airing now. A past day is
     * finished and a future day is upcoming. On today, an entry that has started counts as airing
     * until the next entry's start time passes, and the last entry of the day stays airing. This
     * relies on the list being sorted by start time. Example: at 14:30 with entries at 13:00,
     * 14:00 and 15:00 today, the states are 0, 1 and 2.
     */
    private int getLiveInfoState( int position ){
    	
    	int state = -1;
    	// Whole days are compared first. The hour-minute time decides only when the entry's day
    	// equals today.
    	date = Utils.parseDate_Y_M_D_Chinese(liveInfoList.get(position).date_ymd_chinese);    	
    	if( (date.getTime() - current_date.getTime()) > 0 ){    		
    		// 即将直播    		
    		state = 2;
    	}else if( (date.getTime() - current_date.getTime()) < 0 ){    		
    		// 已完结   		
    		state = 0;
    	}else{
    		time = Utils.parseDate_H_M(liveInfoList.get(position).time);
    		if( (time.getTime() - current_time.getTime()) > 0 ){
    			// 即将直播    			
    			state = 2;
    		}else{
    			// The next entry limits this one only if it falls on the same day. Otherwise this
    			// is today's last started entry and counts as airing.
    			if( ( (position + 1) < liveInfoList.size() ) && liveInfoList.get(position+1).date_ymd_chinese.equals(liveInfoList.get(position).date_ymd_chinese) ){    				    			    				    				
    				time = Utils.parseDate_H_M(liveInfoList.get(position+1).time);
    				if( (time.getTime() - current_time.getTime()) > 0 ){    					
    					state = 1;
    				}else{
    					
    					state = 0;
    				}
    			}else{
    				state = 1;
    			}
    		}
    	}
    	    	    
    	return state;
    }
    
    /**
     * Holds the row's child views in its tag so each inflated row looks them up only once.
     */
    private class ViewHolder{
    	    	
    	public TextView tv_liveTime = null;    	
    	public View v_line_top = null;
    	public View v_line_bottom = null;
    	public View h_line = null;
    	public View round = null;
    	public TextView tv_liveTitle = null;    	
    }
}
