/*
 * Runs the launch path under Robolectric. WelcomeActivity sends a first run to GuideActivity,
 * whose three-page pager shows the enter button only on the last page. That button starts
 * MainActivity and finishes the guide. Launching WelcomeActivity again then goes straight to
 * MainActivity, and the isFirstIn key is now present in the first_pref preferences. The main
 * screen's text is printed to standard output.
 */
package net.ralritix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.ralritix.car.activity.GuideActivity;
import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: launcher, guide on the first run, main screen afterwards. Its first test is the
 * README's start command: it prints the screen the launcher leads to.
 */
public class StartTest extends AppTestBase {

	/**
	 * Builds the activity through setup and requires that it started another activity;
	 * assertNotNull fails the test otherwise.
	 */
	private Intent launch(Class<? extends android.app.Activity> clazz) {
		ActivityController<?> c = Robolectric.buildActivity(clazz).setup();
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	@Test
	public void launcherFollowsGuideToMainScreen() {
		Intent next = launch(WelcomeActivity.class);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		// The guide is only built once MyApplication.sessionid has been set by the launcher's
		// startup work.
		waitFor(() -> MyApplication.sessionid != null);

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewPager vp = guide.findViewById(R.id.vp);
		View enter = guide.findViewById(R.id.btn_enter);
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals(View.GONE, enter.getVisibility());
		// Page index 1 is still not the last of the three, so the enter button stays hidden.
		vp.setCurrentItem(1);
		assertEquals(View.GONE, enter.getVisibility());
		vp.setCurrentItem(2);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		Intent main = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(guide.isFinishing());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		waitFor(() -> true);
		System.out.println("screen: " + screenText(activity));
		assertTrue(screenText(activity).startsWith(activity.getString(R.string.self_drive)));

		// The second launch skips the guide, which shows that the first run's state persisted.
		assertEquals(MainActivity.class.getName(), launch(WelcomeActivity.class).getComponent().getClassName());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0).contains("isFirstIn"));
	}
}
