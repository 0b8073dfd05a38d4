/*
 * Tests for MainActivity under Robolectric. openMain runs before every test and leaves main and
 * tabs on a freshly set-up activity, so each test starts on the default self-drive tab. The tests
 * drive the bottom RadioGroup, the back key and the options menu, then read the shown fragment,
 * title text, toasts, started intents and analytics log lines back through title, shows and
 * events. The last test uses two small BaseUI subclasses declared here to check that BaseUIManager
 * keeps exactly one injected UI in the container.
 */
package net.ralritix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.activity.personal.LoginActivity;
import net.ralritix.car.activity.set.SetCenterActivity;
import net.ralritix.car.constant.UMengValues;
import net.ralritix.car.fragment.main.DivideTimeFragment;
import net.ralritix.car.fragment.main.SelfDriveFragment;
import net.ralritix.car.fragment.main.SpecialCarFragment;
import net.ralritix.car.fragment.main.TravelFragment;
import net.ralritix.car.manager.BaseUI;
import net.ralritix.car.manager.BaseUIManager;
import net.ralritix.car.manager.CrashHandler;
import net.ralritix.car.manager.InjectView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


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

	/**
	 * Takes the first fragment whose class is exactly the one given (== does not match subclasses)
	 * and returns its visibility; a class the manager never added gives false rather than an
	 * error.
	 */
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
		// The default tab must already be shown after setup, with its analytics event counted
		// once; a second count would mean the selection ran twice at start-up.
		assertTrue(shows(SelfDriveFragment.class));
		assertEquals(main.getString(R.string.self_drive), title());
		assertEquals(1, events(UMengValues.SELF_DRIVE));

		tabs.check(R.id.rb_divide_time);
		waitFor(() -> shows(DivideTimeFragment.class));
		assertEquals(main.getString(R.string.divide_time), title());
		assertFalse(shows(SelfDriveFragment.class));

		tabs.check(R.id.rb_proxy_drive);
		waitFor(() -> shows(SpecialCarFragment.class));
		assertEquals(main.getString(R.string.proxy_drive), title());
		// The proxy-drive tab still switches page and title but also raises a toast, so the toast
		// is read right after the switch, before a later toast could become the latest.
		assertEquals("此模块暂未开放", ShadowToast.getTextOfLatestToast());

		tabs.check(R.id.rb_order_manage);
		waitFor(() -> shows(TravelFragment.class));
		assertEquals(main.getString(R.string.travel), title());

		// These counts are read only after every switch, so each tab must log its event once when
		// chosen and not again when another tab is picked.
		assertEquals(1, events(UMengValues.DIVIDE_TIME));
		assertEquals(1, events(UMengValues.SPECIAL_CAR));
		assertEquals(1, events(UMengValues.TRAVEL_MODEL));
	}

	/** How often the analytics event was logged. */
	private static long events(String id) {
		// Compares the whole message to "event " plus the id, so the line of an event whose id
		// only starts the same way is never counted.
		return ShadowLog.getLogsForTag("MobclickAgent").stream().filter(l -> l.msg.equals("event " + id)).count();
	}

	@Test
	public void personalTabWhileLoggedOutOpensLoginAndKeepsTheBar() {
		tabs.check(R.id.rb_divide_time);
		tabs.check(R.id.rb_personal_center);
		waitFor(() -> true);
		// Choosing the personal tab while logged out starts login instead of switching: the
		// checked button stays on the earlier divide-time tab and its page stays visible.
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

		// main is already finishing, so the menu is checked on a new activity: item 2 starts
		// settings, item 3 finishes the activity.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(second).clickMenuItem(2);
		assertEquals(SetCenterActivity.class.getName(),
				shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		shadowOf(second).clickMenuItem(3);
		assertTrue(second.isFinishing());
	}

	@Test
	public void startUpReachesServiceLevelAndInstallsCrashHandler() {
		// The start-up reply is only seen through its printed onPostExecute line, so System.out is
		// swapped for a buffer; finally puts the real stream back even when the wait fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			waitFor(() -> printed.toString().contains("onPostExecute:::{\"status\":\"1\",\"cmd\":\"queryServiceLevel\""));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("\"levelName\":\"商务型\""));
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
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
		// The second UI replaces the first rather than stacking on it: still one child, that child
		// is the current UI's view, and the first UI keeps its own view object.
		assertEquals(1, container.getChildCount());
		assertEquals("second", ((SecondUI) manager.getCurrent()).label.getText().toString());
		assertSame(manager.getCurrent().getView(), container.getChildAt(0));
		assertNotNull(first.getView());
	}
}
