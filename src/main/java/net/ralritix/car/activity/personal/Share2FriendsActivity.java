/*
 * Shares the app's introduction text as plain text through the system share chooser when the
 * confirm button is pressed.
 */
package net.ralritix.car.activity.personal;

import android.content.Intent;
import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;

/**
 * 推荐给新朋友: 用系统的分享面板分享应用的介绍
 */
public class Share2FriendsActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_share;
	}

	@Override
	public void initWidget() {
		TitleManager.getInstance(this).showBack(R.string.share2friends);
		f(R.id.btn_sure).setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.btn_sure) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, getString(R.string.wzc_share_content));
			// createChooser shows the picker, titled with the share string, even when a default
			// share app is set.
			startActivity(Intent.createChooser(send, getString(R.string.share2friends)));
		}
	}
}
