/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welvaRen.network.IRequestCallBack;
import com.welvaRen.tools.AJNetworkUtils;
import com.welvaRen.tools.AJTools;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Invites friends: type 1 writes the invite text to a contact in the phone's messaging app, type 2
 * sends it as a QQ Tips message through the SDK server.
 */
public class AJInviteFriendsService {
	public static final int SMS = 1;
	public static final int QQ_TIPS = 2;

	private static String smsContent = "";
	private static String keyWord = "";
	private static IInviteServiceCallBack inviteCallBack;
	private static IInviteContactPeopleCallBack contactCallBack;

	public static void SetInviteCallBack(IInviteServiceCallBack invite, IInviteContactPeopleCallBack contact) {
		inviteCallBack = invite;
		contactCallBack = contact;
	}

	public static void InitSMSContent(String text, String keyword) {
		smsContent = text;
		keyWord = keyword;
	}

	public static void LaunchInviteView(final Activity activity, int type) {
		if (type == SMS) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", smsContent);
			activity.startActivity(intent);
			HashMap<String, Integer> number = new HashMap<String, Integer>();
			number.put("InviteNumber", 1);
			contactCallBack.InviteContactPeopleServiceSuccess(number);
		} else if (type == QQ_TIPS) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uin", Long.toString(AJAuthService.sessionUin));
			params.put("skey", String.valueOf(AJAuthService.sessionKey));
			params.put("text", smsContent);
			params.put("keyword", keyWord);
			AJNetworkUtils.request("invite/tips", params, null, new IRequestCallBack() {
				@Override
				public void RequestFinished(HashMap<String, Object> retMap) {
					JSONObject data = (JSONObject) retMap.get("data");
					if ((Integer) retMap.get("ret") == 0 && data.optInt("ret", -1) == 0) {
						HashMap<String, Object> info = new HashMap<String, Object>();
						info.put("InviteNumber", data.optInt("sent"));
						inviteCallBack.InviteServiceSuccess(info);
					} else {
						AJTools.makeText(activity, "邀请发送失败", android.widget.Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
}
