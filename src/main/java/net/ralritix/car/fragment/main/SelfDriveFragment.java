package net.ralritix.car.fragment.main;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.bean.City;
import net.ralritix.car.manager.BaseFragment;

public class SelfDriveFragment extends BaseFragment {

	@Override
	protected int initContentView() {
		return R.layout.layout_self_drive;
	}

	public void setCurrentCity(City city) {
	}

	@Override
	public void onClick(View v) {
	}
}
