/*
 * Resets a forgotten password by phone verification code. Tapping the get-code text requests a
 * code and starts a 60-second countdown on a background thread that posts ticks to handler. The
 * countdown state lives in static fields, so onResume can resume it from the elapsed wall-clock
 * time after a pause. Confirm runs validInput, which fills phone, validCode and pwd, and then
 * reqNet4GetBackPwd posts them; a successful reply under case 1 closes the screen.
 */
package net.ralritix.car.activity.personal;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.ralritix.car.MyApplication;
import net.ralritix.car.R;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.AppManager;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.service.UserUtils;
import net.ralritix.car.tools.L;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.T;

/**
 * 找回密码
 */
public class FindPwdActivity extends BaseActivity {

	private EditText et_register_phone;
	private EditText et_register_pwd;
	private EditText et_register_repwd;
	private EditText et_register_valid_code;
	private TextView tv_get_valid_code;
	private Button btn_sure;
	/**
	 * These are filled by validInput (phone also by the get-code tap) and read later by the
	 * request methods, so validInput must run first.
	 */
	private String phone, pwd,validCode;
	private RelativeLayout rl_register_valid_code;
	private RelativeLayout rl_register_phone;
	private RelativeLayout rl_register_pwd;
	private RelativeLayout rl_register_repwd;

	@Override
	protected int initContentView() {
		return R.layout.activity_lost_pwd_;
	}

	private void findView() {
		et_register_phone = f(R.id.et_register_phone);
		tv_get_valid_code = f(R.id.tv_get_valid_code);
		et_register_valid_code = f(R.id.et_register_valid_code);
		et_register_pwd = f(R.id.et_register_pwd);
		et_register_repwd = f(R.id.et_register_repwd);
		btn_sure = f(R.id.btn_sure);
		rl_register_phone = f(R.id.rl_register_phone);
		rl_register_phone.setOnClickListener(this);
		rl_register_valid_code = f(R.id.rl_register_valid_code);
		rl_register_valid_code.setOnClickListener(this);
		rl_register_pwd = f(R.id.rl_register_pwd);
		rl_register_pwd.setOnClickListener(this);
		rl_register_repwd = f(R.id.rl_register_repwd);
		rl_register_repwd.setOnClickListener(this);
	}

	/**
	 * Guards getValidCode against repeat taps; it is cleared when a code is requested and restored
	 * when the countdown ends.
	 */
	private boolean canClickGetValidCode = true;

	@Override
	public void initWidget() {
		findView();
		TitleManager.getInstance(this).showBack(R.string.lost_pwd);// 本页面不需要提供右边事件了
		tv_get_valid_code.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			if (validInput()) {
				reqNet4GetBackPwd();
			}
			break;

		case R.id.rl_register_phone:
			et_register_phone.requestFocus();
			break;
		case R.id.rl_register_pwd:
			et_register_pwd.requestFocus();
			break;
		case R.id.rl_register_repwd:
			et_register_repwd.requestFocus();
			break;
			
		case R.id.rl_register_valid_code:
			et_register_valid_code.requestFocus();
			break;
			
		case R.id.tv_get_valid_code:
			phone = et_register_phone.getText().toString();
			if (S.isMobileNumber(phone)) {
				getValidCode(phone);
			}else{
				T.showShort(this,"请正确输入手机号码");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Counts passed checks in index and shows only the first failing message through isShow.
	 * Success needs all three: for example, a valid phone, a non-empty code and matching passwords
	 * give index 3.
	 */
	private boolean validInput() {
		int index = 0;
		boolean isShow = false;
		//校验手机号码
		phone = et_register_phone.getText().toString();
		if (S.isMobileNumber(phone)) {
			index++;
		}else if(!isShow){
			isShow = true;
			T.showShort("请输入正确的手机号码");
		}
		//校验验证码
		validCode = et_register_valid_code.getText().toString();
		if(!S.isEmpty(validCode)){
			index++;
		}else if(!isShow){
			isShow = true;
			T.showShort("请输入验证码");
		}
		//校验密码
		pwd = et_register_pwd.getText().toString();
		String rePwd = et_register_repwd.getText().toString();
		if(S.validPwd(pwd,rePwd)){
			// Both passwords are compared trimmed; a mismatch clears both fields and returns false
			// at once.
			if(pwd.trim().equals(rePwd.trim())){
				index++;
			}else if(!isShow){
			T.showShort("两次输入密码不一致,请重试");
			et_register_pwd.setText("");
			et_register_repwd.setText("");
			return false;
			}
		}
		return index==3;
	}
	
	private void reqNet4GetBackPwd() {
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("phone", phone);
		// Without a session id no reset is sent: a new session and login are requested and the
		// user is asked to retry.
		if (S.isEmpty(MyApplication.sessionid)) {
			UserUtils.getSessionFromBackAndLogin();
			T.showShort("与服务器连接超时,请稍后重试");
		}else{
			reqParams.put("password", pwd);
			reqParams.put("validCode", validCode);
			// Tag 1 routes this reply to case 1 of handler; the code request uses case 0.
			new NetAsyncTask(getApplicationContext(), handler,1).execute(UrlValues.URL_GETBACK_PWD, reqParams);
		}
	}

	private void getValidCode(String phone) {
		if (canClickGetValidCode) {
			// request validcode net
			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("phone", phone);
			reqParams.put("type", "1");
			new NetAsyncTask(this, handler).execute(UrlValues.URL_GET_VALIDE_CODE, reqParams);
			canClickGetValidCode = false;
			tv_get_valid_code.setTextColor(getResources().getColor(R.color.color_gray));
			// A countdown already counted in threadSize is not started twice. threadSize returns
			// to 0 only when a countdown ends or is found expired on resume.
			if (threadSize==0) {
				currentTimeMillis = System.currentTimeMillis();
				canRun = true;
				secs = 60;
				(countdown = new Thread(new MyThread())).start();
			} else {
				L.i(TAG,"已经启动过一次倒计时了" + "secs");
			}
		}
	}

	boolean canRun = false;
	/** 正在倒计时的线程;另一个线程接手后,旧线程结束 */
	private Thread countdown;
	/**
	 * These fields are static so the countdown outlives this activity instance. threadSize counts
	 * started MyThread instances, currentTimeMillis holds when the countdown began (-1 when none),
	 * and secs holds the seconds left.
	 */
	private  static int threadSize = 0;
	private static long currentTimeMillis = -1;// 记录当前时间
	private static int secs = 0;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by MyThread each second while secs is still 0 or more.
			case 5:// 更新剩余时间
				canClickGetValidCode = false;
				tv_get_valid_code.setTextColor(getResources().getColor(R.color.color_grays));
				tv_get_valid_code.setText("(" + secs + ")");
				break;
			// Posted once secs drops below 0. After a start at 60 the text shows 59 down to 0, and
			// the label resets about 61 seconds after the request.
			case 6:// 倒计时结束
				canClickGetValidCode = true;
				threadSize = 0;
				tv_get_valid_code.setTextColor(getResources().getColor(R.color.black));
				tv_get_valid_code.setText("获取验证码");
				currentTimeMillis = -1;
				break;

			case 10:
				canClickGetValidCode = true;
				tv_get_valid_code.setTextColor(getResources().getColor(R.color.black));
				break;
				
			case 0:
				if(msg.obj!=null){
					JsonUtil.valid(msg.obj.toString());
					L.i(this, msg.obj.toString());
				}else{
					T.showShort("网络无访问");
				}
				break;
			case 1:
				if(msg.obj!=null){
					String json = msg.obj.toString();
					boolean isValide = JsonUtil.valid(json);
					L.i(this, json);
					if(isValide){
						T.showShort("找回密码成功,请重新登录");
						AppManager.getAppManager().finishActivity();
					}
				}else{
					T.showShort("网络无访问");
				}
			default:
				break;
			}

		}
	};

	/**
	 * Each instance raises threadSize when it is constructed, that is, whenever a countdown starts
	 * or restarts.
	 */
	public class MyThread implements Runnable {
		private MyThread() {
			threadSize++;
		}

		@Override
		public void run() {
			// The loop stops when canRun is cleared, or when countdown points to another thread,
			// so a thread started from onResume replaces any older one.
			while (canRun && handler!=null && countdown == Thread.currentThread()) {
				try {
					Thread.sleep(1000);
					secs--;
					Message message = new Message();
					if (secs >= 0) {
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

	@Override
	public void onPause() {
		// Stops the ticks while the screen is hidden; the static start time lets onResume rebuild
		// the remaining seconds.
		canRun = false;
		if (countdown != null) {
			countdown.interrupt();
		}
		super.onPause();
	}

	
	private static final Object TAG = "FindPwdActivity";

	@Override
	public void onResume() {
		super.onResume();
		// Example: resuming 25 seconds after the start gives passedTime 25 and secs 35. At 60 or
		// more seconds the countdown state is reset and the button is enabled.
		if (threadSize > 0 && secs > 0 && currentTimeMillis > 0) {
			// 从倒计时开始算起的秒数,剩余 = 60 - 已过
			int passedTime = (int) ((System.currentTimeMillis() - currentTimeMillis) / 1000);
			if (passedTime < 60) {
				canClickGetValidCode = false;
				secs = 60 - passedTime;
				canRun = true;
				(countdown = new Thread(new MyThread())).start();
			} else {
				threadSize = 0;
				currentTimeMillis = -1;
				canClickGetValidCode = true;
				canRun = false;
				secs = -1;
			}
		}
	}

}
