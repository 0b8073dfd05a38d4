package net.ralritix.car.activity.dividetime;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;

public class DivideTimeCarMapActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_divide_time_car_map;
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void widgetClick(View v) {
	}
}
