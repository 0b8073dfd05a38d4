/*
 * Shows two markers on one map: the car's position and the user's own. Both positions are read
 * from the VehicleControlModle passed as the "mapCarDetail" extra.
 */
package net.ralritix.car.activity.dividetime;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.model.VehicleControlModle;

/**
 * 寻车地图: 车的位置和我的位置
 */
public class FindCarActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_find_car;
	}

	@Override
	public void initWidget() {
		TitleManager.getInstance(this).showBack(R.string.find_car_map);
		// The extra must be present, since both marker positions are read from this object.
		VehicleControlModle car = (VehicleControlModle) getIntent().getSerializableExtra("mapCarDetail");
		BaiduMap map = ((MapView) f(R.id.bmapView)).getMap();
		map.addOverlay(new MarkerOptions().position(new LatLng(car.getLatitude(), car.getLongitude()))
				.title(getString(R.string.vehicle_location)));
		map.addOverlay(new MarkerOptions().position(new LatLng(car.getMy_latitude(), car.getMy_longitude()))
				.title("我的位置"));
	}

	@Override
	public void widgetClick(View v) {
	}
}
