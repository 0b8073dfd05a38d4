/*
 * Shows an order passed as JSON in the "orderBean" extra and lets the user open remote vehicle
 * control for it. The control button is hidden only for completed orders, and it passes the order
 * id on in a bundle.
 */
package net.ralritix.car.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.ralritix.car.R;
import net.ralritix.car.bean.OrderBean;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.tools.GsonUtils;

/**
 * 订单详情: 显示 orderBean;当前订单(未完成)可进入远程控车
 */
public class OrderDetailActivity extends BaseActivity {

	/** 已完成订单的状态编号 */
	private static final String DONE = "4";
	/**
	 * Parsed once in initWidget and read again when the control button is pressed.
	 */
	private OrderBean order;

	@Override
	protected int initContentView() {
		return R.layout.activity_order_detail;
	}

	@Override
	public void initWidget() {
		TitleManager.getInstance(this).showBack(R.string.order_detail);
		order = GsonUtils.parse2Bean(getIntent().getStringExtra("orderBean"), OrderBean.class);
		((TextView) f(R.id.tv_order_number)).setText(order.orderNumber);
		((TextView) f(R.id.tv_car_name)).setText(order.carTypeName);
		((TextView) f(R.id.tv_shop_loc)).setText(order.stationName);
		((TextView) f(R.id.tv_order_status)).setText(order.orderStatusName);
		((TextView) f(R.id.tv_pickCarDate)).setText(order.pickCarDate);
		((TextView) f(R.id.tv_rtnCarDate)).setText(order.returnCarDate);
		((TextView) f(R.id.tv_amount)).setText(order.orderAmount + "元");
		((TextView) f(R.id.tv_paid_value)).setText(order.paidMoney + "元");
		View control = f(R.id.btn_control);
		// Any status code other than DONE, including a missing one, leaves the button visible.
		control.setVisibility(DONE.equals(order.orderStatusCode) ? View.GONE : View.VISIBLE);
		control.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.btn_control) {
			// VehicleControlActivity receives the order id under the key "orderId".
			Bundle bundle = new Bundle();
			bundle.putString("orderId", order.orderId);
			startActivity(VehicleControlActivity.class, bundle);
		}
	}
}
