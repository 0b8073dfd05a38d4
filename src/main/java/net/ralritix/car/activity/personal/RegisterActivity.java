/*
 * Hosts the three registration steps in a ViewPager and keeps their shared state in public fields
 * that the steps read and write. The starting page comes from the static initPager. Photos picked
 * from the gallery or camera return through onActivityResult and are handed to the step currently
 * shown, which displays and uploads them. finish also opens the main screen unless the caller
 * asked to return to itself.
 */
package net.ralritix.car.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.ralritix.car.R;
import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.fragment.register.Step1Fragment;
import net.ralritix.car.fragment.register.Step2Fragment;
import net.ralritix.car.fragment.register.Step3Fragment;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.TakePhotoUtil;

/**
 * 注册: 三个步骤页(账号、身份证、驾照),从 initPager 所指的页开始;
 * 选好的照片交给当前步骤显示并上传
 */
public class RegisterActivity extends BaseActivity {

	/** 打开时显示的页 */
	public static int initPager = 0;
	/**
	 * Static, so upload results outlive this activity instance.
	 */
	public static boolean idUploadSuccess, driverCardUploadSuccess;
	public Handler handler = new Handler();
	/** 能否进入后面的步骤 */
	public boolean canJump2Last;
	/** 0 从登录页注册, 2 从下单补资料 */
	public int comefrom;
	/** 结束时回到打开本页的界面,否则回主界面 */
	private boolean isBack2Self;
	public String idImgPath, driverCardImgPath, urlIdPic, urlDriverCardPic;

	private ViewPager viewpager_register;
	/**
	 * Array order sets the page index: onActivityResult treats page 1 as the ID card step and page
	 * 2 as the driving licence step.
	 */
	private final Fragment[] steps = { new Step1Fragment(), new Step2Fragment(), new Step3Fragment() };

	@Override
	protected int initContentView() {
		return R.layout.activity_register;
	}

	@Override
	public void initWidget() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isBack2Self = bundle.getBoolean("isBack2Self");
			canJump2Last = bundle.getBoolean("canJump2Last");
			comefrom = bundle.getInt("comefrom");
		}
		viewpager_register = f(R.id.viewpager_register);
		viewpager_register.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return steps[position];
			}

			@Override
			public int getCount() {
				return steps.length;
			}
		});
		// initPager is static and not reset here, so the next opening starts wherever it was last
		// set.
		jump2Pager(initPager);
	}

	public void jump2Pager(int index) {
		// Switches pages without the slide animation.
		viewpager_register.setCurrentItem(index, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns no data and is ignored.
		if (data == null) {
			return;
		}
		String path = null;
		if (requestCode == TakePhotoUtil.REQUEST_GALLERY) {
			path = TakePhotoUtil.loadImgFromGallery(this, data);
		} else if (requestCode == TakePhotoUtil.REQUEST_CAMERA) {
			// Camera pictures are loaded through TakePhotoUtil with 400 and 300 as the size
			// arguments.
			path = TakePhotoUtil.loadImgFromTakePhoto(this, data, 400, 300);
		}
		if (S.isEmpty(path)) {
			return;
		}
		// Photos are used only on pages 1 and 2; the path is stored in the shared field before the
		// step uploads it.
		if (viewpager_register.getCurrentItem() == 1) {
			idImgPath = path;
			Step2Fragment step2 = attached(Step2Fragment.class);
			step2.setUploadImgShow(path);
			step2.uploadIdPic();
		} else if (viewpager_register.getCurrentItem() == 2) {
			driverCardImgPath = path;
			Step3Fragment step3 = attached(Step3Fragment.class);
			step3.setUploadImgShow(path);
			step3.uploadDriverCardPic();
		}
	}

	/** 已挂在本页上的步骤页;重建后是系统恢复的那个,而不是 steps 里的新对象 */
	private <T extends Fragment> T attached(Class<T> step) {
		// Returns the first attached fragment of the requested class, or null if there is none.
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (step.isInstance(f)) {
				return step.cast(f);
			}
		}
		return null;
	}

	@Override
	public void finish() {
		// Unless the extras set isBack2Self, closing opens the main screen first.
		if (!isBack2Self) {
			startActivity(MainActivity.class);
		}
		super.finish();
	}

	@Override
	public void widgetClick(View v) {
	}
}
