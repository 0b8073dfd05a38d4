/*
 * Alipay payment for a ticket order. It reuses the recharge payment flow with its own layout, also
 * shows the ticket count from "num", and on success opens the ticket order list.
 */
package net.ralritix.car.activity.order;

import android.widget.TextView;

import net.ralritix.car.R;
import net.ralritix.car.activity.CoolShowOrderListActivity;

/**
 * 支付宝支付购票单: 同充值单,另显示张数 num;支付成功后进入购票订单列表
 */
public class TripPayActivity extends ChargePayActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_trip_pay;
	}

	@Override
	public void initWidget() {
		// The parent fills the shared fields, so this layout must contain the same view ids.
		super.initWidget();
		((TextView) f(R.id.coolshow_order_num)).setText(getIntent().getStringExtra("num") + "张");
	}

	@Override
	protected void onPaid() {
		startActivity(CoolShowOrderListActivity.class);
		finish();
	}
}
