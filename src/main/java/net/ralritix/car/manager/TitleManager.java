/*
 * Wraps the shared title bar. Each public method first hides every side control through setTitle,
 * then shows only the controls it needs, each wired to a TitleCallback. Instances are not cached:
 * each getInstance looks the views up in the activity's current content, so it must be called
 * after the layout is set, as in initWidget.
 */
package net.ralritix.car.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.ralritix.car.R;

/**
 * 驱动 layout_title 中的标题栏控件: 左边的返回文字或图标按钮,中间标题,右边文字或图标按钮
 */
public class TitleManager {

	private final Activity activity;
	private final TextView tv_title_left, tv_title, tv_title_right;
	private final ImageButton ibn_title_left, ibn_title_right;

	/**
	 * All five title bar views must exist in the activity's layout, because show calls methods on
	 * them without null checks.
	 */
	private TitleManager(Activity activity) {
		this.activity = activity;
		tv_title_left = (TextView) activity.findViewById(R.id.tv_title_left);
		tv_title = (TextView) activity.findViewById(R.id.tv_title);
		tv_title_right = (TextView) activity.findViewById(R.id.tv_title_right);
		ibn_title_left = (ImageButton) activity.findViewById(R.id.ibn_title_left);
		ibn_title_right = (ImageButton) activity.findViewById(R.id.ibn_title_right);
	}

	public static TitleManager getInstance(Activity activity) {
		return new TitleManager(activity);
	}

	/** 只显示标题 */
	public void setTitle(int titleRes) {
		setTitle(activity.getString(titleRes));
	}

	/**
	 * Resets the bar. Hiding all four side controls also clears listeners left by an earlier call
	 * on the same views.
	 */
	private void setTitle(String title) {
		tv_title.setText(title);
		show(tv_title_left, null);
		show(tv_title_right, null);
		show(ibn_title_left, null);
		show(ibn_title_right, null);
	}

	/** 标题和关闭本页的返回 */
	public void showBack(int titleRes) {
		// The default back action finishes the activity that owns this bar.
		showBack(titleRes, new TitleCallback() {
			@Override
			public void handler(View view) {
				activity.finish();
			}
		});
	}

	/** 标题和返回,返回由 back 处理 */
	public void showBack(int titleRes, TitleCallback back) {
		setTitle(titleRes);
		show(tv_title_left, back);
	}

	/** 租车列表: 左边地图,右边筛选 */
	public void showRentListTitle(TitleCallback map, TitleCallback filter, String title) {
		setTitle(title);
		show(ibn_title_left, map);
		// The text is set before the view is shown. The label reuses the string the filter screen
		// shows as its title.
		tv_title_right.setText(R.string.condition_filter);
		show(tv_title_right, filter);
	}

	/** 左边返回,右边文字按钮 */
	public void showRightBar(TitleCallback back, int titleRes, int rightRes, TitleCallback right) {
		showBack(titleRes, back);
		tv_title_right.setText(rightRes);
		show(tv_title_right, right);
	}

	/** 右边图标按钮 */
	public void showRightBtn(int titleRes, int iconRes, TitleCallback right) {
		setTitle(titleRes);
		// The icon is set before the button is shown.
		ibn_title_right.setImageResource(iconRes);
		show(ibn_title_right, right);
	}

	/** callback 为 null 时隐藏 */
	private void show(View view, final TitleCallback callback) {
		// Hidden views also lose their listener, so a hidden control cannot fire an old callback.
		if (callback == null) {
			view.setVisibility(View.GONE);
			view.setOnClickListener(null);
			return;
		}
		view.setVisibility(View.VISIBLE);
		// Wraps the callback in a new listener, so TitleCallback only needs its handler method.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.handler(v);
			}
		});
	}
}
