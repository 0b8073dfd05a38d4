/*
 * TextView that always reports focus so its marquee keeps scrolling.
 */
package net.ralritix.car.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终滚动显示(跑马灯)的 TextView
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		// The marquee only scrolls on a focused view; returning true keeps it moving without real
		// focus.
		return true;
	}
}
