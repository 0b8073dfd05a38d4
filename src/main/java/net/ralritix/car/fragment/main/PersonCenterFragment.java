/*
 * Shows the signed-in user's profile screen: it fetches the user's details on every resume, shows
 * their head picture and opens the account, coupon, sharing and order screens. Network results
 * come back through one Handler, switched on message code: 0 parses the user details, 1 reports a
 * head-picture upload and 2 shows a downloaded head picture. The static userDetail and
 * hasLoadHeadPic fields are shared by all instances; the account item needs userDetail filled in
 * by an earlier response. Login state and userId are read from SPUtils preferences at each use,
 * not cached in the fragment.
 */
package net.ralritix.car.fragment.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.ralritix.car.R;
import net.ralritix.car.activity.ChargeOrderListActivity;
import net.ralritix.car.activity.CoolShowOrderListActivity;
import net.ralritix.car.activity.IcarCouponActivity;
import net.ralritix.car.activity.OrderManageActivity;
import net.ralritix.car.activity.personal.AccountInfoActivity;
import net.ralritix.car.activity.personal.LoginActivity;
import net.ralritix.car.activity.personal.PersonCenterActivity;
import net.ralritix.car.activity.personal.Share2FriendsActivity;
import net.ralritix.car.bean.UserDetail;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.BaseFragment;
import net.ralritix.car.net.ImgDownloadTask;
import net.ralritix.car.net.ImgUploadTask;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.service.UserUtils;
import net.ralritix.car.tools.BitmapUtils;
import net.ralritix.car.tools.FileUtils;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.L;
import net.ralritix.car.tools.MarqueeTextView;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.SPUtils;
import net.ralritix.car.tools.T;
import net.ralritix.car.tools.TakePhotoUtil;
import net.ralritix.car.view.ItemPersonalView;
import net.ralritix.car.view.circleImg.CircularImage;

public class PersonCenterFragment extends BaseFragment{
	private CircularImage iv_head;//圆形头像
	private ItemPersonalView 	item_person_info,  // 个人信息 PersonCenterActivity个人中心界面
								item_person_account, // 我的账户 AccountInfoActivity账户信息界面
								item_person_coupon, // 我爱车的券IcarCouponActivity我爱车独有优惠
								item_person_newfriend, // 与新朋友分享 推荐给新朋友的界面
								item_person_order; // 我的订单界面
	private ItemPersonalView item_coolshow_order;//酷爱车订单界面
	private ItemPersonalView item_charge_order;//充电桩订单界面
	private MarqueeTextView mtTvBalance;
	
	/**
	 * Runs on the main thread, so every branch may touch iv_head directly.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				// Parses the user-info response into the static userDetail, then shows the head
				// picture: download it the first time, and later read the local file.
				case 0:
					if (null != msg.obj) {
						// Invalid JSON, empty data or a null obj leave userDetail and the picture
						// unchanged.
						if (JsonUtil.valid(msg.obj.toString())) {
							String data = JsonUtil.getOriginData(msg.obj.toString());
							L.i(this, "请求用户个人信息返回的data数据: " + data);
							
							if (!S.isEmpty(data)) {
								// 生成用户专属信息封装好的对象
								userDetail = GsonUtils.parse2Bean(data, UserDetail.class);
								
								// 用户没有上传就显示默认的头像
								if (!S.isEmpty(userDetail.headPic)) {
									// 头像的网络图片地址
									String headPicUrl = UrlValues.BASE_URL + userDetail.headPic;
									// 没有从网络加载过头像,就下载缓存到本地
									if (!hasLoadHeadPic) {
										// The 2 passed here matches the case 2 branch below, which
										// decodes the saved file path and sets hasLoadHeadPic.
										ImgDownloadTask task = new ImgDownloadTask(getActivity(), handler, 2, "headPic.png");
										// 直接执行下载图片方法
										task.execute(headPicUrl);
									} else {
										// 读取本地缓存的头像
										File f = new File(Environment.getExternalStorageDirectory(), "/ywx/headPic.png");
										// If the cached file is missing, nothing is shown and no
										// download is retried, because hasLoadHeadPic is already
										// true.
										if(f.exists()) {
											String filePath = f.getAbsolutePath();
											Bitmap bitmap = BitmapUtils.getLoacalBitmap(filePath,
												iv_head.getWidth(), iv_head.getHeight());
											if (null != bitmap) {
												iv_head.setImageBitmap(bitmap);
												}
											}
										}	
									} else {
										// An empty headPic means the user never uploaded one, so
										// the bundled default drawable is used.
										iv_head.setImageResource(R.drawable.person_head);
									}
								}
							}
					}
					break;

				// Upload result: valid JSON counts as success; invalid JSON and a null obj both
				// show the same failure toast.
				case 1:
					if (null != msg.obj) {
						L.i(this, "上传驾照照片返回的数据: " + msg.obj.toString());
						String json = msg.obj.toString();
						if (JsonUtil.valid(json)) {// 请求成功,显示结果
							T.showShort("上传用户头像成功.");
							} else {
								T.showShort("上传失败,请稍后重试");
							}
					} else {
						T.showShort("上传失败,请稍后重试");
					}
					break;
				// msg.obj is a local file path; the bitmap is decoded at the current size of
				// iv_head.
				case 2:
					if (null != msg.obj) {
						String fileStr = msg.obj.toString();
						if (!S.isEmpty(fileStr)) {
							Bitmap bitmap = BitmapUtils.getLoacalBitmap(fileStr,
									iv_head.getWidth(), iv_head.getHeight());
							if (null != bitmap) {
								iv_head.setImageBitmap(bitmap);
								// The flag is set only after a successful decode, so a failed
								// decode makes the next user-info response download the picture
								// again.
								hasLoadHeadPic = true;
							}
							}
						}
					break;
				}
			}
		}
	};
	// true表示从网络加载过了，false表示没有从网络加载过
	public static boolean hasLoadHeadPic = false;
	// 用户详细信息(静态共享)
	public static UserDetail userDetail;	
	@Override
	protected int initContentView() {
		return R.layout.layout_personal_center;
	}

	private void findView(){
		iv_head = (CircularImage)f(R.id.iv_head);
		item_person_info = (ItemPersonalView) f(R.id.item_person_info);
		item_person_account = (ItemPersonalView) f(R.id.item_person_account);
		item_person_coupon = (ItemPersonalView) f(R.id.item_person_coupon);
		item_person_newfriend = (ItemPersonalView) f(R.id.item_person_newfriend);
		item_person_order = (ItemPersonalView) f(R.id.item_person_order);
		item_coolshow_order=(ItemPersonalView) f(R.id.coolshow_person_order);
		item_charge_order =(ItemPersonalView) f(R.id.user_charge_order);
	}
	
	/**
	 * findView must run before setData, which attaches listeners to the views it looks up;
	 * setRetainInstance keeps this instance and its fields across configuration changes.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);
		findView();
		setData();
		}
	
	/**
	 * Runs on every resume, so returning from the profile or login screens reloads the user
	 * details and the picture.
	 */
	@Override
	public void onResume() {
		super.onResume();
		reqNetInfo();
		}
	
	/**
	 * Starts login through the host activity with fromMain=true, so the result is delivered to the
	 * activity under LoginActivity.REQUEST_4_LOGIN, not to this fragment.
	 */
	private void isJump2Login() {
		boolean isLogin = SPUtils.getBoolean(getActivity(), "isLogin", false);
		if (!isLogin) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("fromMain", true);
			intent.putExtras(bundle);
			getActivity().startActivityForResult(intent, LoginActivity.REQUEST_4_LOGIN);
		}
	}
	
	/**
	 * All items share this fragment as their listener; onClick tells them apart by view id.
	 */
	protected void setData() {
		iv_head.setOnClickListener(this);
		item_person_info.setOnClickListener(this);
		item_person_account.setOnClickListener(this);
		item_person_coupon.setOnClickListener(this);
		item_person_newfriend.setOnClickListener(this);
		item_person_order.setOnClickListener(this);
		item_coolshow_order.setOnClickListener(this);
		item_charge_order.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Read once per click; only the three order items check it, and the other items open
		// without a login check.
		boolean isLogin = SPUtils.getBoolean(getActivity().getApplicationContext(), "isLogin", false);
		switch (v.getId()) {
		// The photo popup is bound to iv_head; setHeadImg is the entry point that displays a
		// chosen image and uploads it.
		case R.id.iv_head://上传头像
			TakePhotoUtil takePhotoUtil = TakePhotoUtil.getInstance(getActivity(),iv_head);
			takePhotoUtil.sharePopup();
			break;
		case R.id.item_person_info://个人信息
			((BaseActivity)getActivity()).startActivity(PersonCenterActivity.class);
			break;
		// When not logged in, the break inside the if leaves the switch, so only LoginActivity is
		// started.
		case R.id.item_person_order://订单
			if (!isLogin) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				break;
			}
			Intent intent = new Intent(getActivity(), OrderManageActivity.class);
			startActivity(intent);
			break;
		case R.id.coolshow_person_order://酷爱车订单列表
			if (!isLogin) {
				Intent intent2 = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent2);
				break;
			}
			Intent intent3 = new Intent(getActivity(), CoolShowOrderListActivity.class);
			startActivity(intent3);
			break;
		case R.id.user_charge_order://充电桩订单列表
			if (!isLogin) {
				Intent intent2 = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent2);
				break;
			}
			Intent intent4 = new Intent(getActivity(), ChargeOrderListActivity.class);
			startActivity(intent4);
			break;
		// Passes userDetail as a Gson string extra; if no user-info response has filled it yet,
		// the saved user is cleared instead.
		case R.id.item_person_account://账户
			if (userDetail != null) {
				// 将用户详细信息转成字符串
				String userDetailStr = GsonUtils.getString(userDetail);
				Bundle userDetailBundle = new Bundle();
				userDetailBundle.putString("userDetail", userDetailStr);
				((BaseActivity)getActivity()).startActivity(AccountInfoActivity.class, userDetailBundle);
			} else  {
				T.showShort("用户信息不存在,请重新登录");
				UserUtils.cleanUser(getActivity());
			}
			break;
		case R.id.item_person_coupon://优惠券
			((BaseActivity)getActivity()).startActivity(IcarCouponActivity.class);
			break;
		case R.id.item_person_newfriend://推荐给新朋友
			((BaseActivity)getActivity()).startActivity(Share2FriendsActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Uploads only when the path is non-empty and decodes to a bitmap; otherwise the default
	 * drawable is shown and nothing is sent.
	 */
	public void setHeadImg(String imgPath) {
		if (!S.isEmpty(imgPath)) {
			Bitmap bitMap = BitmapUtils.getLoacalBitmap(imgPath, iv_head.getWidth(), iv_head.getHeight());
			if (bitMap != null) {
				iv_head.setImageBitmap(bitMap);
				reqNet4UploadHeadPic(imgPath);
				return;
			}
		}
		iv_head.setImageResource(R.drawable.person_head);
	}
	
	/** 上传个人头像 */
	private void reqNet4UploadHeadPic(String imgPath) {
		L.i(this, "上传个人头像");
		// Both the isLogin flag and a non-empty userId are needed; if either is missing, the saved
		// user is cleared and login is opened.
		if (!S.isEmpty(imgPath)) {
			boolean isLogin = SPUtils.getBoolean(getActivity(), "isLogin", false);
			String userId = SPUtils.getString(getActivity(), "userId", null);
			// 进行上传
			if (isLogin && !S.isEmpty(userId)) {
				Map<String, String> reqParams = new HashMap<String, String>();
				reqParams.put("userId", userId);
				// picName is derived from the path by FileUtils and the file goes under the form
				// field "pic"; the 1 given to ImgUploadTask matches handler case 1.
				reqParams.put("picType", "3");
				// 请求参数
				String picName = FileUtils.getPicName(imgPath);
				reqParams.put("picName", picName);
				String fileParamName = "pic";
				ImgUploadTask imgUploadTask = new ImgUploadTask(getActivity(), handler, 1, true);
				imgUploadTask.execute(UrlValues.URL_PIC_UPLOAD, reqParams, fileParamName, imgPath);
			} else {
				UserUtils.cleanUser(getActivity());
				T.showShort("请先登录");
				BaseActivity mainActivity = (BaseActivity) getActivity();
				mainActivity.startActivity(LoginActivity.class);
			}
		}
	}
	
	/** 请求用户账号信息 */
	private void reqNetInfo() {
		// With no saved userId, no request is made and only a toast asks the user to log in again.
		String userId = SPUtils.getString(getActivity().getApplicationContext(), "userId", null);
		if (S.isEmpty(userId)) {
			T.showShort("请重新登录");
		} else {
			L.i(this, "userId = " + userId);
			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("userId", userId);
			// No message code is passed here; the response is parsed in handler case 0.
			NetAsyncTask task = new NetAsyncTask(getActivity(), handler);
			task.execute(UrlValues.URL_USER_INFO, reqParams);
			}
		}
	
}
