/*
 * Tests for the self-drive flow: the car list on MainActivity with its filter and city choice, the
 * station and car maps, SureOrderActivity's amounts and payment choice, the paper-check dialogs
 * that lead to RegisterActivity, and paying from the balance in PayActivity. Rental dates come
 * from the static calendars in MyApplication, which rentalDays sets before a confirmation is
 * opened, so periods and amounts depend on them. Orders the app submits are read back as the last
 * entry of StandInServer.orders. confirm and answerYes chain the steps shared by several tests.
 */
package net.ralritix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import java.util.Calendar;
import java.util.Map;

import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.activity.dividetime.DivideTimeCarMapActivity;
import net.ralritix.car.activity.order.PayActivity;
import net.ralritix.car.activity.personal.LoginActivity;
import net.ralritix.car.activity.personal.RegisterActivity;
import net.ralritix.car.activity.selfdrive.MapActivity;
import net.ralritix.car.activity.selfdrive.RentCarFilteActivity;
import net.ralritix.car.activity.selfdrive.SureOrderActivity;
import net.ralritix.car.fragment.register.Step2Fragment;
import net.ralritix.car.fragment.register.Step3Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The self-drive tab: list, filter, city, maps, order confirmation and payment. */
public class SelfDriveTest extends AppTestBase {

	@Test
	public void listFiltersSwitchesCityAndShowsACarOnTheMap() {
		newSession();
		org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ListView list = main.findViewById(R.id.lv_rent_car);
		// Waits for both the three cars and a location, since the distance column needs
		// MyApplication.location; the first row then shows a distance of 1.4.
		waitFor(() -> list.getAdapter().getCount() == 3 && MyApplication.location != null);
		waitFor(() -> list.getChildCount() > 0 && "1.4".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_distance2shop)).getText().toString()));
		assertEquals("150元/日均", ((TextView) list.getChildAt(0).findViewById(R.id.tv_rent_price)).getText().toString());
		assertEquals("三亚市", text(main, R.id.tv_city));

		list.getChildAt(0).findViewById(R.id.iv_loc).performClick();
		// The map button starts its activity through the application context, so the start is read
		// from the application's shadow, not from main's.
		Intent where = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		DivideTimeCarMapActivity map = Robolectric.buildActivity(DivideTimeCarMapActivity.class, where).setup().get();
		Marker car = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMarkers().get(0);
		assertEquals(18.26, car.getPosition().latitude, 1e-6);

		main.findViewById(R.id.tv_title_right).performClick();
		RentCarFilteActivity filte = next(main, RentCarFilteActivity.class);
		filte.findViewById(R.id.rb_jeep).performClick();
		filte.findViewById(R.id.btn_sure).performClick();
		// The filter keeps its choice in the static MyApplication.carType; resuming main reloads
		// the list with only the one jeep.
		assertEquals(CarType.JEEP, MyApplication.carType);
		controller.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 1);

		// carType is static, so it is put back to ALL or the jeep filter would still apply to the
		// city check.
		MyApplication.carType = CarType.ALL;
		Intent pick = new Intent("pick.city");
		main.startActivityForResult(pick, 1);
		Bundle city = new Bundle();
		city.putString("currentCity", "{\"cityId\":\"2\",\"cityName\":\"海口市\"}");
		// The city picker's result is simulated: the bundle's currentCity JSON carries cityId 2
		// and its name, and the list reloads to one car with the city label changed.
		shadowOf(main).receiveResult(pick, 0, new Intent().putExtra("bundle", city));
		waitFor(() -> list.getAdapter().getCount() == 1 && "海口市".equals(text(main, R.id.tv_city)));
	}

	@Test
	public void stationsMapShowsStationsAndTheCarsOfOne() {
		newSession();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("businessType", 2)).setup().get();
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// With businessType 2 the map shows stations as markers; clicking the first one fills the
		// pager with its two cars.
		waitFor(() -> baidu.getMarkers().size() == 2);
		assertEquals("三亚湾门店", baidu.getMarkers().get(0).getTitle());
		baidu.clickMarker(baidu.getMarkers().get(0));
		android.support.v4.view.ViewPager pager = map.findViewById(R.id.viewpager);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
	}

	/** Taps the first car of the list and opens the confirmation it leads to. */
	private SureOrderActivity confirm() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.lv_rent_car);
		waitFor(() -> list.getAdapter().getCount() == 3);
		shadowOf(list).performItemClick(0);
		// The start is awaited rather than read at once, because it does not happen within the
		// click itself.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return next(main, SureOrderActivity.class);
	}

	/** Submits the order, checks the dialog's message and answers 是; returns the registration it opens. */
	private RegisterActivity answerYes(SureOrderActivity sure, String message) {
		sure.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work started by the click finish, so the registration start is there to be
		// read.
		idle();
		return next(sure, RegisterActivity.class);
	}

	/** The rental days the self-drive tab keeps: from days ahead of today, for length days. */
	private static void rentalDays(int ahead, int length) {
		// Worked example for 30 and 7: pick-up is 30 days from now and return 37 days from now, at
		// the same time of day, which the confirmation shows as 7天0小时.
		MyApplication.getCarCalendar = Calendar.getInstance();
		MyApplication.getCarCalendar.add(Calendar.DAY_OF_MONTH, ahead);
		MyApplication.rtnCarCalendar = (Calendar) MyApplication.getCarCalendar.clone();
		MyApplication.rtnCarCalendar.add(Calendar.DAY_OF_MONTH, length);
	}

	@Test
	public void confirmationShowsTheOrderAndSwitchesPayment() {
		newSession();
		rentalDays(30, 7);
		SureOrderActivity sure = confirm();
		assertEquals("大众朗逸", text(sure, R.id.tv_car_name));
		assertEquals("7天0小时", text(sure, R.id.tv_period));
		assertEquals(2, ((ListView) sure.findViewById(R.id.lv4sv)).getAdapter().getCount());
		// Online payment shows 4050.00; choosing shop payment splits it into 300.00 front money
		// and 3750.00 rent, which add back up to 4050.00.
		assertEquals("4050.00元", text(sure, R.id.tv_online_amount_value));
		sure.findViewById(R.id.rb_shop_pay).performClick();
		assertEquals("300.00元", text(sure, R.id.tv_shop_front_money_value));
		assertEquals("3750.00元", text(sure, R.id.tv_shop_rent_money_value));

		sure.findViewById(R.id.btn_pay).performClick();
		// Without a logged-in user, paying only raises a dialog asking to log in first; nothing is
		// submitted.
		assertEquals("请先登录再操作！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void userWithoutPapersRegistersThemAndComesBackToTheOrder() throws Exception {
		Map<String, Object> user = loggedIn("13900000031");
		SureOrderActivity sure = confirm();
		RegisterActivity ra = answerYes(sure, "您的驾照或者身份证资料不全,请上传!");
		// The registration is started from the dialog and the confirmation starts nothing else;
		// after both uploads the registration finishes and leaves the confirmation open.
		assertNull(shadowOf(sure).getNextStartedActivity());
		ViewPager pager = ra.findViewById(R.id.viewpager_register);
		waitFor(() -> pager.getCurrentItem() == 1);

		page(ra, Step2Fragment.class).findViewById(R.id.ibn_upload).performClick();
		pickPhoto(ra, Uri.fromFile(photo("id-31.png")));
		waitFor(() -> "上传身份证成功, 请点击下一步继续".equals(ShadowToast.getTextOfLatestToast()));
		page(ra, Step2Fragment.class).findViewById(R.id.btn_next_step).performClick();
		page(ra, Step3Fragment.class).findViewById(R.id.ib_upload_pic).performClick();
		pickPhoto(ra, Uri.fromFile(photo("licence-31.png")));
		waitFor(() -> "上传驾照照片成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", user.get("userStatus"));
		page(ra, Step3Fragment.class).findViewById(R.id.btn_finish).performClick();
		assertTrue(ra.isFinishing());
		assertNull(shadowOf(ra).getNextStartedActivity());
		assertFalse(sure.isFinishing());
	}

	@Test
	public void userWhosePapersWereBothRefusedStartsAgainOnTheIdStep() {
		// The login screen's 注册 leaves the registration screen on its first page.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_title_right).performClick();
		next(login, RegisterActivity.class);
		Map<String, Object> user = loggedIn("13900000035");
		// userStatus 4 with appReason 3 gives the message that both papers were refused;
		// registration must then open on page 1, the ID step, even though the earlier visit from
		// login left it on page 0.
		user.put("userStatus", "4");
		user.put("appReason", "3");
		SureOrderActivity sure = confirm();
		RegisterActivity ra = answerYes(sure, "您好，您的身份证或驾驶证信息审核不通过，请重新上传!");
		assertEquals(1, ((ViewPager) ra.findViewById(R.id.viewpager_register)).getCurrentItem());
	}

	@Test
	public void verifiedUserOrdersAndPaysFromTheBalance() {
		Map<String, Object> user = loggedIn("13900000032");
		user.put("userStatus", "3");
		user.put("availableFund", "10.00");
		rentalDays(60, 2);
		SureOrderActivity sure = confirm();
		sure.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> shadowOf(sure).peekNextStartedActivity() != null);
		Intent pay = shadowOf(sure).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// For two rental days the deposit passed as dingjin is 3300.00, and the order's
		// orderSources is 2, against 1 for the week-long rental below.
		assertEquals("3300.00", pay.getStringExtra("dingjin"));
		Map<String, Object> order = StandInServer.orders.get(StandInServer.orders.size() - 1);
		assertEquals("2", order.get("orderSources"));

		PayActivity payment = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		assertEquals("3300.00元", text(payment, R.id.tv_need_pay_amount));
		payment.findViewById(R.id.btn_confirm_pay).performClick();
		// A balance of 10.00 is refused; with 5000.00 the payment of 3300.00 leaves 1700.00 and
		// the order is marked paid.
		waitFor(() -> "账户余额不足,请先充值".equals(ShadowToast.getTextOfLatestToast()));
		user.put("availableFund", "5000.00");
		payment.findViewById(R.id.btn_confirm_pay).performClick();
		waitFor(payment::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已支付", order.get("orderStatusName"));
		assertEquals("1700.00", user.get("availableFund"));

		// the same car in the same days is refused
		SureOrderActivity again = Robolectric.buildActivity(SureOrderActivity.class, sure.getIntent()).setup().get();
		again.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> "订单提交失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aWeekOrMoreIsALongRentalAndCheckedItemsAreSent() {
		Map<String, Object> user = loggedIn("13900000033");
		user.put("userStatus", "3");
		rentalDays(90, 7);
		// Car and prices go straight into the intent, not through the list; only the checked
		// optional INSURANCE item is sent, so the amount is 5660.00 + 140.00 = 5800.00 and the
		// unchecked GPSNAV is neither added nor sent.
		String car = "{\"carId\":\"C2\",\"stationId\":\"S1\",\"carName\":\"别克GL8\",\"dayPrice\":\"380\"}";
		String prices = "{\"totalPrice\":\"5660.00\",\"priceItem\":[{\"itemId\":\"ORDERRENT\",\"price\":\"2660.00\",\"required\":\"1\",\"quantity\":\"7天\"},"
				+ "{\"itemId\":\"ORDERDEPOSIT\",\"price\":\"3000.00\",\"required\":\"1\",\"quantity\":\"1\"},"
				+ "{\"itemId\":\"INSURANCE\",\"price\":\"140.00\",\"required\":\"0\",\"quantity\":\"7天\",\"isChecked\":true},"
				+ "{\"itemId\":\"GPSNAV\",\"price\":\"70.00\",\"required\":\"0\",\"quantity\":\"7天\"}]}";
		Intent intent = new Intent().putExtra("car", car).putExtra("priceDetail", prices);
		SureOrderActivity sure = Robolectric.buildActivity(SureOrderActivity.class, intent).setup().get();
		assertEquals(3, ((ListView) sure.findViewById(R.id.lv4sv)).getAdapter().getCount());
		sure.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> shadowOf(sure).peekNextStartedActivity() != null);
		Map<String, Object> order = StandInServer.orders.get(StandInServer.orders.size() - 1);
		assertEquals("1", order.get("orderSources"));
		assertEquals("INSURANCE", order.get("itemIds"));
		assertEquals("5800.00", order.get("orderAmount"));
		// A successful submit finishes the confirmation as well as starting the next screen.
		assertTrue(sure.isFinishing());
	}
}
