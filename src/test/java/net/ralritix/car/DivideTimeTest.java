/*
 * Exercises the divide-time tab: the car list and its screening by time, type and city, the map of
 * the city's cars, and the car detail through order confirmation. Each test first sets up a
 * session or a logged-in user, and sometimes an order, on StandInServer. It then drives the
 * screens and checks what they show and what StandInServer records. List and marker counts change
 * only after replies arrive, so they are awaited with waitFor.
 */
package net.ralritix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import java.util.Map;

import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.activity.dividetime.DivideCarDetailActivity;
import net.ralritix.car.activity.dividetime.DivideTimeCarMapActivity;
import net.ralritix.car.activity.dividetime.DivideTimeMapActivity;
import net.ralritix.car.activity.dividetime.OrderConfirmationActivity;
import net.ralritix.car.activity.dividetime.ScreeningActivity;
import net.ralritix.car.activity.order.PayActivity;
import net.ralritix.car.model.DivideTimeCarListModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The divide-time tab: list, screening, map, car detail and order confirmation. */
public class DivideTimeTest extends AppTestBase {

	@Test
	public void listScreensSwitchesCityAndShowsACarOnTheMap() throws Exception {
		loggedIn("13900000043");
		// Books car H1 for the window the screening later picks. That window then leaves 2 of the
		// 3 cars.
		post("/app/order/orderSubmit", "carId=H1&pickCarDate=2027-03-05 09:00&returnCarDate=2027-03-05 12:00&payWay=2");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		((RadioGroup) main.findViewById(R.id.rg_btm)).check(R.id.rb_divide_time);
		// Runs the tab switch so the list starts loading.
		idle();
		ListView list = main.findViewById(R.id.lv_data);
		// Waits for both the adapter's 3 items and laid-out rows, because the checks below read
		// row views.
		waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() > 0);
		assertEquals("25元/小时", ((TextView) list.getChildAt(0).findViewById(R.id.tv_rent_price)).getText().toString());
		assertEquals("三亚湾门店", ((TextView) list.getChildAt(0).findViewById(R.id.tv_shop_loc)).getText().toString());
		// The location icon of the first row starts DivideTimeCarMapActivity with that car's
		// coordinates. The intent is read from the application's shadow.
		list.getChildAt(0).findViewById(R.id.iv_loc).performClick();
		Intent where = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DivideTimeCarMapActivity.class.getName(), where.getComponent().getClassName());
		assertEquals(109.5, where.getDoubleExtra("longitude", 0), 1e-6);

		main.findViewById(R.id.tv_title_right).performClick();
		ScreeningActivity screen = next(main, ScreeningActivity.class);
		choose(screen, R.id.rl_get_car_date, 9);
		choose(screen, R.id.rl_return_car_date, 12);
		screen.findViewById(R.id.btn_sure).performClick();
		// The list reloads with the new screening values only when the main screen resumes.
		controller.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 2);

		// reopened, only the type changes: the times stay, and the list follows both
		main.findViewById(R.id.tv_title_right).performClick();
		ScreeningActivity again = next(main, ScreeningActivity.class);
		// A reopened screening page shows the times chosen before.
		assertEquals("2027-03-05 09:00", text(again, R.id.tv_get_car_date));
		again.findViewById(R.id.rb_car).performClick();
		again.findViewById(R.id.btn_sure).performClick();
		// Picking the car type changes divideCarType, and the return time stays as chosen.
		assertEquals("1", MyApplication.ScreeningData.divideCarType);
		assertEquals("2027-03-05 12:00", MyApplication.ScreeningData.divideReturnCarTime);
		controller.pause().resume();
		// Type and time together leave only car H2.
		waitFor(() -> list.getAdapter().getCount() == 1 && "H2".equals(((DivideTimeCarListModel) list.getAdapter().getItem(0)).getCarId()));

		// Clears the screening, so only the city decides the next list.
		MyApplication.ScreeningData.clearScreeningData();
		// The city result is delivered by hand: request 1, result code 0, and the city JSON under
		// "currentCity" in a "bundle" extra.
		Intent pick = new Intent("pick.city");
		main.startActivityForResult(pick, 1);
		Bundle city = new Bundle();
		city.putString("currentCity", "{\"cityId\":\"2\",\"cityName\":\"海口市\"}");
		shadowOf(main).receiveResult(pick, 0, new Intent().putExtra("bundle", city));
		// Waits until the list shows one car and divideCity has switched.
		waitFor(() -> list.getAdapter().getCount() == 1 && "海口市".equals(MyApplication.divideCity.cityName));
	}

	/** Sets a time of the screening page to 2027-03-05 at the hour, through its date and time pickers. */
	private static void choose(ScreeningActivity screen, int row, int hour) {
		// Each row opens a date picker. Confirming it opens a time picker, which is why the test
		// idles in between.
		screen.findViewById(row).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 2 means March, because DatePickerDialog months start at 0.
		date.updateDate(2027, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Minutes are always 0, so each time becomes the given hour on the hour.
		time.updateTime(hour, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void mapShowsTheCarsOfTheCity() {
		newSession();
		// businessType 3 is passed as the map page's extra.
		DivideTimeMapActivity map = Robolectric.buildActivity(DivideTimeMapActivity.class, new Intent().putExtra("businessType", 3)).setup().get();
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// Markers appear only after the car list reply, so the test waits for all 3.
		waitFor(() -> baidu.getMarkers().size() == 3);
		assertEquals("比亚迪e5", baidu.getMarkers().get(0).getTitle());
	}

	private DivideCarDetailActivity detail() {
		// Sets the screening times before the page is built, so the detail prices that two-hour
		// span.
		MyApplication.ScreeningData.divideTakeCarTime = "2027-03-01 10:00";
		MyApplication.ScreeningData.divideReturnCarTime = "2027-03-01 12:00";
		DivideCarDetailActivity detail = Robolectric.buildActivity(DivideCarDetailActivity.class, new Intent().putExtra("carId", "H1")).setup().get();
		// Waits for the 3 price rows and the car name, which come from separate replies.
		waitFor(() -> ((LinearLayout) detail.findViewById(R.id.ll_price)).getChildCount() == 3 && !text(detail, R.id.tv_car_name).isEmpty());
		return detail;
	}

	private OrderConfirmationActivity confirm(DivideCarDetailActivity detail) {
		// The rent button opens OrderConfirmationActivity, which next builds and returns.
		detail.findViewById(R.id.btn_rent_price).performClick();
		return next(detail, OrderConfirmationActivity.class);
	}

	@Test
	public void detailShowsThePriceAndConfirmationAsksForLogin() {
		newSession();
		DivideCarDetailActivity detail = detail();
		assertEquals("比亚迪e5", text(detail, R.id.tv_car_name));
		assertEquals("59.00元", text(detail, R.id.tv_order_total));
		OrderConfirmationActivity confirm = confirm(detail);
		assertEquals(3, ((LinearLayout) confirm.findViewById(R.id.ll_price)).getChildCount());
		assertEquals("59.00元", text(confirm, R.id.tv_order_total));
		assertEquals("25元/小时", text(confirm, R.id.tv_rent_price));
		assertEquals("2027-03-01 10:00", text(confirm, R.id.tv_get_car_time));
		// With only a session and no saved user, paying asks for login in an alert dialog.
		confirm.findViewById(R.id.btn_pay).performClick();
		assertEquals("请先登录再操作！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void unverifiedUserGetsTheDialogAndVerifiedOneOrdersWithTheCheckedItems() {
		// A new user is not yet verified, so paying shows the missing-papers dialog.
		Map<String, Object> user = loggedIn("13900000041");
		DivideCarDetailActivity detail = detail();
		OrderConfirmationActivity confirm = confirm(detail);
		confirm.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("您的驾照或者身份证资料不全,请上传!", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Verifies the user directly in StandInServer's map. A fresh confirmation from the same
		// detail then pays.
		user.put("userStatus", "3");
		OrderConfirmationActivity again = confirm(detail);
		again.findViewById(R.id.btn_pay).performClick();
		// peekNextStartedActivity does not consume the intent, so getNextStartedActivity can still
		// read it below.
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		Intent pay = shadowOf(again).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("59.00", pay.getStringExtra("dingjin"));
		// Placing the order finishes the detail page as well.
		assertTrue(detail.isFinishing());
		// The order just placed is the last one in StandInServer's list.
		Map<String, Object> order = StandInServer.orders.get(StandInServer.orders.size() - 1);
		// The order must carry the checked items, the return station and the confirmed total.
		assertEquals("SDW", order.get("itemIds"));
		assertEquals("S1", order.get("returnStationId"));
		assertEquals("59.00", order.get("orderAmount"));
	}
}
