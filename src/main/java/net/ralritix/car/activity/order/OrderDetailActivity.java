package net.ralritix.car.activity.order;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;

public class OrderDetailActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_order_detail;
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void widgetClick(View v) {
	}
}
