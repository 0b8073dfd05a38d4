/*
 * Shows the self-drive filter screen. It preselects the car type, price band and pick-up and
 * return dates from MyApplication, lets the user edit local copies, and on confirmation writes
 * them back and finishes. Radio buttons map to values by array position, so TYPES must stay
 * aligned with TYPE_BUTTONS, and PRICES with PRICE_BUTTONS, index by index. Dates are edited on
 * clones, so leaving with back discards any change; only the sure button publishes them.
 */
package net.ralritix.car.activity.selfdrive;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;

import net.ralritix.car.CarType;
import net.ralritix.car.MyApplication;
import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.tools.T;
import net.ralritix.car.tools.TimeUtils;

/**
 * 自驾筛选: 车型、日均价区间和取还车日期,确定后存入 MyApplication,回到列表时按它重新载入
 */
public class RentCarFilteActivity extends BaseActivity {

	/**
	 * Index i in TYPES pairs with index i in TYPE_BUTTONS. initWidget also indexes TYPE_BUTTONS by
	 * the CarType ordinal, which needs each type's ordinal to equal its position here.
	 */
	public static final CarType[] TYPES = { CarType.ALL, CarType.CAR, CarType.MVP, CarType.JEEP };
	public static final int[] TYPE_BUTTONS = { R.id.rb_all_type, R.id.rb_car, R.id.rb_MPV, R.id.rb_jeep };
	/** 价格档: 不限, 200元以下, 200元以上 */
	private static final String[][] PRICES = { { "", "" }, { "", "200" }, { "200", "" } };
	/**
	 * Parallel to PRICES: button i selects the min and max pair PRICES[i], and an empty string
	 * means no bound on that side.
	 */
	private static final int[] PRICE_BUTTONS = { R.id.rb_pot1, R.id.rb_pot2, R.id.rb_pot3 };

	private RadioGroup rg_filter_car_type, rg_pots;
	/**
	 * Working copies of the global pick-up and return calendars. The date dialogs edit them, and
	 * they are stored back only on confirmation.
	 */
	private Calendar pick, rtn;

	@Override
	protected int initContentView() {
		return R.layout.activity_filter_rentcar;
	}

	@Override
	public void initWidget() {
		TitleManager.getInstance(this).showBack(R.string.condition_filter);
		rg_filter_car_type = f(R.id.rg_filter_car_type);
		rg_pots = f(R.id.rg_pots);
		rg_filter_car_type.check(TYPE_BUTTONS[MyApplication.carType.ordinal()]);
		// Checks the band whose min and max both equal the stored strings. If none matches, no
		// price button is checked, and confirming then leaves the global prices unchanged.
		for (int i = 0; i < PRICES.length; i++) {
			if (PRICES[i][0].equals(MyApplication.minPrice) && PRICES[i][1].equals(MyApplication.maxPrice)) {
				rg_pots.check(PRICE_BUTTONS[i]);
			}
		}
		// A missing calendar on either side triggers setDefaultCalendar, so both are non-null
		// before the clones below.
		if (MyApplication.getCarCalendar == null || MyApplication.rtnCarCalendar == null) {
			MyApplication.setDefaultCalendar();
		}
		// Clones, so that date picks made here do not change the shared calendars until the user
		// confirms.
		pick = (Calendar) MyApplication.getCarCalendar.clone();
		rtn = (Calendar) MyApplication.rtnCarCalendar.clone();
		showDates();
		f(R.id.rl_get_car_date).setOnClickListener(this);
		f(R.id.rl_return_car_date).setOnClickListener(this);
		f(R.id.btn_sure).setOnClickListener(this);
	}

	private void showDates() {
		((TextView) f(R.id.tv_get_car_date)).setText(TimeUtils.formatTimeGlobal(pick.getTime()));
		((TextView) f(R.id.tv_return_car_date)).setText(TimeUtils.formatTimeGlobal(rtn.getTime()));
	}

	/** 选日期,时刻不变 */
	private void chooseDate(final Calendar day) {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// Only year, month and day are replaced; hour and minute stay as they were.
				// DatePickerDialog months are zero-based like Calendar months, so no conversion is
				// needed.
				day.set(year, month, dayOfMonth);
				showDates();
			}
		}, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.rl_get_car_date:
			chooseDate(pick);
			break;
		case R.id.rl_return_car_date:
			chooseDate(rtn);
			break;
		case R.id.btn_sure:
			// after() is strict, so equal pick-up and return times are rejected too, for example
			// both set to the same day and hour.
			if (!rtn.after(pick)) {
				T.showShort("还车时间须晚于取车时间");
				return;
			}
			// Maps the checked radio id back to its CarType by position. With no match, the global
			// type stays as it was.
			for (int i = 0; i < TYPES.length; i++) {
				if (rg_filter_car_type.getCheckedRadioButtonId() == TYPE_BUTTONS[i]) {
					MyApplication.carType = TYPES[i];
				}
			}
			for (int i = 0; i < PRICES.length; i++) {
				if (rg_pots.getCheckedRadioButtonId() == PRICE_BUTTONS[i]) {
					MyApplication.minPrice = PRICES[i][0];
					MyApplication.maxPrice = PRICES[i][1];
				}
			}
			// Hands over the working calendars themselves, not copies. The activity finishes right
			// after, so nothing here edits them further.
			MyApplication.getCarCalendar = pick;
			MyApplication.rtnCarCalendar = rtn;
			finish();
			break;
		}
	}
}
