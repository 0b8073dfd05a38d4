/*
 * Shows the current city's stores as map markers and, when one is tapped, that store's cars in a
 * ViewPager below. Two kinds of request share one handler, which tells them apart by msg.what. The
 * store list is fetched once in initWidget, and a car list is fetched on every marker tap. Each
 * marker carries its store id in its extra info bundle, which is how a tap knows which store's
 * cars to request.
 */
package net.ralritix.car.activity.selfdrive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralritix.car.MyApplication;
import net.ralritix.car.R;
import net.ralritix.car.adapter.CarPagerAdapter;
import net.ralritix.car.bean.RentCarBean;
import net.ralritix.car.bean.StationBean;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.tools.GsonUtils;

/**
 * 门店地图(businessType 2): 当前城市的门店标在地图上,点一个门店在下方翻看它的车
 */
public class MapActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener {

	/**
	 * Request codes echoed back as msg.what.
	 */
	private static final int STATIONS = 0, CARS = 1;
	private BaiduMap map;
	private ViewPager viewpager;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null || !JsonUtil.valid(msg.obj.toString())) {
				return;
			}
			String data = JsonUtil.getOriginData(msg.obj.toString());
			if (msg.what == STATIONS) {
				List<StationBean> stations = GsonUtils.parse2List(data, StationBean.class);
				// Latitude and longitude arrive as strings and are parsed to doubles for each
				// marker position.
				for (StationBean station : stations) {
					Bundle info = new Bundle();
					info.putString("stationId", station.stationId);
					map.addOverlay(new MarkerOptions().title(station.stationName).extraInfo(info)
							.position(new LatLng(Double.parseDouble(station.latitude), Double.parseDouble(station.longitude))));
				}
			} else {
				List<RentCarBean> cars = GsonUtils.parse2List(data, RentCarBean.class);
				// A new adapter replaces the previous store's cars on each reply.
				viewpager.setAdapter(new CarPagerAdapter(MapActivity.this, cars));
			}
		}
	};

	@Override
	protected int initContentView() {
		return R.layout.activity_map;
	}

	@Override
	public void initWidget() {
		TitleManager.getInstance(this).showBack(R.string.station_map);
		map = ((MapView) f(R.id.bmapView)).getMap();
		map.setOnMarkerClickListener(this);
		viewpager = f(R.id.viewpager);
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("cityId", MyApplication.currentCity.cityId);
		// businessType defaults to 2 when the intent has none.
		reqParams.put("businessType", String.valueOf(getIntent().getIntExtra("businessType", 2)));
		new NetAsyncTask(this, handler, STATIONS).execute(UrlValues.URL_STATIONS, reqParams);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Map<String, String> reqParams = new HashMap<String, String>();
		// Every marker here has this bundle, because all markers are created from the store list.
		reqParams.put("stationId", marker.getExtraInfo().getString("stationId"));
		new NetAsyncTask(this, handler, CARS).execute(UrlValues.URL_STATION_CARS, reqParams);
		// Returning true marks the tap as handled by this listener.
		return true;
	}

	@Override
	public void widgetClick(View v) {
	}
}
