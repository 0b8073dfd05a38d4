/*
 * Binds a list of RentCarBean records to rows of item_rent_car_map, reusing recycled rows through
 * a ViewHolder kept in each row's tag. The list comes from addList and is read on every getView
 * call, and getCount reports zero until a non-empty list is set. Each row shows the car picture,
 * name, daily price, displacement plus transmission, a shortened distance and the station name.
 * Its location icon opens DivideTimeCarMapActivity with the car's coordinates.
 */
package net.ralritix.car.adapter;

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
import net.ralritix.car.bean.RentCarBean;
import net.ralritix.car.net.imgload.ImageLoader;
import net.ralritix.car.tools.S;

/**
 * 分时租车车辆列表适配器
 *
 */
public class RentCarAdapter2 extends BaseAdapter {

	/** 上下文句柄 **/
	private Context context;
	/** 分时租车数据列表 **/
	private List<RentCarBean> carList;

	public RentCarAdapter2(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference and does not call notifyDataSetChanged, so the list view
	 * only shows the new rows once that is called.
	 */
	public void addList(List<RentCarBean> carList) {
		this.carList = carList;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows, so getView is not asked for a row
		// before addList has supplied data.
		return carList != null && carList.size() > 0 ? carList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Expects a position below getCount, which means a list set by addList.
		return carList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {

		/** 分时租车图片 **/
		public ImageView iv_car;
		/** 店铺位置 **/
		public TextView tv_shop_loc;
		/** 距离店铺距离 **/
		public TextView tv_distance2shop;
		/** 租车品牌型号 **/
		public TextView tv_car_name;
		/** 租车日均价 **/
		public TextView tv_rent_price;
		/** 租车能力排量 **/
		public TextView tv_transmission_capcity;
		/** 查看定位图标 **/
		public ImageView iv_loc;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the child lookups happen only when no recycled row is offered; otherwise
		// the holder in the tag gives back the same child views without findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_rent_car_map, null);
			holder = new ViewHolder();
			holder.iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
			holder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
			holder.tv_rent_price = (TextView) convertView.findViewById(R.id.tv_rent_price);
			holder.tv_transmission_capcity = (TextView) convertView.findViewById(R.id.tv_transmission_capcity);
			holder.tv_shop_loc = (TextView) convertView.findViewById(R.id.tv_shop_loc);
			holder.tv_distance2shop = (TextView) convertView.findViewById(R.id.tv_distance2shop);
			holder.iv_loc = (ImageView) convertView.findViewById(R.id.iv_loc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every text field below is written in both branches of its check because a recycled row
		// still holds the previous car's text and visibility.
		final RentCarBean car = carList.get(position);

		ImageLoader.getInstance(context).displayImage(car.carPic, holder.iv_car, R.drawable.default_car_small);

		// 租车品牌型号
		if (!S.isEmpty(car.carName)) {
			holder.tv_car_name.setText(car.carName);
		} else {
			holder.tv_car_name.setText("未知");
		}

		// 租车日均价
		if (!S.isEmpty(car.dayPrice)) {
			holder.tv_rent_price.setText(car.dayPrice + "元/日均");
		} else {
			holder.tv_rent_price.setText("未知");
		}

		// 租车能力排量
		if (!S.isEmpty(car.sweptVolume) && !S.isEmpty(car.transmission)) {
			holder.tv_transmission_capcity.setVisibility(View.VISIBLE);
			holder.tv_transmission_capcity.setText(car.sweptVolume + car.transmission);
		} else {
			// INVISIBLE rather than GONE keeps the view's space, so the row layout does not shift
			// between cars.
			holder.tv_transmission_capcity.setVisibility(View.INVISIBLE);
		}

		// 距离店铺距离(保留小数点后一位)
		if (!S.isEmpty(car.distance)) {
			int potIndex = car.distance.indexOf(".");
			String dis = car.distance;
			// This truncates rather than rounds: in "12.36" the dot is at index 2, so substring(0,
			// 4) gives "12.3". A string with no dot (-1) or starting with one (0) is shown as it
			// is.
			if (potIndex > 0) {
				dis = car.distance.substring(0, potIndex + 2);
			}
			holder.tv_distance2shop.setVisibility(View.VISIBLE);
			holder.tv_distance2shop.setText(dis);
		} else {
			holder.tv_distance2shop.setVisibility(View.INVISIBLE);
		}

		// 店铺位置
		holder.tv_shop_loc.setText(car.stationName);

		// A new listener is set on each bind, replacing the one from the row's previous car, and
		// it captures this position's final car.
		holder.iv_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {// 在地图上查看车辆位置

				// The coordinates are parsed only on tap; a car without them has no place to show.
				Double latitude = S.getNumber(car.latitude), longitude = S.getNumber(car.longitude);
				if (latitude == null || longitude == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(context, DivideTimeCarMapActivity.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				// The adapter holds a plain Context that may not be an Activity, and starting an
				// activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

}
