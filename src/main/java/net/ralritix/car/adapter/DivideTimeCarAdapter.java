/*
 * Lists hourly rental cars in a ListView and opens a map for the chosen car's location. When
 * getView is given a recycled row, it reuses that row's tagged ViewHolder; otherwise it inflates
 * item_rent_car_by_divide_time and tags a new holder. Each bind loads the car picture, fills the
 * name, hourly price, station, transmission and distance, and sets a new click listener on the
 * location icon. That listener starts DivideTimeCarMapActivity with the car's latitude and
 * longitude as extras.
 */
package net.ralritix.car.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ralritix.car.R;
import net.ralritix.car.activity.dividetime.DivideTimeCarMapActivity;
import net.ralritix.car.model.DivideTimeCarListModel;
import net.ralritix.car.net.imgload.ImageLoader;

@SuppressLint("SimpleDateFormat")
public class DivideTimeCarAdapter extends BaseAdapter {
    private boolean limited = true;

	private Context context;
	private List<DivideTimeCarListModel> carList;

	public DivideTimeCarAdapter(Context context, List<DivideTimeCarListModel> carList) {
		this.context = context;
		this.carList = carList;
	}

	@Override
	public int getCount() {

		// A null list and an empty list both give zero rows.
		return carList != null && carList.size() > 0 ? carList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return carList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position is used as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle. Every newly inflated row is tagged
		// with its holder, so the getTag branch can depend on finding one.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_rent_car_by_divide_time, null);
			holder = new ViewHolder();
			holder.iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
			holder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
			holder.tv_rent_price = (TextView) convertView.findViewById(R.id.tv_rent_price);
			holder.tv_transmission_capcity = (TextView) convertView.findViewById(R.id.tv_transmission_capcity);
			holder.tv_shop_loc = (TextView) convertView.findViewById(R.id.tv_shop_loc);
			holder.tv_distance2shop = (TextView) convertView.findViewById(R.id.tv_distance2shop);
			holder.iv_loc = (ImageView) convertView.findViewById(R.id.iv_loc);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final DivideTimeCarListModel car = carList.get(position);
		// R.drawable.default_car_small is passed to the image loader together with the car's
		// picture URL.
		ImageLoader.getInstance(context).displayImage(car.getCarPic(), holder.iv_car, R.drawable.default_car_small);
		holder.tv_car_name.setText(car.getCarName());		
		// The hourly price gets the suffix "元/小时", so 25 shows as "25元/小时".
		holder.tv_rent_price.setText(car.getHourPrice() + "元/小时");
		holder.tv_shop_loc.setText(car.getStationName());
		holder.tv_transmission_capcity.setText(car.getTransmission());
		holder.tv_distance2shop.setText(car.getDistance());
		// The listener is replaced on every bind, so a recycled row opens the map for the car now
		// at this position. car is final so the anonymous class can capture it.
		holder.iv_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, DivideTimeCarMapActivity.class);
				intent.putExtra("latitude", car.getLatitude());
				intent.putExtra("longitude", car.getLongitude());
				// The context may not be an Activity, and starting an activity from a non-Activity
				// context needs FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Stores the row's views in the row tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public ImageView iv_car;
		public TextView tv_car_name;
		public TextView tv_rent_price;
		public TextView tv_transmission_capcity;
		public TextView tv_shop_loc;
		public TextView tv_distance2shop;
		public ImageView iv_loc;
	}
}
