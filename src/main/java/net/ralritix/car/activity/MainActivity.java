/*
 * Runs the app's main screen, which shows one of six fragment pages in R.id.container: five bottom
 * radio buttons choose among them, and the order page is opened through a "mainPage" intent extra.
 * A button change reaches onCheckedChanged, which saves the old page in the static preMainPage,
 * maps the button to a MainSelect in mainPage and calls setTabSelection to build or show the
 * fragment and set its title bar. initCheck goes the other way, from mainPage to a checked button,
 * and the canSwitch flag mutes the listener so code can move the button without switching pages.
 * Pages that need a login fall back to preMainPage, and two back presses within three seconds
 * finish all activities.
 */
package net.ralritix.car.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import net.ralritix.car.MyApplication;
import net.ralritix.car.R;
import net.ralritix.car.activity.dividetime.DivideTimeMapActivity;
import net.ralritix.car.activity.dividetime.ScreeningActivity;
import net.ralritix.car.activity.personal.LoginActivity;
import net.ralritix.car.activity.selfdrive.MapActivity;
import net.ralritix.car.activity.selfdrive.RentCarFilteActivity;
import net.ralritix.car.activity.set.SetCenterActivity;
import net.ralritix.car.bean.City;
import net.ralritix.car.bean.CityDivide;
import net.ralritix.car.constant.UMengValues;
import net.ralritix.car.fragment.main.DivideTimeFragment;
import net.ralritix.car.fragment.main.OrderManageFragment;
import net.ralritix.car.fragment.main.PersonCenterFragment;
import net.ralritix.car.fragment.main.SelfDriveFragment;
import net.ralritix.car.fragment.main.SpecialCarFragment;
import net.ralritix.car.fragment.main.TravelFragment;
import net.ralritix.car.manager.AppManager;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.BaseFragment;
import net.ralritix.car.manager.MainSelect;
import net.ralritix.car.manager.TitleCallback;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.tools.FileUtils;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.ReadProperties;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.SPUtils;
import net.ralritix.car.tools.T;
import net.ralritix.car.tools.TakePhotoUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private ViewGroup bottom;
	public RadioGroup rg_btm;

	/**
	 * Static, so the chosen page outlives this activity instance; its starting value decides the
	 * first page, which appears when onResume calls initCheck with the listener live.
	 */
	public static MainSelect mainPage = MainSelect.SELF_DRIVE;
	/**
	 * Page shown before the last switch; null until the listener first acts, and the page that
	 * login-gated pages fall back to.
	 */
	public static MainSelect preMainPage = null;

	private FragmentManager fragmentManager;
	/**
	 * Menu id of the settings item; ItemIndex+1 is the exit item.
	 */
	private static final int ItemIndex=2;
	private BaseFragment selfDriveFragment;
	private BaseFragment divideTimeFragment;
	private BaseFragment orderManageFragment;
	private BaseFragment proxyDriveFragment;
	private BaseFragment personCenterFragment;
	private BaseFragment travelFragment;

	/**
	 * Fragment that setTabSelection last made visible; onActivityResult routes city and photo
	 * results by its class.
	 */
	private BaseFragment currentFragment;

	/**
	 * Fragment tags passed to transaction.add, one for each page.
	 */
	public static String SELFT_DRIVE = "SELFT_DRIVE";
	public static String DIVIDE_TIME = "DIVIDE_TIME";
	public static String ORDER_MANAGE = "ORDER_MANAGE";
	public static String PROXY_DRIVE = "PROXY_DRIVE";
	public static String PERSON_CENTER = "PERSON_CENTER";
	public static String TRAVEL = "TRAVEL";
	private static final Object TAG = "MainActivity";
	/**
	 * Set during a listener call when the personal page is chosen while logged out.
	 */
	private boolean jump2Login;
	private String imgPath;
	/**
	 * When false, onCheckedChanged only records the button and changes neither mainPage nor the
	 * page shown.
	 */
	private boolean canSwitch = true;

	@Override
	protected int initContentView() {
		return R.layout.activity_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the field is ready before the base class's onCreate
		// runs.
		fragmentManager = getSupportFragmentManager();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		// Posts a queryServiceLevel command with an empty token and empty params; onPostExecute
		// only prints the reply.
		JSONObject json=new JSONObject();
		try {
			json.put("cmd", "queryServiceLevel");
			json.put("token", "");
			json.put("params", new JSONObject());
			new TestParamsAsyncTask().execute("queryServiceLevel", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// bottom must be found first, because rg_btm is looked up inside it.
		findView();
		rg_btm = (RadioGroup) bottom.findViewById(R.id.rg_btm);
		rg_btm.setOnCheckedChangeListener(this);
		// Registers this instance with the application object.
		MyApplication.setmMainActivity(this);
	}

	private void findView() {
		bottom = f(R.id.bottom);
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Prints the device JSON, or null when getDeviceInfo fails.
        System.out.println("=========getdeviecsinfo:::"+getDeviceInfo(this));
		// 还车后打开订单管理页: 先静默勾上底栏,免得 rb_order_manage 自己的页面替换它
		if (ORDER_MANAGE.equals(getIntent().getStringExtra("mainPage"))) {
			// Removed so that later resumes with the same intent don't jump to the order page
			// again.
			getIntent().removeExtra("mainPage");
			mainPage = MainSelect.ORDER_MANAGE;
			canSwitch = false;
			initCheck();
			canSwitch = true;
			// mainPage is now ORDER_MANAGE, which the login check below still replaces with
			// preMainPage when logged out.
			setTabSelection(mainPage);
		}
		// 未登录时停留在订单或我的模块，则切回上一个模块
		if (!SPUtils.getBoolean(getApplicationContext(), "isLogin", false)
				&& currentFragment != null
				&& mainPage != null
				&& (mainPage == MainSelect.ORDER_MANAGE || mainPage == MainSelect.PERSONAL_CENTER)
				&& preMainPage != null) {
			// The radio button is moved back with the listener muted, so preMainPage is kept, and
			// the previous tab's page is shown in place of the one that needs a login.
			mainPage = preMainPage;
			canSwitch = false;
			setTabSelection(mainPage);
		} else {
			// No fallback: initCheck below runs with the listener live, so if mainPage's button
			// isn't already checked, onCheckedChanged shows that page; on a first resume this is
			// how the starting page appears.
			canSwitch = true;
		}
		// In the fallback case this runs muted, so the button follows mainPage without a second
		// page switch.
		initCheck();
		canSwitch = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Request 1 with result code 0 carries the chosen city as JSON in the "currentCity"
			// entry; it is parsed to City or CityDivide according to the current fragment's class.
			if (requestCode == 1 && resultCode == 0) {
				Bundle bundle = data.getBundleExtra("bundle");
				String currentCityStr = bundle.getString("currentCity");
				if (currentFragment != null) {
					if(currentFragment.getClass() == SelfDriveFragment.class){
						City currentCity = GsonUtils.parse2Bean(currentCityStr, City.class);
						((SelfDriveFragment) currentFragment).setCurrentCity(currentCity);
					}
					if(currentFragment.getClass() == DivideTimeFragment.class){
						CityDivide currentCity = GsonUtils.parse2Bean(currentCityStr, CityDivide.class);
						((DivideTimeFragment) currentFragment).setCurrentCity(currentCity);
					}
					// Returns only when a fragment is current; otherwise the login and photo
					// checks below still run.
					return;
				}
			}
			// Back from login and still logged out: the button goes back to preMainPage with the
			// listener live, so onCheckedChanged also shows that page.
			if (requestCode == LoginActivity.REQUEST_4_LOGIN && !SPUtils.getBoolean(getApplicationContext(), "isLogin", false) && preMainPage != null) {
				mainPage = preMainPage;
				initCheck();
			}
			imgPath = null;//用于判断是选择图片还是拍照
			switch (requestCode) {
			case TakePhotoUtil.REQUEST_GALLERY:// 从相册选择图片
				imgPath = TakePhotoUtil.loadImgFromGallery(this, data);
				break;
			case TakePhotoUtil.REQUEST_CAMERA:// 拍照
				imgPath = TakePhotoUtil.loadImgFromTakePhoto(this, data, 100, 100);
				break;
			}
			// Only for the personal page: the picked or taken image is copied to headPic.png in
			// the ywx folder on external storage, and the copy's path becomes the head image.
			if (!S.isEmpty(imgPath) && currentFragment != null && currentFragment instanceof PersonCenterFragment) {
				File w = new File(Environment.getExternalStorageDirectory(), "/ywx/headPic.png");
				FileUtils.copyFileWithByte(imgPath, w.getAbsolutePath());
				imgPath = w.getAbsolutePath();
				((PersonCenterFragment) currentFragment).setHeadImg(imgPath);
			}
		}
	}

	/**
	 * Checks the button for mainPage; ORDER_MANAGE and PROXY_DRIVE both use rb_order_manage and
	 * TRAVEL uses rb_proxy_drive, and whether the change switches pages depends on canSwitch.
	 */
	public void initCheck() {
		switch (mainPage) {
		case SELF_DRIVE:
			rg_btm.check(R.id.rb_self_drive);
			break;
		case DIVIDE_TIME:
			rg_btm.check(R.id.rb_divide_time);
			break;

		case ORDER_MANAGE:
			rg_btm.check(R.id.rb_order_manage);
			break;
		case PROXY_DRIVE:
			rg_btm.check(R.id.rb_order_manage);
			break;
		case TRAVEL:
			rg_btm.check(R.id.rb_proxy_drive);
			break;
		case PERSONAL_CENTER:
			rg_btm.check(R.id.rb_personal_center);
			break;
		}
	}

	/** The button of the last onCheckedChanged call that was acted on or muted. */
	private int checkedTab;

	/**
	 * RadioGroup.check() also reports the button it unchecks, and reports the checked one twice:
	 * only a button other than the last one reported is acted on.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedTab starts at 0, so the first reported button is always handled, since resource
		// ids are non-zero.
		if (checkedId == checkedTab) {
			return;
		}
		// Recorded even when muted, so the duplicate report that follows a muted check is ignored
		// as well.
		checkedTab = checkedId;
		if (canSwitch) {
			jump2Login = false;
			preMainPage = mainPage;
			// Each case logs an analytics event; rb_proxy_drive selects TRAVEL and rb_order_manage
			// selects PROXY_DRIVE, the reverse of initCheck's mapping.
			switch (checkedId) {
			case R.id.rb_self_drive:
				MobclickAgent.onEvent(MainActivity.this, UMengValues.SELF_DRIVE);
				mainPage = MainSelect.SELF_DRIVE;
				break;
			case R.id.rb_divide_time:
				MobclickAgent.onEvent(MainActivity.this, UMengValues.DIVIDE_TIME);
				mainPage = MainSelect.DIVIDE_TIME;
				break;
			case R.id.rb_proxy_drive:
				MobclickAgent.onEvent(MainActivity.this, UMengValues.SPECIAL_CAR);
				mainPage = MainSelect.TRAVEL;
				break;
			case R.id.rb_order_manage:
				MobclickAgent.onEvent(MainActivity.this, UMengValues.TRAVEL_MODEL);
				mainPage = MainSelect.PROXY_DRIVE;
				break;
			case R.id.rb_personal_center:
				MobclickAgent.onEvent(MainActivity.this, UMengValues.PERSENAL_CENTER);
				// mainPage is still set here, but the login branch below replaces it.
				if (!SPUtils.getBoolean(getApplicationContext(), "isLogin", false)) {
					jump2Login = true;
				}
				mainPage = MainSelect.PERSONAL_CENTER;
				break;
			}
			if (jump2Login) {// 我的 没登陆状态下 跳到登陆界面
				// Muted so that moving the button back neither switches pages nor overwrites
				// preMainPage; the visible page stays as it was.
				canSwitch = false;
				mainPage = preMainPage;// 返回上一个界面
				initCheck();
				canSwitch = true;
				Bundle bundle = new Bundle();
				bundle.putBoolean("fromMain", true);
				startActivity(LoginActivity.class, bundle);// 跳到登陆界面
			} else {
				setTabSelection(mainPage);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2 and 3 come from ItemIndex, shown in order 0 and 1.
		menu.add(Menu.NONE, ItemIndex, 0, "设置");
		menu.add(Menu.NONE, ItemIndex+1, 1, "退出");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ItemIndex:
			startActivity(SetCenterActivity.class);
			break;
		case ItemIndex+1:
			// Exit finishes all activities through AppManager and returns false without calling
			// super.
			AppManager.getAppManager().finishAllActivity();
			return false;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。
	 */
	public void setTabSelection(MainSelect index) {
		// 每次选中之前先清楚掉上次的选中状态
		fragmentManager.popBackStack();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// Each case adds its fragment with its tag on first use and only shows it afterwards, then
		// points currentFragment at it and sets the title bar; the others were hidden just above.
		switch (index) {
		case SELF_DRIVE:
			if (selfDriveFragment == null) {
				// 如果selfDriveFragment为空，则创建一个并添加到界面上
				selfDriveFragment = new SelfDriveFragment();
				transaction.add(R.id.container, selfDriveFragment, SELFT_DRIVE);
			} else {
				// 如果selfDriveFragment不为空，则直接将它显示出来
				transaction.show(selfDriveFragment);
			}
			// Self-drive title bar: the left button opens MapActivity with businessType 2, and the
			// filter button opens RentCarFilteActivity.
			currentFragment = selfDriveFragment;
			TitleManager.getInstance(this).showRentListTitle(new TitleCallback() {
				@Override
				public void handler(View v) {// 左按钮
					Bundle bundle = new Bundle();
					bundle.putInt("businessType", 2);
					MainActivity.this.startActivity(MapActivity.class, bundle);
				}
			}, new TitleCallback() {
				@Override
				public void handler(View v) {// 筛选
					MainActivity.this.startActivity(RentCarFilteActivity.class);
				}
			}, getString(R.string.self_drive));
			break;
		case DIVIDE_TIME:
			if (divideTimeFragment == null) {
				// 如果divideTimeFragment为空，则创建一个并添加到界面上
				divideTimeFragment = new DivideTimeFragment();
				transaction.add(R.id.container, divideTimeFragment, DIVIDE_TIME);
			} else {
				// 如果divideTimeFragment不为空，则直接将它显示出来
				transaction.show(divideTimeFragment);
			}
			// Same layout as self-drive, but with businessType 3 for DivideTimeMapActivity and
			// ScreeningActivity for filtering.
			currentFragment = divideTimeFragment;
			TitleManager.getInstance(this).showRentListTitle(new TitleCallback() {
				@Override
				public void handler(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("businessType", 3);
					MainActivity.this.startActivity(DivideTimeMapActivity.class, bundle);
				}
			}, new TitleCallback() {
				@Override
				public void handler(View v) {
					MainActivity.this.startActivity(ScreeningActivity.class);
				}
			}, getString(R.string.divide_time));
			break;
		case ORDER_MANAGE:
			// reqNet runs only when an existing fragment is shown again, not on the first add.
			if (orderManageFragment == null) {
				// 如果orderManageFragment为空，则创建一个并添加到界面上
				orderManageFragment = new OrderManageFragment();
				transaction.add(R.id.container, orderManageFragment, ORDER_MANAGE);
			} else {
				// 如果orderManageFragment不为空，则直接将它显示出来
				transaction.show(orderManageFragment);
				// 刷新订单列表
				((OrderManageFragment) orderManageFragment).reqNet();
			}
			currentFragment = orderManageFragment;
			TitleManager.getInstance(this).setTitle(R.string.order_manager);
			break;
		// PROXY_DRIVE shows a TravelFragment titled travel; TRAVEL below shows a
		// SpecialCarFragment titled proxy_drive.
		case PROXY_DRIVE:
			if (proxyDriveFragment == null) {
				// 如果proxyDriveFragment为空，则创建一个并添加到界面上
				proxyDriveFragment = new TravelFragment();
				transaction.add(R.id.container, proxyDriveFragment, PROXY_DRIVE);
			} else {
				// 如果proxyDriveFragment不为空，则直接将它显示出来
				transaction.show(proxyDriveFragment);
			}
			currentFragment = proxyDriveFragment;
			TitleManager.getInstance(this).setTitle(R.string.travel);
			break;
		case TRAVEL:
			if (travelFragment == null) {
				// 如果travelFragment为空，则创建一个并添加到界面上
				travelFragment = new SpecialCarFragment();
				transaction.add(R.id.container, travelFragment, TRAVEL);
			} else {
				// 如果travelFragment不为空，则直接将它显示出来
				transaction.show(travelFragment);
			}
			currentFragment = travelFragment;
			TitleManager.getInstance(this).setTitle(R.string.proxy_drive);
			break;
		case PERSONAL_CENTER:
			if (personCenterFragment == null) {
				// 如果personCenterFragment为空，则创建一个并添加到界面上
				personCenterFragment = new PersonCenterFragment();
				transaction.add(R.id.container, personCenterFragment, PERSON_CENTER);
			} else {
				// 如果personCenterFragment不为空，则直接将它显示出来
				transaction.show(personCenterFragment);
			}
			currentFragment = personCenterFragment;
			// The right title button, with the setting icon, opens SetCenterActivity.
			TitleManager.getInstance(this).showRightBtn(R.string.personal, R.drawable.setting, new TitleCallback() {
				@Override
				public void handler(View v) {
					MainActivity.this.startActivity(SetCenterActivity.class);
				}
			});
			break;
		}
		// A single commit applies the hides and the add or show together.
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Fragments not yet created are skipped.
		if (selfDriveFragment != null) {
			transaction.hide(selfDriveFragment);
		}
		if (divideTimeFragment != null) {
			transaction.hide(divideTimeFragment);
		}
		if (orderManageFragment != null) {
			transaction.hide(orderManageFragment);
		}
		if (proxyDriveFragment != null) {
			transaction.hide(proxyDriveFragment);
		}
		if (personCenterFragment != null) {
			transaction.hide(personCenterFragment);
		}
		if (travelFragment != null) {
			transaction.hide(travelFragment);
		}
	}

	@Override
	public void widgetClick(View v) {

	}

	/**
	 * Time of the first press in the current exit window, or -1 when none is pending.
	 */
	private long lastBackPress = -1;
	@Override
	public void onBackPressed() {
		handleBack();
	}

	public void handleBack() {
		// Example: presses at t and t+1500 ms exit, while a press at t+3500 finds lastBackPress
		// already reset to -1 by the handler and shows the quit toast again.
		if(lastBackPress <= 0){
			T.showLong(getApplicationContext(), R.string.quit_app);
			lastBackPress = System.currentTimeMillis();
		}else{
			if(System.currentTimeMillis() - lastBackPress < 3000){
				// super.onBackPressed finishes this activity, and AppManager finishes the rest.
				super.onBackPressed();
				AppManager.getAppManager().finishAllActivity();
				return;
			}else{
				lastBackPress = System.currentTimeMillis();
			}
		}
		// Every press that doesn't exit schedules a reset of lastBackPress to -1 after 3000 ms.
		handler.sendMessageDelayed(Message.obtain(), 3000);
	}

	/**
	 * Any delayed message, whatever its content, clears lastBackPress.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			lastBackPress = -1;
		}
	};

	/**
	 * super is not called, so nothing, fragment state included, is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	
	
	/** Returns the device's mac and device_id as a JSON string, or null on failure. */  
	   public static  String getDeviceInfo(Context context) {  
	        try {  
	            JSONObject json = new JSONObject();  
	            TelephonyManager tm = (TelephonyManager) context  
	                    .getSystemService(Context.TELEPHONY_SERVICE);   
	            String device_id = tm.getDeviceId();   
	              
	            WifiManager wifi = (WifiManager) context  
	                    .getSystemService(Context.WIFI_SERVICE);  
	              
	            String mac = wifi.getConnectionInfo().getMacAddress();    
	            json.put("mac", mac);  
	              
	            // Falls back from the telephony device id to the Wi-Fi MAC and then to ANDROID_ID,
	            // each only when the previous one is empty; the "mac" key always holds the raw
	            // MAC.
	            if( TextUtils.isEmpty(device_id) ){   
	                device_id = mac;   
	            }   
	              
	            if( TextUtils.isEmpty(device_id) ){       
	                device_id = Settings.Secure.getString(  
	                        context.getContentResolver(),          
	                        Settings.Secure.ANDROID_ID);     
	            }   
	              
	            json.put("device_id", device_id);  
	              
	            return json.toString();  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	        return null;  
	    }
	   
	   
	   /**
	    * Sends a JSON POST off the main thread; execute takes the command name, which is appended
	    * to the SPECIAL_CAR_URL property, and the JSON body.
	    */
	   public class TestParamsAsyncTask extends AsyncTask<String, Integer, String> {
		    
		    @Override
		    protected String doInBackground(String... params) {
		        String cmd = params[0];
		        String json = params[1];
		        
		        String dataUrl=ReadProperties.getProperty("SPECIAL_CAR_URL", "systemSetting.properties") + cmd;
		        HttpClient httpClient = new DefaultHttpClient();
		        HttpPost httpPost = new HttpPost(dataUrl);
		        httpPost.setHeader("Content-Type", "application/json"); 
		      
		        try {
		        	StringEntity stringEntity = new StringEntity(json) ;
		        	httpPost.setEntity(stringEntity);
		        	HttpResponse response = httpClient.execute(httpPost);
		            int code = response.getStatusLine().getStatusCode();    
		            String result="";
		            // A non-200 status returns an empty string, while an exception returns null,
		            // so the two failures can be told apart.
		            if (code == 200) {
		                result = EntityUtils.toString(response.getEntity(), "UTF-8");
		            }
		            return result;
		           
		        } catch (UnsupportedEncodingException e) {
		            e.printStackTrace();
		            return null;
		        } catch (ClientProtocolException e) {
		        	e.printStackTrace();
				} catch (IOException e) {
					 e.printStackTrace();
				} finally {
					// the client is made for this one request: its connections go with it
					httpClient.getConnectionManager().shutdown();
				}
		        return null;
		    }
		    
		    @Override
		    protected void onPostExecute(String result) {
		        // The reply is only printed; nothing else uses it.
		        System.out.println("onPostExecute:::" + result);
		    }
		    
		    @Override
		    protected void onProgressUpdate(Integer... values) {
		    }
		}

}
