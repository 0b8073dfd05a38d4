/*
 * Edits the time-share filter: car type, hourly price band, and pick-up and return times.
 * initWidget preselects the controls from MyApplication.ScreeningData. The two pickers change the
 * take and rtn calendars in place. Only the confirm button writes everything back to ScreeningData
 * and closes the screen, so leaving any other way discards the changes.
 */
package net.ralritix.car.activity.dividetime;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import net.ralritix.car.MyApplication.ScreeningData;
import net.ralritix.car.R;
import net.ralritix.car.activity.selfdrive.RentCarFilteActivity;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.tools.T;
import net.ralritix.car.tools.TimeUtils;

/**
 * 分时租筛选: 车型、每小时价格区间和取还车时间,确定后存入 MyApplication.ScreeningData
 */
public class ScreeningActivity extends BaseActivity {

	/** 价格档: 不限, 30元以下, 30元以上 */
	private static final String[][] PRICES = { { "", "" }, { "", "30" }, { "30", "" } };
	/**
	 * Radio button ids in the same order as PRICES; index i in one array matches index i in the
	 * other.
	 */
	private static final int[] PRICE_BUTTONS = { R.id.rb_pot1, R.id.rb_pot2, R.id.rb_pot3 };

	private RadioGroup rg_filter_car_type, rg_pots;
	/**
	 * Working copies of the two times; chooseTime changes them in place and showTimes displays
	 * them.
	 */
	private final Calendar take = Calendar.getInstance(), rtn = Calendar.getInstance();

	@Override
	protected int initContentView() {
		return R.layout.activity_screening;
	}

	@Override
	public void initWidget() {
		TitleManager.getInstance(this).showBack(R.string.condition_filter);
		rg_filter_car_type = f(R.id.rg_filter_car_type);
		rg_pots = f(R.id.rg_pots);
		// Buttons are looked up by the enum ordinal, so RentCarFilteActivity.TYPE_BUTTONS must be
		// in the same order as the enum.
		rg_filter_car_type.check(RentCarFilteActivity.TYPE_BUTTONS[ScreeningData.carType.ordinal()]);
		// The first band is checked first, and the loop switches to any band whose two bounds both
		// equal the saved ones; if several matched, the last would win.
		rg_pots.check(PRICE_BUTTONS[0]);
		for (int i = 0; i < PRICES.length; i++) {
			if (PRICES[i][0].equals(ScreeningData.divideMixPrice) && PRICES[i][1].equals(ScreeningData.divideMaxPrice)) {
				rg_pots.check(PRICE_BUTTONS[i]);
			}
		}
		Date takeTime = TimeUtils.parseTimeGlobal(ScreeningData.divideTakeCarTime);
		Date rtnTime = TimeUtils.parseTimeGlobal(ScreeningData.divideReturnCarTime);
		// Saved times are reused only when both parse; if either one fails, both fall back to the
		// default.
		if (takeTime != null && rtnTime != null) {
			// 沿用上次确定的时间
			take.setTime(takeTime);
			rtn.setTime(rtnTime);
		} else {
			// 默认: 下一个整点取车,两小时后还车
			take.add(Calendar.HOUR_OF_DAY, 1);
			take.set(Calendar.MINUTE, 0);
			// The return time is exactly two hours after pick-up, so a 15:00 pick-up gives a 17:00
			// return.
			rtn.setTimeInMillis(take.getTimeInMillis() + 2 * 60 * 60 * 1000L);
		}
		showTimes();
		f(R.id.rl_get_car_date).setOnClickListener(this);
		f(R.id.rl_return_car_date).setOnClickListener(this);
		f(R.id.btn_sure).setOnClickListener(this);
	}

	private void showTimes() {
		((TextView) f(R.id.tv_get_car_date)).setText(TimeUtils.formatTimeGlobal(take.getTime()));
		((TextView) f(R.id.tv_return_car_date)).setText(TimeUtils.formatTimeGlobal(rtn.getTime()));
	}

	/** 先选日期,再选时刻 */
	private void chooseTime(final Calendar time) {
		// The time dialog opens only from the date listener, so a time is always chosen after a
		// date. Cancelling the time dialog still leaves the new date in the calendar but does not
		// refresh the display. Both DatePicker and Calendar count months from 0, so the month
		// passes through unchanged.
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				time.set(year, month, dayOfMonth);
				new TimePickerDialog(ScreeningActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						time.set(Calendar.HOUR_OF_DAY, hourOfDay);
						time.set(Calendar.MINUTE, minute);
						showTimes();
					}
				}, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show();
			}
		}, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.rl_get_car_date:
			chooseTime(take);
			break;
		case R.id.rl_return_car_date:
			chooseTime(rtn);
			break;
		case R.id.btn_sure:
			// Equal times are rejected as well as earlier returns, and nothing is saved in that
			// case.
			if (!rtn.after(take)) {
				T.showShort("还车时间须晚于取车时间");
				return;
			}
			// Each checked button is mapped back by its position; if no button matches, the saved
			// value stays as it was.
			for (int i = 0; i < RentCarFilteActivity.TYPES.length; i++) {
				if (rg_filter_car_type.getCheckedRadioButtonId() == RentCarFilteActivity.TYPE_BUTTONS[i]) {
					ScreeningData.carType = RentCarFilteActivity.TYPES[i];
					ScreeningData.divideCarType = ScreeningData.carType.toString();
				}
			}
			for (int i = 0; i < PRICES.length; i++) {
				if (rg_pots.getCheckedRadioButtonId() == PRICE_BUTTONS[i]) {
					ScreeningData.divideMixPrice = PRICES[i][0];
					ScreeningData.divideMaxPrice = PRICES[i][1];
				}
			}
			// Times are stored in the same global string format that initWidget parses the next
			// time the screen opens.
			ScreeningData.divideTakeCarTime = TimeUtils.formatTimeGlobal(take.getTime());
			ScreeningData.divideReturnCarTime = TimeUtils.formatTimeGlobal(rtn.getTime());
			finish();
			break;
		}
	}
}
