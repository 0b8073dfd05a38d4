package net.ralritix.car.activity.order;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;

public class TripPayActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_trip_pay;
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void widgetClick(View v) {
	}
}
