package net.ralritix.car.activity.selfdrive;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;

public class RentCarFilteActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_filter_rentcar;
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void widgetClick(View v) {
	}
}
