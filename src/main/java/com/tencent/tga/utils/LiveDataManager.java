/*
 * Keeps the full live schedule and the channel list, which callers fill through the public fields.
 * getCurrentLiveInfoList picks a channel, keeps that channel's entries dated today or later, and
 * then marks the entry that is on air now. Both lists must be populated before it is called.
 */
package com.tencent.tga.utils;

import android.content.Context;

import com.tencent.tga.data.ChannelInfo;
import com.tencent.tga.data.LiveInfo;

import java.util.ArrayList;
import java.util.Date;

public class LiveDataManager {
	public ArrayList<LiveInfo> TotalLiveInfoList = new ArrayList<LiveInfo>();
	public ArrayList<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();
	public ArrayList<LiveInfo> currentLiveInfoList = new ArrayList<LiveInfo>();

	public LiveInfo currentLiveInfo = null;
	public ChannelInfo currentChannelInfo = null;

	private Context mContext = null;

	public LiveDataManager(Context context) {
		mContext = context;
	}

	/**
	 * An empty id selects the first channel, which throws if channelInfoList is empty. With a
	 * non-empty id the last matching channel wins, and an id with no match leaves
	 * currentChannelInfo as it was, which is null on the first call.
	 */
	public void getCurrentLiveInfoList(String channelId) {

		if (channelId.equals("")) {
			currentChannelInfo = channelInfoList.get(0);
		} else {
			for (ChannelInfo tempChannelInfo : channelInfoList) {
				if (tempChannelInfo.channelId.equals(channelId)) {
					currentChannelInfo = tempChannelInfo;
				}
			}
		}

		currentLiveInfoList.clear();

		Date current_date = Utils.getSystemDateOfYMD();
		for (LiveInfo temp : TotalLiveInfoList) {
			Date date = Utils.parseDate_Y_M_D_Chinese(temp.date_ymd_chinese);
			// A difference of zero or more keeps entries dated on or after current_date, so past
			// days are dropped.
			if (temp.channelId.equals(currentChannelInfo.channelId)
					&& date.getTime() - current_date.getTime() >= 0) {
				currentLiveInfoList.add(temp);
			}
		}

		ArrayList<LiveInfo> liveInfosOfToday = new ArrayList<LiveInfo>();
		for (LiveInfo tempLiveInfo : currentLiveInfoList) {
			if (Utils.parseDate_Y_M_D_Chinese(tempLiveInfo.date_ymd_chinese)
					.getTime() == current_date.getTime()) {
				liveInfosOfToday.add(tempLiveInfo);
			}
		}

		currentLiveInfo = getCurrentLiveInfo(liveInfosOfToday);

	}

	/**
	 * Treats the entries as ordered by start time and returns the one that has started while the
	 * next has not. For entries at 10:00, 12:00 and 14:00, at 13:00 the first entry fails because
	 * its successor has already started, the second passes because 14:00 is still ahead, and the
	 * third has not started, so the 12:00 entry is returned. At 15:00 the last entry is returned
	 * through the no-successor branch, and before 10:00 the result is null.
	 */
	private LiveInfo getCurrentLiveInfo(ArrayList<LiveInfo> todayInfos) {
		LiveInfo current = null;
		Date current_time = Utils.getSystemDateOfHM();
		for (int position = 0; position < todayInfos.size(); position++) {
			if (Utils.parseDate_H_M(todayInfos.get(position).time).getTime() <= current_time
					.getTime()) {
				if (position + 1 < todayInfos.size()) {
					if (Utils.parseDate_H_M(
							todayInfos.get(position + 1).time).getTime()
							- current_time.getTime() > 0) {
						current = todayInfos.get(position);
					}
				} else {
					current = todayInfos.get(position);
				}
			}
		}
		return current;
	}
}
