/*
 * Tests for the registration photo steps, the personal tab of MainActivity with the screens it
 * opens, the emergency-contact editor and the share screen. Each test logs in a phone number with
 * loggedIn and keeps that user's record map, so assertions on the map show what the server stored
 * after an upload or save. RegisterActivity keeps its progress in static fields (idUploadSuccess,
 * driverCardUploadSuccess, initPager), so they are reset before each RegisterActivity is built.
 * Photos reach the activity through pickPhoto with files made by photo.
 */
package net.ralritix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import net.ralritix.car.activity.IcarCouponActivity;
import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.activity.OrderManageActivity;
import net.ralritix.car.activity.personal.AccountInfoActivity;
import net.ralritix.car.activity.personal.EmergencyPersonSetActivity;
import net.ralritix.car.activity.personal.LoginActivity;
import net.ralritix.car.activity.personal.PersonCenterActivity;
import net.ralritix.car.activity.personal.RegisterActivity;
import net.ralritix.car.activity.personal.Share2FriendsActivity;
import net.ralritix.car.activity.set.SetCenterActivity;
import net.ralritix.car.fragment.main.PersonCenterFragment;
import net.ralritix.car.fragment.register.Step2Fragment;
import net.ralritix.car.fragment.register.Step3Fragment;
import net.ralritix.car.tools.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The personal tab, the photo steps of registration and the account's own screens. */
public class PersonalTest extends AppTestBase {

	/**
	 * getNextStartedActivity consumes the start it returns, so two calls read two different
	 * starts; if nothing was started the intent is null and getComponent throws a
	 * NullPointerException.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void photoStepsUploadAndFollowTheSkipRules() throws Exception {
		Map<String, Object> user = loggedIn("13900000011");
		// The static flags persist across activities and tests; initPager 1 together with comefrom
		// 2 makes the pager open on index 1, the ID step.
		RegisterActivity.idUploadSuccess = false;
		RegisterActivity.driverCardUploadSuccess = false;
		RegisterActivity.initPager = 1;
		Intent intent = new Intent().putExtra("isBack2Self", true).putExtra("canJump2Last", true).putExtra("comefrom", 2);
		ActivityController<RegisterActivity> turned = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
		waitFor(() -> ((ViewPager) turned.get().findViewById(R.id.viewpager_register)).getCurrentItem() == 1);
		// Next is refused with a toast while no ID photo has been uploaded.
		page(turned.get(), Step2Fragment.class).findViewById(R.id.btn_next_step).performClick();
		assertEquals("请您上传身份证！", ShadowToast.getTextOfLatestToast());

		// the phone is turned on step 2: the photo goes to the step page of the new screen
		RegisterActivity ra = turned.recreate().get();
		// recreate hands back the new instance, so every view from here on is looked up again on
		// ra rather than on the destroyed activity.
		ViewPager pager = ra.findViewById(R.id.viewpager_register);
		assertEquals(1, pager.getCurrentItem());
		View step2 = page(ra, Step2Fragment.class);

		step2.findViewById(R.id.ibn_upload).performClick();
		pickPhoto(ra, Uri.fromFile(photo("id-card.png")));
		waitFor(() -> RegisterActivity.idUploadSuccess);
		assertTrue(user.get("idPic").toString().endsWith("id-card.png"));
		assertNotNull(((ImageView) step2.findViewById(R.id.iv_upload)).getDrawable());
		// With the ID uploaded, skipping moves to page 2, the licence step.
		step2.findViewById(R.id.btn_jump_over).performClick();
		assertEquals(2, pager.getCurrentItem());

		View step3 = page(ra, Step3Fragment.class);
		step3.findViewById(R.id.btn_finish).performClick();
		assertEquals("请您上传驾照！", ShadowToast.getTextOfLatestToast());
		step3.findViewById(R.id.ib_upload_pic).performClick();
		pickPhoto(ra, Uri.fromFile(photo("licence.png")));
		waitFor(() -> RegisterActivity.driverCardUploadSuccess);
		// The licence upload sets the user's status to 3, the same value the self-drive tests give
		// a verified user.
		assertEquals("3", user.get("userStatus"));
		step3.findViewById(R.id.btn_finish).performClick();
		assertTrue(ra.isFinishing());

		RegisterActivity.idUploadSuccess = false;
		RegisterActivity.driverCardUploadSuccess = false;
		RegisterActivity.initPager = 1;
		// Coming from login (comefrom 0, isBack2Self false), both steps can be skipped with
		// nothing uploaded, and the last skip starts MainActivity rather than only returning to a
		// caller.
		Intent fromLogin = new Intent().putExtra("isBack2Self", false).putExtra("canJump2Last", true).putExtra("comefrom", 0);
		RegisterActivity skip = Robolectric.buildActivity(RegisterActivity.class, fromLogin).setup().get();
		waitFor(() -> true);
		page(skip, Step2Fragment.class).findViewById(R.id.btn_jump_over).performClick();
		assertEquals(2, ((ViewPager) skip.findViewById(R.id.viewpager_register)).getCurrentItem());
		page(skip, Step3Fragment.class).findViewById(R.id.btn_jump_over).performClick();
		assertTrue(skip.isFinishing());
		assertEquals(MainActivity.class.getName(), started(skip));
	}

	@Test
	public void personalTabLoadsDetailsAvatarAndOpensItsItems() throws Exception {
		Map<String, Object> user = loggedIn("13900000012");
		// Put on the server record before the tab loads, so the detail screen has a contact name
		// to show.
		user.put("emergencyPerson", "王五");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		((RadioGroup) main.findViewById(R.id.rg_btm)).check(R.id.rb_personal_center);
		// userDetail is a static field of PersonCenterFragment filled when the tab's detail
		// request returns; the account item below relies on it.
		waitFor(() -> PersonCenterFragment.userDetail != null);
		assertEquals(main.getString(R.string.personal), ((TextView) main.findViewById(R.id.tv_title)).getText().toString());

		main.findViewById(R.id.item_person_info).performClick();
		PersonCenterActivity detail = next(main, PersonCenterActivity.class);
		assertEquals("王五", ((TextView) detail.findViewById(R.id.tv_emergency_name)).getText().toString());
		detail.findViewById(R.id.item_emergency_set).performClick();
		assertEquals(EmergencyPersonSetActivity.class.getName(), started(detail));

		main.findViewById(R.id.item_person_account).performClick();
		AccountInfoActivity accountInfo = next(main, AccountInfoActivity.class);
		assertEquals("0.00元", ((TextView) accountInfo.findViewById(R.id.tv_account_money_value)).getText().toString());
		main.findViewById(R.id.item_person_coupon).performClick();
		assertEquals(IcarCouponActivity.class.getName(), started(main));
		main.findViewById(R.id.item_person_newfriend).performClick();
		assertEquals(Share2FriendsActivity.class.getName(), started(main));
		main.findViewById(R.id.item_person_order).performClick();
		assertEquals(OrderManageActivity.class.getName(), started(main));

		// avatar: a picked photo is shown, kept as ywx/headPic.png and uploaded
		main.findViewById(R.id.iv_head).performClick();
		pickPhoto(main, Uri.fromFile(photo("face.png")));
		waitFor(() -> "上传用户头像成功.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ywx/headPic.png").exists());
		assertTrue(user.get("headPic").toString().endsWith("headPic.png"));

		// the next visit downloads the avatar once, then reads the local copy
		controller.pause().resume();
		// hasLoadHeadPic is static on the fragment and becomes true once the avatar has been
		// fetched.
		waitFor(() -> PersonCenterFragment.hasLoadHeadPic);

		// logout, then another user logs in from the 我的 tab: that user's avatar is downloaded
		main.findViewById(R.id.ibn_title_right).performClick();
		next(main, SetCenterActivity.class).findViewById(R.id.btn_quit).performClick();
		controller.pause().resume();
		// The new user gets the first user's headPic value, so the file name is the same; the
		// checks below then prove the local ywx/headPic.png is deleted at login and downloaded
		// again, not kept from the old user.
		Map<String, Object> other = StandInServer.newUser("13900000014");
		other.put("password", "abc123");
		other.put("headPic", user.get("headPic"));
		// Login is only tried once a session other than the logged-out user's s13900000012 has
		// been obtained.
		waitFor(() -> MyApplication.sessionid != null && !MyApplication.sessionid.equals("s13900000012"));
		main.findViewById(R.id.rb_personal_center).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.et_login_phone)).setText("13900000014");
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("abc123");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "ywx/headPic.png").exists());
		controller.pause().resume();
		waitFor(() -> new File(Environment.getExternalStorageDirectory(), "ywx/headPic.png").exists());

		// With isLogin false in SharedPreferences the order item sends the user to login; with the
		// static userDetail nulled the account item toasts instead of opening.
		SPUtils.saveBoolean(main, "isLogin", false);
		main.findViewById(R.id.coolshow_person_order).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
		PersonCenterFragment.userDetail = null;
		main.findViewById(R.id.item_person_account).performClick();
		assertEquals("用户信息不存在,请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emergencyContactLoadsChecksAndSaves() {
		Map<String, Object> user = loggedIn("13900000013");
		user.put("emergencyPerson", "李四");
		ActivityController<PersonCenterActivity> info = Robolectric.buildActivity(PersonCenterActivity.class).setup();
		waitFor(() -> "李四".equals(text(info.get(), R.id.tv_emergency_name)));
		info.get().findViewById(R.id.item_emergency_set).performClick();
		EmergencyPersonSetActivity set = next(info.get(), EmergencyPersonSetActivity.class);
		EditText name = set.findViewById(R.id.et_emergency_name_value);
		EditText phone = set.findViewById(R.id.et_emergency_phone_value);
		waitFor(() -> "李四".equals(name.getText().toString()));
		// Checks run in order: an empty name is refused first, then a three-digit phone fails the
		// mobile-number check, and only a valid number is saved and finishes the editor.
		name.setText("");
		set.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
		name.setText("赵六");
		phone.setText("123");
		set.findViewById(R.id.btn_save).performClick();
		assertEquals("手机号码输入有误,请检查后重新输入", ShadowToast.getTextOfLatestToast());
		phone.setText("13700000000");
		set.findViewById(R.id.btn_save).performClick();
		waitFor(set::isFinishing);
		assertEquals("赵六", user.get("emergencyPerson"));
		assertEquals("13700000000", user.get("emergencyPhone"));
		// Pausing and resuming the info screen reloads the contact from the server, so the new
		// name appears there.
		info.pause().resume();
		waitFor(() -> "赵六".equals(text(info.get(), R.id.tv_emergency_name)));
	}

	@Test
	public void shareOpensTheShareSheetWithTheAppText() {
		// The button wraps an ACTION_SEND intent in a chooser; the inner intent carries the
		// wzc_share_content string as its text, and that text must not be empty.
		Share2FriendsActivity share = Robolectric.buildActivity(Share2FriendsActivity.class).setup().get();
		share.findViewById(R.id.btn_sure).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(share.getString(R.string.wzc_share_content), send.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(send.getStringExtra(Intent.EXTRA_TEXT).isEmpty());
	}
}
