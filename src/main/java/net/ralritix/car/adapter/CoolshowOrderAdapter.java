/*
 * Shows order summaries in a ListView, one row for each model in the list given to the
 * constructor. getView inflates a new coolshow_order_item row on each call and stores its four
 * text views in a ViewHolder set as the row's tag. It then fills the row with the order's name,
 * status, price and date, wrapping each value in fixed labels and currency marks.
 */
package net.ralritix.car.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.ralritix.car.R;
import net.ralritix.car.model.CoolshowOrderListModel;

//酷秀订单列表适配器
public class CoolshowOrderAdapter extends BaseAdapter {
	
	private ArrayList<CoolshowOrderListModel> orderList;
	private ProgressDialog mProgressDialog;
	private LayoutInflater inflater;
	private Context context;
	
	public CoolshowOrderAdapter(Context context,ArrayList<CoolshowOrderListModel> orderList){
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.orderList = orderList;
	    
	}

	@Override
	public int getCount() {
		
		// A null list counts as empty, so the list shows no rows.
		return orderList == null ? 0 : orderList.size();
	}

	@Override
	public Object getItem(int i) {
		
		// The index must be below getCount().
		return orderList.get(i);
	}

	@Override
	public long getItemId(int i) {
		
		// The position is used as the row id.
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (viewHolder == null) {
			
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.coolshow_order_item,null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.coolshow_order_name);
			viewHolder.status = (TextView) convertView.findViewById(R.id.coolshow_order_status);
			viewHolder.price = (TextView) convertView.findViewById(R.id.coolshow_order_money);
			viewHolder.date = (TextView) convertView.findViewById(R.id.coolshow_order_date);
			
			convertView.setTag(viewHolder);
			
		} else {
			
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
        // The position must be inside the list that getCount() reported.
        CoolshowOrderListModel data = orderList.get(position);
        
		viewHolder.name.setText(data.getOrderName());
		viewHolder.status.setText(String.format("订单状态:" + data.getOrderStatus()));
		// The price is wrapped as "￥" + value + "元", so a price of 120 shows as "￥120元".
		viewHolder.price.setText(String.format("￥" + data.getOrderPrice()) + "元");
		viewHolder.date.setText(String.format("游玩日期:" + data.getOrderDate()));
		
		return convertView;
	}
	
	/**
	 * Keeps the row's text views so each one is found once per inflated row.
	 */
	class ViewHolder {

		TextView name;
		TextView status;
		TextView price;
		TextView date;
		
	}

}
