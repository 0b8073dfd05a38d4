/*
 * Drives the real login, password-recovery, registration and logout screens through Robolectric,
 * with StandInServer answering their requests. Each test seeds users or sessions on StandInServer,
 * types into fields and clicks views. It then checks toasts, the saved "isLogin" and "user"
 * values, or StandInServer's maps. Network replies arrive through the main looper, so every result
 * after a click is awaited with waitFor.
 */
package net.ralritix.car;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Map;

import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.activity.MemberProtocolActivity;
import net.ralritix.car.activity.personal.FindPwdActivity;
import net.ralritix.car.activity.personal.LoginActivity;
import net.ralritix.car.activity.personal.RegisterActivity;
import net.ralritix.car.activity.set.SetCenterActivity;
import net.ralritix.car.fragment.main.PersonCenterFragment;
import net.ralritix.car.fragment.register.Step2Fragment;
import net.ralritix.car.fragment.register.Step3Fragment;
import net.ralritix.car.service.WzcService;
import net.ralritix.car.tools.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Login, password recovery, registration and logout against the stand-in server. */
public class AccountTest extends AppTestBase {

	/**
	 * setText fills the field directly without key events, but text watchers still run.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Reads the same "isLogin" flag that loggedIn writes, defaulting to false.
	 */
	private static boolean isLogin() {
		return SPUtils.getBoolean(RuntimeEnvironment.getApplication(), "isLogin", false);
	}

	/**
	 * Leaves the page with a running code countdown for two seconds; once back, its next tick
	 * shows 60 less the seconds since the code was asked for.
	 */
	private static void leaveAWhile(ActivityController<?> page, TextView code, long asked) throws Exception {
		// Proceeds only once the code label shows its countdown, so the pause happens while it
		// runs.
		waitFor(() -> code.getText().toString().startsWith("(5"));
		page.pause();
		// Two seconds of real time pass while the page is paused.
		Thread.sleep(2000);
		page.resume();
		String shown = code.getText().toString();
		// The label shown at resume may be stale, so the test waits for one fresh tick.
		waitFor(() -> !code.getText().toString().equals(shown));
		// Drops every non-digit, so a label such as "(57)" gives 57.
		int left = Integer.parseInt(code.getText().toString().replaceAll("\\D", ""));
		// The countdown must follow wall-clock time. For example, 3.2 s after the code was asked
		// for, 56.8 is expected, so 56, 57 or 58 pass within the 1.5 tolerance.
		assertEquals(60 - (System.currentTimeMillis() - asked) / 1000.0, left, 1.5);
	}

	/**
	 * Opens a fresh login page, fills it and presses login without waiting. Callers check the
	 * toast or wait for the page to finish.
	 */
	private LoginActivity login(String phone, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_pwd, pwd);
		click(login, R.id.btn_login);
		return login;
	}

	@Test
	public void loginChecksInputSessionAndPassword() {
		StandInServer.newUser("13900000001").put("password", "abc123");
		// A 10-digit phone is rejected before any request is made.
		login("1390000000", "abc123");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// A 3-character password is also rejected locally.
		login("13900000001", "abc");
		assertEquals("请输入6位以上数字或者字母组合成的密码", ShadowToast.getTextOfLatestToast());

		// resetStatics left no session, so the app reports no server and starts WzcService.
		LoginActivity noSession = login("13900000001", "abc123");
		assertEquals("服务器未连接,请稍后重试", ShadowToast.getTextOfLatestToast());
		Intent service = shadowOf(noSession).getNextStartedService();
		assertEquals(WzcService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records started services, so the test runs WzcService itself. That
		// service run produces a session.
		Robolectric.buildService(WzcService.class, service).create().startCommand(0, 1);
		waitFor(() -> MyApplication.sessionid != null);

		// Now the request reaches StandInServer. Its error comes back as a toast, and the login
		// flag stays false.
		login("13900000001", "wrong1");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(isLogin());

		// from the 我的 tab, and back on it after the login
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Tapping 我的 while logged out must start LoginActivity, which next asserts.
		main.get().findViewById(R.id.rb_personal_center).performClick();
		LoginActivity ok = next(main.get(), LoginActivity.class);
		type(ok, R.id.et_login_phone, "13900000001");
		type(ok, R.id.et_login_pwd, "abc123");
		click(ok, R.id.btn_login);
		// A successful login finishes the page, sets the flag, returns RESULT_4_LOGIN and saves
		// the user as JSON.
		waitFor(ok::isFinishing);
		assertTrue(isLogin());
		assertEquals(LoginActivity.RESULT_4_LOGIN, shadowOf(ok).getResultCode());
		assertTrue(SPUtils.getString(ok, "user", "").contains("13900000001"));
		// The main screen is resumed so it picks up the new login state and loads userDetail.
		main.pause().resume();
		waitFor(() -> PersonCenterFragment.userDetail != null);
		assertEquals(ok.getString(R.string.personal), text(main.get(), R.id.tv_title));
		assertEquals(R.id.rb_personal_center, ((RadioGroup) main.get().findViewById(R.id.rg_btm)).getCheckedRadioButtonId());
	}

	@Test
	public void recoverPasswordWithTheSentCode() throws Exception {
		StandInServer.newUser("13900000002").put("password", "old123");
		// Recovery needs a session, and resetStatics cleared it.
		newSession();
		ActivityController<FindPwdActivity> page = Robolectric.buildActivity(FindPwdActivity.class).setup();
		FindPwdActivity find = page.get();
		type(find, R.id.et_register_phone, "13900000002");
		long asked = System.currentTimeMillis();
		click(find, R.id.tv_get_valid_code);
		// Recovery codes are stored under "1:" plus the phone, and registration codes under "0:"
		// plus the phone.
		waitFor(() -> StandInServer.codes.containsKey("1:13900000002"));
		leaveAWhile(page, find.findViewById(R.id.tv_get_valid_code), asked);

		type(find, R.id.et_register_pwd, "new123");
		type(find, R.id.et_register_repwd, "new124");
		// The code is still empty, so the test shows that a missing code is reported before the
		// password mismatch.
		click(find, R.id.btn_sure);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(find, R.id.et_register_valid_code, StandInServer.codes.get("1:13900000002"));
		click(find, R.id.btn_sure);
		// With the code filled, the mismatch is reported next.
		assertEquals("两次输入密码不一致,请重试", ShadowToast.getTextOfLatestToast());

		type(find, R.id.et_register_pwd, "new123");
		type(find, R.id.et_register_repwd, "new123");
		click(find, R.id.btn_sure);
		waitFor(find::isFinishing);
		assertEquals("找回密码成功,请重新登录", ShadowToast.getTextOfLatestToast());
		// The new password must log in, which shows StandInServer stored it.
		LoginActivity login = login("13900000002", "new123");
		waitFor(login::isFinishing);
		assertTrue(isLogin());
	}

	@Test
	public void registerWithBothPapersMakesAVerifiedUser() throws Exception {
		newSession();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_personal_center).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		// The title's right text on the login page opens registration. The page is built from the
		// intent that login recorded.
		click(login, R.id.tv_title_right);
		ActivityController<RegisterActivity> page = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		RegisterActivity ra = page.get();
		// Waits until the register page has its next-step button before clicking it.
		waitFor(() -> ra.findViewById(R.id.btn_next_step) != null);

		ra.findViewById(R.id.tv_protocol).performClick();
		MemberProtocolActivity shown = next(ra, MemberProtocolActivity.class);
		assertTrue(((TextView) shown.findViewById(R.id.tv_content)).getText().toString().startsWith("会员注册协议"));

		type(ra, R.id.et_register_phone, "13900000003");
		long asked = System.currentTimeMillis();
		click(ra, R.id.tv_get_valid_code);
		waitFor(() -> StandInServer.codes.containsKey("0:13900000003"));
		leaveAWhile(page, ra.findViewById(R.id.tv_get_valid_code), asked);
		type(ra, R.id.et_register_pwd, "abc123");
		type(ra, R.id.et_register_repwd, "abc123");
		// A wrong code is typed on purpose. The unchecked agreement is caught first, locally, and
		// the server rejects the code only after the box is checked.
		type(ra, R.id.et_register_valid_code, "000000");
		((Button) ra.findViewById(R.id.btn_next_step)).performClick();
		assertEquals("您需要同意《会员注册协议》", ShadowToast.getTextOfLatestToast());
		((CheckBox) ra.findViewById(R.id.cb_agree)).setChecked(true);
		((Button) ra.findViewById(R.id.btn_next_step)).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(ra, R.id.et_register_valid_code, StandInServer.codes.get("0:13900000003"));
		((Button) ra.findViewById(R.id.btn_next_step)).performClick();
		// The right code registers the user and logs them in, and the pager moves to page 1.
		waitFor(() -> isLogin());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// This is the live map held by StandInServer, so later uploads show up in it without
		// another lookup.
		Map<String, Object> user = StandInServer.users.get("13900000003");
		ViewPager pager = ra.findViewById(R.id.viewpager_register);
		assertEquals(1, pager.getCurrentItem());

		// both papers from the gallery, as content the app copies
		File id = photo("id.png"), licence = photo("licence.png");
		// Content URIs stand for gallery picks. Each is registered with its file's stream so the
		// app can read it.
		ShadowContentResolver gallery = shadowOf(ra.getContentResolver());
		Uri idUri = Uri.parse("content://media/external/images/media/1"), licenceUri = Uri.parse("content://media/external/images/media/2");
		gallery.registerInputStream(idUri, new FileInputStream(id));
		gallery.registerInputStream(licenceUri, new FileInputStream(licence));
		View step2 = page(ra, Step2Fragment.class);
		step2.findViewById(R.id.ibn_upload).performClick();
		pickPhoto(ra, idUri);
		waitFor(() -> "上传身份证成功, 请点击下一步继续".equals(ShadowToast.getTextOfLatestToast()));
		step2.findViewById(R.id.btn_next_step).performClick();
		assertEquals(2, pager.getCurrentItem());
		page(ra, Step3Fragment.class).findViewById(R.id.ib_upload_pic).performClick();
		pickPhoto(ra, licenceUri);
		// The user is verified once the second upload sets userStatus to "3" on StandInServer.
		waitFor(() -> "3".equals(user.get("userStatus")));
		assertTrue(user.get("driverCardPic").toString().length() > 0);
		// The ID photo the app copied must be byte-for-byte the picked file.
		assertArrayEquals(Files.readAllBytes(id.toPath()), Files.readAllBytes(new File(ra.idImgPath).toPath()));
	}

	@Test
	public void logoutClearsTheUserAndGoesBackToSelfDrive() {
		loggedIn("13900000004");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.rb_personal_center).performClick();
		// The settings button on the personal page opens SetCenterActivity.
		main.get().findViewById(R.id.ibn_title_right).performClick();
		SetCenterActivity set = next(main.get(), SetCenterActivity.class);
		View quit = set.findViewById(R.id.btn_quit);
		assertEquals(View.VISIBLE, quit.getVisibility());
		// Kept so the test can check that logout leads to a different session.
		String before = MyApplication.sessionid;
		quit.performClick();
		// Logout clears the flag and the stored userId, and finishes the settings page.
		assertFalse(isLogin());
		assertNull(SPUtils.getString(set, "userId", null));
		assertTrue(set.isFinishing());
		// back on the main screen: the self-drive page, and no login screen
		main.pause().resume();
		assertEquals(set.getString(R.string.self_drive), text(main.get(), R.id.tv_title));
		// Going back must not open a login page, and the title must be self-drive.
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		// A new session is fetched after logout.
		waitFor(() -> MyApplication.sessionid != null && !MyApplication.sessionid.equals(before));

		SetCenterActivity loggedOut = Robolectric.buildActivity(SetCenterActivity.class).setup().get();
		// A fresh settings page for a logged-out user hides the quit button.
		assertEquals(View.GONE, loggedOut.findViewById(R.id.btn_quit).getVisibility());
	}

	@Test
	public void aUserLoggedOutElsewhereIsShownThePreviousTab() {
		Map<String, Object> user = loggedIn("13900000005");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.rb_personal_center).performClick();
		// Lets the personal tab finish loading before the password changes.
		idle();
		// the password is changed on another phone: the next login with the stored one fails
		user.put("password", "other1");
		// newSession also logs in again with the stored password. That login fails against the
		// changed password, which clears the flag.
		newSession();
		waitFor(() -> !isLogin());
		main.pause().resume();
		idle();
		// The main screen falls back to self-drive and hides the personal-centre fragment.
		assertEquals(main.get().getString(R.string.self_drive), text(main.get(), R.id.tv_title));
		assertTrue(main.get().getSupportFragmentManager().findFragmentByTag(MainActivity.PERSON_CENTER).isHidden());
	}
}
