/*
 * Stand-in for the Baidu map SDK's MapView. There is no map engine here: it is a plain view that
 * draws nothing; its BaiduMap keeps the markers it is given.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}
}
