/*
 * Stand-in for the Baidu map SDK's Marker.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private final LatLng position;
	private final String title;
	private final Bundle extraInfo;

	Marker(LatLng position, String title, Bundle extraInfo) {
		this.position = position;
		this.title = title;
		this.extraInfo = extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
