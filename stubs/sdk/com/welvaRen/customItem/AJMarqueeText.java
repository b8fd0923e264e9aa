/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.customItem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that always scrolls its marquee, focused or not. */
public class AJMarqueeText extends TextView {
	public AJMarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
