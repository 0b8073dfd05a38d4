package net.ralritix.car.activity;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;

public class UseCarNowActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_use_car_now;
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void widgetClick(View v) {
	}
}
