package net.ralritix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.activity.personal.LoginActivity;
import net.ralritix.car.activity.set.SetCenterActivity;
import net.ralritix.car.constant.UMengValues;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.fragment.main.DivideTimeFragment;
import net.ralritix.car.fragment.main.SelfDriveFragment;
import net.ralritix.car.fragment.main.SpecialCarFragment;
import net.ralritix.car.fragment.main.TravelFragment;
import net.ralritix.car.manager.BaseUI;
import net.ralritix.car.manager.BaseUIManager;
import net.ralritix.car.manager.CrashHandler;
import net.ralritix.car.manager.InjectView;
import net.ralritix.car.net.CustomAsyncTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The main screen: its tabs, back and menu, and the parts it starts. */
public class MainScreenTest extends AppTestBase {

	private MainActivity main;
	private RadioGroup tabs;

	@Before
	public void openMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tabs = main.findViewById(R.id.rg_btm);
		waitFor(() -> true);
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
	}

	private boolean shows(Class<?> fragment) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == fragment) {
				return f.isVisible();
			}
		}
		return false;
	}

	@Test
	public void eachTabShowsItsPageAndTitleAndSendsItsEvent() {
		assertTrue(shows(SelfDriveFragment.class));
		assertEquals(main.getString(R.string.self_drive), title());
		assertEquals(1, ShadowLog.getLogsForTag("MobclickAgent").stream().filter(l -> l.msg.equals("event " + UMengValues.SELF_DRIVE)).count());

		tabs.check(R.id.rb_divide_time);
		waitFor(() -> shows(DivideTimeFragment.class));
		assertEquals(main.getString(R.string.divide_time), title());
		assertFalse(shows(SelfDriveFragment.class));

		tabs.check(R.id.rb_proxy_drive);
		waitFor(() -> shows(SpecialCarFragment.class));
		assertEquals(main.getString(R.string.proxy_drive), title());
		assertEquals("此模块暂未开放", ShadowToast.getTextOfLatestToast());

		tabs.check(R.id.rb_order_manage);
		waitFor(() -> shows(TravelFragment.class));
		assertEquals(main.getString(R.string.travel), title());

		waitFor(() -> StandInServer.events.contains(UMengValues.DIVIDE_TIME)
				&& StandInServer.events.contains(UMengValues.SPECIAL_CAR)
				&& StandInServer.events.contains(UMengValues.TRAVEL_MODEL));
	}

	@Test
	public void personalTabWhileLoggedOutOpensLoginAndKeepsTheBar() {
		tabs.check(R.id.rb_divide_time);
		tabs.check(R.id.rb_personal_center);
		waitFor(() -> true);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.id.rb_divide_time, tabs.getCheckedRadioButtonId());
		assertTrue(shows(DivideTimeFragment.class));
	}

	@Test
	public void backTwiceQuitsAndMenuOpensSettingsOrQuits() {
		main.onBackPressed();
		assertEquals(main.getString(R.string.quit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());

		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(second).clickMenuItem(2);
		assertEquals(SetCenterActivity.class.getName(),
				shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		shadowOf(second).clickMenuItem(3);
		assertTrue(second.isFinishing());
	}

	@Test
	public void startUpReachesServiceLevelAndInstallsCrashHandler() {
		waitFor(() -> StandInServer.specialCarRequests.stream().anyMatch(r -> r.contains("queryServiceLevel")));
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
	}

	@Test
	public void customAsyncTaskHandsTheReplyToItsHandler() {
		AtomicReference<Message> got = new AtomicReference<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.set(Message.obtain(msg));
			}
		};
		new CustomAsyncTask(main, handler, 7).execute(UrlValues.URL_GET_SESSION);
		waitFor(() -> got.get() != null);
		assertEquals(7, got.get().what);
		assertTrue(got.get().obj.toString().contains("\"status\":\"1\""));
	}

	public static class FirstUI extends BaseUI {
		@InjectView(R.id.tv_loading)
		TextView label;

		@Override
		protected View initContentView() {
			FrameLayout root = new FrameLayout(activity);
			TextView text = new TextView(activity);
			text.setId(R.id.tv_loading);
			root.addView(text);
			return root;
		}

		@Override
		protected void setData() {
			label.setText("first");
		}
	}

	public static class SecondUI extends FirstUI {
		@Override
		protected void setData() {
			label.setText("second");
		}
	}

	@Test
	public void baseUIManagerShowsOneInjectedUIAtATime() {
		BaseUIManager manager = BaseUIManager.getInstance(main);
		manager.startUI(FirstUI.class);
		ViewGroup container = main.findViewById(R.id.container);
		assertEquals(1, container.getChildCount());
		FirstUI first = (FirstUI) manager.getCurrent();
		assertEquals("first", first.label.getText().toString());
		manager.startUI(SecondUI.class);
		assertEquals(1, container.getChildCount());
		assertEquals("second", ((SecondUI) manager.getCurrent()).label.getText().toString());
		assertSame(manager.getCurrent().getView(), container.getChildAt(0));
		assertNotNull(first.getView());
	}
}
