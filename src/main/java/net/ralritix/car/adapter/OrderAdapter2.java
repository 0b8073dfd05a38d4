/*
 * Binds rental orders to item_order rows in the same way as OrderAdapter, but works from a plain
 * Context instead of a fragment. A LayoutInflater built from that context in the constructor
 * inflates each new row, and the same context goes to the image loader. Recycled rows reuse their
 * tagged ViewHolder. For a non-null bean, every field is rewritten with either its labeled value
 * or a "-" placeholder, so no text carries over from an earlier order.
 */
package net.ralritix.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ralritix.car.R;
import net.ralritix.car.bean.OrderBean;
import net.ralritix.car.net.imgload.ImageLoader;
import net.ralritix.car.tools.S;

public class OrderAdapter2 extends BaseAdapter {
	private List<OrderBean> orderList;
	private LayoutInflater mInflater;
	private Context context;

	public OrderAdapter2(Context context, List<OrderBean> orderList){
		this.orderList = orderList;
		this.context = context;
		// The inflater is created once here and reused by every getView call.
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {

		// A null list and an empty list both give zero rows.
		return orderList != null && orderList.size() > 0 ? orderList.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {

		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position is used as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row is needed. Otherwise the holder tagged on that row
		// when it was inflated is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order, null);
			holder = new ViewHolder();
			holder.iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
			holder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
			holder.tv_shop_loc = (TextView) convertView.findViewById(R.id.tv_shop_loc);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_pickCarDate = (TextView) convertView.findViewById(R.id.tv_pickCarDate);
			holder.tv_rtnCarDate = (TextView) convertView.findViewById(R.id.tv_rtnCarDate);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		OrderBean orderBean = orderList.get(position);
		// When the bean is null, no binding happens and the row is returned as it is.
		if(orderBean != null){
			if(!S.isEmpty(orderBean.carPic)){
				// The default car drawable is passed along with the URL. An empty URL sets that
				// drawable directly instead, so a recycled row does not keep the previous picture.
				ImageLoader.getInstance(context).displayImage(orderBean.carPic, holder.iv_car,R.drawable.default_car_small);
			}else{
				holder.iv_car.setImageResource(R.drawable.default_car_small);
			}
			if(!S.isEmpty(orderBean.orderNumber)){
				// The order number goes into the tv_car_name view, so order "A001" shows as
				// "订单号:A001".
				holder.tv_car_name.setText("订单号:" +orderBean.orderNumber);
			}else{
				holder.tv_car_name.setText("订单号:-");
			}
			if(!S.isEmpty(orderBean.stationName)){
				// The station label is "网点 :" when a name is present and "网点名:-" when it is empty.
				holder.tv_shop_loc.setText("网点 :" + orderBean.stationName);
			}else{
				holder.tv_shop_loc.setText("网点名:-");
			}
			if(!S.isEmpty(orderBean.orderAmount)){
				// The amount gets only a "元" suffix, for example "300元". The empty case shows the
				// "总额:-" label instead.
				holder.tv_amount.setText(orderBean.orderAmount + "元");
			}else{
				holder.tv_amount.setText("总额:-");
			}
			if(!S.isEmpty(orderBean.orderStatusName)){
				holder.tv_status.setText(orderBean.orderStatusName);
			}else{
				holder.tv_status.setText("订单状态:-");
			}
			if(!S.isEmpty(orderBean.pickCarDate)){
				// The pick-up date appears after the "取车:" label. The return date below uses "还车:"
				// in the same way.
				holder.tv_pickCarDate.setText("取车:"+orderBean.pickCarDate);
			}else{
				holder.tv_pickCarDate.setText("取车:-");
			}
			if(!S.isEmpty(orderBean.returnCarDate)){
				holder.tv_rtnCarDate.setText("还车:"+orderBean.returnCarDate);
			}else{
				holder.tv_rtnCarDate.setText("还车:-");
			}
		}
		
		return convertView;
	}
	
	/**
	 * Stores the seven row views in the row tag so recycled rows skip findViewById.
	 */
	public class ViewHolder{
		public ImageView iv_car;
		public TextView tv_car_name;
		public TextView tv_shop_loc;
		public TextView tv_amount;
		public TextView tv_status;
		public TextView tv_pickCarDate;
		public TextView tv_rtnCarDate;
	}
	
}
