/*
 * Static screen shown while waiting for a driver after a car is called. It only sets its layout
 * and a back title bar, and it reacts to no clicks.
 */
package net.ralritix.car.activity;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;

/**
 * 叫车后等待司机应答的页面
 */
public class WaitResponseActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_wait_response;
	}

	@Override
	public void initWidget() {
		TitleManager.getInstance(this).showBack(R.string.processing);
	}

	@Override
	public void widgetClick(View v) {
	}
}
