package com.tencent.tga.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tga.R;
import com.tencent.tga.utils.NSLog;

public class AboutView extends LinearLayout {

	public AboutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_about, this, true);
	}

	public void init() {
		String version = "";
		try {
			version = getContext().getPackageManager()
					.getPackageInfo(getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			NSLog.write(e);
		}
		TextView tv = (TextView) findViewById(R.id.about_version);
		tv.setText(getContext().getString(R.string.version, version));
	}
}
