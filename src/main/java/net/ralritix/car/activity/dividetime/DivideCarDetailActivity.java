/*
 * Shows a time-share car's details and the price breakdown for the chosen pick-up and return
 * times, then passes both to order confirmation. initWidget settles the two times and fires two
 * independent requests, one for the car and one for the price. Both replies reach the same
 * handler, which tells them apart by msg.what and stores the results in detail and price. The rent
 * button stays inert until both replies have arrived, in either order.
 */
package net.ralritix.car.activity.dividetime;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.ralritix.car.MyApplication;
import net.ralritix.car.MyApplication.ScreeningData;
import net.ralritix.car.R;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.model.DivideTimeCarDetailModel;
import net.ralritix.car.model.DivideTimeCarDetailPriceModel;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.TimeUtils;

/**
 * 分时租车辆详情: 车和所选取还车时间的费用明细,租车进入订单确认
 */
public class DivideCarDetailActivity extends BaseActivity {

	/**
	 * Request codes passed to NetAsyncTask and read back as msg.what to route each reply.
	 */
	private static final int DETAIL = 0, PRICE = 1;
	private DivideTimeCarDetailModel detail;
	private DivideTimeCarDetailPriceModel price;
	/**
	 * Pick-up and return times as formatted strings; the same values go to the price request and
	 * to order confirmation, so the price always matches the times passed on.
	 */
	private String take, rtn;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A missing or invalid reply is dropped, which leaves its field null and keeps the
			// rent button inert.
			if (msg.obj == null || !JsonUtil.valid(msg.obj.toString())) {
				return;
			}
			String data = JsonUtil.getOriginData(msg.obj.toString());
			if (msg.what == DETAIL) {
				detail = GsonUtils.parse2Bean(data, DivideTimeCarDetailModel.class);
				((TextView) f(R.id.tv_car_name)).setText(detail.getCarName());
				((TextView) f(R.id.tv_transmission_capcity)).setText(detail.getSweptVolume() + detail.getTransmission());
				((TextView) f(R.id.tv_shop_loc)).setText(detail.getAddressGetCar());
			} else {
				price = GsonUtils.parse2Bean(data, DivideTimeCarDetailPriceModel.class);
				LinearLayout ll_price = f(R.id.ll_price);
				// Only checked items become rows; each row is inflated against ll_price for its
				// layout parameters but not attached, then added once.
				for (DivideTimeCarDetailPriceModel.priceItem item : price.getPriceItem()) {
					if (item.isCheacked()) {
						View row = getLayoutInflater().inflate(R.layout.layout_order_car_price, ll_price, false);
						((TextView) row.findViewById(R.id.tv_item_name)).setText(item.getItemName());
						((TextView) row.findViewById(R.id.tv_price)).setText(item.getUnitPriceName());
						((TextView) row.findViewById(R.id.tv_quantity)).setText(item.getQuantity());
						((TextView) row.findViewById(R.id.tv_item_amount)).setText(item.getPrice());
						ll_price.addView(row);
					}
				}
				((TextView) f(R.id.tv_order_total)).setText(price.getTotalPrice() + "元");
			}
		}
	};

	@Override
	protected int initContentView() {
		return R.layout.activity_divide_time_car_detail2;
	}

	@Override
	public void initWidget() {
		MyApplication.setmDivideCarDetailActivity(this);
		TitleManager.getInstance(this).showBack(R.string.car_detail);
		take = ScreeningData.divideTakeCarTime;
		rtn = ScreeningData.divideReturnCarTime;
		if (S.isEmpty(take) || S.isEmpty(rtn)) {
			// 没有筛选过时间: 下一个整点取车,两小时后还车
			Calendar time = Calendar.getInstance();
			// Example: at 14:37, adding an hour gives 15:37 and clearing the minutes gives a 15:00
			// pick-up, then adding two hours gives a 17:00 return.
			time.add(Calendar.HOUR_OF_DAY, 1);
			time.set(Calendar.MINUTE, 0);
			take = TimeUtils.formatTimeGlobal(time.getTime());
			time.add(Calendar.HOUR_OF_DAY, 2);
			rtn = TimeUtils.formatTimeGlobal(time.getTime());
		}
		((TextView) f(R.id.tv_get_car_time)).setText(take);
		((TextView) f(R.id.tv_return_car_time)).setText(rtn);
		f(R.id.btn_rent_price).setOnClickListener(this);
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("carId", getIntent().getStringExtra("carId"));
		new NetAsyncTask(this, handler, DETAIL).execute(UrlValues.URL_CAR_DETIAL_DIVIDE_TIME, reqParams);
		// The price request copies carId from the detail parameters and adds the two times.
		Map<String, String> priceParams = new HashMap<String, String>(reqParams);
		priceParams.put("pickCarDate", take);
		priceParams.put("returnCarDate", rtn);
		new NetAsyncTask(this, handler, PRICE).execute(UrlValues.URL_PRICE_DETIAL_DIVIDE_TIME, priceParams);
	}

	@Override
	public void widgetClick(View v) {
		// The click is ignored until both the car detail and the price have been parsed.
		if (v.getId() == R.id.btn_rent_price && detail != null && price != null) {
			Intent intent = new Intent(this, OrderConfirmationActivity.class);
			intent.putExtra("divideTimeCarDetail", detail);
			intent.putExtra("priceModel", price);
			intent.putExtra("take_car_time", take);
			intent.putExtra("return_car_time", rtn);
			intent.putExtra("returnStationId", detail.getStationId());
			startActivity(intent);
		}
	}
}
