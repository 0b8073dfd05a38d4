/*
 * Pays an amount for an order from the user's account balance. The order arrives as JSON in the
 * "order" extra and the amount as the "dingjin" string, and both are shown on screen. The confirm
 * button sends the order id and that amount to the server. A valid reply shows a success message
 * and closes the screen; any other reply changes nothing.
 */
package net.ralritix.car.activity.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.ralritix.car.R;
import net.ralritix.car.bean.OrderBean;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.T;

/**
 * 支付: 显示订单 order 和应付金额 dingjin,从账户余额支付
 */
public class PayActivity extends BaseActivity {

	private OrderBean order;
	/**
	 * Amount as received from the intent, shown with a yuan suffix and sent unchanged as payMoney.
	 */
	private String dingjin;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An invalid or missing reply leaves the screen open, so the user can press confirm
			// again.
			if (msg.obj != null && JsonUtil.valid(msg.obj.toString())) {
				T.showShort("支付成功");
				finish();
			}
		}
	};

	@Override
	protected int initContentView() {
		return R.layout.activity_pay;
	}

	@Override
	public void initWidget() {
		TitleManager.getInstance(this).showBack(R.string.pay);
		order = GsonUtils.parse2Bean(getIntent().getStringExtra("order"), OrderBean.class);
		dingjin = getIntent().getStringExtra("dingjin");
		((TextView) f(R.id.tv_order_number)).setText(order.orderNumber);
		((TextView) f(R.id.tv_car_name)).setText(order.carTypeName);
		((TextView) f(R.id.tv_pickCarDate)).setText(order.pickCarDate);
		((TextView) f(R.id.tv_rtnCarDate)).setText(order.returnCarDate);
		((TextView) f(R.id.tv_need_pay_amount)).setText(dingjin + "元");
		((TextView) f(R.id.tv_account_money_value)).setText(order.availableFund + "元");
		f(R.id.btn_confirm_pay).setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.btn_confirm_pay) {
			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("orderId", order.orderId);
			reqParams.put("payMoney", dingjin);
			// Each press sends a new request; presses are not blocked while an earlier request is
			// pending.
			new NetAsyncTask(this, handler).execute(UrlValues.URL_ACCOUNT_PAY, reqParams);
		}
	}
}
