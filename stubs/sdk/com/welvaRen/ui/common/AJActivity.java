/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.ui.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaRen.tools.AJGlobalInfo;
import com.welvaRen.tools.AJTools;

/**
 * SDK screen: a title bar with a view on either side above the screen's layout, a wait box while
 * a request runs, and DoRequests once the screen is up.
 */
public class AJActivity extends Activity {
	private LinearLayout root;
	private LinearLayout leftSlot;
	private LinearLayout rightSlot;
	private TextView titleView;
	private ProgressDialog waiting;
	private boolean requested = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AJGlobalInfo.currentActivity = this;
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(0xff2d5f8a);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		bar.setPadding(pad, pad, pad, pad);
		leftSlot = new LinearLayout(this);
		rightSlot = new LinearLayout(this);
		titleView = new TextView(this);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER);
		bar.addView(leftSlot);
		bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(rightSlot);
		root.addView(bar);
		super.setContentView(root);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(LayoutInflater.from(this).inflate(layoutResID, root, false));
	}

	@Override
	public void setContentView(View content) {
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
	}

	@Override
	protected void onResume() {
		super.onResume();
		AJGlobalInfo.currentActivity = this;
		if (!requested) {
			requested = true;
			DoRequests();
		}
	}

	public void SetTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * place 1 puts the view left of the title, 2 right of it, with margin dp around it.
	 */
	public void SetTitleView(View view, byte place, int margin) {
		int px = (int) (margin * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(px, px, px, px);
		(place == 1 ? leftSlot : rightSlot).addView(view, lp);
	}

	/** The screen's first requests; called once when it is first shown. */
	public void DoRequests() {
	}

	public void BeginRequest(int type) {
		showWaiting("正在加载…");
	}

	public void BeginSendBlog(int type) {
		showWaiting("正在发送…");
	}

	public void ResponseArrived() {
		if (waiting != null && waiting.isShowing()) {
			waiting.dismiss();
		}
	}

	public void RequestFailed(int errorCode) {
		ResponseArrived();
		AJTools.makeText(this, "网络请求失败，错误码 " + errorCode, Toast.LENGTH_SHORT).show();
	}

	private void showWaiting(String msg) {
		if (waiting == null) {
			waiting = new ProgressDialog(this);
		}
		waiting.setMessage(msg);
		waiting.show();
	}
}
