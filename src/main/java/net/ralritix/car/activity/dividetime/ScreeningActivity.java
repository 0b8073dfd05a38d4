package net.ralritix.car.activity.dividetime;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;

public class ScreeningActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_screening;
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void widgetClick(View v) {
	}
}
