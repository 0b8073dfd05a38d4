package net.ralritix.car.activity.personal;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;

public class Share2FriendsActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_share;
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void widgetClick(View v) {
	}
}
