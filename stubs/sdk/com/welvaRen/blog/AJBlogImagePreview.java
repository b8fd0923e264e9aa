/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.blog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/** Shows the screenshot to share full size; a tap closes it. */
public class AJBlogImagePreview extends Activity {
	public static Bitmap m_screenShotBitmap = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setImageBitmap(m_screenShotBitmap);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(image);
	}
}
