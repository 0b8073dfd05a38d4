/*
 * Tests for the order screens. Each test logs in a phone number, creates orders for car H1 through
 * post calls, then builds OrderManageActivity, OrderDetailActivity, VehicleControlActivity,
 * FindCarActivity or the main screen's order tab and drives them. The static day counter gives
 * every created order a day of its own. The stub.location system property controls the position
 * fix the control screen gets, and restoreLocation clears it after each test. StandInServer.orders
 * and StandInServer.sessions are read directly to confirm what the server holds after the UI has
 * acted.
 */
package net.ralritix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.activity.OrderManageActivity;
import net.ralritix.car.activity.dividetime.FindCarActivity;
import net.ralritix.car.activity.order.OrderDetailActivity;
import net.ralritix.car.activity.order.VehicleControlActivity;
import net.ralritix.car.bean.OrderBean;
import net.ralritix.car.manager.MainSelect;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The order lists, the order detail and remote car control. */
public class OrdersTest extends AppTestBase {

	/**
	 * Static, so it keeps counting across all tests of the class run rather than starting again in
	 * each one.
	 */
	private static int day = 10;

	/** A new order of the logged-in user for car H1, on a day of its own; returns its id. */
	private static String order() throws Exception {
		// Incremented before use: with day at 10, the first call posts pickCarDate=2027-02-11
		// 10:00 and returnCarDate=2027-02-11 12:00, a two-hour rental, and the next call uses the
		// 12th.
		day++;
		String body = post("/app/order/orderSubmit", "carId=H1&pickCarDate=2027-02-" + day + " 10:00&returnCarDate=2027-02-" + day + " 12:00&payWay=2");
		assertTrue(body, body.contains("\"status\":\"1\""));
		// Keeps only the digits of orderId; if the reply has no orderId field the pattern does not
		// match and the whole body comes back unchanged.
		return body.replaceAll(".*\"orderId\":\"(\\d+)\".*", "$1");
	}

	@After
	public void restoreLocation() {
		// Without this, a value set by one test would stay in the JVM's system properties for the
		// tests that follow.
		System.clearProperty("stub.location");
	}

	@Test
	public void orderListSwitchesBetweenCurrentAndHistoryAndOpensADetail() throws Exception {
		loggedIn("13900000021");
		// Built before this user has any order, so the current-orders page shows the no-data
		// prompt instead of rows.
		OrderManageActivity empty = Robolectric.buildActivity(OrderManageActivity.class).setup().get();
		View prompt = empty.findViewById(R.id.layout_no_network);
		waitFor(() -> prompt.getVisibility() == View.VISIBLE);
		assertEquals("暂无当前订单", ((TextView) prompt.findViewById(R.id.no_data_prompt_tv)).getText().toString());

		order();
		String returned = order();
		// Returning the second order moves it to history, leaving one current order awaiting
		// payment and one order in history.
		post("/app/carControl/returnCar", "orderId=" + returned + "&longitude=109.5&latitude=18.2");
		OrderManageActivity orders = Robolectric.buildActivity(OrderManageActivity.class).setup().get();
		ListView list = orders.findViewById(R.id.lv_order);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// back on the current orders before the history's reply has come: that reply is not shown as them
		((CheckBox) orders.findViewById(R.id.cb_order)).setChecked(true);
		((CheckBox) orders.findViewById(R.id.cb_order)).setChecked(false);
		// The serial executor runs its tasks one at a time in order, so once this no-op has run,
		// every task queued before it has run too; idle then lets their main-thread results land,
		// so the late history reply has arrived before the list is read.
		CountDownLatch asked = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(asked::countDown);
		assertTrue(asked.await(10, TimeUnit.SECONDS));
		idle();
		// The list must still hold the current order: the history reply that came after switching
		// back was not applied to it.
		assertEquals("待支付", ((OrderBean) list.getAdapter().getItem(0)).orderStatusName);
		((CheckBox) orders.findViewById(R.id.cb_order)).setChecked(true);
		waitFor(() -> list.getAdapter().getCount() == 1 && "已完成".equals(((net.ralritix.car.bean.OrderBean) list.getAdapter().getItem(0)).orderStatusName));
		((CheckBox) orders.findViewById(R.id.cb_order)).setChecked(false);
		waitFor(() -> list.getAdapter().getCount() == 1 && "待支付".equals(((net.ralritix.car.bean.OrderBean) list.getAdapter().getItem(0)).orderStatusName));

		// Tapping the single current order opens its detail, whose control button starts
		// VehicleControlActivity with the numeric order id.
		shadowOf(list).performItemClick(0);
		OrderDetailActivity shown = next(orders, OrderDetailActivity.class);
		assertEquals("比亚迪e5", ((TextView) shown.findViewById(R.id.tv_car_name)).getText().toString());
		shown.findViewById(R.id.btn_control).performClick();
		Intent control = shadowOf(shown).getNextStartedActivity();
		assertEquals(VehicleControlActivity.class.getName(), control.getComponent().getClassName());
		assertTrue(control.getStringExtra("orderId").matches("\\d+"));
	}

	/**
	 * Waits for the location-success toast because commands are only sent once a fix is had, as
	 * the no-fix test shows.
	 */
	private VehicleControlActivity control(String orderId) {
		Intent intent = new Intent().putExtra("orderId", orderId);
		VehicleControlActivity control = Robolectric.buildActivity(VehicleControlActivity.class, intent).setup().get();
		waitFor(() -> "定位成功".equals(ShadowToast.getTextOfLatestToast()));
		return control;
	}

	/**
	 * After the success toast the open-door button must be clickable again, so a finished command
	 * leaves the controls usable for the next one.
	 */
	private void command(VehicleControlActivity control, int id, String toast) {
		control.findViewById(id).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(control.findViewById(R.id.ll_open_door).isClickable());
	}

	@Test
	public void remoteControlCommandsTheCarOfACurrentOrder() throws Exception {
		loggedIn("13900000022");
		String orderId = order();
		VehicleControlActivity control = control(orderId);
		command(control, R.id.ll_open_door, "解锁成功");
		command(control, R.id.ll_close_door, "锁门成功");
		command(control, R.id.ll_whistle, "鸣笛成功");

		control.findViewById(R.id.ll_find_car).performClick();
		waitFor(() -> "寻车成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent find = shadowOf(control).getNextStartedActivity();
		assertEquals(FindCarActivity.class.getName(), find.getComponent().getClassName());
		FindCarActivity map = Robolectric.buildActivity(FindCarActivity.class, find).setup().get();
		List<Marker> markers = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMarkers();
		// Two markers, the first at latitude 18.26 and the second at 18.2528; the 1e-6 tolerance
		// absorbs floating-point rounding.
		assertEquals(2, markers.size());
		assertEquals(18.26, markers.get(0).getPosition().latitude, 1e-6);
		assertEquals(18.2528, markers.get(1).getPosition().latitude, 1e-6);

		control.findViewById(R.id.ll_return_car).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(control::isFinishing);
		assertEquals("还车成功,请到历史订单列表中查看", ShadowToast.getTextOfLatestToast());
		// Status code 4 on the last server order shows the return went through on the server and
		// not only in the UI.
		assertEquals("4", StandInServer.orders.get(StandInServer.orders.size() - 1).get("orderStatusCode"));
		// the main screen opens on the order-management page, whose history holds the order
		MainActivity main = next(control, MainActivity.class);
		assertTrue(MyApplication.getmOrderManageFragment().isVisible());
		assertEquals(main.getString(R.string.order_manager), text(main, R.id.tv_title));
		((CheckBox) main.findViewById(R.id.cb_order)).setChecked(true);
		ListView history = main.findViewById(R.id.lv_order);
		waitFor(() -> history.getAdapter().getCount() == 1 && orderId.equals(((OrderBean) history.getAdapter().getItem(0)).orderId));

		// the order is over: a new command is refused with the server's message
		VehicleControlActivity again = control(orderId);
		again.findViewById(R.id.ll_whistle).performClick();
		waitFor(() -> "订单不存在或已结束".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void withoutAFixNoCommandIsSentAndReturningWaitsForOne() throws Exception {
		loggedIn("13900000023");
		// An empty value gives no fix, so the first command is refused on the device with the
		// relocating toast before anything is sent.
		System.setProperty("stub.location", "");
		Intent intent = new Intent().putExtra("orderId", order());
		VehicleControlActivity control = Robolectric.buildActivity(VehicleControlActivity.class, intent).setup().get();
		idle();
		control.findViewById(R.id.ll_open_door).performClick();
		assertEquals("获取当前位置信息失败,正在重新定位,请在定位成功后重新操作", ShadowToast.getTextOfLatestToast());

		// returning the car waits for a fix; the next scan span after one is had brings the confirmation
		control.findViewById(R.id.ll_return_car).performClick();
		// Five seconds of main-looper time without a fix raise no dialog; once the property holds
		// coordinates, another five seconds bring the confirmation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		System.setProperty("stub.location", "18.2528,109.5119");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// not returned after all: a later command's own fix asks no more
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		control.findViewById(R.id.ll_open_door).performClick();
		waitFor(() -> "解锁成功".equals(ShadowToast.getTextOfLatestToast()));
		assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void orderTabOfTheMainScreenShowsAndRefreshesTheOrders() throws Exception {
		loggedIn("13900000024");
		order();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Selecting ORDER_MANAGE shows the fragment held by MyApplication, which loads the user's
		// one order.
		main.setTabSelection(MainSelect.ORDER_MANAGE);
		idle();
		ListView list = main.findViewById(R.id.lv_order);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(main.getString(R.string.order_manager), ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(MyApplication.getmOrderManageFragment().isVisible());

		order();
		// Leaving the tab and coming back reloads the list, so the second order now appears as
		// well.
		main.setTabSelection(MainSelect.SELF_DRIVE);
		main.setTabSelection(MainSelect.ORDER_MANAGE);
		waitFor(() -> list.getAdapter().getCount() == 2);

		// With sessionid cleared the request fails and the prompt shows the reload text; a new
		// session for the same user is awaited first, because tapping the prompt only reloads both
		// orders once that session exists.
		MyApplication.sessionid = null;
		MyApplication.getmOrderManageFragment().reqNet();
		View prompt = MyApplication.getmOrderManageFragment().getView().findViewById(R.id.layout_no_network);
		waitFor(() -> prompt.getVisibility() == View.VISIBLE);
		assertEquals("加载失败,点击重新加载", ((TextView) prompt.findViewById(R.id.no_data_prompt_tv)).getText().toString());
		waitFor(() -> MyApplication.sessionid != null && "13900000024".equals(StandInServer.sessions.get(MyApplication.sessionid)));
		prompt.performClick();
		waitFor(() -> list.getAdapter().getCount() == 2 && prompt.getVisibility() == View.GONE);
	}
}
