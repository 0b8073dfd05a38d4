/*
 * Shows the about screen: a back-button title, a logo drawable, and text read from an asset file
 * chosen by MyApplication.comCode. An empty code picks a default asset, each of five fixed codes
 * picks its own, and any other code leaves the layout's text as it is. A static flag and mHandler
 * form a two-second window: the first call of exit() sets the flag and posts a delayed message
 * that clears it, and a second call inside that window clears the file and memory image caches.
 */
package net.ralritix.car.activity.set;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import net.ralritix.car.MyApplication;
import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.net.imgload.FileCache;
import net.ralritix.car.net.imgload.MemoryCache;
import net.ralritix.car.tools.IOUtilsOther;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.T;

public class AboutActivity extends BaseActivity {
	/**
	 * Static, so it is shared by every AboutActivity instance; true means a first press is waiting
	 * for its second.
	 */
	private static boolean isFirst = false;
	private TextView tv_content;
	private ImageView iv_logo;

	/**
	 * Any message resets the flag; its what value is ignored.
	 */
	Handler mHandler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isFirst = false;
		}
	};

	@Override
	protected int initContentView() {
		return R.layout.activity_about;
	}

	private void findView() {
		tv_content = f(R.id.tv_content);

		iv_logo = f(R.id.iv_logo);

	}

	@Override
	public void initWidget() {
		findView();
		TitleManager.getInstance(this).showBack(
				R.string.about_client_app_name
		);
		// Stays null when the code matches no branch or the asset read throws, so the text view
		// keeps its layout text.
		String stringFromAssets = null;
		try {
			iv_logo.setImageDrawable(getResources()
					.getDrawable(R.drawable.icarlogo));
			if (S.isEmpty(MyApplication.comCode)) {
				stringFromAssets = IOUtilsOther.toString(getAssets().open(
						"about_wzc.txt"));
			} else if ("PD00001".equals(MyApplication.comCode)) {
				stringFromAssets = IOUtilsOther.toString(getAssets().open(
						"about_pd.txt"));
			} else if ("YL00001".equals(MyApplication.comCode)) {
				stringFromAssets = IOUtilsOther.toString(getAssets().open(
						"about_jk.txt"));
			} else if ("ZJ00001".equals(MyApplication.comCode)) {
				stringFromAssets = IOUtilsOther.toString(getAssets().open(
						"about_zj.txt"));
			} else if ("LB00001".equals(MyApplication.comCode)) {
				stringFromAssets = IOUtilsOther.toString(getAssets().open(
						"about_lb.txt"));
			} else if ("KH00001".equals(MyApplication.comCode)) {
				stringFromAssets = IOUtilsOther.toString(getAssets().open(
						"about_kh.txt"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (stringFromAssets != null) {
			tv_content.setText(stringFromAssets);
		}

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * 两秒内连续触发两次时清除图片缓存
	 */
	private void exit() {
		if (!isFirst) {
			isFirst = true;
			Toast.makeText(getApplicationContext(), "恭喜您发现彩蛋",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);// 两秒后重置
		} else {

			FileCache fc = new FileCache(this);
			MemoryCache mc = new MemoryCache();
			fc.clear();
			mc.clear();
			T.showShort("清除图片缓存成功");
		}
	}
}
