/*
 * Checks the special-car screens under Robolectric. BookingCarActivity validates the chosen date
 * before calling a car, and its message and tip dialogs answer with toasts. UseCarNowActivity
 * opens the waiting page, whose back arrow finishes it. booking builds the activity with a title
 * extra, and pickDate drives the date-picker dialog that the date row opens. Days are computed
 * from Calendar.getInstance, so the past and future cases hold on any run day.
 */
package net.ralritix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import net.ralritix.car.activity.BookingCarActivity;
import net.ralritix.car.activity.UseCarNowActivity;
import net.ralritix.car.activity.WaitResponseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The special-car screens: booking, using a car now and waiting for the driver. */
public class SpecialCarTest extends AppTestBase {

	/**
	 * The title extra sets both the header and the call button's text, as the first test asserts.
	 */
	private BookingCarActivity booking() {
		Intent intent = new Intent().putExtra("title", "预约用车");
		return Robolectric.buildActivity(BookingCarActivity.class, intent).setup().get();
	}

	/**
	 * Opens the picker through the date row, sets the day, and confirms. It then idles the main
	 * looper so the date listener has updated the screen before the caller reads it.
	 */
	private void pickDate(BookingCarActivity booking, Calendar day) {
		booking.findViewById(R.id.ll_choose_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void bookingChecksTheDateAndOpensTheWaitingPage() {
		BookingCarActivity booking = booking();
		assertEquals("预约用车", ((TextView) booking.findViewById(R.id.tv_title)).getText().toString());
		Button call = booking.findViewById(R.id.btn_call_car);
		assertEquals("预约用车", call.getText().toString());
		call.performClick();
		// With no date picked, the call is refused with a toast and nothing starts.
		assertEquals("亲，请选择用车日期", ShadowToast.getTextOfLatestToast());

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// A day before today is accepted by the picker but refused when calling the car.
		pickDate(booking, yesterday);
		call.performClick();
		assertEquals("亲，选择的日期不能小于当前日期哦~", ShadowToast.getTextOfLatestToast());

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(booking, tomorrow);
		// The chosen day is shown in %tF form, year-month-day with dashes.
		assertEquals(String.format("%tF", tomorrow), ((TextView) booking.findViewById(R.id.tv_choose_date)).getText().toString());
		call.performClick();
		assertEquals(WaitResponseActivity.class.getName(),
				shadowOf(booking).getNextStartedActivity().getComponent().getClassName());

		// The left title arrow finishes the booking page.
		booking.findViewById(R.id.tv_title_left).performClick();
		assertTrue(booking.isFinishing());
	}

	@Test
	public void tipAndMessageDialogsEchoTheInput() {
		BookingCarActivity booking = booking();
		booking.findViewById(R.id.btn_voice).performClick();
		AlertDialog message = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the message dialog without typing gives the "nothing entered" toast.
		message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("亲，没输入任何悄悄话哦～～", ShadowToast.getTextOfLatestToast());

		booking.findViewById(R.id.btn_tips).performClick();
		AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(tip).getView()).setText("10");
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("10 谢谢亲的慷慨，小费收到啦～～", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void useNowShowsItsTitleAndCallsACar() {
		Intent intent = new Intent().putExtra("title", "马上用车");
		UseCarNowActivity now = Robolectric.buildActivity(UseCarNowActivity.class, intent).setup().get();
		assertEquals("马上用车", ((TextView) now.findViewById(R.id.tv_title)).getText().toString());
		now.findViewById(R.id.btn_call_car).performClick();
		WaitResponseActivity waiting = next(now, WaitResponseActivity.class);
		// The back arrow on the waiting page finishes it, like the booking page's.
		waiting.findViewById(R.id.tv_title_left).performClick();
		assertTrue(waiting.isFinishing());
	}
}
