/*
 * Shows the user's orders, with one checkbox switching between current and history orders; every
 * change of the box and every retry tap reloads through reqNet. The handler picks one of three
 * states. A null reply shows a tappable retry prompt, a valid empty list shows a plain prompt, and
 * a valid non-empty list shows the list. showPrompt and the success branch each set both views,
 * making one visible and the other gone. Tapping a row opens the order detail with the order
 * serialized to JSON.
 */
package net.ralritix.car.fragment.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralritix.car.MyApplication;
import net.ralritix.car.R;
import net.ralritix.car.activity.order.OrderDetailActivity;
import net.ralritix.car.adapter.OrderAdapter;
import net.ralritix.car.bean.OrderBean;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.BaseFragment;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.tools.GsonUtils;

/**
 * 主界面的订单页: 当前订单,勾选后为历史订单;没有订单时显示提示,加载失败时点击重新加载
 */
public class OrderManageFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

	private CheckBox cb_order;
	private View success_layout, layout_no_network;
	private TextView no_data_prompt_tv;
	/**
	 * The adapter reads this same list, which is refilled in place; row positions index into it.
	 */
	private final List<OrderBean> orderList = new ArrayList<OrderBean>();
	private OrderAdapter adapter;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return; // 页面已关闭
			}
			// Only a missing reply offers a retry. A non-null reply that fails validation is
			// ignored and leaves the screen as it was.
			if (msg.obj == null) {
				showPrompt("加载失败,点击重新加载", true);
			} else if (JsonUtil.valid(msg.obj.toString())) {
				List<OrderBean> orders = GsonUtils.parse2List(JsonUtil.getOriginData(msg.obj.toString()), OrderBean.class);
				orderList.clear();
				orderList.addAll(orders);
				adapter.notifyDataSetChanged();
				if (orderList.isEmpty()) {
					// The empty prompt names the list that was requested, read from the checkbox
					// when the reply arrives, and it cannot be tapped.
					showPrompt(cb_order.isChecked() ? "暂无历史订单" : "暂无当前订单", false);
				} else {
					success_layout.setVisibility(View.VISIBLE);
					layout_no_network.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	protected int initContentView() {
		return R.layout.layout_order_manage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.setmOrderManageFragment(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		f(R.id.tv_title_left).setVisibility(View.GONE);
		cb_order = (CheckBox) f(R.id.cb_order);
		cb_order.setOnCheckedChangeListener(this);
		success_layout = f(R.id.success_layout);
		layout_no_network = f(R.id.layout_no_network);
		// The prompt text view sits inside layout_no_network, so one view serves both the failure
		// message and the empty message.
		no_data_prompt_tv = (TextView) layout_no_network.findViewById(R.id.no_data_prompt_tv);
		ListView lv_order = (ListView) f(R.id.lv_order);
		adapter = new OrderAdapter(this, orderList);
		lv_order.setAdapter(adapter);
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Bundle bundle = new Bundle();
				// The order goes to the detail screen as a JSON string under "orderBean".
				bundle.putString("orderBean", GsonUtils.getString(orderList.get(pos)));
				((BaseActivity) getActivity()).startActivity(OrderDetailActivity.class, bundle);
			}
		});
		reqNet();
	}

	/** 重新载入当前或历史订单 */
	public void reqNet() {
		Map<String, String> reqParams = new HashMap<String, String>();
		// Checked sends "2" for history orders and unchecked sends "1" for current ones. This
		// reads cb_order, so reqNet can only run after onActivityCreated has bound the views.
		reqParams.put("orderType", cb_order.isChecked() ? "2" : "1");
		new NetAsyncTask(getActivity(), handler).execute(UrlValues.URL_ORDERS, reqParams);
	}

	private void showPrompt(String prompt, boolean reload) {
		success_layout.setVisibility(View.GONE);
		layout_no_network.setVisibility(View.VISIBLE);
		no_data_prompt_tv.setText(prompt);
		// With reload set, taps anywhere in the prompt area go to onClick, which retries. Without
		// it, any earlier retry listener is cleared.
		layout_no_network.setOnClickListener(reload ? this : null);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any toggle reloads. Once a valid reply arrives it replaces the list, so orders from the
		// other tab are dropped.
		reqNet();
	}

	@Override
	public void onClick(View v) {
		// Hides the prompt before retrying; it shows again only if the next reply is missing or
		// empty.
		layout_no_network.setVisibility(View.GONE);
		reqNet();
	}
}
