/*
 * Drives the first registration page: it checks the phone, password and verification-code fields,
 * requests a code and posts the registration. Network replies and countdown ticks all arrive on
 * one Handler keyed by message code, so every UI change happens there. The 60-second code
 * countdown is kept in static fields and run by a MyThread that posts a tick each second. onPause
 * stops that thread, and onResume restarts it from the elapsed wall-clock time, so the wait
 * survives leaving the page. A successful registration stores the user locally and moves the host
 * activity to page 1.
 */
package net.ralritix.car.fragment.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.ralritix.car.MyApplication;
import net.ralritix.car.R;
import net.ralritix.car.activity.MemberProtocolActivity;
import net.ralritix.car.activity.personal.RegisterActivity;
import net.ralritix.car.bean.User;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.BaseFragment;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.L;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.SPUtils;
import net.ralritix.car.tools.T;

public class Step1Fragment extends BaseFragment {
	private static final Object TAG = Step1Fragment.class.getSimpleName();
	private EditText et_register_phone;
	private EditText et_register_pwd;
	private EditText et_register_repwd;
	private EditText et_register_valid_code;
	private TextView tv_get_valid_code;
	private Button btn_next_step;
	private CheckBox cb_agree;
	private TextView tv_protocol;
	private Handler handler4Activity;
	private Context context;
	/**
	 * Gates getValidCode; it stays false from the moment a code is requested until the countdown
	 * finishes.
	 */
	private boolean canClickValidCode = true;
	/**
	 * phone, pwd and validCode are filled by validInput, then read by regist and by the
	 * registration reply in case 0, so regist must follow a passing validInput.
	 */
	private String phone;
	private String pwd;
	private String validCode;
	private RegisterActivity ra;
	/**
	 * Every result lands here: case 3 matches the code passed when requesting a verification code,
	 * cases 5 and 6 come from MyThread, and case 0 handles the registration reply.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {

					boolean flag = JsonUtil.valid(msg.obj.toString());
					if (flag) {
						String data = JsonUtil.getOriginData(msg.obj.toString());
						User user = JsonUtil.jsonToBean(data, User.class);
						if (user != null) {
							// The typed password and phone are copied onto the parsed user before
							// it is serialized, so the stored JSON carries them.
							user.pwd = pwd;
							user.phone = phone;
							T.showShort(getActivity(), "注册成功");
							// The user JSON, userId and the isLogin flag together mark the session
							// as logged in before the pager advances.
							SPUtils.saveString(getActivity(), "user", GsonUtils.getString(user));
							//保存userId
							SPUtils.saveString(getActivity(), "userId", user.id);
							SPUtils.saveBoolean(getActivity(), "isLogin", true);
							ra.jump2Pager(1);
						}
					} else {
						L.i(this, "返回的数据:" + msg.obj.toString());
					}
				} else {
					T.showShort(getActivity().getApplicationContext(), "网络响应错误");
				}
				break;
			case 3:
				if (msg.obj != null) {
					// The result of valid is ignored here; the reply is only logged.
					JsonUtil.valid(msg.obj.toString());
					// 打印，返回数据
					L.i(this, msg.obj.toString());
				} else {
					T.showShort("网络无访问");
				}
				break;
			// Re-enables the code button and restores its colour but leaves the label as it is.
			case 10:
				canClickValidCode = true;
				if (isAdded()) {
					tv_get_valid_code.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			// Sent on every tick while secs is still zero or more; the label shows the remaining
			// seconds in parentheses.
			case 5:
				canClickValidCode = false;
				if (isAdded()) {
					tv_get_valid_code.setTextColor(getResources().getColor(R.color.color_grays));

					tv_get_valid_code.setText("(" + secs + ")");
				}
				break;
			// Sent once secs drops below zero. Clearing threadSize and the start time lets the
			// next request start a fresh countdown and stops onResume from resuming this one.
			case 6:
				canClickValidCode = true;
				threadSize = 0;
				if (isAdded()) {
					tv_get_valid_code.setTextColor(getResources().getColor(R.color.black));
					tv_get_valid_code.setText("获取验证码");
				}
				currentTimeMillis = -1;
				break;
			}
		};
	};
	/**
	 * These are static, so the countdown outlives this fragment instance; -1 means no countdown.
	 */
	private static long secs = -1;
	/**
	 * Counts MyThread instances built since the last reset; any nonzero value means a countdown
	 * was started.
	 */
	private static int threadSize = 0;
	private static long currentTimeMillis = -1;

	@Override
	protected int initContentView() {
		return R.layout.layout_pager_register1;
	}

	private void findView() {
		et_register_phone = (EditText) f(R.id.et_register_phone);
		et_register_pwd = (EditText) f(R.id.et_register_pwd);
		et_register_repwd = (EditText) f(R.id.et_register_repwd);
		et_register_valid_code = (EditText) f(R.id.et_register_valid_code);
		tv_get_valid_code = (TextView) f(R.id.tv_get_valid_code);
		btn_next_step = (Button) f(R.id.btn_next_step);
		tv_protocol = (TextView) f(R.id.tv_protocol);
		tv_protocol.setOnClickListener(this);
		cb_agree = (CheckBox) f(R.id.cb_agree);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The host must be a RegisterActivity, or the casts below fail.
		super.onActivityCreated(savedInstanceState);
		findView();
		// The application context is kept for toasts shown from validInput.
		context = getActivity().getApplication();
		handler4Activity = ((RegisterActivity) getActivity()).handler;
		ra = (RegisterActivity) getActivity();

		setData();
	}

	protected void setData() {
		btn_next_step.setOnClickListener(this);
		tv_get_valid_code.setOnClickListener(this);
	}

	/**
	 * Counts the three checks (phone, password pair, code) and passes only when all three succeed.
	 * Each failing check shows its own toast. For example, a valid phone, mismatched passwords and
	 * a filled code give index 2 and return false, with both password fields cleared.
	 */
	private boolean validInput() {
		phone = et_register_phone.getText().toString();
		pwd = et_register_pwd.getText().toString();
		String repwd = et_register_repwd.getText().toString();
		validCode = et_register_valid_code.getText().toString();
		int index = 0;
		if (S.isEmpty(phone) || !S.isMobileNumber(phone.trim())) {
			T.showShort(context, "请输入正确的手机号码");
		} else {
			index++;
		}
		// If S.validPwd rejects the pair, no toast is shown here and the count simply misses this
		// check.
		if (S.validPwd(pwd, repwd)) {
			if (pwd.trim().equals(repwd.trim())) {
				index++;
			} else {
				T.showShort(context, "两次输入密码不一致,请重试");
				et_register_pwd.setText("");
				et_register_repwd.setText("");
			}
		}
		if (S.isEmpty(validCode)) {
			T.showShort("请输入验证码");
			et_register_valid_code.setText("");
		} else {
			index++;
		}
		return index == 3;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_valid_code:
			if (canClickValidCode) {
				getValidCode();
			}
			break;

		// Input is validated before the agreement box is checked, so the agreement toast appears
		// only for otherwise valid input.
		case R.id.btn_next_step:
			if (validInput()) {
				if (cb_agree.isChecked()) {
					regist();
				} else {
					T.showShort("您需要同意" + getResources().getString(R.string.client_registration));
				}
			}
			break;
		case R.id.tv_protocol:
			Intent intent = new Intent();
			intent.setClass(getActivity(), MemberProtocolActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.page_jump_in, R.anim.page_jump_out);
			break;
		}

	}

	/**
	 * The reply goes to handler case 3. The button is disabled at once, but a new countdown starts
	 * only if threadSize is 0, so a second request during a running countdown does not start
	 * another thread.
	 */
	private void getValidCode() {
		String phone = et_register_phone.getText().toString();
		if (S.isMobileNumber(phone)) {
			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("phone", phone);
			reqParams.put("type", "0");
			new NetAsyncTask(getActivity(), handler, 3, true).execute(UrlValues.URL_GET_VALIDE_CODE, reqParams);
			canClickValidCode = false;
			tv_get_valid_code.setTextColor(getResources().getColor(R.color.color_gray));

			if (threadSize == 0) {

				// canRun is set and the countdown field is assigned before the thread runs, so its
				// loop condition holds on the first check.
				currentTimeMillis = System.currentTimeMillis();
				canRun = true;
				secs = 60;
				(countdown = new Thread(new MyThread())).start();
			} else {
				L.i(TAG, "已经启动过一次倒计时了secs");
			}
		} else {
			T.showShort(getActivity(), "请正确输入手机号码");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes a countdown that onPause stopped. For example, if it started 25 s ago, diff is
		// 25 and secs becomes 35. Once 60 s have passed, all countdown state is reset and the
		// button is enabled.
		if (threadSize > 0 && secs > 0 && currentTimeMillis > 0) {
			// 从倒计时开始算起的秒数,剩余 = 60 - 已过
			int diff = (int) ((System.currentTimeMillis() - currentTimeMillis) / 1000);
			if (diff < 60) {
				canClickValidCode = false;
				secs = 60 - diff;
				canRun = true;
				(countdown = new Thread(new MyThread())).start();
			} else {
				threadSize = 0;
				currentTimeMillis = -1;
				canClickValidCode = true;
				canRun = false;
				secs = -1;
			}
		}

	}

	/**
	 * The constructor bumps threadSize, so a resumed countdown counts too. The loop ends when
	 * canRun is cleared, the fragment loses its activity, or a newer thread replaces countdown.
	 * Starting from 60, ticks show 59 down to 0, and the tick that reaches -1 sends case 6
	 * instead.
	 */
	public class MyThread implements Runnable {
		private MyThread() {
			threadSize++;
		}

		public void run() {
			while (canRun && getActivity() != null && handler != null && countdown == Thread.currentThread()) {
				// An interrupt from onPause wakes the sleep and lands in the empty catch; the loop
				// then sees canRun false and exits.
				try {
					Thread.sleep(1000); // 线程暂停1秒，单位毫秒
					secs--;
					Message message = new Message();
					if (secs >= 0) {
						canRun = true;
						message.what = 5;
						handler.sendMessage(message);

					} else {
						message.what = 6;
						handler.sendMessage(message);
						canRun = false;

					}
				} catch (Exception e) {
				}
			}
		}
	}

	protected void regist() {
		// Registration is refused while MyApplication.sessionid is empty.
		if (S.isEmpty(MyApplication.sessionid)) {
			T.showShort(getActivity().getApplicationContext(), "session已过期");
		} else {
			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("phone", phone);
			reqParams.put("password", pwd);
			reqParams.put("validCode", validCode);
			new NetAsyncTask(getActivity(), handler).execute(UrlValues.URL_REGISTER, reqParams);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Cleared by onPause and when the countdown ends; set again before each thread starts.
	 */
	boolean canRun;
	/** 正在倒计时的线程;另一个线程接手后,旧线程结束 */
	private Thread countdown;

	@Override
	public void onPause() {
		// Only the thread is stopped; the static secs, start time and threadSize stay, so onResume
		// can continue the countdown.
		canRun = false;
		if (countdown != null) {
			countdown.interrupt();
		}
		super.onPause();
	}

}
