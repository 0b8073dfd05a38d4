/*
 * Shows a car booking screen whose header and call button both show the "title" extra from the
 * starting intent. Tapping the date row opens a date picker that starts at the day the screen was
 * built, and the chosen date is written into the date text view. The call button reads that text
 * view back, rejects a missing date or a date before today, and otherwise opens
 * WaitResponseActivity. The tip and message buttons share one input dialog that only echoes the
 * typed text in a Toast. Two spinners offer fixed lists of charge modes and car classes, but
 * nothing here reads what is selected.
 */
package net.ralritix.car.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;

public class BookingCarActivity extends BaseActivity {

	/**
	 * These arrays fill the two spinners; the selected item is not read anywhere in this class.
	 */
	private static final String[] carStyles = { "按公里收费", "按天收费" };// 收费按钮数据
	private static final String[] styles = { "经济型", "舒适型", "商务型", "豪华型" };// 车型按钮数据
	private Button btnTips;// 小费用
	private Button btnVoice;// 留言
	private Button btnCallCar;// 呼叫按钮
	private ArrayAdapter<String> adapter;// 收费下拉按钮
	private ArrayAdapter<String> adapter2;// 车型下拉按钮
	private Spinner spinner;// 收费下拉控件
	private Spinner spinner2;// 车型下拉控件
	private TextView tvUseCarTime;// 用车时间的显示控件
	private RelativeLayout rlChoose;// 选择用车日期的布局
	/**
	 * Written by the date picker, but the call button checks the text view instead of this field.
	 */
	private String resDate;// 所选日期
	private TextView tvBack;// 返回按钮
	private TextView tvTitle;// 界面标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bookiing_car);
		initView();
	}

	private void initView() {
		// Captured once here, so the picker opens at the date the screen was built, not the date
		// it is tapped.
		final Calendar calendar = Calendar.getInstance();
		String title = getIntent().getStringExtra("title");
		tvTitle = f(R.id.tv_title);
		tvTitle.setText(title);
		tvUseCarTime = (TextView) findViewById(R.id.tv_choose_date);
		btnTips = f(R.id.btn_tips);
		btnVoice = f(R.id.btn_voice);
		rlChoose = (RelativeLayout) findViewById(R.id.ll_choose_date);

		rlChoose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(
						BookingCarActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								Calendar c = Calendar.getInstance();
								// monthOfYear comes from DatePicker as zero-based, which matches
								// Calendar; the time of day keeps its current value.
								c.set(year, monthOfYear, dayOfMonth);
								resDate = (String) DateFormat.format(
										"yyy-MM-dd", c);
								// This text is what the call button later checks to decide whether
								// a date was chosen.
								tvUseCarTime.setText(resDate);
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});
		btnCallCar = f(R.id.btn_call_car);
		// The call button shows the same text as the screen title.
		btnCallCar.setText(title);

		// 呼叫按钮点击事件
		btnCallCar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Today is formatted as yyyy-MM-dd; removing the dashes from it and from the
				// chosen date gives eight-digit yyyyMMdd numbers, which sort in date order, so
				// comparing them as numbers tells whether the chosen date is before today.
				Date dt = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String nowString = sdf.format(dt);
				// 验证所选时间格式
				if (tvUseCarTime.getText().toString().length() > 7
						&& Double.parseDouble(tvUseCarTime.getText().toString()
								.replaceAll("-", "")) < Double
								.parseDouble(nowString.replaceAll(
										"-", ""))) {
					Toast.makeText(BookingCarActivity.this, "亲，选择的日期不能小于当前日期哦~",
							Toast.LENGTH_SHORT).show();
				}
				// 验证所选的时间是否为NULL
				else if (tvUseCarTime.getText().toString().length() <= 7) {
					Toast.makeText(BookingCarActivity.this, "亲，请选择用车日期",
							Toast.LENGTH_SHORT).show();
				} else {
					// Starts WaitResponseActivity with no extras, so the date and spinner choices
					// are not passed on.
					Intent intent = new Intent(BookingCarActivity.this,
							WaitResponseActivity.class);
					startActivity(intent);
				}
			}
		});

		btnVoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// kind 0 picks the message texts in inputDialog.
				inputDialog("悄悄话", 0);
			}
		});
		btnTips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// kind 1 picks the tip texts in inputDialog.
				inputDialog("金额", 1);
			}
		});

		spinner = (Spinner) findViewById(R.id.spinner);
		spinner2 = (Spinner) findViewById(R.id.spinner02);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, carStyles);
		adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, styles);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setVisibility(View.VISIBLE);
		spinner2.setAdapter(adapter2);
		spinner2.setVisibility(View.VISIBLE);

		// 返回按钮事件
		tvBack = (TextView) findViewById(R.id.tv_title_left);
		// Closes this screen and returns to the one below it on the back stack.
		tvBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BookingCarActivity.this.finish();
			}
		});

	}

	/**
	 * Left empty; this screen sets up its views and listeners in initView, called from onCreate.
	 */
	@Override
	public void initWidget() {

	}

	@Override
	public void widgetClick(View v) {

	}

	/**
	 * 对话框
	 * */
	private void inputDialog(String subject, final int kind) {
		// kind 0 means a message and 1 means a tip; any other value shows nothing. Empty input
		// only shows a prompt, and non-empty text is just echoed back in a Toast.
		final EditText input = new EditText(this);

		// Input is checked only when Send is pressed, inside the positive button's handler;
		// nothing is sent anywhere.
		new AlertDialog.Builder(this).setTitle("请输入" + subject)
				.setView(input)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (input.getText().toString().equals("")) {
							if (kind == 0) {
								Toast.makeText(BookingCarActivity.this,
										"亲，没输入任何悄悄话哦～～", Toast.LENGTH_SHORT)
										.show();
							} else if (kind == 1) {
								Toast.makeText(BookingCarActivity.this,
										"亲，没输入小费哦～～", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							if (kind == 0) {
								Toast.makeText(
										BookingCarActivity.this,
										input.getText().toString()
												+ " "+"已将悄悄话传给司机。。。",
										Toast.LENGTH_SHORT).show();
							} else if (kind == 1) {
								Toast.makeText(
										BookingCarActivity.this,
										input.getText().toString()
												+ " "+"谢谢亲的慷慨，小费收到啦～～",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Empty handler; AlertDialog closes itself when a button is pressed, so Cancel
					// just dismisses the dialog.
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).show();

	}
}
