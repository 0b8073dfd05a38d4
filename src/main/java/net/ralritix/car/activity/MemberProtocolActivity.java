/*
 * Shows the member registration protocol, which initWidget reads from assets/protocol.txt into
 * tv_content under a title bar with a back button.
 */
package net.ralritix.car.activity;

import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.tools.IOUtilsOther;

public class MemberProtocolActivity extends BaseActivity {
	private TextView tv_content;

	@Override
	protected int initContentView() {
		return R.layout.activity_member_protocol;
	}

	@Override
	public void initWidget() {
		tv_content = f(R.id.tv_content);
		TitleManager.getInstance(this).showBack(R.string.member_registration_protocol);

		String text = null;
		try {
			text = IOUtilsOther.toString(getAssets().open("protocol.txt"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the asset can't be read, text stays null and the TextView keeps its layout content.
		if (text != null) {
			tv_content.setText(text);
		}
	}

	@Override
	public void widgetClick(View v) {
	}

}
