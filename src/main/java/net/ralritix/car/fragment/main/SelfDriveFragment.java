/*
 * Lists self-drive cars for the current city using the dates, car type and price band stored in
 * MyApplication, and turns a tap on a car into two chained requests. One handler serves three
 * request kinds, told apart by msg.what. LIST refreshes the list, DETAIL stores the car detail and
 * at once asks for its price, and PRICE opens the order confirmation with both replies. carId and
 * carDetail carry state from the tap through those replies. The list reloads on every resume, and
 * again after a single location fix when no location was known yet.
 */
package net.ralritix.car.fragment.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralritix.car.MyApplication;
import net.ralritix.car.R;
import net.ralritix.car.activity.selfdrive.SureOrderActivity;
import net.ralritix.car.adapter.RentCarAdapter2;
import net.ralritix.car.bean.City;
import net.ralritix.car.bean.RentCarBean;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.BaseFragment;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.TimeUtils;

/**
 * 自驾租车页: 当前城市在所选日期、车型和价格下可租的车;点一辆车取它的详情和价格,进入确认订单
 */
public class SelfDriveFragment extends BaseFragment {

	/**
	 * Request tags passed to NetAsyncTask and returned as msg.what. Any value other than LIST or
	 * DETAIL is handled as the price reply.
	 */
	private static final int LIST = 0, DETAIL = 1, PRICE = 2;
	/**
	 * Built with the application context when the field is initialised, so it exists before the
	 * list view is set up.
	 */
	private final RentCarAdapter2 adapter = new RentCarAdapter2(MyApplication.getInstance());
	/**
	 * Each list reply replaces this list as a whole. Item clicks index into the latest list, so it
	 * must match what the adapter shows.
	 */
	private List<RentCarBean> cars = new ArrayList<RentCarBean>();
	private String carId, carDetail;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return; // 页面已关闭
			}
			// Missing or invalid replies are dropped for all three kinds, so a failed detail
			// request never starts the price request.
			if (msg.obj == null || !JsonUtil.valid(msg.obj.toString())) {
				return;
			}
			String data = JsonUtil.getOriginData(msg.obj.toString());
			if (msg.what == LIST) {
				cars = GsonUtils.parse2List(data, RentCarBean.class);
				adapter.addList(cars);
				adapter.notifyDataSetChanged();
				f(R.id.layout_no_network).setVisibility(cars.isEmpty() ? View.VISIBLE : View.GONE);
			} else if (msg.what == DETAIL) {
				// Kept until the price reply arrives; a second tap before then overwrites both
				// carId and carDetail.
				carDetail = data;
				// The price request reuses the tapped carId and adds the current pick-up and
				// return times from params.
				new NetAsyncTask(getActivity(), handler, PRICE).execute(UrlValues.URL_PRICE_DETAIL, params(carId));
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("car", carDetail);
				bundle.putString("priceDetail", data);
				((BaseActivity) getActivity()).startActivity(SureOrderActivity.class, bundle);
			}
		}
	};

	@Override
	protected int initContentView() {
		return R.layout.layout_self_drive;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.setSelfDriveFragment(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView lv_rent_car = (ListView) f(R.id.lv_rent_car);
		lv_rent_car.setAdapter(adapter);
		lv_rent_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				carId = cars.get(position).carId;
				Map<String, String> reqParams = new HashMap<String, String>();
				reqParams.put("carId", carId);
				new NetAsyncTask(getActivity(), handler, DETAIL).execute(UrlValues.URL_CAR_DETAIL, reqParams);
			}
		});
		// When a location is already known, onResume alone loads the list. Otherwise a second load
		// follows the first fix, so the request can include coordinates.
		if (MyApplication.location == null) {
			// 定位一次,以便列出到各车的距离
			final LocationClient client = new LocationClient(getActivity());
			client.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					MyApplication.location = location;
					// Stopping after the first fix makes this a one-time lookup.
					client.stop();
					reqNet();
				}
			});
			client.start();
		}
	}

	/** 每次显示时按 MyApplication 中的城市、日期和筛选条件重新载入 */
	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onActivityCreated, so this is also the first load once the view is
		// built.
		reqNet();
	}

	public void setCurrentCity(City city) {
		MyApplication.currentCity = city;
		reqNet();
	}

	/**
	 * currentCity must be set before any load, because its name and id are used directly.
	 */
	private void reqNet() {
		((TextView) f(R.id.tv_city)).setText(MyApplication.currentCity.cityName);
		// Starts from the shared date parameters without a carId, then adds the list filters.
		Map<String, String> reqParams = params(null);
		reqParams.put("cityId", MyApplication.currentCity.cityId);
		reqParams.put("carType", MyApplication.carType.toString());
		reqParams.put("minPrice", MyApplication.minPrice);
		reqParams.put("maxPrice", MyApplication.maxPrice);
		if (MyApplication.location != null) {
			reqParams.put("latitude", String.valueOf(MyApplication.location.getLatitude()));
			reqParams.put("longitude", String.valueOf(MyApplication.location.getLongitude()));
		}
		new NetAsyncTask(getActivity(), handler, LIST).execute(UrlValues.URL_CARS, reqParams);
	}

	/** 车和取还车时间;没有选过时间时用默认时间 */
	private Map<String, String> params(String carId) {
		// Fills in defaults when either calendar is missing, so both are non-null when formatted
		// below.
		if (MyApplication.getCarCalendar == null || MyApplication.rtnCarCalendar == null) {
			MyApplication.setDefaultCalendar();
		}
		Map<String, String> reqParams = new HashMap<String, String>();
		// A null carId means the list request, which sends no carId.
		if (carId != null) {
			reqParams.put("carId", carId);
		}
		reqParams.put("pickCarDate", TimeUtils.formatTimeGlobal(MyApplication.getCarCalendar.getTime()));
		reqParams.put("returnCarDate", TimeUtils.formatTimeGlobal(MyApplication.rtnCarCalendar.getTime()));
		return reqParams;
	}

	@Override
	public void onClick(View v) {
	}
}
