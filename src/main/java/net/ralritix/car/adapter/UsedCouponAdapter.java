/*
 * Lists coupons that are already used in item_coupon rows, inflated with the fragment's activity
 * and recycled through a ViewHolder tag. Every row gets a fixed "已使用" label and a grey price
 * background. It also shows the coupon's code, name, info and validity range.
 */
package net.ralritix.car.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralritix.car.R;
import net.ralritix.car.bean.Coupon;
import net.ralritix.car.fragment.coupon.CouponUsedFragment;

/**
 * 已使用优惠券列表
 *
 */
public class UsedCouponAdapter extends BaseAdapter {
	private List<Coupon> list;
	private CouponUsedFragment fragment;

	/**
	 * Keeps the caller's list reference, so later changes to that list show only after
	 * notifyDataSetChanged.
	 */
	public UsedCouponAdapter(CouponUsedFragment fragment, List<Coupon> list) {
		this.fragment = fragment;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so getView is never reached without data.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {

		public TextView tv_coupon_code;
		public TextView tv_is_used;
		public TextView tv_coupon_price;
		public TextView tv_coupon_msg;
		public TextView tv_coupon_effective_date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// getActivity() returns null while the fragment is detached, so rows can only be built
			// while it is attached.
			convertView = View.inflate(fragment.getActivity(),
					R.layout.item_coupon, null);
			holder = new ViewHolder();
			holder.tv_coupon_code = (TextView) convertView
					.findViewById(R.id.tv_coupon_code);
			holder.tv_is_used = (TextView) convertView
					.findViewById(R.id.tv_is_used);
			holder.tv_coupon_price = (TextView) convertView
					.findViewById(R.id.tv_coupon_price);
			holder.tv_coupon_msg = (TextView) convertView
					.findViewById(R.id.tv_coupon_msg);
			holder.tv_coupon_effective_date = (TextView) convertView
					.findViewById(R.id.tv_coupon_effective_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This is set on every bind, so a recycled row's background is always replaced with the
		// grey used for spent coupons.
		holder.tv_coupon_price.setBackgroundResource(R.color.color_grays);

		final Coupon coupon = list.get(position);
		holder.tv_coupon_code.setText(coupon.couponCode);
		holder.tv_is_used.setText("已使用");
		// The view named for the price holds couponName.
		holder.tv_coupon_price.setText(coupon.couponName);
		holder.tv_coupon_msg.setText(coupon.couponInfo);
		// Plain concatenation joins start and end with a dash, so "A" and "B" give "A-B", and a
		// null field prints as "null".
		holder.tv_coupon_effective_date.setText(coupon.couponAvailStart + "-" + coupon.couponAvailEnd);
		return convertView;
	}

}
