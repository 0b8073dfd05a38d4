/*
 * Settings hub where each item opens a help or service page in WebActivity, opens the feedback,
 * about or contact screen, or starts a version check. The quit button is shown only when the
 * isLogin preference is true, and it logs the user out. The version check runs requestUpdate in
 * the background and posts the JSON body to handler as what=4. handler compares the remote
 * versionName with the installed one, then downloads at once, asks first, or reports the app is
 * current. downLoadApk streams the package to external storage on a worker thread. It keeps the
 * package only if its signatures match the installed app's, then opens the system installer.
 * Failures come back to handler as what=1 (download failed) or what=2 (no storage).
 */
package net.ralritix.car.activity.set;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import net.ralritix.car.MyApplication;
import net.ralritix.car.R;
import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.activity.WebActivity;
import net.ralritix.car.bean.UpdateVersionBean;
import net.ralritix.car.manager.AppManager;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.MainSelect;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.service.UserUtils;
import net.ralritix.car.tools.PackageUtils;
import net.ralritix.car.tools.SPUtils;
import net.ralritix.car.tools.T;
import net.ralritix.car.user.UserSharedPreferences;
import net.ralritix.car.view.ItemPersonalView;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SetCenterActivity extends BaseActivity {

	private ItemPersonalView item_check_version;
	private ItemPersonalView item_user_help;
	private ItemPersonalView item_use_items;
	private ItemPersonalView item_opinion;
	private ItemPersonalView item_about_weizuche;
	private ItemPersonalView item_contact_way;

	private Button btn_quit;
	private UpdateVersionBean updateVersionBean;
	/**
	 * Set by handler case 4 before downLoadApk runs, and read later on the download thread, so a
	 * download needs a prior version check.
	 */
	private String downUrl;
	/**
	 * Count of declined update prompts, copied from and written back to UserSharedPreferences.
	 */
	private int num = 0;

    /**
     * Built on the thread that creates the activity, so messages posted from the download thread
     * show their toasts on that thread.
     */
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				T.showShort("下载新版本失败");
				break;
			case 2:
				T.showShort("SD卡不可用");
				break;
			case 4:
				if (msg.obj != null) {
					String updateJson = msg.obj.toString();
					Log.e("json", updateJson);
					try {
						JSONObject json = new JSONObject(updateJson);
						// getString throws if a key is missing; the catch below then reports a
						// failed fetch.
						String remoteVersion = json.getString("versionName");
						String force = json.getString("forceUpdate");
						final String Desc = json.getString("newVersionDesc");
						downUrl = json.getString("downloadUrl");
						String verNameLocal = PackageUtils
								.getCurrentVersion(getApplicationContext());
						// Only string equality is checked, so any remote versionName that differs
						// from the installed one counts as an update, whether higher or lower.
						if (!remoteVersion.equals(verNameLocal)) {
							// Only the exact string "true" forces the download; anything else
							// shows the prompt.
							if ("true".equals(force)) {
								downLoadApk();
							} else {
								new AlertDialog.Builder(SetCenterActivity.this)
										.setTitle("版本升级")
										.setMessage(Desc + "\n" + "确认升级吗?")
										.setPositiveButton(
												"是",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														downLoadApk();
													}
												})
										.setNegativeButton(
												"否",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Each decline adds one to the stored count. For
														// example, a stored 4 becomes 5, and the next
														// decline sees 5 and clears all
														// UserSharedPreferences instead of counting.
														num = UserSharedPreferences.getUpdateNum();
														if (num != 5) {
															num++;
															UserSharedPreferences.setUpdateNum(num);
															UserSharedPreferences.rememberPref();
														} else {
															UserSharedPreferences.clear();
														}

													}
												}).show();
							}

						} else {
							T.showShort("已经是最新版本，不需要更新！");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						T.showShort("获取服务器更新信息失败");
					}

				} else {
					T.showShort("获取服务器更新信息失败");
				}
				break;
			}
		}
	};

	private void findView() {
		item_check_version = f(R.id.item_check_version);
		item_user_help = f(R.id.item_user_help);
		item_use_items = f(R.id.item_use_items);
		item_opinion = f(R.id.item_opinion);
		item_about_weizuche = f(R.id.item_about_weizuche);
		item_contact_way = f(R.id.item_contact_way);
		btn_quit = f(R.id.btn_quit);
	}

	@Override
	protected int initContentView() {
		return R.layout.activity_set_center;
	}

	@Override
	public void initWidget() {
		findView();
		TitleManager.getInstance(this).showBack(R.string.set);
		item_check_version.setOnClickListener(this);
		item_user_help.setOnClickListener(this);
		item_use_items.setOnClickListener(this);
		item_opinion.setOnClickListener(this);
		item_about_weizuche.setOnClickListener(this);
		item_contact_way.setOnClickListener(this);

		// A missing isLogin preference reads as false, which hides the quit button and attaches no
		// listener to it.
		if (!SPUtils
				.getBoolean(getApplicationContext(), "isLogin", false)) {
			btn_quit.setVisibility(View.GONE);
		} else {
			btn_quit.setVisibility(View.VISIBLE);
			btn_quit.setOnClickListener(this);
		}
	}

	/***
	 * 更新版本时下载新版本
	 */
	protected static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// Returns null without connecting when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// Content-Length is -1 when the server does not send it, and that value then becomes
			// the progress maximum.
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			// Uses a fixed file name, so each download overwrites the previous package.
			File file = new File(Environment.getExternalStorageDirectory(),
					"carrental.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			try {
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total);
					// Example: after 1572864 bytes of a 3145728-byte package, the dialog shows
					// "1.50M/3.00M".
					float all = conn.getContentLength() / 1024f / 1024f;
					float percent = total / 1024f / 1024f;
					pd.setProgressNumberFormat(String.format("%.2fM/%.2fM", percent,
							all));
				}
			} finally {
				fos.close();
				bis.close();
				is.close();
			}
			return file;
		} else {
			return null;
		}
	}

	/***
	 * 下载的安装包是否与当前应用使用相同的签名
	 */
	private boolean hasSameSignature(File file) {
		// Returns false when the archive can't be parsed, has no signatures, or the app's own
		// package info can't be found. Otherwise both signature arrays must be equal element by
		// element, in order.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/***
	 * 更新版本时安装新版本
	 */
	protected void installApk(File file) {
		// Hands the file to the system as a package archive through an ACTION_VIEW intent with a
		// file Uri.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/***
	 * 下载APK更新
	 */
	private void downLoadApk() {
		// 进度条
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置样式为水平对话框
		pd.setMessage("正在下载更新");
		// 判断SD卡是否存在
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		} else {
			pd.show();
			// 下载文件
			new Thread() {
				@Override
				public void run() {
					try {

						File file = getFileFromServer(downUrl, pd);
						// A package whose signatures differ from the installed app's is deleted
						// and reported the same way as a failed download.
						if (file != null && !hasSameSignature(file)) {
							file.delete();
							pd.dismiss();
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
							return;
						}
						sleep(3000);
						installApk(file);
						pd.dismiss(); // 结束掉进度条对话框
						AppManager.getAppManager().finishActivity();
					} catch (Exception e) {
						pd.dismiss();
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}.start();

		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.item_check_version:
			// 检查版本
			T.showShort(this, "检查版本");
			// A new task is created on each click because an AsyncTask instance can run only once.
			new requestUpdate().execute();
			break;
		case R.id.item_user_help:
			// 用户帮助
            Intent intent = new Intent(SetCenterActivity.this,
					WebActivity.class);
			intent.putExtra("url",
					"http://app.carrental.example/android/info.html");
			intent.putExtra("title", "用户帮助");
			startActivity(intent);
			break;
		case R.id.item_use_items:
			// 服务协议
            Intent itemIntent = new Intent(SetCenterActivity.this,
					WebActivity.class);
			itemIntent.putExtra("url",
					"http://app.carrental.example/android/service.html");
			itemIntent.putExtra("title", "服务协议");
			startActivity(itemIntent);
			break;
		case R.id.item_opinion:
			// 意见反馈
			startActivity(OpinionActivity.class);
			break;
		case R.id.item_about_weizuche:
			// 关于
			startActivity(AboutActivity.class);
			break;
		case R.id.item_contact_way:
			// 联系方式
			startActivity(ContactWayActivity.class);
			break;
		// Logging out clears the screening and filter data, removes the stored user, sets the main
		// page to self-drive, and then finishes this screen.
		case R.id.btn_quit:
			MyApplication.ScreeningData.clearScreeningData();
			MyApplication.setFilterData2Default();
			// 退出登录
			UserUtils.cleanUser(getApplicationContext());
			UserUtils.getSessionFromBackAndLogin();
			MainActivity.mainPage = MainSelect.SELF_DRIVE;
			AppManager.getAppManager().finishActivity();
			break;

		default:
			break;
		}
	}

	/***
	 * 检查版本(与服务器交互，获取最新版本号)
	 */
	public class requestUpdate extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// On any exception, result stays null, and handler reports that as a failed fetch.
			HttpURLConnection httpURLConn = null;
			InputStream ips = null;
			String result = null;
			try {
				String updateUrl = "http://d.carrental.example/app_version/app.json";
				URL url = new URL(updateUrl);
				httpURLConn = (HttpURLConnection) url.openConnection();
				httpURLConn.setConnectTimeout(10 * 1000);
				httpURLConn.setDoInput(true);
				httpURLConn.setRequestProperty("Charset", "UTF-8");
				httpURLConn.setRequestProperty("Connection", "Keep-Alive");
				httpURLConn.setRequestMethod("GET");
				httpURLConn.setUseCaches(false);
				int currFileSize = httpURLConn.getContentLength();// 获取文件大小
				byte buffer[] = new byte[1024];
				int hasRead = 0;
				int currDownloadSize = 0;
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				ips = httpURLConn.getInputStream();
				// Reads at most Content-Length bytes, or to the end when the length is -1. The bytes
				// are decoded together, so a character split between two reads stays whole.
				while ((currFileSize < 0 || currDownloadSize < currFileSize)
						&& (hasRead = ips.read(buffer)) != -1) {
					currDownloadSize += hasRead;
					body.write(buffer, 0, hasRead);
				}
				result = body.toString("UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("解析升级json出错!!" + e);
			} finally {
				IOUtils.closeQuietly(ips);
				if (httpURLConn != null) {
					httpURLConn.disconnect();
				}
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread and passes the body, or null, to handler as what=4, where it
			// is parsed.
			Message msg = new Message();
			msg.what = 4;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

}
