/*
 * Shows the contact screen from its layout under a back-button title; clicks do nothing.
 */
package net.ralritix.car.activity.set;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;

// 联系方式
public class ContactWayActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_way_contact;
	}

	@Override
	public void initWidget() {
		TitleManager.getInstance(this).showBack(R.string.contact_way);
	}

	@Override
	public void widgetClick(View v) {

	}

}
