/*
 * A popup window that shows one message and a confirm image that closes it. The content view must
 * already hold both views, which are looked up once when the popup is built; setMsg then fills in
 * the text.
 */
package com.tencent.tga.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.tga.R;

public class PopupInfo extends PopupWindow {

	TextView mMsgTv = null;
	ImageView mConfirmIv = null;
	public PopupInfo (View contentView, int width, int height, boolean focusable) {
		super (contentView, width, height, focusable);
		mMsgTv = (TextView) contentView.findViewById(R.id.popup_info_msg);
		mConfirmIv = (ImageView) contentView.findViewById(R.id.popup_info_confirm);
		// Tapping the confirm image is the only built-in way to close the popup.
		mConfirmIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupInfo.this.dismiss();
			}
		});
	}
	
	public void setMsg(String msg) {
		mMsgTv.setText(msg);
	}
}
