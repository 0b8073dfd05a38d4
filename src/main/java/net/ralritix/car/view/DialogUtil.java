/*
 * Shows an AlertDialog with a fixed title and the given message, and sends its 确定 and 取消 taps to
 * the two callbacks.
 */
package net.ralritix.car.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 确认对话框: 一段提示,确定和取消两个按钮
 */
public class DialogUtil {

	public interface ClickYes {
		void onClickYes();
	}

	public interface ClickNo {
		void onClickNo();
	}

	private final Activity activity;

	public DialogUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Each callback runs only when its own button is tapped, so a null one fails only at that
	 * moment. Closing the dialog with the back key calls neither callback.
	 */
	public void alertDialogShow(final ClickYes yes, final ClickNo no, String msg) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						yes.onClickYes();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						no.onClickNo();
					}
				}).show();
	}
}
