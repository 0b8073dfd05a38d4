/*
 * Remote car-control screen: five buttons send open-door, close-door, whistle, find-car and
 * return-car requests for the order id from the launching intent, all but find-car carrying the
 * device's latitude and longitude. A location client started in initWidget fills those coordinates
 * and sets isLocationed on a non-zero fix, and an action is sent only while isLocationed holds;
 * return-car first waits for a fix, then goes through locationHandler to a confirmation dialog.
 * getDataFromServer records the action in TYPE, starts a 10-second countdown that shows a loading
 * dialog and disables the buttons, and runs a NetAsyncTask whose reply reaches TaskHandler. A
 * valid reply cancels the countdown through netSuccess and reports the action, opening
 * FindCarActivity or MainActivity where needed. Bluetooth helpers print names of paired and
 * discovered devices.
 */
package net.ralritix.car.activity.order;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.ralritix.car.MyApplication;
import net.ralritix.car.R;
import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.activity.dividetime.FindCarActivity;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.fragment.main.OrderManageFragment;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleCallback;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.model.VehicleControlModle;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.tools.L;
import net.ralritix.car.tools.LoadingUtil;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.T;
import net.ralritix.car.view.DialogUtil;

public class VehicleControlActivity extends BaseActivity {

	private static final Object TAG = VehicleControlActivity.class.getSimpleName();//log
	
	BluetoothAdapter adapter;
    private ImageView control_close_door_image;
    private ImageView control_find_car_image;
    private ImageView control_open_door_image;
    private ImageView control_return_car_image;
    private ImageView control_whistle_image;
    protected DialogUtil dialogUtil;
    private LoadingUtil loading;
    private LinearLayout ll_close_door;
    private LinearLayout ll_find_car;
    private LinearLayout ll_open_door;
    private LinearLayout ll_return_car;
    private LinearLayout ll_whistle;
    /**
     * Request parameters, cleared and refilled by each getDataFromServer call before being passed
     * to the task.
     */
    private Map<String, String> map = new HashMap();
    TaskHandler taskHandler;
    /**
     * Countdown built in initView; its constructor also creates the loading dialog, so loading is
     * null until initView has run.
     */
    private MyTimer mt;
    private String orderId;
    
    //用于请求接口的经纬度
    private LocationClient locationClient = null;
    private double longitude; //经度
    private double latitude; //纬度
    /**
     * Set true only by a location callback with both coordinates non-zero, and false again by a
     * callback with a zero coordinate.
     */
    private boolean isLocationed = false;
    public Handler locationHandler; 
    
    /**
     * Scan span in milliseconds, so while the client is started the SDK repeats fixes about every
     * 5 seconds.
     */
    private final static int UPDATE_TIME = 5000;
    
    private final int OPEN_DOOR = 1; 	//开门 
    private final int CLOSE_DOOR = 2; 	//关门 
    private final int WHISTLED = 3; 	//鸣笛 
    private final int FIND_CAR = 4; 	//寻车 
    private final int RETURN_CAR = 5; 	//还车 
    
    /**
     * Action of the latest request, one of the five constants, or 0 before any. Both the worker
     * thread (choosing the endpoint) and TaskHandler (choosing how to treat the reply) read it, so
     * a reply is handled as the most recent request.
     */
    private int TYPE = 0;	//区分操作类型
    
    private VehicleControlModle vehicleControl = new VehicleControlModle();
    
    OrderManageFragment mOrderManageFragment = MyApplication.getmOrderManageFragment();
    
    /**当前准备执行的操作*/
    private int currentAction = -1;
	
    /**
     * Of the registered actions only ACTION_FOUND is handled; bond-state, scan-mode and
     * adapter-state broadcasts reach here and are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
    	@Override 
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();
    		// When discovery finds a device
    		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
    			// Get the BluetoothDevice object from the Intent
    			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    			System.out.println(device.getName());
    		}
    	}
	};       
    
	
	@Override
	protected int initContentView() {
		return R.layout.activity_vehicle_control;
	}
	
	@Override
	public void initWidget() {
		// getLocation must come first because it creates locationClient, which start()
		// dereferences.
		getLocation();
		locationClient.start();
		initTitle();
		initView();

	}
	
	/**
	 * Open, close, whistle and find-car send at once when a fix exists; otherwise they ask for a
	 * fix and the user must tap again. The loading title set afterwards is replaced by the
	 * countdown text on the timer's first tick.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.ll_open_door:
			if(isLocationed) {
				getDataFromServer(OPEN_DOOR);
			} else {
				T.showShort("获取当前位置信息失败,正在重新定位,请在定位成功后重新操作");
				locationClient.requestLocation();
			}
			if (loading != null) { 
				loading.setDialogTitle("开足马力加载(10s)...");
			}
			// Open and close also restart the client and request a fix, refreshing the coordinates
			// for the next request; whistle and find-car do not.
			locationClient.start();
    		locationClient.requestLocation();
			break;
		case R.id.ll_close_door:
			if(isLocationed) {
				getDataFromServer(CLOSE_DOOR);
			} else {
				T.showShort("获取当前位置信息失败,正在重新定位,请在定位成功后重新操作");
				locationClient.requestLocation();
			}
			if (loading != null) {
				loading.setDialogTitle("开足马力加载(10s)...");
			}
			locationClient.start();
    		locationClient.requestLocation();
			break;
		case R.id.ll_return_car:
			// Return-car never sends directly: it shows the loading dialog and waits for the
			// location callback, which stops the dialog and hands over to locationHandler.
			currentAction = RETURN_CAR;
			if(loading!=null){
				loading.setDialogTitle("正在定位您的位置...");
				loading.startShowLoading();
			}
			locationClient.start();
    		locationClient.requestLocation();
			break;
		case R.id.ll_whistle:
			if(isLocationed) {
				getDataFromServer(WHISTLED);
			} else {
				T.showShort("获取当前位置信息失败,正在重新定位,请在定位成功后重新操作");
				locationClient.requestLocation();
			}
			if (loading != null) {
				loading.setDialogTitle("开足马力加载(10s)...");
			}
			
			break;
		case R.id.ll_find_car:
			if(isLocationed) {
				getDataFromServer(FIND_CAR);
			} else {
				T.showShort("获取当前位置信息失败,正在重新定位,请在定位成功后重新操作");
				locationClient.requestLocation();
			}
			if (loading != null) {
				loading.setDialogTitle("开足马力加载(10s)...");
			}
			break;
		}
	}

	private void initView() {
		ll_open_door = f(R.id.ll_open_door);
        ll_close_door = f(R.id.ll_close_door);
        ll_return_car = f(R.id.ll_return_car);
        ll_whistle = f(R.id.ll_whistle);
        ll_find_car = f(R.id.ll_find_car);
        ll_open_door.setOnClickListener(this);
        ll_close_door.setOnClickListener(this);
        ll_return_car.setOnClickListener(this);
        ll_whistle.setOnClickListener(this);
        ll_find_car.setOnClickListener(this);
        
        control_open_door_image = f(R.id.control_open_door_image);
        control_close_door_image = f(R.id.control_close_door_image);
        control_return_car_image = f(R.id.control_return_car_image);
        control_whistle_image = f(R.id.control_whistle_image);
        control_find_car_image = f(R.id.control_find_car_image);
        
        taskHandler = new TaskHandler();
		dialogUtil = new DialogUtil(this);
		orderId = getIntent().getStringExtra("orderId");
		// 10000 ms total with 1000 ms ticks, so the dialog counts down for about ten seconds
		// unless netSuccess cancels it.
		mt = new MyTimer(10000, 1000);
	}

	private void initTitle() {
		TitleManager.getInstance(this).showBack(R.string.remote_control, new TitleCallback() {
			@Override
			public void handler(View view) {
				finish();
			}
		});
	}
	
    /**
     * 蓝牙操作
     */
	private void CheckBluetoothAdapter() {
		adapter = BluetoothAdapter.getDefaultAdapter();
		// The enable request is started and discovery begins only when the adapter was off; with
		// Bluetooth already on nothing happens.
		if (!adapter.isEnabled()) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300); //设置本机为可发现状态
			startActivity(intent);
			FindBluetoothDevice();
		}

	}
    private void FindBluetoothDevice() {
    	BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        //获取本地已配对过的设备
        for (int i = 0; i < pairedDevices.size(); i++) {
            BluetoothDevice device = pairedDevices.iterator().next(); 
            System.out.println(device.getName());
        }
    	// Register the BroadcastReceiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        /* Register for broadcasts when the scan mode changes*/
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(receiver, filter);
        mBluetoothAdapter.startDiscovery();
	}
    
    /**
     * 获取当前经纬度
     *
     */
    private void getLocation() { 
    	locationClient = new LocationClient(this);
    	LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Asks for Baidu's bd09ll latitude/longitude pairs.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setProdName("LocationDemo");
		option.setScanSpan(UPDATE_TIME);
    	locationClient.setLocOption(option);
    	locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					Log.e("latitude", latitude + "---String---"
							+ String.valueOf(latitude));
					Log.e("longitude", longitude + "---String---"
							+ String.valueOf(longitude));
					if (locationClient != null) {
						// An unstarted client or a zero coordinate restarts the client and asks
						// again; a complete fix stops the client, so updates cease until a button
						// starts it again. For example a fix of (0.0, 116.4) triggers another
						// request and leaves isLocationed false.
						if (!locationClient.isStarted() || latitude == 0.0 || longitude == 0.0) {
							locationClient.start();
							locationClient.requestLocation();
						} else {
							locationClient.stop();
						}
						// A zero coordinate is a failed fix: nothing is located until a real one.
						if (latitude == 0.0 || longitude == 0.0) {
							isLocationed = false;
							return;
						}
						T.showShort("定位成功");
						isLocationed = true;
						//当前第一个执行的操作是还车
						if (currentAction==RETURN_CAR) {
							// loading is non-null here because RETURN_CAR can only be set by a
							// click, after initView built the timer and its dialog.
							loading.stopShowLoading();
							Message msg = locationHandler.obtainMessage();
                        	msg.what = currentAction;
                        	// the return-car confirmation is asked once, for this tap
                        	currentAction = -1;
                        	locationHandler.sendMessage(msg);
						}
					}
				}
			}
		});
    }
    
    /**
     * 定位消息处理
     */
    {
    	// Instance initializer, run at construction before initWidget, so locationHandler exists
    	// before any fix arrives; the no-argument Handler binds to the constructing thread's
    	// looper.
    	locationHandler = new Handler(){
    		public void handleMessage(Message msg){
    			switch(msg.what){
    			case RETURN_CAR:
    				
    				dialogUtil.alertDialogShow(new DialogUtil.ClickYes() {
						
						@Override
						public void onClickYes() {
							// Rechecks the fix since the answer may come later; sending still goes
							// through getDataFromServer with the stored coordinates.
							if(isLocationed) {
		    					getDataFromServer(RETURN_CAR);
		    				} else {
		    					T.showShort("获取当前位置信息失败,正在重新定位,请在定位成功后重新操作");
		    					locationClient.requestLocation();
		    				}
		    				if (loading!=null) {
		    					loading.setDialogTitle("开足马力加载(10s)...");
		    				}
						}
					}, new DialogUtil.ClickNo() {
						
						@Override
						public void onClickNo() {
							
						}
					}, "亲！请确认钥匙等附件已放回车内原位再还车哦~~");
    			break;
    			default:
    			break;
    			
    			}
    		}
    	};
    }
    
    /**
     * 给服务器发送远程控车的请求
     * 
     * @param type
     */
    private void getDataFromServer(int type) {
    	TYPE = type;
    	map.clear();
    	// Find-car sends only the order id; the others add coordinates as decimal strings, for
    	// example latitude 39.915 becomes "39.915".
    	if (TYPE == FIND_CAR) {
    		map.put("orderId", orderId);
    	} else {
    		map.put("longitude",String.valueOf(longitude));
    		map.put("latitude",String.valueOf(latitude));
    		map.put("orderId", orderId);
    	}
    	// Each branch starts the countdown and then runs the task against the endpoint under
    	// BASE_URL; the reply is posted to taskHandler.
    	new Thread() {
			@Override
			public void run() {
				super.run();
				switch (TYPE) {
				case OPEN_DOOR:
					mt.start();
					new VehicleControlTask(VehicleControlActivity.this,
							taskHandler, 1, false).execute(UrlValues.BASE_URL
							+ "/carControl/openDoor", map);
					break;
					
				case CLOSE_DOOR:
					mt.start();
					new VehicleControlTask(VehicleControlActivity.this,
							taskHandler, 1, false).execute(UrlValues.BASE_URL
							+ "/carControl/closeDoor", map);
					break;
					
				case WHISTLED:
					mt.start();
					new VehicleControlTask(VehicleControlActivity.this,
							taskHandler, 1, false).execute(UrlValues.BASE_URL
							+ "/carControl/whistled", map);
					break;
					
				case FIND_CAR:
					mt.start();
					new VehicleControlTask(VehicleControlActivity.this,
							taskHandler, 1, false).execute(UrlValues.BASE_URL
							+ "/carControl/findCar", map);
					break;
					
				case RETURN_CAR:
					mt.start();
					new VehicleControlTask(VehicleControlActivity.this,
							taskHandler, 1, false).execute(UrlValues.BASE_URL
							+ "/carControl/returnCar", map);
					break;
				}
			}
		}.start();
	}

    /**
     * Ends a request: cancels the countdown, resets isFirst so the next countdown shows the dialog
     * again, hides it, and restores the buttons and normal icons, the same state onFinish leaves.
     */
    private void netSuccess(){
    	if(mt != null){
    		mt.cancel();  
    		mt.isFirst = true;
    		loading.stopShowLoading();
    	}
    	ll_open_door.setClickable(true);
		ll_close_door.setClickable(true);
		ll_return_car.setClickable(true);
		ll_whistle.setClickable(true);
		ll_find_car.setClickable(true);
		
		control_open_door_image.setImageResource (R.drawable.control_open_door_icon);
		control_close_door_image.setImageResource (R.drawable.control_close_door_icon);
		control_return_car_image.setImageResource (R.drawable.control_return_car_icon);
		control_whistle_image.setImageResource (R.drawable.control_whistle_icon);
		control_find_car_image.setImageResource (R.drawable.control_find_car_icon);
    }
	
    class MyTimer extends CountDownTimer
    {
        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Each new MyTimer replaces the shared loading dialog helper.
            loading = new LoadingUtil(VehicleControlActivity.this,"",false);
        }

        // 计时结束后调用的方法

        @Override
        public void onFinish() {
        	L.i(TAG, "计时结束--------------" + String.valueOf(mt.getClass())); 
            isFirst = true;
            loading.stopShowLoading();
            ll_open_door.setClickable(true);
            
    		ll_close_door.setClickable(true);
    		ll_return_car.setClickable(true);
    		ll_whistle.setClickable(true);
    		ll_find_car.setClickable(true);
    		
    		control_open_door_image.setImageResource (R.drawable.control_open_door_icon);
    		control_close_door_image.setImageResource (R.drawable.control_close_door_icon);
    		control_return_car_image.setImageResource (R.drawable.control_return_car_icon);
    		control_whistle_image.setImageResource (R.drawable.control_whistle_icon);
    		control_find_car_image.setImageResource (R.drawable.control_find_car_icon);
        }
        // 计时过程显示--读秒

        @Override
        public void onTick(long millisUntilFinished) {
            int secs2finish; 
            // The dialog is shown only on the first tick of a countdown; onFinish and netSuccess
            // set isFirst back to true.
            if(isFirst){
            	isFirst = false;
            	loading.startShowLoading();
            }
            if(millisUntilFinished> 0){
            	// Whole seconds, truncated: 9400 ms left shows "(9)".
            	secs2finish = (int) (millisUntilFinished/1000);
            }else{
            	secs2finish = 0;
            }
            loading.setDialogTitle("开足马力加载..."+"("+secs2finish+")");
            L.i(TAG, "计时--------------" + String.valueOf(mt.getClass()));
            
            // Re-disabled on every tick, so taps during the countdown cannot start a second
            // request.
            ll_open_door.setClickable(false);
    		ll_close_door.setClickable(false);
    		ll_return_car.setClickable(false);
    		ll_whistle.setClickable(false);
    		ll_find_car.setClickable(false);
    		
    		control_open_door_image.setImageResource (R.drawable.control_open_door_clicked_icon);
    		control_close_door_image.setImageResource (R.drawable.control_close_door_clicked_icon);
    		control_return_car_image.setImageResource (R.drawable.control_return_car_clicked_icon);
    		control_whistle_image.setImageResource (R.drawable.control_whistle_clicked_icon);
    		control_find_car_image.setImageResource (R.drawable.control_find_car_clicked_icon);
        }
        
        public boolean isFirst = true;
    }
	public class TaskHandler extends Handler {
		public TaskHandler() {
		}

		public TaskHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// A null reply or one JsonUtil rejects does nothing; the buttons stay disabled until
			// the countdown's onFinish.
			if (msg.obj != null) {
				String json = msg.obj.toString();
				Log.e("json", json);
				if (JsonUtil.valid(json)) {
					if (TYPE == OPEN_DOOR) {
						netSuccess();
						Toast.makeText(VehicleControlActivity.this.getApplicationContext(), "解锁成功", Toast.LENGTH_SHORT).show();
					} else if(TYPE == CLOSE_DOOR) {
						netSuccess();
						Toast.makeText(VehicleControlActivity.this.getApplicationContext(), "锁门成功", Toast.LENGTH_SHORT).show();
					} else if(TYPE == WHISTLED) {
						netSuccess();
						Toast.makeText(VehicleControlActivity.this.getApplicationContext(), "鸣笛成功", Toast.LENGTH_SHORT).show();
					} else if(TYPE == FIND_CAR) {
						String data = JsonUtil.getOriginData(json);
						if(!S.isEmpty(data)){
							Gson gson = new Gson();
							// Gson builds the car model from the string JsonUtil.getOriginData
							// returned.
							vehicleControl = gson.fromJson(data, new TypeToken<VehicleControlModle>() {}.getType() );
							
		    				// Returns before netSuccess, so the buttons stay disabled until the
		    				// countdown finishes.
		    				if (vehicleControl == null) {
								T.showShort("车辆信息获取失败,请重新寻车");
								return ;
							} else {
								// Adds the user's coordinates so FindCarActivity receives car data
								// and user position together under "mapCarDetail".
								vehicleControl.setMy_latitude(latitude);
								vehicleControl.setMy_longitude(longitude);
							}
			    				
		    				Intent intent = new Intent();
		    				intent.setClass(VehicleControlActivity.this, FindCarActivity.class);
		    				intent.putExtra("mapCarDetail", vehicleControl);
		    				startActivity(intent);
							
						} else{
		    				// Empty data skips FindCarActivity but still reaches netSuccess and
		    				// the success toast below.
		    				Log.e("result", "data=null");
			    		}
						
						netSuccess();
						Toast.makeText(VehicleControlActivity.this.getApplicationContext(), "寻车成功", Toast.LENGTH_SHORT).show();
					} else if(TYPE == RETURN_CAR) {
						netSuccess();
						Toast.makeText(VehicleControlActivity.this.getApplicationContext(), "还车成功,请到历史订单列表中查看", Toast.LENGTH_SHORT).show();
						
						// After a return the screen closes and MainActivity opens on its
						// order-management page.
						Intent intent = new Intent(getApplicationContext(),MainActivity.class);
						intent.putExtra("mainPage", MainActivity.ORDER_MANAGE);
						startActivity(intent);
						finish();
					}
				}
			}
		}
	}
	public class VehicleControlTask extends NetAsyncTask {

		public VehicleControlTask(Context context, Handler taskHandler, int what,
				boolean binary) {
			// Every request passes what 1 and binary false; handleMessage ignores msg.what and
			// relies on TYPE.
			super(context, taskHandler, what, binary);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its callbacks no longer touch the views once the activity is
		// gone, and stops the location updates.
		netSuccess();
		locationClient.stop();
		super.onDestroy();
	}

}
