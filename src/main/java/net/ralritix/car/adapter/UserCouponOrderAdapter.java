/*
 * Lists coupon-exchange orders in coupon_order_item rows and inflates a new row on each call. Each
 * row shows the coupon id, exchange status, result message, the user's message and the order time.
 * The result message is hidden when the operate status is "0".
 */
package net.ralritix.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.ralritix.car.R;
import net.ralritix.car.model.UserCouponOrderListModel;

public class UserCouponOrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<UserCouponOrderListModel> orderList;
	@SuppressWarnings("unused")
	private Context context;

	public UserCouponOrderAdapter(Context context,
			ArrayList<UserCouponOrderListModel> orderList) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.orderList = orderList;

	}

	public int getCount() {
		// A null list gives zero rows, so no row is built before a list exists.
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
		holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.coupon_order_item, null);
		holder.name = (TextView) convertView
				.findViewById(R.id.coolshow_order_name);
		holder.status = (TextView) convertView
				.findViewById(R.id.coupon_result);
		holder.message = (TextView) convertView
				.findViewById(R.id.coupon_user_message);
		holder.userMessage = (TextView) convertView
				.findViewById(R.id.coolshow_order_date);
		holder.time = (TextView) convertView.findViewById(R.id.tv_date);
		convertView.setTag(holder);
		UserCouponOrderListModel data = orderList.get(position);
		String couponStatus = data.getCouponStatus();
		// Prints the operate status to standard output on every bind.
		System.out.println("operate:::" + data.getOperateStatus());
		// getOperateStatus must be non-null here, since equals is called on the value it returns.
		if (data.getOperateStatus().equals("0")) {
			// No branch sets VISIBLE again because the row is freshly inflated, so a GONE state
			// cannot carry over from another order.
			holder.message.setVisibility(View.GONE);
		}
		holder.name.setText(data.getCouponId());
		holder.status.setText("兑换状态:" + couponStatus);
		// The text is set even when the view is hidden.
		holder.message.setText("兑换结果说明:"+data.getCouponMessage());
		// The user's message goes into the view with id coolshow_order_date.
		holder.userMessage.setText("捎话内容:" + data.getUserMessage());
		holder.time.setText(data.getOrdreTime());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView status;
		TextView message;
		TextView userMessage;
		TextView time;
	}
}
