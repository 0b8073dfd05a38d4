package net.ralritix.car.activity.personal;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;

public class AccountInfoActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_account_info;
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void widgetClick(View v) {
	}
}
