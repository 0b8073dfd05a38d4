package net.ralritix.car.activity.order;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;

public class PayActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_pay;
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void widgetClick(View v) {
	}
}
