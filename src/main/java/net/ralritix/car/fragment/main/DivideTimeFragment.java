package net.ralritix.car.fragment.main;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.bean.CityDivide;
import net.ralritix.car.manager.BaseFragment;

public class DivideTimeFragment extends BaseFragment {

	@Override
	protected int initContentView() {
		return R.layout.layout_divide_time;
	}

	public void setCurrentCity(CityDivide city) {
	}

	@Override
	public void onClick(View v) {
	}
}
