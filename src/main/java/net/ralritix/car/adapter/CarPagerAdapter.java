/*
 * Pages a list of rental cars for a ViewPager and builds one card view for each position when the
 * pager asks for it. instantiateItem inflates the card, fills its image and text fields from the
 * bean at that position, adds the card to the container and returns the view itself as the page
 * key. isViewFromObject depends on that identity, and destroyItem removes the same view. The
 * constructor keeps a reference to the caller's list and does not copy it.
 */
package net.ralritix.car.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralritix.car.R;
import net.ralritix.car.bean.RentCarBean;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.net.imgload.ImageLoader;
import net.ralritix.car.tools.S;

public class CarPagerAdapter extends PagerAdapter{
	private List<RentCarBean> carList;
	private BaseActivity ba;
	public CarPagerAdapter(BaseActivity ba,List<RentCarBean> carList){
		this.carList = carList;
		this.ba = ba;
	}
	@Override
	public int getCount() {
		// A null list and an empty list both give zero pages.
		return carList != null && carList.size() > 0 ? carList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This is true only for the view that instantiateItem returned, because that view is also
		// the page key.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new card is inflated for every page, with no recycling. No parent is passed to
		// inflate, so the layout params are set explicitly on the next line.
		View convertView = View.inflate(ba.getApplicationContext(), R.layout.item_station_car, null);
		convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
		Button button = (Button) convertView.findViewById(R.id.btn_to_car_detail);
		TextView tv_car_name = (TextView)convertView.findViewById(R.id.tv_car_name);
		TextView tv_car_price = (TextView)convertView.findViewById(R.id.tv_car_price);
		TextView tv_car_transmission = (TextView)convertView.findViewById(R.id.tv_car_transmission);
		TextView tv_station_loc = (TextView)convertView.findViewById(R.id.tv_station_loc);
		
		RentCarBean carBean = carList.get(position);
		// Each card is new, so any field whose value is empty keeps the text or image that the
		// layout defines.
		if(!S.isEmpty(carBean.carPic)){
			ImageLoader.getInstance(ba).displayImage(carBean.carPic, iv_car);
		}
		if(!S.isEmpty(carBean.carName)){
			tv_car_name.setText(carBean.carName);
		}
		if(!S.isEmpty(carBean.dayPrice)){
			tv_car_price.setText(carBean.dayPrice);
		}
		if(!S.isEmpty(carBean.transmission) && !S.isEmpty(carBean.sweptVolume)){
			// Volume comes first, then "L", then transmission. For example, "1.6" and "AT" give
			// "1.6LAT". The text is set only when both values are present.
			tv_car_transmission.setText(carBean.sweptVolume + "L" + carBean.transmission);
		}
		if(!S.isEmpty(carBean.stationName)){
			tv_station_loc.setText(carBean.stationName);
		}
		// The pager expects instantiateItem to attach the page itself, so the view is added here
		// before it is returned.
		container.addView(convertView);
		return convertView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view that instantiateItem returned for this position.
		container.removeView((View)object);
	}
}
