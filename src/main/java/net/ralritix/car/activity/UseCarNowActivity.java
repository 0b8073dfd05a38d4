/*
 * Shows the use-car-now screen, with its title text taken from the intent's "title" extra.
 * Pressing the call button opens the screen that waits for a driver's response. No request is sent
 * to a server from here.
 */
package net.ralritix.car.activity;

import android.view.View;
import android.widget.TextView;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;

/**
 * 马上用车: 标题为 title,呼叫后等待司机应答
 */
public class UseCarNowActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_use_car_now;
	}

	@Override
	public void initWidget() {
		TitleManager.getInstance(this).showBack(R.string.use_car_now);
		((TextView) f(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		f(R.id.btn_call_car).setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.btn_call_car) {
			startActivity(WaitResponseActivity.class);
		}
	}
}
