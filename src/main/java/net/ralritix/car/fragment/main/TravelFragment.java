/*
 * Loads a list of scenic-spot tickets from a fixed endpoint. A tap opens a ticket order for the
 * logged-in user, or the login screen if no user is stored. The order screen receives quantity
 * one, a visit date of tomorrow, and the user's phone and name in both the buyer and contact
 * fields.
 */
package net.ralritix.car.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.ralritix.car.R;
import net.ralritix.car.activity.CoolshowOrderDetailActivity;
import net.ralritix.car.activity.personal.LoginActivity;
import net.ralritix.car.adapter.ProxyDriveCarTicketAdater;
import net.ralritix.car.bean.User;
import net.ralritix.car.manager.BaseFragment;
import net.ralritix.car.model.ProxyDriveCarTicketModel;
import net.ralritix.car.net.CustomAsyncTask;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.SPUtils;

/**
 * 出行页: 景区门票列表;点一张票为登录用户下一个明天游玩的一张票的新订单
 */
public class TravelFragment extends BaseFragment {

	/**
	 * Fixed ticket-list endpoint, fetched with CustomAsyncTask. Its reply is read with
	 * getOriginListData rather than the valid and getOriginData pair the other pages use.
	 */
	private static final String TICKETS = "http://app.ticketshop.example/admin.php?m=ApiCoolShow&a=goods_list";
	/**
	 * Each reply replaces this list. Taps index into the list the current adapter was built from.
	 */
	private ArrayList<ProxyDriveCarTicketModel> tickets = new ArrayList<ProxyDriveCarTicketModel>();
	private ListView lv_data;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return; // 页面已关闭
			}
			// Any reply whose list data is null is ignored, and the previous tickets stay on
			// screen.
			if (msg.obj != null && JsonUtil.getOriginListData(msg.obj.toString()) != null) {
				tickets = GsonUtils.parse2List(JsonUtil.getOriginListData(msg.obj.toString()), ProxyDriveCarTicketModel.class);
				// A new adapter is set for each reply instead of notifying an existing one,
				// because the list object itself is replaced.
				lv_data.setAdapter(new ProxyDriveCarTicketAdater(getActivity(), tickets));
			}
		}
	};

	@Override
	protected int initContentView() {
		return R.layout.layout_travel_drive;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lv_data = (ListView) f(R.id.lv_data);
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				buy(tickets.get(position));
			}
		});
		new CustomAsyncTask(getActivity(), handler).execute(TICKETS);
	}

	private void buy(ProxyDriveCarTicketModel ticket) {
		// The user is read from the stored "user" JSON. If none is stored or parsing yields null,
		// the tap leads to login and no order is started.
		User user = GsonUtils.parse2Bean(SPUtils.getString(getActivity(), "user", null), User.class);
		if (user == null) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		Intent intent = new Intent(getActivity(), CoolshowOrderDetailActivity.class);
		intent.putExtra("status", "1");
		intent.putExtra("id", ticket.getGoodid());
		intent.putExtra("goodName", ticket.getTicketName());
		intent.putExtra("money", ticket.getTicketPrice());
		intent.putExtra("num", "1");
		// Current time plus 86,400,000 ms, formatted in the device's time zone. A tap at 23:30 and
		// a tap at 00:10 both yield the next calendar day's date.
		intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000L)));
		// The same phone is used as both the buyer phone and the receiving phone, and the user
		// name as both contact and visitor.
		intent.putExtra("buyPhone", user.phone);
		intent.putExtra("getPhone", user.phone);
		intent.putExtra("linkName", user.userName);
		intent.putExtra("person", user.userName);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	}
}
