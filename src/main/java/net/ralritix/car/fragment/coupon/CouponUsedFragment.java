package net.ralritix.car.fragment.coupon;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseFragment;

public class CouponUsedFragment extends BaseFragment {

	@Override
	protected int initContentView() {
		return R.layout.layout_coupon_used;
	}

	@Override
	public void onClick(View v) {
	}
}
