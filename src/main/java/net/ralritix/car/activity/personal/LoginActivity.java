/*
 * Signs a user in with phone number and password. The login button runs validInput, which copies
 * the inputs into the static phone and pwd, and then login posts them once a session id exists.
 * The reply reaches responseLogin, which saves the user and the login flag through SPUtils and
 * closes the screen. The title bar offers back and registration, and a fromMain extra makes the
 * screen report RESULT_4_LOGIN and select the personal center page.
 */
package net.ralritix.car.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.ralritix.car.MyApplication;
import net.ralritix.car.R;
import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.bean.User;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.AppManager;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.MainSelect;
import net.ralritix.car.manager.TitleCallback;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.service.WzcService;
import net.ralritix.car.tools.FileUtils;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.L;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.SPUtils;
import net.ralritix.car.tools.T;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	public static String phone;
	private static String pwd;
	private Button btn_login;
	private EditText et_login_phone;
	private EditText et_login_pwd;
	private TextView tv_lost_pwd;
	/**
	 * Request and result codes for opening this screen for a result; RESULT_4_LOGIN is set only
	 * when the screen was opened with fromMain.
	 */
	public static int REQUEST_4_LOGIN = 1028;
	public static int  RESULT_4_LOGIN = 1021;

	@Override
	protected int initContentView() {
		return R.layout.activity_login;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every time the screen comes to the front, the files in the ywx folder of external
		// storage are deleted.
		File f = new File(Environment.getExternalStorageDirectory(), "ywx");
		FileUtils.delFilesInDir(f.getAbsolutePath());
	}

	private void getView() {
		et_login_phone = f(R.id.et_login_phone);
		et_login_pwd = f(R.id.et_login_pwd);
		btn_login = f(R.id.btn_login);
		tv_lost_pwd = f(R.id.tv_lost_pwd);
	}

	@Override
	public void initWidget() {
		getView();
		MyApplication.setmLoginActivity(this);
		TitleManager.getInstance(this).showRightBar(new TitleCallback() {

			@Override
			public void handler(View parent) {
				finish();
			}
		}, R.string.login, R.string.register, new TitleCallback() {
			@Override
			public void handler(View parent) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isBack2Self",true);
				bundle.putBoolean("canJump2Last", true);
				bundle.putInt("comefrom", 0);
				// RegisterActivity opens on page 0, and this screen is finished when registration
				// starts.
				RegisterActivity.initPager = 0;
				startActivityAndFinish(RegisterActivity.class, bundle);
			}
		});
		tv_lost_pwd.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		getBundle();
	}
	private boolean fromMain = false;
	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			fromMain = bundle.getBoolean("fromMain");
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.tv_lost_pwd:
			startActivity(FindPwdActivity.class);
			break;
		case R.id.btn_login:
			if (validInput()) {
				login();
			}
			break;

		default:
			break;
		}
	}

	private void startService() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("all_request", false);
		intent.putExtra("come_in", bundle);
		intent.setClass(getApplicationContext(), WzcService.class);
		startService(intent);
	}

	private void login() {
		// The login flag is cleared before any attempt, so a failed or pending login leaves the
		// user logged out.
		SPUtils.saveBoolean(getApplicationContext(), "isLogin", false);
		// With no session id the login is not sent. Instead WzcService is started with all_request
		// false inside the come_in extra, and the user is asked to retry.
		if (S.isEmpty(MyApplication.sessionid)) {
			T.showShort(getApplicationContext(),"服务器未连接,请稍后重试");
			startService();
		}else{
			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("phone", phone);
			reqParams.put("password", pwd);
			new NetAsyncTask(this, handler).execute(UrlValues.URL_LOGIN, reqParams);
		}
	}
	
	private void responseLogin(String json) {
		// Empty replies are ignored with no message; a null reply is already reported in handler.
		if (S.isEmpty(json)) {
			return;
		} else {
			L.i(this, json);
		}
		if (JsonUtil.valid(json)) {
			T.showShort(getApplicationContext(), "登录成功");
			String data = JsonUtil.getOriginData(json);
			User user = GsonUtils.parse2Bean(data, User.class);
			System.out.println("===login data:::"+data);
			// The stored user gets the phone and password typed here. The whole object is then
			// saved as JSON under user and its id under userId, which the emergency contact screen
			// reads.
			user.pwd = pwd;
			user.phone = phone;
			SPUtils.saveBoolean(getApplicationContext(), "isLogin", true);
			SPUtils.saveString(getApplicationContext(), "user",GsonUtils.getString(user));
			SPUtils.saveString(getApplicationContext(), "userId",user.id);
			// Only when started from main is the personal center page selected and the result code
			// set before closing.
			if(fromMain){
				MainActivity.mainPage = MainSelect.PERSONAL_CENTER;
				setResult(RESULT_4_LOGIN);
			}
			AppManager.getAppManager().finishActivity();
			
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(msg.obj!=null){
					responseLogin(msg.obj.toString());
				}else{
					T.showShort(getApplicationContext(),"网络无响应,请稍后重试");
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Only the first failing check shows a message; returns true when the phone and S.isPwd checks
	 * both pass, giving index 2.
	 */
	private boolean validInput() {
		phone = et_login_phone.getText().toString();
		pwd = et_login_pwd.getText().toString();
		int index =0;
		boolean isShow = false;
		if(!S.isEmpty(phone)&&S.isMobileNumber(phone)){
			index++;
		}else if(!isShow){
			T.showShort(getApplicationContext(),"请输入正确的手机号");
			isShow = true;
		}
		if(S.isPwd(pwd)){
			index++;
		}else if(!isShow){
			T.showShort(getApplicationContext(),"请输入6位以上数字或者字母组合成的密码");
		}
		return index==2;
	}
}
