/*
 * Places one marker, titled with the vehicle-location string, at the coordinates from the
 * "latitude" and "longitude" extras.
 */
package net.ralritix.car.activity.dividetime;

import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;

/**
 * 车辆位置: 在地图上标出 latitude/longitude
 */
public class DivideTimeCarMapActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_divide_time_car_map;
	}

	@Override
	public void initWidget() {
		TitleManager.getInstance(this).showBack(R.string.vehicle_location);
		// Missing extras default to 0, so without them the marker lands at latitude 0, longitude
		// 0.
		LatLng car = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
		((MapView) f(R.id.bmapView)).getMap().addOverlay(new MarkerOptions().position(car).title(getString(R.string.vehicle_location)));
	}

	@Override
	public void widgetClick(View v) {
	}
}
