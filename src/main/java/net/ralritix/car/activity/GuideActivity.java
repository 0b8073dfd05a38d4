/*
 * Runs a guide of three full-screen images in a ViewPager, with an enter button that appears only
 * on the last page. initContentView supplies the layout, and initWidget finds the views, builds
 * the images and attaches the adapter. Tapping enter records in preferences that the guide was
 * seen, opens MainActivity and closes the guide.
 */
package net.ralritix.car.activity;

import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.tools.SPUtils;

public class GuideActivity extends BaseActivity {

	private ViewPager vp;

	private List<View> imageViews;

	private Button btn_enter;

	@Override
	protected int initContentView() {

		return R.layout.activity_guide;
	}

	public void findView() {

		vp = f(R.id.vp);
		btn_enter = f(R.id.btn_enter);

	}

	@Override
	public void initWidget() {
		findView();
		btn_enter.setOnClickListener(this);
		// Must be created before initImageView fills it and before the adapter reads its size.
		imageViews = new ArrayList<View>();
		initImageView();

		// 设置Adapter
		MyPagerAdapter adapter = new MyPagerAdapter();
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// 只在最后一页显示进入按钮
				if (position == 2) {
					btn_enter.setVisibility(View.VISIBLE);
				} else {
					btn_enter.setVisibility(View.GONE);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * 初始化图片数据
	 */
	private void initImageView() {
		ImageView iv1 = new ImageView(this);
		iv1.setBackgroundResource(R.drawable.first);

		ImageView iv2 = new ImageView(this);
		iv2.setBackgroundResource(R.drawable.second);

		ImageView iv3 = new ImageView(this);
		iv3.setBackgroundResource(R.drawable.third);

		imageViews.add(iv1);
		imageViews.add(iv2);
		imageViews.add(iv3);
	}

	/**
	 * Reuses the three stored views instead of creating new ones. instantiateItem adds the stored
	 * view and returns it as the page key, isViewFromObject compares by identity, and destroyItem
	 * removes that same view again.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager vp = (ViewPager) container;
			View iv = imageViews.get(position);
			vp.removeView(iv);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewPager pager = (ViewPager) container;
			View iv = imageViews.get(position);
			pager.addView(iv);
			return iv;
		}

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.btn_enter:
			// Two separate flags are written: "showed_guide" through SPUtils and "isFirstIn" in
			// the "first_pref" preferences.
			if (!SPUtils.getBoolean(getApplicationContext(), "showed_guide",
					false)) {
				SPUtils.saveBoolean(getApplicationContext(), "showed_guide",
						true);
			}
			startActivity(MainActivity.class);
			SharedPreferences sp = getSharedPreferences("first_pref", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isFirstIn", false);
			// commit writes synchronously, so the flag is stored before finish closes the guide.
			editor.commit();
			finish();
			break;
		}
	}
}
