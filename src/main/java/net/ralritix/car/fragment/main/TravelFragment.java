package net.ralritix.car.fragment.main;

import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseFragment;

public class TravelFragment extends BaseFragment {

	@Override
	protected int initContentView() {
		return R.layout.layout_travel_drive;
	}

	@Override
	public void onClick(View v) {
	}
}
