/*
 * Base for the app tests. It starts StandInServer once per class, resets the app's static state
 * before each test and finishes every activity after it. Its helpers put the app into known
 * states: a logged-in user, a fresh session, a picked photo. They also wait on the main looper for
 * asynchronous replies and read or click views through Robolectric shadows.
 */
package net.ralritix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.activity.personal.RegisterActivity;
import net.ralritix.car.bean.User;
import net.ralritix.car.fragment.main.PersonCenterFragment;
import net.ralritix.car.manager.AppManager;
import net.ralritix.car.manager.MainSelect;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Runs the real app under Robolectric against the stand-in server of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Starts once per test class on StandInServer.PORT, which the app's base URL is expected to
	 * reach.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start(StandInServer.PORT);
	}

	@Before
	public void resetStatics() {
		MainActivity.mainPage = MainSelect.SELF_DRIVE;
		MainActivity.preMainPage = null;
		MyApplication.sessionid = null;
		MyApplication.setFilterData2Default();
		MyApplication.ScreeningData.clearScreeningData();
		MyApplication.setDefaultCurrentCity();
		MyApplication.location = null;
		PersonCenterFragment.userDetail = null;
		PersonCenterFragment.hasLoadHeadPic = false;
	}

	@After
	public void closeActivities() {
		// Finishes whatever the test left open, so no activity carries into the next test.
		AppManager.getAppManager().finishAllActivity();
	}

	/**
	 * Logs a user of the stand-in in the way a login leaves the app: a session bound to the
	 * user and the user saved. The user is made (password abc123) when the phone is new.
	 */
	public static Map<String, Object> loggedIn(String phone) {
		// Reuses an existing user unchanged. Only a new user gets the password abc123.
		Map<String, Object> user = StandInServer.users.get(phone);
		if (user == null) {
			user = StandInServer.newUser(phone);
			user.put("password", "abc123");
		}
		// The session id "s"+phone is bound to the phone, so any request with that cookie acts as
		// this user.
		MyApplication.sessionid = "s" + phone;
		StandInServer.sessions.put(MyApplication.sessionid, phone);
		Context context = RuntimeEnvironment.getApplication();
		// Runs StandInServer's public view of the user through JSON into User, so the saved copy
		// has the fields a login reply would have.
		User saved = GsonUtils.parse2Bean(StandInServer.json(StandInServer.publicUser(user)), User.class);
		// The stored copy carries abc123 even for a reused user, and that is what a later
		// automatic re-login sends.
		saved.pwd = "abc123";
		SPUtils.saveString(context, "user", GsonUtils.getString(saved));
		SPUtils.saveString(context, "userId", saved.id);
		SPUtils.saveBoolean(context, "isLogin", true);
		return user;
	}

	/** Posts a form to the host of BASE_URL (path from its root) with the app's session, as the app would; returns the body. */
	public static String post(String path, String form) throws Exception {
		// Strips a trailing "/app" from BASE_URL, so path is taken from the host's root. For
		// example, "/app/order/orderSubmit" lands back under /app.
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(net.ralritix.car.constant.UrlValues.BASE_URL.replaceFirst("/app$", "") + path).openConnection();
		conn.setDoOutput(true);
		// Sends the app's current session, so the request runs as the logged-in user.
		conn.setRequestProperty("Cookie", "JSESSIONID=" + MyApplication.sessionid);
		conn.getOutputStream().write(form.getBytes("UTF-8"));
		// Reading the response sends the request. An error status throws from getInputStream.
		return new String(org.apache.commons.io.IOUtils.toByteArray(conn.getInputStream()), "UTF-8");
	}

	/** A small PNG file in the app's cache, as a picked photo; its colour follows the name. */
	public static File photo(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// A 40×30 bitmap. The alpha byte is forced to opaque, and the colour comes from the name's
		// hash, so differently named photos usually have different bytes. This makes byte
		// comparisons between photos meaningful.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF000000 | name.hashCode());
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Picks a photo in the gallery of the popup the activity showed; the gallery answers with uri. */
	public static void pickPhoto(Activity a, Uri uri) {
		// Uses the most recent popup in the application. It must be showing, or the click would
		// reach a stale window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.token_photo_popwindow_button1).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the ACTION_PICK intent as the gallery would, with RESULT_OK and the uri as data.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** The view of the step page of a registration screen. */
	public static View page(RegisterActivity ra, Class<? extends Fragment> step) {
		// Only fragments the pager has already created are found. Any other step fails with an
		// AssertionError.
		for (Fragment f : ra.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == step) {
				return f.getView();
			}
		}
		throw new AssertionError(step);
	}

	/** The activity the given one started last, launched from its intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the recorded intent, so each started activity can be
		// opened only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Fetches a session as the app does at start. */
	public static void newSession() {
		// Makes the same call the app makes at start, then waits for the session id to be set.
		net.ralritix.car.service.UserUtils.getSessionFromBackAndLogin();
		waitFor(() -> MyApplication.sessionid != null);
	}

	/** The text of a text view of an activity. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) {
		// Each round first runs whatever the main looper has due, where network replies are
		// posted. It then checks the condition and sleeps 20 ms so background threads can
		// progress, up to a 10 s deadline.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// The latest toast usually explains why an app flow stopped, so it is included in the
		// failure.
		fail("condition not met in 10 s; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** The texts of the shown text views of an activity, in layout order. */
	public static String screenText(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		// Each text is followed by " | ", and trim removes only the final space, so views "A" and
		// "B" give "A | B |".
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		// A view that is not visible hides its whole subtree, so children of a GONE parent are
		// skipped as well.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
