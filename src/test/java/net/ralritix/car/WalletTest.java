/*
 * Walks the wallet flows under Robolectric against StandInServer. These are recharge with amount
 * checks and offline or Alipay payment, recharge records, coupon exchange and its records, the
 * travel tab's ticket purchase and refund, and the used-coupon list. user logs a phone in and also
 * writes its details into the static PersonCenterFragment.userDetail. PayTask.answerPaid decides
 * whether an Alipay step succeeds, and notPaid sets it back to false after each test so a later
 * payment starts cancelled. The helpers next, charge, exchange and hostDown wrap the
 * click-then-wait steps that depend on network replies.
 */
package net.ralritix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralritix.car.activity.ChargeActivity;
import net.ralritix.car.activity.ChargeAlipaySuccessActivity;
import net.ralritix.car.activity.ChargeDetailActivity;
import net.ralritix.car.activity.ChargeOfflineSuccessActivity;
import net.ralritix.car.activity.ChargeOrderListActivity;
import net.ralritix.car.activity.ChargeOrderListDetailActivity;
import net.ralritix.car.activity.CoolShowOrderListActivity;
import net.ralritix.car.activity.CoolshowOrderDetailActivity;
import net.ralritix.car.activity.IcarCouponActivity;
import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.activity.MyCouponListActivity;
import net.ralritix.car.activity.order.ChargePayActivity;
import net.ralritix.car.activity.order.TripPayActivity;
import net.ralritix.car.activity.personal.AccountInfoActivity;
import net.ralritix.car.bean.UserDetail;
import net.ralritix.car.fragment.coupon.CouponUsedFragment;
import net.ralritix.car.fragment.main.PersonCenterFragment;
import net.ralritix.car.tools.GsonUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Recharge, its records, coupon exchange, ticket orders, the travel tab and used coupons. */
public class WalletTest extends AppTestBase {

	@After
	public void notPaid() {
		PayTask.answerPaid(false);
	}

	/** A logged-in user whose details the personal tab has loaded. */
	private Map<String, Object> user(String phone) {
		// The returned map is the live one from loggedIn, so server-side changes such as
		// availableFund show in it later. Only the copy is serialized with StandInServer.json and
		// parsed into UserDetail.
		Map<String, Object> user = loggedIn(phone);
		Map<String, Object> detail = new java.util.LinkedHashMap<String, Object>(user);
		PersonCenterFragment.userDetail = GsonUtils.parse2Bean(StandInServer.json(detail), UserDetail.class);
		return user;
	}

	/**
	 * Unlike the inherited next, which takes a class, this only waits until some intent is queued
	 * and returns it unbuilt.
	 */
	private static Intent next(Activity a) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Sets both fields before the click, so each call replaces the previous amount and message.
	 */
	private static void charge(ChargeActivity c, String money, String voice) {
		((EditText) c.findViewById(R.id.et_charge_money)).setText(money);
		((EditText) c.findViewById(R.id.et_voice_info)).setText(voice);
		c.findViewById(R.id.btn_charge).performClick();
	}

	@Test
	public void rechargeChecksTheAmountAndPaysOfflineOrThroughAlipay() {
		Map<String, Object> user = user("13900000051");
		ChargeActivity c = Robolectric.buildActivity(ChargeActivity.class).setup().get();
		// A fresh user's balance shows as 0.00元.
		assertEquals("0.00元", ((TextView) c.findViewById(R.id.tv_current_info)).getText().toString());
		charge(c, "", "");
		assertEquals("充值金额为空，请重新输入！", ShadowToast.getTextOfLatestToast());
		// The leading zero in "0100" is refused as a format error, whereas "-5" passes the format
		// check and fails the sign check below.
		charge(c, "0100", "");
		assertEquals("充值金额格式有误，请重新输入！", ShadowToast.getTextOfLatestToast());
		charge(c, "-5", "");
		assertEquals("亲，充值金额不能小于0元哦～～", ShadowToast.getTextOfLatestToast());

		// rb_line selects offline payment; with an empty message the charge first asks whether to
		// add a note.
		c.findViewById(R.id.rb_line).performClick();
		charge(c, "100", "");
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("不捎句话吗，亲～", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		// The offline route doesn't change the balance, so the account page still reads 0.00元.
		backToTheAccount(next(c, ChargeOfflineSuccessActivity.class), "0.00元");

		c.findViewById(R.id.rb_alipay).performClick();
		// With a non-empty message no question dialog appears, and the charge goes straight to
		// ChargePayActivity with needPay set to "200".
		charge(c, "200", "多谢");
		Intent pay = next(c);
		assertEquals(ChargePayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("200", pay.getStringExtra("needPay"));
		ChargePayActivity alipay = Robolectric.buildActivity(ChargePayActivity.class, pay).setup().get();
		alipay.findViewById(R.id.btn_confirm_pay).performClick();
		// While answerPaid is false, the pay step ends in the "用户中途取消" cancellation toast and
		// starts nothing.
		waitFor(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
		PayTask.answerPaid(true);
		alipay.findViewById(R.id.btn_confirm_pay).performClick();
		waitFor(() -> shadowOf(alipay).peekNextStartedActivity() != null);
		// The successful payment raised the user's availableFund to 200.00, seen through the live
		// map.
		assertEquals("200.00", user.get("availableFund"));
		backToTheAccount(next(alipay, ChargeAlipaySuccessActivity.class), "200.00元");
	}

	/** 返回 on a success page opens the account page, which shows the balance. */
	private static void backToTheAccount(Activity success, String balance) {
		success.findViewById(R.id.tv_title_left).performClick();
		AccountInfoActivity account = next(success, AccountInfoActivity.class);
		// Waits instead of asserting at once, because the balance is filled in after the account
		// page is built.
		waitFor(() -> balance.equals(text(account, R.id.tv_account_money_value)));
	}

	@Test
	public void successPagesCallAndGoBack() {
		ChargeAlipaySuccessActivity paid = Robolectric.buildActivity(ChargeAlipaySuccessActivity.class).setup().get();
		paid.findViewById(R.id.tv_call_num).performClick();
		Intent dial = shadowOf(paid).getNextStartedActivity();
		// The call link on the success page starts a dial intent carrying this tel: number.
		assertEquals("tel:4000000000", dial.getDataString());
		paid.findViewById(R.id.tv_title_left).performClick();
		assertEquals(AccountInfoActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
		assertTrue(paid.isFinishing());

		// With flag true, back only finishes the page and starts no account page.
		ChargeOfflineSuccessActivity fromRecords = Robolectric.buildActivity(ChargeOfflineSuccessActivity.class,
				new Intent().putExtra("flag", true)).setup().get();
		fromRecords.findViewById(R.id.tv_title_left).performClick();
		assertTrue(fromRecords.isFinishing());
		assertEquals(null, shadowOf(fromRecords).getNextStartedActivity());
	}

	@Test
	public void chargeDetailConfirmsAndOpensPayment() {
		user("13900000052");
		Intent intent = new Intent().putExtra("chargeMoney", "50").putExtra("voice", "hi");
		ChargeDetailActivity detail = Robolectric.buildActivity(ChargeDetailActivity.class, intent).setup().get();
		assertEquals("50", ((TextView) detail.findViewById(R.id.tv_need_money)).getText().toString());
		detail.findViewById(R.id.btn_sure_charge).performClick();
		Intent pay = next(detail);
		assertEquals(ChargePayActivity.class.getName(), pay.getComponent().getClassName());
		// The confirm step creates a recharge order whose id starts with R and passes it to
		// payment.
		assertTrue(pay.getStringExtra("orderid").startsWith("R"));
	}

	@Test
	public void rechargeRecordsSwitchAndOpenTheirPages() throws Exception {
		user("13900000053");
		// Two records are posted directly through the recharge endpoint, one for each channel (1
		// and 2).
		post("/admin.php?m=APPRecharge&a=submit_recharge_record&phone=13900000053&recharge_funds=10&recharge_channel=1&message_content=a", "");
		post("/admin.php?m=APPRecharge&a=submit_recharge_record&phone=13900000053&recharge_funds=20&recharge_channel=2&message_content=b", "");
		ChargeOrderListActivity records = Robolectric.buildActivity(ChargeOrderListActivity.class).setup().get();
		// The list first shows the other view, which is empty and toasts "暂无订单！"; checking
		// cb_order switches to the two posted records.
		waitFor(() -> "暂无订单！".equals(ShadowToast.getTextOfLatestToast()));
		((CheckBox) records.findViewById(R.id.cb_order)).setChecked(true);
		ListView list = records.findViewById(R.id.lv_coolshow_order);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The two records open different pages: one opens the offline success page, and the other
		// opens a detail page showing it unpaid whose submit button leads to payment.
		shadowOf(list).performItemClick(0);
		assertEquals(ChargeOfflineSuccessActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).performItemClick(1);
		ChargeOrderListDetailActivity shown = next(records, ChargeOrderListDetailActivity.class);
		assertEquals("支付状态：未支付", ((TextView) shown.findViewById(R.id.tv_order_status)).getText().toString());
		shown.findViewById(R.id.btn_order_submit).performClick();
		assertEquals(ChargePayActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Idling after setSelection lets the spinner's selection listener run before the fields are
	 * read on click.
	 */
	private static void exchange(IcarCouponActivity c, String number, int merchant) {
		((Spinner) c.findViewById(R.id.spinner_coupon_product)).setSelection(merchant);
		idle();
		((EditText) c.findViewById(R.id.et_coupon_num)).setText(number);
		((EditText) c.findViewById(R.id.et_coupon_voice)).setText("x");
		c.findViewById(R.id.btn_coupon).performClick();
	}

	@Test
	public void couponExchangeAnswersAndListsItsRecords() {
		user("13900000054");
		// a merchant list of more than one read, whose Chinese names cross the reads' edges
		StringBuilder name = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			name.append("椰林海景");
		}
		String[] wide = { "M9", name.toString() };
		// The long name is 800 characters. It is added to the shared seed only while this first
		// activity loads and removed right after, so later activities see the usual three entries.
		StandInServer.seed.get("merchant").add(wide);
		IcarCouponActivity many = Robolectric.buildActivity(IcarCouponActivity.class).setup().get();
		Spinner all = many.findViewById(R.id.spinner_coupon_product);
		waitFor(() -> all.getAdapter().getCount() == 4);
		StandInServer.seed.get("merchant").remove(wide);
		// The fourth entry must equal the long name exactly, so no characters are lost or split
		// where the reads meet.
		assertEquals(wide[1], all.getAdapter().getItem(3));

		IcarCouponActivity c = Robolectric.buildActivity(IcarCouponActivity.class).setup().get();
		Spinner merchants = c.findViewById(R.id.spinner_coupon_product);
		waitFor(() -> merchants.getAdapter().getCount() == 3);
		exchange(c, "", 1);
		assertEquals("亲，请输入优惠券号！", ShadowToast.getTextOfLatestToast());
		exchange(c, "AB1234", 0);
		// Index 0 counts as no merchant chosen; the coupon number is checked first, as the
		// previous case shows.
		assertEquals("请选择商户名称", ShadowToast.getTextOfLatestToast());
		// "A-1" is refused by the server. "AB1234" succeeds and finishes the page, and the same
		// code sent again later is reported as already used.
		exchange(c, "A-1", 1);
		waitFor(() -> "兑换失败!".equals(ShadowToast.getTextOfLatestToast()));
		exchange(c, "AB1234", 1);
		waitFor(() -> "兑换成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(c.isFinishing());
		IcarCouponActivity again = Robolectric.buildActivity(IcarCouponActivity.class).setup().get();
		waitFor(() -> ((Spinner) again.findViewById(R.id.spinner_coupon_product)).getAdapter().getCount() == 3);
		exchange(again, "AB1234", 2);
		waitFor(() -> "优惠券已使用!".equals(ShadowToast.getTextOfLatestToast()));

		again.findViewById(R.id.ib_coupon_list).performClick();
		assertEquals(MyCouponListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// Sets a remark on the second-to-last exchange record, which the default records view then
		// shows with the "兑换结果说明:" prefix.
		StandInServer.Admin.exchanges.get(StandInServer.Admin.exchanges.size() - 2).put("remark", "已兑换,返现5%");
		MyCouponListActivity records = Robolectric.buildActivity(MyCouponListActivity.class).setup().get();
		ListView list = records.findViewById(R.id.lv_coolshow_order);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
		assertEquals("兑换结果说明:已兑换,返现5%", ((TextView) list.getChildAt(0).findViewById(R.id.coupon_user_message)).getText().toString());
		((CheckBox) records.findViewById(R.id.cb_order)).setChecked(true);
		waitFor(() -> list.getAdapter().getCount() == 2);

		// opened without a network, the records come once it is back and the box is toggled
		ConnectivityManager cm = (ConnectivityManager) records.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the records screen toasts instead of loading. The saved
		// NetworkInfo is restored below so later network checks in this test pass.
		shadowOf(cm).setActiveNetworkInfo(null);
		MyCouponListActivity offline = Robolectric.buildActivity(MyCouponListActivity.class).setup().get();
		assertEquals("亲，是不是忘记打开网络啦~", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		((CheckBox) offline.findViewById(R.id.cb_order)).setChecked(true);
		ListView offlineList = offline.findViewById(R.id.lv_coolshow_order);
		waitFor(() -> offlineList.getAdapter().getCount() == 2);
	}

	/** Clicks the button while the ticket host can't be reached, and waits for the toast. */
	private static void hostDown(Activity a, int button, String toast) {
		// Port 1 on the HTTP proxy makes requests fail to connect. The finally block restores
		// StandInServer.PORT even if the wait fails, or every later request in the run would fail
		// too.
		System.setProperty("http.proxyPort", "1");
		try {
			a.findViewById(button).performClick();
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(StandInServer.PORT));
		}
	}

	@Test
	public void travelTabBuysATicketAndTheOrderCanBeRefunded() {
		// The name set here comes back later as the paid order's "person" extra.
		StandInServer.newUser("13900000055").put("name", "Li Lei");
		user("13900000055");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((android.widget.RadioGroup) main.findViewById(R.id.rg_btm)).check(R.id.rb_order_manage);
		idle();
		ListView tickets = main.findViewById(R.id.lv_data);
		waitFor(() -> tickets.getAdapter() != null && tickets.getChildCount() == 2);
		TextView market = tickets.getChildAt(0).findViewById(R.id.MarketPrice);
		assertEquals("原价:150元", market.getText().toString());
		// The original price is drawn struck through, next to the sale price of 129元.
		assertTrue((market.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("￥129元", ((TextView) tickets.getChildAt(0).findViewById(R.id.ItemPrice)).getText().toString());
		tickets.getChildAt(0).findViewById(R.id.ItemText).performClick();
		// Tapping the item's text opens the 购票须知 notes dialog instead of the order.
		assertEquals("购票须知", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		shadowOf(tickets).performItemClick(0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		CoolshowOrderDetailActivity order = Robolectric.buildActivity(CoolshowOrderDetailActivity.class, detail).setup().get();
		assertEquals("订单状态:未支付", ((TextView) order.findViewById(R.id.coolshow_order_status)).getText().toString());
		hostDown(order, R.id.btn_order_submit, "订单提交失败，请重试");
		// After the failed submit, the progress dialog is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		order.findViewById(R.id.btn_order_submit).performClick();
		Intent pay = next(order);
		assertEquals(TripPayActivity.class.getName(), pay.getComponent().getClassName());
		// Ticket order ids start with CS, unlike the R prefix used for recharge orders.
		assertTrue(pay.getStringExtra("orderid").startsWith("CS"));
		// Set before TripPayActivity is built, so its pay click succeeds and leads to the order
		// list.
		PayTask.answerPaid(true);
		TripPayActivity trip = Robolectric.buildActivity(TripPayActivity.class, pay).setup().get();
		assertEquals("1张", ((TextView) trip.findViewById(R.id.coolshow_order_num)).getText().toString());
		trip.findViewById(R.id.btn_confirm_pay).performClick();
		assertEquals(CoolShowOrderListActivity.class.getName(), next(trip).getComponent().getClassName());

		CoolShowOrderListActivity orders = Robolectric.buildActivity(CoolShowOrderListActivity.class).setup().get();
		ListView list = orders.findViewById(R.id.lv_coolshow_order);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		Intent listed = shadowOf(orders).getNextStartedActivity();
		assertEquals("Li Lei", listed.getStringExtra("person"));
		CoolshowOrderDetailActivity paid = Robolectric.buildActivity(CoolshowOrderDetailActivity.class, listed).setup().get();
		// Once paid, the same detail page turns its submit button into 退款 (refund).
		assertEquals("退款", ((TextView) paid.findViewById(R.id.btn_order_submit)).getText().toString());
		hostDown(paid, R.id.btn_order_submit, "申请操作失败！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		paid.findViewById(R.id.btn_order_submit).performClick();
		waitFor(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void usedCouponsAreListedWhenHosted() {
		Map<String, Object> user = loggedIn("13900000056");
		List<Object> coupons = new ArrayList<Object>();
		// Only the coupon with status "1" is expected in the used list; the status "0" coupon is
		// left out.
		coupons.add(StandInServer.map("couponId", "1", "couponCode", "CP001", "couponName", "50元", "couponInfo", "满200可用",
				"couponAvailStart", "2026-01-01", "couponAvailEnd", "2026-12-31", "status", "1"));
		coupons.add(StandInServer.map("couponId", "2", "couponCode", "CP002", "couponName", "20元", "couponInfo", "满100可用",
				"couponAvailStart", "2026-01-01", "couponAvailEnd", "2027-12-31", "status", "0"));
		user.put("coupons", coupons);
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		CouponUsedFragment used = new CouponUsedFragment();
		// commitNow attaches the fragment at once, so getView is available on the next line.
		host.getSupportFragmentManager().beginTransaction().add(R.id.container, used).commitNow();
		ListView list = used.getView().findViewById(R.id.lv_data);
		// Waits for any entries, then asserts exactly one, so the status "0" coupon must not
		// appear.
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("CP001", ((TextView) list.getChildAt(0).findViewById(R.id.tv_coupon_code)).getText().toString());
		assertNotNull(list.getChildAt(0).findViewById(R.id.tv_is_used));
	}
}
