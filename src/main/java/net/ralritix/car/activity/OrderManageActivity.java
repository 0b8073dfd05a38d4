/*
 * Lists the user's orders in two tabs, current and history, switched by a check box, and opens an
 * order's details on tap. onResume builds a new list and adapter, then calls reqNet, which sends
 * the request through NetAsyncTask to the handler with what 0 for current or 1 for history. The
 * handler passes matching replies to responseOrder, which parses them into OrderBean items, caches
 * them per tab and switches the visible layout through loadStatus. Switching tabs reuses a cached
 * list when one exists and requests only otherwise. onPause drops both caches, so each resume
 * fetches again.
 */
package net.ralritix.car.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralritix.car.R;
import net.ralritix.car.activity.order.OrderDetailActivity;
import net.ralritix.car.adapter.OrderAdapter2;
import net.ralritix.car.bean.OrderBean;
import net.ralritix.car.constant.StrValues;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.L;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.T;

public class OrderManageActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private CheckBox cb_order;
	private ListView lv_order;

	private LinearLayout success_layout;
	private View layout_no_network;
	private TextView no_data_prompt_tv;
	private OrderAdapter2 adapter;
	private TextView tvBack;
	private boolean isCurrentOrderList = true;

	/**
	 * Per-tab caches filled by responseOrder: null means not loaded yet, an empty list means the
	 * server returned none.
	 */
	private List<OrderBean> tmp4CurrentOrders = null;
	private List<OrderBean> tmp4HistoryOrders = null;

	/**
	 * Created as a field of the activity, so it is bound to the main thread and replies may touch
	 * views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 1:
				// what is 0 for current orders and 1 for history ones: a reply for the type the
				// check box has since switched away from is dropped.
				if (msg.what != (isCurrentOrderList ? 0 : 1)) {
					break;
				}
				// A null obj is reported as no network.
				if (msg.obj == null) {
					T.showShort(StrValues.ERR_NO_NET);
				} else {
					responseOrder(msg.obj.toString());
				}
				break;
			}
		}
	};

	private List<OrderBean> orderList = new ArrayList<OrderBean>();

	private String load_prompt = "";
	/**
	 * Codes for loadStatus only; they are unrelated to the handler's what values.
	 */
	private int SUCCESS = 0, NO_DATA = 1, FAILURE = 2;

	private void findView() {
		lv_order = f(R.id.lv_order);
		tvBack = (TextView) findViewById(R.id.tv_title_left);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cb_order = f(R.id.cb_order);
		cb_order.setOnCheckedChangeListener(this);
		success_layout = f(R.id.success_layout);
		layout_no_network = f(R.id.layout_no_network);
		no_data_prompt_tv = (TextView) layout_no_network.findViewById(R.id.no_data_prompt_tv);
	
	}
	@Override
	protected int initContentView() {
		return R.layout.layout_order_manage;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		findView();
		// A new list on each resume. The click listener reads this field at click time, so it
		// always reaches the current list.
		orderList = new ArrayList<OrderBean>();
		adapter = new OrderAdapter2(this, orderList);
		lv_order.setAdapter(adapter);
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Bundle bundle = new Bundle();
				OrderBean orderBean = orderList.get(pos);
				// The order is passed on as a JSON string under the key "orderBean".
				String orderBeanStr = GsonUtils.getString(orderBean);
				bundle.putString("orderBean", orderBeanStr);
				startActivity(OrderDetailActivity.class, bundle);
			}
			
		});
		reqNet();
	}
	public void reqNet(){
		Map<String, String> reqParams = new HashMap<String, String>();
		if (isCurrentOrderList) {
			// orderType "1" asks for current orders and "2" for history.
			reqParams.put("orderType", "1");
		} else {
			reqParams.put("orderType", "2");
		}
		// The third argument comes back as msg.what, which lets the handler tell the two replies
		// apart.
		new NetAsyncTask(getApplicationContext(), handler, isCurrentOrderList ? 0 : 1).execute(UrlValues.URL_ORDERS, reqParams);
	}
	private void responseOrder(String json) {
		// An empty reply clears the list and shows the failure layout, which retries on tap.
		if (S.isEmpty(json)) {

			if (orderList != null) {
				if (orderList.size() > 0)
					orderList.clear();
				adapter.notifyDataSetChanged();
				
				load_prompt = "加载失败,点击重新加载";
				loadStatus(FAILURE);
			}
		} else {
			L.i(this, json);
			// A reply that fails JsonUtil.valid, or carries empty data, changes nothing on screen.
			if (JsonUtil.valid(json)) {
				String data = JsonUtil.getOriginData(json);
				if (!S.isEmpty(data)) {
					L.i(this, data);
					if (orderList != null) {
						if (orderList.size() > 0)
							orderList.clear();
						Gson gson = new Gson();
						List<OrderBean> orderListTmp = gson.fromJson(data, new TypeToken<ArrayList<OrderBean>>() {
						}.getType());

						// Cache and prompt go to the tab that is current when the reply is
						// handled; the handler has already dropped replies for the other tab.
						if (isCurrentOrderList) {
							tmp4CurrentOrders = orderListTmp;
							load_prompt = "暂无当前订单";
						} else {
							tmp4HistoryOrders = orderListTmp;
							load_prompt = "暂无历史订单";
						}
						// A null or empty parse is cached as it is, and the tab's empty prompt is
						// shown.
						if (orderListTmp != null && orderListTmp.size() > 0) {
							orderList.addAll(orderListTmp);
							adapter.notifyDataSetChanged();
							loadStatus(SUCCESS);
						} else{
							loadStatus(NO_DATA);
						}
					}
				}
			}
		}
	}

	@Override
	public void initWidget() {
		findView();
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView!=null&&orderList!=null){
			if(orderList.size()>0)
				orderList.clear();
			// The screen is reset to the list layout before a cached list is shown or a request is
			// made.
			adapter.notifyDataSetChanged();
			layout_no_network.setVisibility(View.GONE);
			layout_no_network.setOnClickListener(null);
			success_layout.setVisibility(View.VISIBLE);
			if (isChecked) {
				isCurrentOrderList = false;
				load_prompt = "暂无历史订单";
				if (tmp4HistoryOrders != null) {
					// An empty cache shows the prompt without asking the server again.
					if(tmp4HistoryOrders.size()==0){
						loadStatus(NO_DATA);
						return;
					}
					orderList.clear();
					orderList.addAll(tmp4HistoryOrders);
					adapter.notifyDataSetChanged();
					return;
				}
			} else {
				isCurrentOrderList = true;
				load_prompt = "暂无当前订单";
				if (tmp4CurrentOrders != null) {
					if(tmp4CurrentOrders.size()==0){
						loadStatus(NO_DATA);
						return;
					}
					orderList.clear();
					orderList.addAll(tmp4CurrentOrders);
					adapter.notifyDataSetChanged();
					return;
				}
			}
			// Reached only when the chosen tab has no cache.
			reqNet();
		}
	}
	private void loadStatus(int status){
		if(status == SUCCESS){
			success_layout.setVisibility(View.VISIBLE);
			layout_no_network.setVisibility(View.GONE);
		}else if(status == NO_DATA){
			layout_no_network.setVisibility(View.VISIBLE);
			success_layout.setVisibility(View.GONE);
			// No-data removes the prompt's drawables, and failure leaves them as they are.
			no_data_prompt_tv.setCompoundDrawables(null, null, null, null);
			no_data_prompt_tv.setText(load_prompt);
		}else if(status == FAILURE){
			success_layout.setVisibility(View.GONE);
			layout_no_network.setVisibility(View.VISIBLE);
			no_data_prompt_tv.setText(load_prompt);
			// Tapping the failure view retries for whichever tab is current at that moment.
			layout_no_network.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					 reqNet();
					 layout_no_network.setVisibility(View.GONE);
				} 
				
			});
		}
	}

	/**
	 * Only sets the flag; the next reqNet call or check box change acts on it.
	 */
	public void setCurrentOrderList(boolean isCurrentOrderList) {
		this.isCurrentOrderList = isCurrentOrderList;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the caches here makes each tab request again after the next resume.
		if (tmp4CurrentOrders != null) {
			tmp4CurrentOrders.clear();
			tmp4CurrentOrders = null;
		}
		if (tmp4HistoryOrders != null) {
			tmp4HistoryOrders.clear();
			tmp4HistoryOrders = null;
		}
	}

}
