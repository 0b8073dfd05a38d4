package net.ralritix.car.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import net.ralritix.car.tools.L;

/**
 * 所有 UI 的基类
 */
public abstract class BaseUI implements View.OnClickListener {
	/**
	 * UI 的管理对象
	 */
	private BaseUIManager uiManager;

	/**
	 * 该 UI 所运行的 Activity 对象
	 */
	protected BaseActivity activity;
	
	/**
	 * getActivity()
	 */
	public Activity getActivity() {
		// A BaseUI is a screen swapped into one container by BaseUIManager and cached per class
		// simple name. It is not an Android component.
		return activity;
	}

	/**
	 * UI 运行所依赖的全局 Context
	 */
	protected Context context;

	/**
	 * 传递过来的 Bundle 参数
	 */
	protected Bundle bundle;

	/**
	 * 初始化内容视图
	 * @return 返回该 UI 的主视图对象 View
	 */
	protected abstract View initContentView();

	/**
	 * 为内容视图设置值
	 */
	protected abstract void setData();

	/**
	 * 获取该 UI 的主视图对象 View */
	protected View content;
	
	/**
	 * 在 Activity 的 onCreate() 生命周期中调用此方法
	 */
	protected void onCreate(BaseActivity activity, Bundle bundle) {
		// Order matters: activity and context are set before initContentView, injection needs
		// content to exist, and setData runs after the views are injected.
		L.i(this, "-- onCreate -- ");
		uiManager = BaseUIManager.getInstance(activity);
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.bundle = bundle;
		content = initContentView();
		BaseUIInjector.get(this).inject();
		setData();
	}
	/**
	 * 通过 class 转到相关 UI
	 */
	protected void startUI(Class<? extends BaseUI> targetClazz) {
		uiManager.startUI(targetClazz);
	}

	/**
	 * 通过 class 转到相关 UI
	 */
	protected void startUI(Class<? extends BaseUI> targetClazz, Bundle bundle) {
		uiManager.startUI(targetClazz, bundle);
	}

	/**
	 * (结束当前 UI 返回上一层)
	 */
	protected void finish() {
		uiManager.finish();
	}

	public View findViewById(int id) {
		// content is null until onCreate has run.
		return content.findViewById(id);
	}
	
	public View getView() {
		return content;
	}
	
	@Override
	public void onClick(View v) {
	}
	

	public int getId() {
		// Returns 0 for every UI.
		return 0;
	}

	protected void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * Called by BaseUIManager when switching UIs, not by the Android lifecycle.
	 */
	public void onPause() {
		L.i(this, "--- onPause() -- ");
	}

	public void onResume() {
		L.i(this, "--- onResume() -- ");
	}
}
