/*
 * Lists charge orders in charge_order_item rows and inflates a fresh row on every call, so no
 * recycled state has to be cleared. Each row shows the order id, pay status, amount in the form
 * "￥…元", pay channel and order time, each text except the id and time behind a fixed label.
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
import net.ralritix.car.model.UserChargeOrderListModel;

public class UserChargeOrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	@SuppressWarnings("unused")
	private ProgressDialog mProgressDialog;
	private ArrayList<UserChargeOrderListModel> orderList;
	@SuppressWarnings("unused")
	private Context context;

	public UserChargeOrderAdapter(Context context,
			ArrayList<UserChargeOrderListModel> orderList) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.orderList = orderList;

	}

	public int getCount() {
		// A null list gives zero rows, so getView is never called before a list exists.
		if (orderList == null) {
			return 0;
		} else {
			return orderList.size();
		}

	}

	public Object getItem(int position) {
		return orderList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 每次都重新创建列表项视图，不复用convertView
		// Because the views are fresh each time, nothing from an earlier row can carry over.
		holder = new ViewHolder();
		// Each call inflates the layout and does five lookups, since convertView is ignored.
		convertView = inflater.inflate(R.layout.charge_order_item, null);
		holder.name = (TextView) convertView
				.findViewById(R.id.coolshow_order_name);
		holder.status = (TextView) convertView
				.findViewById(R.id.coolshow_order_status);
		holder.price = (TextView) convertView
				.findViewById(R.id.coolshow_order_money);
		holder.date = (TextView) convertView
				.findViewById(R.id.coolshow_order_date);
		holder.time = (TextView) convertView.findViewById(R.id.tv_date);
		convertView.setTag(holder);
		UserChargeOrderListModel data = orderList.get(position);
		String payStatus = data.getOrderPayStatus();
		// The view named name shows the order id.
		holder.name.setText(data.getId());
		holder.status.setText(String.format("支付状态:" + payStatus));
		// The amount text is wrapped between the two symbols, so an amount of 25 shows as "￥25元".
		holder.price.setText(String.format("￥" + data.getOrderMoney()) + "元");
		// The view named date holds the pay channel under the "支付方式:" label.
		holder.date.setText(String.format("支付方式:" + data.getOrderChannel()));
		holder.time.setText(data.getOrdreTime());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView status;
		TextView price;
		TextView date;
		TextView time;
	}
}
