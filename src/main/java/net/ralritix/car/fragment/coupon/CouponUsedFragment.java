/*
 * Lists the user's used coupons: on activity creation it asks the coupons endpoint with status "1"
 * and fills the list from the reply.
 */
package net.ralritix.car.fragment.coupon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralritix.car.R;
import net.ralritix.car.adapter.UsedCouponAdapter;
import net.ralritix.car.bean.Coupon;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.BaseFragment;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.tools.GsonUtils;

/**
 * 已使用的优惠券
 */
public class CouponUsedFragment extends BaseFragment {

	/**
	 * The adapter reads this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private final List<Coupon> coupons = new ArrayList<Coupon>();
	private UsedCouponAdapter adapter;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return; // 页面已关闭
			}
			// A null or invalid reply leaves the previous list on screen; a valid reply replaces
			// the whole list.
			if (msg.obj != null && JsonUtil.valid(msg.obj.toString())) {
				List<Coupon> list = GsonUtils.parse2List(JsonUtil.getOriginData(msg.obj.toString()), Coupon.class);
				coupons.clear();
				coupons.addAll(list);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected int initContentView() {
		return R.layout.layout_coupon_used;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before the request starts, because the handler calls
		// notifyDataSetChanged on it.
		adapter = new UsedCouponAdapter(this, coupons);
		((ListView) f(R.id.lv_data)).setAdapter(adapter);
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("status", "1");
		new NetAsyncTask(getActivity(), handler).execute(UrlValues.URL_COUPONS, reqParams);
	}

	@Override
	public void onClick(View v) {
	}
}
