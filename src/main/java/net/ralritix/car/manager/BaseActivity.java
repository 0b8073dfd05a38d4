/*
 * Gives activities a shared create and destroy sequence plus small helpers for view lookup and
 * starting other screens.
 */
package net.ralritix.car.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 所有 Activity 的基类: 加载 initContentView() 给出的布局,登记到 AppManager,
 * 再调用 initWidget();点击交给 widgetClick()
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * 初始化内容视图; -1 表示没有布局
	 */
	protected int initContentView() {
		return -1;
	}

	/**
	 * 初始化控件
	 */
	public abstract void initWidget();

	/**
	 * 控件点击
	 */
	public abstract void widgetClick(View v);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// Any value of zero or below, including the default -1, skips setContentView. initWidget
		// still runs, so a subclass without a layout gets no views from f.
		int content = initContentView();
		if (content > 0) {
			setContentView(content);
		}
		initWidget();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the framework teardown; if finishActivity already removed this
		// activity, the call does nothing.
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T f(int id) {
		// Unchecked cast: the type is inferred from the assignment, so a mismatch throws
		// ClassCastException at the caller, not here.
		return (T) findViewById(id);
	}

	public void startActivity(Class<?> clazz) {
		startActivity(clazz, null);
	}

	public void startActivity(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(this, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void startActivityAndFinish(Class<?> clazz, Bundle bundle) {
		// The new screen is started before this one finishes.
		startActivity(clazz, bundle);
		finish();
	}
}
