/*
 * Wraps a Dialog built from layout_loading with one title TextView. Show and hide are guarded so
 * repeat calls and a finishing Activity do no harm.
 */
package net.ralritix.car.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import net.ralritix.car.R;

/**
 * 加载中对话框(layout_loading),带可改的标题
 */
public class LoadingUtil {

	private final Activity activity;
	private final Dialog dialog;
	private final TextView tv_loading;

	public LoadingUtil(Activity activity) {
		// No title, so the default loading text, and cancelable by the user.
		this(activity, null, true);
	}

	public LoadingUtil(Activity activity, String title, boolean cancelable) {
		this.activity = activity;
		View view = View.inflate(activity, R.layout.layout_loading, null);
		tv_loading = (TextView) view.findViewById(R.id.tv_loading);
		dialog = new Dialog(activity, R.style.loading_dialog);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		setDialogTitle(title);
	}

	/** 标题为空时显示默认的"加载中" */
	public void setDialogTitle(String title) {
		if (!S.isEmpty(title)) {
			tv_loading.setText(title);
		} else {
			tv_loading.setText(R.string.loading);
		}
	}

	public boolean isShowLoading() {
		return dialog.isShowing();
	}

	public void startShowLoading() {
		// A finishing Activity has no window to show a dialog on, and a showing dialog is not
		// shown twice.
		if (!activity.isFinishing() && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void stopShowLoading() {
		// Dismiss is only called on a dialog that is showing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
