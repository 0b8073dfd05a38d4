/*
 * Stand-in for the Baidu map SDK's BaiduMap: it keeps the markers added to it. Without a renderer
 * nobody can touch a marker on screen, so clickMarker stands in for that touch.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener listener;

	public Overlay addOverlay(OverlayOptions options) {
		Marker marker = ((MarkerOptions) options).build();
		markers.add(marker);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.listener = listener;
	}

	/** The markers shown, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** A touch on a marker. */
	public boolean clickMarker(Marker marker) {
		return listener != null && listener.onMarkerClick(marker);
	}
}
