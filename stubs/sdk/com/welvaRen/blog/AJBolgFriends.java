/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.blog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvaRen.network.IRequestCallBack;
import com.welvaRen.tools.AJNetworkUtils;
import com.welvaRen.ui.common.AJActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** Lists the user's microblog friends; the tapped one goes to the share text and the list closes. */
public class AJBolgFriends extends AJActivity {
	private final ArrayList<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetTitle("选择好友");
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AJBlogEditShare.setAccount("@" + names.get(position));
				finish();
			}
		});
		setContentView(list);
	}

	@Override
	public void DoRequests() {
		BeginRequest(1);
		AJNetworkUtils.request("blog/friends", new HashMap<String, String>(), null, new IRequestCallBack() {
			@Override
			public void RequestFinished(HashMap<String, Object> retMap) {
				if ((Integer) retMap.get("ret") != 0) {
					RequestFailed((Integer) retMap.get("ret"));
					return;
				}
				ResponseArrived();
				JSONArray friends = ((JSONObject) retMap.get("data")).optJSONArray("friends");
				for (int i = 0; friends != null && i < friends.length(); i++) {
					names.add(friends.optString(i));
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
}
