package net.ralritix.car.activity.personal;

import android.os.Handler;
import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;

public class RegisterActivity extends BaseActivity {

	public static int initPager = 0;
	public static boolean idUploadSuccess, driverCardUploadSuccess;
	public Handler handler = new Handler();
	public boolean canJump2Last;
	public int comefrom;
	public String idImgPath, driverCardImgPath, urlIdPic, urlDriverCardPic;

	public void jump2Pager(int index) {
	}

	@Override
	protected int initContentView() {
		return R.layout.activity_register;
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void widgetClick(View v) {
	}
}
