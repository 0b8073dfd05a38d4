/*
 * Holds process-wide state for the app in static fields: login status, the shared filter choices
 * (brand, series, car type, price range, pick-up and return calendars), the current city, and
 * references to certain activities and fragments. The static initializer runs once at class load
 * and sets the starting values: no calendars, city id "1", type ALL, os type "android" and no
 * session id. onCreate starts the map SDK and the crash handler, records the instance, loads
 * stored user information and reads comCode from resources. Two nested holders keep separate sets
 * of screening choices, and each has its own reset.
 */
package net.ralritix.car;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;

import java.util.Calendar;
import java.util.Date;

import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.activity.WelcomeActivity;
import net.ralritix.car.activity.dividetime.DivideCarDetailActivity;
import net.ralritix.car.activity.personal.LoginActivity;
import net.ralritix.car.bean.Brand;
import net.ralritix.car.bean.City;
import net.ralritix.car.bean.CityDivide;
import net.ralritix.car.bean.Series;
import net.ralritix.car.fragment.main.DivideTimeFragment;
import net.ralritix.car.fragment.main.OrderManageFragment;
import net.ralritix.car.fragment.main.SelfDriveFragment;
import net.ralritix.car.fragment.main.SpecialCarFragment;
import net.ralritix.car.manager.AppManager;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.CrashHandler;
import net.ralritix.car.user.UserSharedPreferences;

public class MyApplication extends Application {

	/**
	 * Used by getAppId as the prefix of the id it returns.
	 */
	public static final String CONF_APP_UNIQUEID = "APP_UNIQUEID";// 唯一标识
	/**
	 * Stays empty until onCreate reads the comCode string resource.
	 */
	public static String comCode = "";

	public static Series series;
	public static Brand brand;
	public static boolean isRunTimeThread = false;
	public static Date serverTime; // 系统时间
	public static Date tempCalendar = new Date(); // 当前时间
	/**
	 * Both calendars are null until setDefaultCalendar runs, and setNullCalendar or
	 * setFilterData2Default set them back to null, so readers must check for null.
	 */
	public static Calendar getCarCalendar; // 取车用车日期
	public static Calendar rtnCarCalendar; // 还车用车日期
	private static MyApplication instance;
	public static boolean loginFlag = false;// 用户登录状态
	public static String id = "";//用户登录ID
	public static boolean jumpFlag = false;// 是否跳转到此界面true是，false不是

	/**
	 * Each reference is written only through its setter below and stays until it is replaced; a
	 * getter returns null if its setter was never called.
	 */
	private static MainActivity mMainActivity;
	private static DivideCarDetailActivity mDivideCarDetailActivity;
	private static WelcomeActivity mWelcomeActivity;
	private static LoginActivity mLoginActivity;
	private static OrderManageFragment mOrderManageFragment;
	private static DivideTimeFragment divideTimeFragment;
	private static SelfDriveFragment selfDriveFragment;
	private static SpecialCarFragment mSpecialCarFragment;
	
	public static BDLocation location = null;
	public static City currentCity = null;
	public static CityDivide divideCity = null;

	public static CarType carType = CarType.ALL ;
	public static String minPrice = "",maxPrice = "";
	static{
		setNullCalendar();
		setDefaultCurrentCity();
		carType = CarType.ALL ;
		osType = "android" ;
		sessionid = null ;
	}
	
	/**
	 * Pick-up is one hour from now and return is one day after that, both with minutes set to
	 * zero; for example, 9:40 now gives pick-up at 10:00 and return at 10:00 the next day. Seconds
	 * and milliseconds are not cleared.
	 */
	public static void setDefaultCalendar(){
		Date date = new Date() ;
		long startTime = date.getTime() , endTime = date.getTime();
		// Both products fit in an int (a day is 86,400,000 ms) before they are added to the long
		// values.
		long time = 1000*60*60, day = 1000*60*60*24;
		getCarCalendar = Calendar.getInstance();
		startTime += time;
		getCarCalendar.setTimeInMillis(startTime);
		getCarCalendar.set(Calendar.MINUTE, 0);
		rtnCarCalendar = Calendar.getInstance() ;
		endTime += day+time;
		rtnCarCalendar.setTimeInMillis(endTime);
		rtnCarCalendar.set(Calendar.MINUTE, 0);
	}
	public static void setNullCalendar(){
		getCarCalendar = null;
		rtnCarCalendar = null ;
	}
	/**
	 * currentCity and divideCity both get the same id "1" and name, as two separate objects.
	 */
	public static void setDefaultCurrentCity(){
		currentCity = new City();
		currentCity.cityId = "1";
		currentCity.cityName = "三亚市" ;
		divideCity = new CityDivide();
		divideCity.cityId = "1";
		divideCity.cityName = "三亚市";
	}
	/**
	 * Resets only the top-level filter fields; the nested Screening_Self_Data and ScreeningData
	 * holders are not touched.
	 */
	public static void setFilterData2Default(){
		setNullCalendar();
		brand = null;
		series = null;
		carType = CarType.ALL;
		minPrice = "";maxPrice = "";
	}
	/**
	 * Returns the application context taken from AppManager's current activity, or null when there
	 * is no manager, no current activity, or that activity is finishing. The cast assumes the
	 * current activity is a BaseActivity.
	 */
	public static Context getContext(){
		Context context = null;
		if(null!=AppManager.getAppManager()){
			BaseActivity activity = (BaseActivity) AppManager.getAppManager().currentActivity();
			if(null!=activity && !activity.isFinishing())
				context = activity.getApplicationContext();
		}
		return context;
	}

	/**
	 * Screening choices for self-drive, kept as strings along with brand, series and car type
	 * objects. clearScreeningData empties only the string fields; brand, series and carType keep
	 * their values.
	 */
	public static class Screening_Self_Data {
		public static String selfCarType = "";
		public static String selfMixPrice = "";
		public static String selfMaxPrice = "";
		public static String selfTakeCarTime = "";
		public static String selfReturnCarTime = "";
		public static String selfBrand = "";
		public static String selfSeries = "";
		public static Brand brand = null;
		public static Series series = null;
		public static CarType carType = CarType.ALL;
		public static void clearScreeningData(){
			selfCarType = "";
			selfMixPrice = "";
			selfMaxPrice = "";
			selfTakeCarTime = "";
			selfReturnCarTime = "";
			selfBrand = "";
			selfSeries = "";
		}
	}
	/**
	 * Screening choices for the divide-time flow; unlike Screening_Self_Data, clearScreeningData
	 * here also nulls brand and series and sets carType back to ALL.
	 */
	public static class ScreeningData {
		public static String divideCarType = "";
		public static String divideMixPrice = "";
		public static String divideMaxPrice = "";
		public static String divideTakeCarTime = "";
		public static String divideReturnCarTime = "";
		public static String divideBrand = "";
		public static String divideSeries = "";
		public static Brand brand = null;
		public static Series series = null;
		public static CarType carType = CarType.ALL;
		public static void clearScreeningData(){
			divideCarType = "";
			divideMixPrice = "";
			divideMaxPrice = "";
			divideTakeCarTime = "";
			divideReturnCarTime = "";
			divideBrand = "";
			divideSeries = "";
			brand = null;
			series = null;
			carType = CarType.ALL;
		}
	}
	
	@Override
	public void onCreate() {
		// The map SDK and the crash handler are set up before anything else; instance must be
		// assigned before comCode is read through it.
		super.onCreate();
		SDKInitializer.initialize(getApplicationContext());
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		instance = this;
		// The new object is not kept; UserInfoInit is called only after it has been built with the
		// application context.
		new UserSharedPreferences(getApplicationContext());
		UserSharedPreferences.UserInfoInit(); // 用户信息初始化
		comCode = instance.getString(R.string.comCode);
	}
	/**
	 * Never returns null: if this package's lookup fails, the error is printed and an empty
	 * PackageInfo is returned instead.
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (pi == null) {
			pi = new PackageInfo();
		}
		return pi;
	}

	/**
	 * Looks up this app's own package and returns its versionCode.
	 */
	public int getVersion() {
		String packageName = getPackageName();
		PackageInfo info = null;
		PackageManager manager = getPackageManager();
		try {
			info = manager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionCode;
	}

	/**
	 * Joins CONF_APP_UNIQUEID with a fixed suffix, so the result is the same on every call.
	 */
	public String getAppId() {
		return MyApplication.CONF_APP_UNIQUEID + "weizuche";
	}

	/**
	 * 获取当前手机设备及系统版本信息
	 * 
	 * @return 设备及系统版本信息
	 */
	public static String getOsVersion() {
		// Builds a string of the form "Product: P, MODEL: M, SDK: N, VERSION.RELEASE: R" from the
		// Build fields.
		String product = "";
		product = "Product: " + android.os.Build.PRODUCT;
		product += ", MODEL: " + android.os.Build.MODEL;
		product += ", SDK: " + android.os.Build.VERSION.SDK_INT;
		product += ", VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE;
		return product;
	}

	/**
	 * 获取应用程序名称
	 * 
	 * @return app_name
	 */
	public static String getAppName() {
		// Returns an empty string when there is no manager or no current activity; unlike
		// getContext, it does not check whether the activity is finishing.
		String app_name = "";
		if (AppManager.getAppManager() != null) {
			BaseActivity activity = (BaseActivity) AppManager.getAppManager()
					.currentActivity();
			if (activity != null) {
				PackageManager pm = activity.getPackageManager();
				app_name = activity.getApplicationInfo().loadLabel(pm)
						.toString();
			}

		}
		return app_name;
	}

	/**
	 * Null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	public static MainActivity getmMainActivity() {
		return mMainActivity;
	}
	public static LoginActivity getmLoginActivity() {
		return mLoginActivity;
	}
	public static void setmMainActivity(MainActivity mMainActivity) {
		MyApplication.mMainActivity = mMainActivity;
	}

	public static WelcomeActivity getmWelcomeActivity() {
		return mWelcomeActivity;
	}

	public static void setmWelcomeActivity(WelcomeActivity mWelcomeActivity) {
		MyApplication.mWelcomeActivity = mWelcomeActivity;
	}

	public static void setmLoginActivity(LoginActivity mLoginActivity) {
		MyApplication.mLoginActivity = mLoginActivity;
	}

	public static DivideTimeFragment getDivideTimeFragment() {
		return divideTimeFragment;
	}
	public static SelfDriveFragment getSelfDriveFragment() {
		return selfDriveFragment;
	}
	public static void setDivideTimeFragment(
			DivideTimeFragment mDivideTimeFragment) {
		MyApplication.divideTimeFragment = mDivideTimeFragment;
	}
	public static void setSelfDriveFragment(
			SelfDriveFragment mselfDriveFragment) {
		MyApplication.selfDriveFragment = mselfDriveFragment;
	}

	public static DivideCarDetailActivity getmDivideCarDetailActivity() {
		return mDivideCarDetailActivity;
	}

	public static void setmDivideCarDetailActivity(
			DivideCarDetailActivity mDivideCarDetailActivity) {
		MyApplication.mDivideCarDetailActivity = mDivideCarDetailActivity;
	}
	
	/**
	 * Set in the static initializer above, which runs when the class is loaded.
	 */
	public static String osType, sessionid;
	
	public static OrderManageFragment getmOrderManageFragment() {
		return mOrderManageFragment;
	}

	public static void setmOrderManageFragment(
			OrderManageFragment mOrderManageFragment) {
		MyApplication.mOrderManageFragment = mOrderManageFragment;
	}

	public static SpecialCarFragment getmSpecialCarFragment() {
		return mSpecialCarFragment;
	}

	public static void setmSpecialCarFragment(SpecialCarFragment mSpecialCarFragment) {
		MyApplication.mSpecialCarFragment = mSpecialCarFragment;
	}

}
