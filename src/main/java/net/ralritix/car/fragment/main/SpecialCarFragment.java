/*
 * Home-page module for booking a special car; on creation it only shows a toast saying the module
 * is not open yet. findView wires two buttons that open the use-now and booking screens, each with
 * a title extra, and sets up list refresh and load listeners that end at once. It also builds a
 * Handler that turns each row of a "dataList" JSON array into a SpecialCarModel by position and
 * appends it to carModels, the same list given to the adapter. Location and click callbacks have
 * empty bodies.
 */
package net.ralritix.car.fragment.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;

import java.util.ArrayList;

import net.ralritix.car.R;
import net.ralritix.car.activity.BookingCarActivity;
import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.activity.UseCarNowActivity;
import net.ralritix.car.adapter.SpecialCarAdapter;
import net.ralritix.car.manager.BaseFragment;
import net.ralritix.car.manager.MainSelect;
import net.ralritix.car.model.SpecialCarModel;
import net.ralritix.car.service.LocService;
import net.ralritix.car.tools.T;
import net.ralritix.car.view.AutoListView;
import net.ralritix.car.view.InstantAutoComplete;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**首页专车*/
public class SpecialCarFragment extends BaseFragment implements LocService.LocListener{
	/** 搜索框内容 */
	private InstantAutoComplete actv_address;
	/** 地区找位置图片 */
	private ImageView iv_locaction;
	/**
	 * Created inside findView, so it stays null until findView runs.
	 */
	private Handler handler;
	/** 适配器 */
	private SpecialCarAdapter adapter;
	private ImageView iv_line_left;
	/** 进度条 */
	private ProgressDialog mProgressDialog;
	/** 无图网络正常 布局 */
	private LinearLayout success_layout;
	/** 无图网络异常布局 */
	private LinearLayout failure_layout;
	/** 出错提示信息 */
	private TextView no_data_prompt_tv;
	/** 列表布局组件 */
	private AutoListView lv_special_car;
	/** 车辆信息类 */
	private SpecialCarModel model;
	/** 数据列表 */
	private ArrayList<SpecialCarModel> carModels = new ArrayList<SpecialCarModel>();
	
	/** 马上 安排用车 */
	private Button btnUseNow, btnUseLater;

	private static final int REQUEST_SUCCESS = 1;
	private static final int REQUEST_FAILED = 2;
	
	private View layout_city_loc2;

	/**
	 * Longitude and latitude are kept as strings, starting at "0".
	 */
	private String longitude = "0", latitude = "0";// 经度, 纬度
	private boolean flag = false;
	
	/**
	 * Looks up the location bar's children through layout_city_loc2, not through the fragment
	 * root.
	 */
	private void findView() {
		layout_city_loc2=f(R.id.layout_city_loc2);
		lv_special_car = (AutoListView)f(R.id.lv_special_car);
		iv_line_left = (ImageView)f(R.id.iv_line_left);
		actv_address = (InstantAutoComplete)layout_city_loc2
				.findViewById(R.id.actv_address);
		iv_locaction = (ImageView)layout_city_loc2.findViewById(R.id.iv_locaction);
		iv_locaction.setOnClickListener(this);
		
		btnUseNow = (Button)f(R.id.btn_use_now);
		// The extra "title" sets the screen heading, "马上用车" here and "预约用车" for booking.
		btnUseNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),UseCarNowActivity.class);
				intent.putExtra("title", "马上用车");
				startActivity(intent);
			}
		});
		btnUseLater = (Button)f(R.id.btn_use_later);
		btnUseLater.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),BookingCarActivity.class);
				intent.putExtra("title", "预约用车");
				startActivity(intent);
			}
		});
		

		success_layout = (LinearLayout)f(R.id.success_layout);
		failure_layout = (LinearLayout) f(R.id.failure_layout);
		no_data_prompt_tv = (TextView)failure_layout
				.findViewById(R.id.no_data_prompt_tv);

		// Loading more is enabled, but both listeners below only end the refresh or load.
		lv_special_car.setLoadEnable(true);
		lv_special_car.setOnRefreshListener(new MyRefreshListener());
		lv_special_car.setOnLoadListener(new MyOnLoadListener());
		
		handler = new Handler() {
			public void dispatchMessage(Message msg) {
				
				switch (msg.what) {
				case REQUEST_SUCCESS:
					try {
						// Each entry of dataList is itself a JSON array, read by index: 2 id, 3
						// picture, 4 name, 5 type, 6 distance.
						JSONArray jsonArray = new JSONObject(msg.obj.toString()).getJSONArray("dataList");
						for (int i = 0; i < jsonArray.length(); i++) {
							System.out.println("test===:" + jsonArray.getJSONArray(i));
							model = new SpecialCarModel();
							// A row with fewer than 7 entries throws JSONException; rows added
							// before it stay in carModels and the rest are skipped.
							model.setCarId(jsonArray.getJSONArray(i).getString(2));
							model.setCarName(jsonArray.getJSONArray(i).getString(4));
							model.setCarPic(jsonArray.getJSONArray(i).getString(3));
							model.setCarType(jsonArray.getJSONArray(i).getString(5));
							model.setCarDistance(jsonArray.getJSONArray(i).getString(6));
							// Rows are only appended to carModels, so repeated responses add to
							// earlier ones.
							carModels.add(model);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				
				case REQUEST_FAILED:
					Toast.makeText(getActivity(), "没有车辆", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
			
		// carModels is assigned where it is declared and never set to null in this class, so this
		// branch is always taken.
		if (carModels!=null) {
			adapter = new SpecialCarAdapter(getActivity(), carModels);
			adapter.notifyDataSetChanged();
			lv_special_car.setAdapter(adapter);
			//隐藏加载条
			mProgressDialog.dismiss();
		}
	}
	
	@Override
	protected int initContentView() {
		return R.layout.layout_special_car_origin;}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);
		// Shows a "not open yet" toast; findView is not called here.
		T.show(getActivity(), "此模块暂未开放", Toast.LENGTH_SHORT);
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onResume() {
		super.onResume();
		if (MainActivity.mainPage != MainSelect.TRAVEL) {
		}
	}
	
	@Override
	public void onClick(View arg0) {
	}
	
	@Override
	public void onGetLocListener(BDLocation loc) {
	}


	/** 上拉加载更多数据 */
	class MyOnLoadListener implements AutoListView.OnLoadListener {
		/**
		 * Ends the load at once without fetching data, so the list's footer indicator closes
		 * immediately.
		 */
		@Override
		public void onLoad() {
			lv_special_car.onLoadComplete();
		}
	}
	
	/** 下拉刷新 */
	class MyRefreshListener implements AutoListView.OnRefreshListener {
		/**
		 * Ends the pull-to-refresh at once; the list contents do not change.
		 */
		@Override
		public void onRefresh() {
			lv_special_car.onRefreshComplete();
		}
		
	}
	
	}
