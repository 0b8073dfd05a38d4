/*
 * A TextView made clickable in code, so the layout need not set it.
 */
package net.ralritix.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 个人中心和设置页的一行: 布局中给出的文字,可点击
 */
public class ItemPersonalView extends TextView {

	public ItemPersonalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
}
