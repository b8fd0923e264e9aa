package com.tencent.tga.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.tencent.tga.R;

/**
 * Modal "please wait" box over the current screen.
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.myprogressdialog);
	}

	public void initDialog(String msg) {
		((TextView) findViewById(R.id.tv_title)).setText(msg);
		if (!isShowing()) {
			show();
		}
	}

	public void closeDialog() {
		if (isShowing()) {
			dismiss();
		}
	}
}
