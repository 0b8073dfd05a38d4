/*
 * Launch screen that registers itself with MyApplication and starts the session request and login.
 * It then moves straight on to the next screen and closes itself.
 */
package net.ralritix.car.activity;

import android.view.View;

import net.ralritix.car.MyApplication;
import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.service.UserUtils;

/**
 * 启动页: 向服务器要 session,第一次运行时进入引导页,否则进入主界面
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_welcome;
	}

	@Override
	public void initWidget() {
		MyApplication.setmWelcomeActivity(this);
		UserUtils.getSessionFromBackAndLogin();
		// The flag defaults to true, so with no saved preference the guide is shown; only a stored
		// false goes to the main screen.
		boolean isFirstIn = getSharedPreferences("first_pref", MODE_PRIVATE).getBoolean("isFirstIn", true);
		startActivity(isFirstIn ? GuideActivity.class : MainActivity.class);
		// Closing here means back from the next screen does not return to the launch screen.
		finish();
	}

	@Override
	public void widgetClick(View v) {
	}
}
