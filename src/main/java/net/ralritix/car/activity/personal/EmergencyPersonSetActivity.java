/*
 * Lets a logged-in user view and change the emergency contact name and phone number. On start the
 * saved user id is sent to the user-info endpoint, and the reply, handled under case 1, is parsed
 * into userDetail and written into the fields by refreshView. Save runs validInput and then
 * reqNet, whose reply under case 0 closes the screen on success.
 */
package net.ralritix.car.activity.personal;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import net.ralritix.car.R;
import net.ralritix.car.bean.UserDetail;
import net.ralritix.car.constant.StrValues;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.fragment.main.PersonCenterFragment;
import net.ralritix.car.manager.AppManager;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.service.UserUtils;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.L;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.SPUtils;
import net.ralritix.car.tools.T;

/**
 * 紧急联系人设置
 */
public class EmergencyPersonSetActivity extends BaseActivity {

	private EditText et_emergency_name_value;
	private EditText et_emergency_phone_value;
	private Button btn_save;

	@Override
	protected int initContentView() {
		return R.layout.activity_emergency_set;
	}

	private void findView() {
		et_emergency_name_value = f(R.id.et_emergency_name_value);
		et_emergency_phone_value = f(R.id.et_emergency_phone_value);
		btn_save = f(R.id.btn_save);
	}

	@Override
	public void initWidget() {
		// findView must run before reqNet4UserDetail, because the reply it triggers ends in
		// refreshView writing into the bound fields.
		findView();
		TitleManager.getInstance(this).showBack(R.string.emergency_set);// 本页面不需要提供右边事件了
		btn_save.setOnClickListener(this);
		reqNet4UserDetail();
	}

	/**
	 * Reads the user id saved at login. With none stored, the local user data is cleared, the user
	 * is told to log in again, and no request is sent.
	 */
	private void reqNet4UserDetail() {
		String userId = SPUtils.getString(getApplicationContext(), "userId", null);
		if(S.isEmpty(userId)){
			UserUtils.cleanUser(getApplicationContext());
			T.showShort("请重新登录");
		}else{
			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("userId", userId);
			// The extra argument 1 pairs this request with case 1 of handler, keeping its reply
			// apart from the save reply under case 0.
			new NetAsyncTask(this, handler,1).execute(UrlValues.URL_USER_INFO, reqParams);
		}
	}
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			if (validInput()) {
				reqNet();
				
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the name, then that a phone is present, then the phone format, and shows only the
	 * first failing message; returns true only when all three pass.
	 */
	private boolean validInput() {
		boolean isValid = false;
		if (S.isEmpty(et_emergency_name_value.getText().toString())) {
			T.showShort("请输入联系人姓名");
		} else if (S.isEmpty(et_emergency_phone_value.getText().toString())) {
			T.showShort("请输入手机号码");
		} else if (!S.isMobileNumber(et_emergency_phone_value.getText()
				.toString())) {
			T.showShort("手机号码输入有误,请检查后重新输入");
		} else {
			isValid = true;
		}
		return isValid;
	}
	/**
	 * Latest detail from the server; it stays null until a case 1 reply parses, and until then
	 * refreshView leaves the fields untouched.
	 */
	private UserDetail userDetail;
	
	/**
	 * Empty values become empty text rather than keeping old input, so the fields always mirror
	 * the fetched detail.
	 */
	public void refreshView() {
		if(userDetail!=null){
			if(!S.isEmpty(userDetail.emergencyPerson)){
				et_emergency_name_value.setText(userDetail.emergencyPerson);
			}else{
				et_emergency_name_value.setText("");
			}
			if(!S.isEmpty(userDetail.emergencyPhone)){
				et_emergency_phone_value.setText(userDetail.emergencyPhone);
			}else{
				et_emergency_phone_value.setText("");
			}
		}
	}

	public  void reqNet() {
		Map<String, String> reqParams = new HashMap<String, String>();
		String userId = SPUtils.getString(getApplicationContext(), "userId", "");
		reqParams.put("userId", userId);
		// Name and phone are sent trimmed, and the user id falls back to an empty string when none
		// is saved.
		reqParams.put("emergencyPerson", et_emergency_name_value.getText().toString().trim());
		reqParams.put("emergencyPhone", et_emergency_phone_value.getText().toString().trim());
		new NetAsyncTask(this, handler).execute(UrlValues.URL_UPDATE_USER_INFO, reqParams);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null result is reported as no network and an empty one as a connection error;
				// both stop before parsing.
				if(msg.obj==null){
					T.showShort(StrValues.ERR_NO_NET);
					return;
				}
				String json = msg.obj.toString();
				if(S.isEmpty(json)){
					T.showShort("网络连接错误,请稍后重试");
					return;
				}else{
					L.i(this, json);
				}
				if(JsonUtil.valid(json)){
					T.showShort("设置成功");
					// Only a reply accepted by JsonUtil.valid closes the screen; otherwise it
					// stays open with the entered values.
					AppManager.getAppManager().finishActivity();
				}
				break;
			case 1:
				if(msg.obj==null){
					T.showShort(StrValues.ERR_NO_NET);
					return;
				}
				String json1 = msg.obj.toString();
				if(S.isEmpty(json1)){
					T.showShort("网络连接错误,请稍后重试");
					return;
				}
				if(JsonUtil.valid(json1)){
					String data = JsonUtil.getOriginData(json1);
					if (data != null) {
						userDetail = GsonUtils.parse2Bean(data,UserDetail.class);
						// The parsed detail is also shared through the static
						// PersonCenterFragment.userDetail before the fields are refreshed.
						PersonCenterFragment.userDetail = userDetail;
						refreshView();
					}
				}
			default:
				break;
			}

		};
	};
}
