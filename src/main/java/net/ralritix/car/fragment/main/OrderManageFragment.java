package net.ralritix.car.fragment.main;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseFragment;

public class OrderManageFragment extends BaseFragment {

	@Override
	protected int initContentView() {
		return R.layout.layout_order_manage;
	}

	public void reqNet() {
	}

	@Override
	public void onClick(View v) {
	}
}
