/*
 * Shows available and frozen balance, plus a recharge button. When the "userDetail" extra parses
 * to an object it is shown at once; otherwise the user detail is requested and the handler shows
 * the reply.
 */
package net.ralritix.car.activity.personal;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import net.ralritix.car.R;
import net.ralritix.car.activity.ChargeActivity;
import net.ralritix.car.bean.UserDetail;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.service.UserUtils;
import net.ralritix.car.tools.GsonUtils;

/**
 * 我的账户: 可用余额和冻结金额(来自 bundle 的 userDetail,没有时向服务器要),以及充值入口
 */
public class AccountInfoActivity extends BaseActivity {

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			show(UserUtils.toUserDetail(msg.obj));
		}
	};

	@Override
	protected int initContentView() {
		return R.layout.activity_account_info;
	}

	@Override
	public void initWidget() {
		TitleManager.getInstance(this).showBack(R.string.account_money);
		UserDetail detail = GsonUtils.parse2Bean(getIntent().getStringExtra("userDetail"), UserDetail.class);
		if (detail != null) {
			show(detail);
		} else {
			// Requested only when parsing the extra gave null.
			UserUtils.reqUserDetail(this, handler);
		}
		f(R.id.btn_charge).setOnClickListener(this);
	}

	/**
	 * Ignores null, so a failed request leaves the fields as they are in the layout.
	 */
	private void show(UserDetail detail) {
		if (detail != null) {
			((TextView) f(R.id.tv_account_money_value)).setText(detail.availableFund + "元");
			((TextView) f(R.id.tv_frozen_money_value)).setText(detail.frozenAmount + "元");
		}
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.btn_charge) {
			startActivity(ChargeActivity.class);
		}
	}
}
