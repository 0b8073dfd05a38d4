/*
 * Loads time-share cars for MyApplication.divideCity using the filter values in ScreeningData and
 * the last known location, and opens the car detail screen for a tapped row. Every load goes
 * through reqNet, which runs on activity creation, on each resume once the views exist, and when a
 * new city is set. The handler replaces the shared car list in place and shows the empty view when
 * a reply holds no cars.
 */
package net.ralritix.car.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralritix.car.MyApplication;
import net.ralritix.car.MyApplication.ScreeningData;
import net.ralritix.car.R;
import net.ralritix.car.activity.dividetime.DivideCarDetailActivity;
import net.ralritix.car.adapter.DivideTimeCarAdapter;
import net.ralritix.car.bean.CityDivide;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.BaseFragment;
import net.ralritix.car.model.DivideTimeCarListModel;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.tools.GsonUtils;

/**
 * 分时租车页: 分时城市中按筛选条件可租的车,点一辆车进入车辆详情
 */
public class DivideTimeFragment extends BaseFragment {

	/**
	 * The adapter reads this same list instance, and positions from item clicks index into it.
	 */
	private final List<DivideTimeCarListModel> cars = new ArrayList<DivideTimeCarListModel>();
	private DivideTimeCarAdapter adapter;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return; // 页面已关闭
			}
			// A null or invalid reply changes nothing, so the previous cars and the empty-view
			// state remain.
			if (msg.obj != null && JsonUtil.valid(msg.obj.toString())) {
				List<DivideTimeCarListModel> list = GsonUtils.parse2List(JsonUtil.getOriginData(msg.obj.toString()), DivideTimeCarListModel.class);
				cars.clear();
				cars.addAll(list);
				adapter.notifyDataSetChanged();
				// layout_no_network serves as the empty-list view here: it is visible only when a
				// valid reply held zero cars.
				f(R.id.layout_no_network).setVisibility(cars.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}
	};

	@Override
	protected int initContentView() {
		return R.layout.layout_divide_time;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance with MyApplication on creation.
		MyApplication.setDivideTimeFragment(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new DivideTimeCarAdapter(getActivity(), cars);
		ListView lv_data = (ListView) f(R.id.lv_data);
		lv_data.setAdapter(adapter);
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), DivideCarDetailActivity.class);
				// Passes only the car id; the detail screen gets it through the "carId" extra.
				intent.putExtra("carId", cars.get(position).getCarId());
				startActivity(intent);
			}
		});
		reqNet();
	}

	/** 从筛选页回来时按新条件重新载入 */
	@Override
	public void onResume() {
		super.onResume();
		// adapter is set in onActivityCreated, so this skips any resume that comes before the
		// views and adapter exist; reqNet reads views through f.
		if (adapter != null) {
			reqNet();
		}
	}

	/**
	 * Stores the city globally first, so later reloads, including those on resume, keep using it.
	 */
	public void setCurrentCity(CityDivide city) {
		MyApplication.divideCity = city;
		reqNet();
	}

	/**
	 * divideCity must be non-null here, because its name is shown and its id is sent.
	 */
	private void reqNet() {
		((TextView) f(R.id.tv_city)).setText(MyApplication.divideCity.cityName);
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("cityId", MyApplication.divideCity.cityId);
		reqParams.put("carType", ScreeningData.divideCarType);
		reqParams.put("minPrice", ScreeningData.divideMixPrice);
		reqParams.put("maxPrice", ScreeningData.divideMaxPrice);
		reqParams.put("pickCarDate", ScreeningData.divideTakeCarTime);
		reqParams.put("returnCarDate", ScreeningData.divideReturnCarTime);
		// Coordinates are sent only when a location is known, converted to strings from the double
		// values.
		if (MyApplication.location != null) {
			reqParams.put("latitude", String.valueOf(MyApplication.location.getLatitude()));
			reqParams.put("longitude", String.valueOf(MyApplication.location.getLongitude()));
		}
		new NetAsyncTask(getActivity(), handler).execute(UrlValues.URL_CARS_DIVIDE_TIME, reqParams);
	}

	@Override
	public void onClick(View v) {
	}
}
