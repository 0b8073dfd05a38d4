/*
 * Pays a recharge order through the Alipay SDK. The order number, amount and name come from the
 * intent; they are shown on screen and assembled into the order string when payment is confirmed.
 * PayTask.pay blocks, so it runs on a new thread and posts its result string to the handler on the
 * main thread. Subclasses change where a successful payment leads by overriding onPaid.
 */
package net.ralritix.car.activity.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import net.ralritix.car.R;
import net.ralritix.car.activity.ChargeAlipaySuccessActivity;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.tools.ReadProperties;
import net.ralritix.car.tools.T;

/**
 * 支付宝支付充值单: 显示单号 orderid、金额 needPay 和名称 name;支付成功进入支付成功页,否则提示支付宝的说明
 */
public class ChargePayActivity extends BaseActivity {

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// Only a result containing resultStatus={9000} counts as success; for any other
			// result, the text inside memo={...} is shown.
			if (result.contains("resultStatus={9000}")) {
				onPaid();
			} else {
				// If the result has no memo part, the pattern does not match and the whole result
				// string is shown.
				T.showShort(result.replaceAll(".*memo=\\{([^}]*)\\}.*", "$1"));
			}
		}
	};

	@Override
	protected int initContentView() {
		return R.layout.activity_charge_pay;
	}

	@Override
	public void initWidget() {
		TitleManager.getInstance(this).showBack(R.string.alipay_pay);
		((TextView) f(R.id.tv_order_number)).setText(getIntent().getStringExtra("orderid"));
		((TextView) f(R.id.tv_need_pay_amount)).setText(getIntent().getStringExtra("needPay") + "元");
		((TextView) f(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
		f(R.id.btn_confirm_pay).setOnClickListener(this);
	}

	/** 支付成功后的去处 */
	protected void onPaid() {
		// Default destination after payment; TripPayActivity overrides this.
		startActivity(new Intent(this, ChargeAlipaySuccessActivity.class));
		finish();
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.btn_confirm_pay) {
			// Each value is wrapped in double quotes, and notify_url is read from
			// systemSetting.properties.
			final String orderInfo = "out_trade_no=\"" + getIntent().getStringExtra("orderid") + "\"&subject=\""
					+ getIntent().getStringExtra("name") + "\"&total_fee=\"" + getIntent().getStringExtra("needPay")
					+ "\"&notify_url=\"" + ReadProperties.getProperty("ALIPAY_NOTIFY_URL", "systemSetting.properties") + "\"";
			new Thread() {
				@Override
				public void run() {
					String result = new PayTask(ChargePayActivity.this).pay(orderInfo, true);
					handler.sendMessage(handler.obtainMessage(0, result));
				}
			}.start();
		}
	}
}
