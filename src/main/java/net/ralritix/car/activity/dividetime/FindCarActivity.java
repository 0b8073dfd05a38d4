package net.ralritix.car.activity.dividetime;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;

public class FindCarActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_find_car;
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void widgetClick(View v) {
	}
}
