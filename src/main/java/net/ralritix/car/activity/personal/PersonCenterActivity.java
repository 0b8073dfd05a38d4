/*
 * Shows the user's personal details and opens emergency contact setup. On each onResume it first
 * shows the copy cached in PersonCenterFragment.userDetail, if there is one, and then requests
 * fresh details. A valid reply replaces that shared cache and redraws the fields.
 */
package net.ralritix.car.activity.personal;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import net.ralritix.car.R;
import net.ralritix.car.bean.UserDetail;
import net.ralritix.car.fragment.main.PersonCenterFragment;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.service.UserUtils;
import net.ralritix.car.tools.S;

/**
 * 个人信息: 个人中心已载入的用户详情(每次回到本页再向服务器要新的),以及紧急联系人设置的入口
 */
public class PersonCenterActivity extends BaseActivity {

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UserDetail detail = UserUtils.toUserDetail(msg.obj);
			if (detail != null) {
				// Updating the fragment's static field keeps the personal center in step with what
				// this screen fetched.
				PersonCenterFragment.userDetail = detail;
				show(detail);
			}
		}
	};

	@Override
	protected int initContentView() {
		return R.layout.activity_person_center;
	}

	@Override
	public void initWidget() {
		TitleManager.getInstance(this).showBack(R.string.person_info);
		f(R.id.item_emergency_set).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (PersonCenterFragment.userDetail != null) {
			show(PersonCenterFragment.userDetail);
		}
		UserUtils.reqUserDetail(this, handler);
	}

	private void show(UserDetail detail) {
		show(R.id.tv_name_value, detail.name);
		// Gender code "2" shows female; any other value, including none, shows male.
		show(R.id.tv_gender, "2".equals(detail.gender) ? getString(R.string.female) : getString(R.string.male));
		show(R.id.tv_status, detail.userStatusName);
		show(R.id.tv_emergency_name, detail.emergencyPerson);
		show(R.id.tv_emergency_phone, detail.emergencyPhone);
	}

	/**
	 * Null or empty text is shown as an empty string.
	 */
	private void show(int id, String text) {
		((TextView) f(id)).setText(S.isEmpty(text) ? "" : text);
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.item_emergency_set) {
			startActivity(EmergencyPersonSetActivity.class);
		}
	}
}
