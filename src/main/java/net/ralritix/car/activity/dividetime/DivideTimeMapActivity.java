/*
 * Puts a marker on the map for every car in the time-share city. initWidget keeps a reference to
 * the map and asks the server for the cars of MyApplication.divideCity under the given business
 * type. The handler turns the reply into one marker per car, titled with the car name.
 */
package net.ralritix.car.activity.dividetime;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralritix.car.MyApplication;
import net.ralritix.car.R;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.model.DivideTimeCarListModel;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.tools.GsonUtils;

/**
 * 分时租地图(businessType 3): 分时城市的车标在地图上
 */
public class DivideTimeMapActivity extends BaseActivity {

	/**
	 * Set in initWidget before the request starts, so it is ready by the time the handler adds
	 * markers.
	 */
	private BaiduMap map;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A missing or invalid reply adds nothing; this code only adds markers and never
			// clears them.
			if (msg.obj != null && JsonUtil.valid(msg.obj.toString())) {
				List<DivideTimeCarListModel> cars = GsonUtils.parse2List(JsonUtil.getOriginData(msg.obj.toString()), DivideTimeCarListModel.class);
				for (DivideTimeCarListModel car : cars) {
					map.addOverlay(new MarkerOptions().title(car.getCarName()).position(new LatLng(car.getLatitude(), car.getLongitude())));
				}
			}
		}
	};

	@Override
	protected int initContentView() {
		return R.layout.activity_divide_time_map;
	}

	@Override
	public void initWidget() {
		TitleManager.getInstance(this).showBack(R.string.divide_time);
		map = ((MapView) f(R.id.bmapView)).getMap();
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("cityId", MyApplication.divideCity.cityId);
		// businessType comes from the intent and defaults to 3 when absent.
		reqParams.put("businessType", String.valueOf(getIntent().getIntExtra("businessType", 3)));
		new NetAsyncTask(this, handler).execute(UrlValues.URL_GET_CITY_CARS, reqParams);
	}

	@Override
	public void widgetClick(View v) {
	}
}
