/*
 * Drives the settings screen SetCenterActivity under Robolectric. It clicks each item and checks
 * the intent that item starts, then exercises the version check, the feedback form and the about,
 * contact and help screens. The version-check test rewrites StandInServer.appVersion properties.
 * resetVersion runs after every test to put them back, so later tests never see a newer remote
 * version or a forced update. The helpers settings, open and checkVersion all act on one activity
 * built per test.
 */
package net.ralritix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import net.ralritix.car.activity.WebActivity;
import net.ralritix.car.activity.set.AboutActivity;
import net.ralritix.car.activity.set.ContactWayActivity;
import net.ralritix.car.activity.set.OpinionActivity;
import net.ralritix.car.activity.set.SetCenterActivity;
import net.ralritix.car.activity.set.UserHelpActivity;
import net.ralritix.car.user.UserSharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The settings page and the screens it opens. */
public class SettingsTest extends AppTestBase {

	@After
	public void resetVersion() {
		// These values give the "no update" case: with them, checkVersion shows the up-to-date
		// toast instead of a dialog.
		StandInServer.appVersion.setProperty("versionName", "1.0");
		StandInServer.appVersion.setProperty("forceUpdate", "false");
	}

	private SetCenterActivity settings() {
		return Robolectric.buildActivity(SetCenterActivity.class).setup().get();
	}

	/**
	 * Takes the next intent off the shadow's started-activity queue, so each call sees only the
	 * intent its own click produced. It returns null if the click started nothing.
	 */
	private Intent open(SetCenterActivity set, int item) {
		set.findViewById(item).performClick();
		return shadowOf(set).getNextStartedActivity();
	}

	@Test
	public void eachItemOpensItsScreen() {
		SetCenterActivity set = settings();
		// The help item goes through the generic WebActivity, which uses the title extra both in
		// the intent and as the page heading.
		Intent help = open(set, R.id.item_user_help);
		assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("用户帮助", help.getStringExtra("title"));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, help).setup().get();
		assertEquals("用户帮助", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		// The help page's address is fixed, so a changed link shows up here as a failed assertion.
		assertEquals("http://app.carrental.example/android/info.html",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// For the service agreement only the title extra is checked, not the page it loads.
		assertEquals("服务协议", open(set, R.id.item_use_items).getStringExtra("title"));
		assertEquals(OpinionActivity.class.getName(), open(set, R.id.item_opinion).getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), open(set, R.id.item_about_weizuche).getComponent().getClassName());
		assertEquals(ContactWayActivity.class.getName(), open(set, R.id.item_contact_way).getComponent().getClassName());
	}

	/**
	 * Sets the remote versionName, clicks the check item, and waits until either a dialog appears
	 * or the up-to-date toast shows. It returns the latest alert dialog, which is null when the
	 * toast came instead. Callers reset ShadowAlertDialog first so an older dialog can't end the
	 * wait at once.
	 */
	private AlertDialog checkVersion(SetCenterActivity set, String remote) {
		StandInServer.appVersion.setProperty("versionName", remote);
		set.findViewById(R.id.item_check_version).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || "已经是最新版本，不需要更新！".equals(ShadowToast.getTextOfLatestToast()));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void versionCheckCountsRefusalsAndRejectsAForeignPackage() {
		SetCenterActivity set = settings();
		assertEquals(null, checkVersion(set, "1.0"));
		assertEquals("已经是最新版本，不需要更新！", ShadowToast.getTextOfLatestToast());

		// Six refusals of version 2.0. The stored refusal count reads 1 to 5 after the first five,
		// and the sixth refusal sets it back to 0 (refusal 6 expects 0, not 6).
		for (int refusal = 1; refusal <= 6; refusal++) {
			ShadowAlertDialog.reset();
			AlertDialog ask = checkVersion(set, "2.0");
			assertTrue(shadowOf(ask).getMessage().toString().startsWith("修复了一些问题"));
			ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			assertEquals(refusal <= 5 ? refusal : 0, UserSharedPreferences.getUpdateNum());
		}

		ShadowAlertDialog.reset();
		// Accepting while external storage is not mounted ends in the "SD卡不可用" toast before any
		// download starts.
		checkVersion(set, "2.0").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "SD卡不可用".equals(ShadowToast.getTextOfLatestToast()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowAlertDialog.reset();
		checkVersion(set, "2.0").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		// With storage mounted the download still fails, and no carrental.apk is left behind in
		// external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "carrental.apk").exists());

		ShadowAlertDialog.reset();
		// Clearing toasts here keeps the wait below from matching the failure toast left by the
		// previous download.
		ShadowToast.reset();
		// A forced update to 3.0 asks nothing: the click goes straight to a ProgressDialog, and
		// the download then fails.
		StandInServer.appVersion.setProperty("forceUpdate", "true");
		StandInServer.appVersion.setProperty("versionName", "3.0");
		set.findViewById(R.id.item_check_version).performClick();
		waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void feedbackRefusesBlankTextAndIsKeptWithTheUser() {
		loggedIn("13900000042");
		OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class).setup().get();
		EditText text = opinion.findViewById(R.id.et_opinion);
		// Whitespace-only text counts as blank and is refused before anything is sent.
		text.setText("   ");
		opinion.findViewById(R.id.ib_right).performClick();
		assertEquals("亲，反馈的内容不能为空", ShadowToast.getTextOfLatestToast());
		text.setText("车很干净");
		opinion.findViewById(R.id.ib_right).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The last StandInServer.feedback entry holds the logged-in phone with the text, so
		// feedback is stored against the user.
		assertEquals(StandInServer.map("phone", "13900000042", "content", "车很干净"), StandInServer.feedback.get(StandInServer.feedback.size() - 1));
		AlertDialog thanks = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("谢谢您的反馈，您所提的意见我们已经收到！", shadowOf(thanks).getMessage().toString());
		// Pressing OK on the thanks dialog finishes the feedback screen; the idle lets that
		// click's work run first.
		thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(opinion.isFinishing());
	}

	@Test
	public void aboutContactAndHelpShowTheirTexts() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertNotNull(((ImageView) about.findViewById(R.id.iv_logo)).getDrawable());
		assertTrue(((TextView) about.findViewById(R.id.tv_content)).getText().toString().startsWith("本应用为用户提供"));
		ContactWayActivity contact = Robolectric.buildActivity(ContactWayActivity.class).setup().get();
		assertEquals(contact.getString(R.string.contact_way), ((TextView) contact.findViewById(R.id.tv_title)).getText().toString());
		UserHelpActivity help = Robolectric.buildActivity(UserHelpActivity.class).setup().get();
		// The first help line is built by joining three string resources in this order.
		assertEquals(help.getString(R.string.hint_help_step1) + help.getString(R.string.weizuche) + help.getString(R.string.hint_help_step2),
				((TextView) help.findViewById(R.id.help_text1)).getText().toString());
		assertTrue(((TextView) help.findViewById(R.id.help_text2)).getText().toString().endsWith(help.getString(R.string.hint_help_step4)));
	}
}
