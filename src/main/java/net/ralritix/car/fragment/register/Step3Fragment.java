/*
 * Runs the third registration step, where the user picks a driver's licence photo, uploads it and
 * finishes registration. onActivityCreated binds the views, takes the hosting RegisterActivity and
 * parses the stored user, and clicks then either open the photo picker or try to finish.
 * uploadDriverCardPic starts two upload tasks whose results come back through handler as message
 * codes 0 and 1. A successful licence upload sets RegisterActivity's static
 * driverCardUploadSuccess flag and copies the picked file to a fixed drivercard.png under external
 * storage. onResume shows that copy if it exists, or else downloads the server copy, which arrives
 * as code 2.
 */
package net.ralritix.car.fragment.register;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.ralritix.car.R;
import net.ralritix.car.activity.MainActivity;
import net.ralritix.car.activity.personal.RegisterActivity;
import net.ralritix.car.bean.User;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.AppManager;
import net.ralritix.car.manager.BaseFragment;
import net.ralritix.car.manager.MainSelect;
import net.ralritix.car.net.ImgDownloadTask;
import net.ralritix.car.net.ImgUploadTask;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.tools.BitmapUtils;
import net.ralritix.car.tools.FileUtils;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.L;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.SPUtils;
import net.ralritix.car.tools.T;
import net.ralritix.car.tools.TakePhotoUtil;

public class Step3Fragment extends BaseFragment{

	protected static final Object TAG = "Step3Fragment";
	private ImageView iv_upload_pic;
	private Button btn_finish;
	private Button btn_jump_over;
	private RegisterActivity ra;
	private TextView tv_show_pop;
	private ImageButton ib_upload_pic;
	private User user;
	
	@Override
	protected int initContentView() {
		return R.layout.layout_pager_register3;
	}
	
	private void findView() {
		iv_upload_pic = (ImageView)f(R.id.iv_upload_pic);
		btn_finish = (Button)f(R.id.btn_finish);
		btn_jump_over = (Button)f(R.id.btn_jump_over);
		tv_show_pop = (TextView)f(R.id.tv_show_pop);
		ib_upload_pic = (ImageButton)f(R.id.ib_upload_pic);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		// The host must be a RegisterActivity, or this cast throws; ra supplies the picked image
		// paths, comefrom and the server picture URL.
		ra = (RegisterActivity)getActivity();
		String userStr = SPUtils.getString(getActivity(), "user", null);
		// The user is parsed from the "user" preference string, which defaults to null when
		// absent; user may therefore be null, and uploadDriverCardPic checks for that.
		user = GsonUtils.parse2Bean(userStr, User.class);
		// Runs after findView because the listeners are attached to the views it found.
		setData();
	}
	
	private void setData() {
		tv_show_pop.setOnClickListener(this);
		ib_upload_pic.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		btn_jump_over.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_jump_over:
		case R.id.btn_finish:
			//上传完成即可跳回主页
			canFinish();
			break;
		case R.id.ib_upload_pic:
		case R.id.tv_show_pop:
			// The picker is given iv_upload_pic as the view to show the chosen photo in.
			TakePhotoUtil takePhoneUtil = TakePhotoUtil.getInstance(getActivity(), iv_upload_pic);
			takePhoneUtil.sharePopup();
			break;
		default:
			break;
		}
	}
	
	 //判断是否可以结束注册页面
	 private void canFinish() {
 		// Registration closes when a licence upload has succeeded, or when comefrom is 0; for
 		// example, comefrom 1 with no upload only shows the toast asking for the licence.
 		if(RegisterActivity.driverCardUploadSuccess) {
 			ra.finish();
 		} else {
 			if(ra.comefrom==0) {
 				ra.finish();
 			} else {
 				T.showShort("请您上传驾照！");
 			} 
 		}
	}
	 
	/**结束注册页面
	 */
	private void finishRegistPage() {
		MainActivity.mainPage = MainSelect.PERSONAL_CENTER;
		AppManager.getAppManager().finishActivity();
	}

	/**
	 * Message codes: 0 carries the licence upload response, 1 the ID upload response (only
	 * logged), and 2 the path of a downloaded image.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0://上传驾照照片
				// Success requires a non-null response that JsonUtil.valid accepts and whose
				// origin data is non-empty; the break inside skips the failure toast, and every
				// other path falls through to it.
				if(msg.obj!=null) {
					L.i(this, "上传驾照照片返回的数据: "+msg.obj.toString());
					if(JsonUtil.valid(msg.obj.toString())) {
						String data = JsonUtil.getOriginData(msg.obj.toString());
						if(!S.isEmpty(data)) {
							RegisterActivity.driverCardUploadSuccess = true;
							T.showShort("上传驾照照片成功");
							// The copy made by LoadImgTask lets onResume show the licence from
							// local storage next time instead of downloading it.
							new LoadImgTask().execute();
							break;
						}
					} 
				}
				T.showShort("上传失败");
				break;
			case 1: //上传个人身份证照片
				System.out.println("=====step3 uploading drive......");
				break;
			case 2:
				if(msg.obj!=null) {
					String fileStr = msg.obj.toString();
					L.i(TAG, "保存的下载的图片路径:"+fileStr);
					// The bitmap is decoded to fit the view's current width and height.
					Bitmap bitmap = BitmapUtils.getLoacalBitmap(fileStr, iv_upload_pic.getWidth(), iv_upload_pic.getHeight());
					if(bitmap!=null) {
						iv_upload_pic.setImageBitmap(bitmap);
					}
				}
				break;
			default:
				break;
			}
		};
	};  
	
	//<editor-fold desc="=================上传驾照照片=====================================================================">
	public void uploadDriverCardPic() {
		L.i(this, "上传驾照图片");
		if(S.isEmpty(ra.driverCardImgPath)) {
			T.showShort(ra.getApplicationContext(), "请先点击灰色文字, 选择需要上传的身份证图片");
		} else {
			// Uploads need a logged-in user with an id; otherwise only a log line is written.
			if(user!=null && !S.isEmpty(user.id)) {
				Map<String, String> reqParams = new HashMap<String, String>();
				reqParams.put("userId", user.id);
				reqParams.put("picType", "2");
				reqParams.put("picName", FileUtils.getPicName(ra.driverCardImgPath));
				// Both uploads send the file under the form field "pic"; the licence request gets
				// its own copy of reqParams, so the phone and type changes made below for the ID
				// request do not reach it.
				String fileParamName = "pic";
				//上传驾照图片
				new ImgUploadTask(getActivity(), handler, 0, true)
						.execute(UrlValues.URL_PIC_UPLOAD, new HashMap<String, String>(reqParams), fileParamName, ra.driverCardImgPath);
				//上传身份证图片
				reqParams.put("phone", user.phone);
				// The ID request reuses the map: userId stays, phone is added and picType and
				// picName are replaced, and its result arrives as code 1.
				reqParams.put("picType", "1");
				reqParams.put("picName", FileUtils.getPicName(ra.idImgPath));
				new ImgUploadTask(getActivity(), handler, 1, true)
						.execute("https://app.rental.example/index.php?m=Login&a=updateIdentity", reqParams, fileParamName, ra.idImgPath);
			} else {
				L.i(this, "没有登录");
			}
		}
	}
	//</editor-fold>
	
	/**
	 * 设置上传图片照片显示，减小内存使用
	 * @param uploadImgPath
	 */
	public void setUploadImgShow(String uploadImgPath) {
		if(!S.isEmpty(uploadImgPath)) {
			int targetW = iv_upload_pic.getWidth();  
			int targetH = iv_upload_pic.getHeight();
	            
		    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();  
		    // This first decode only fills outWidth and outHeight without loading pixels.
		    bmpFactoryOptions.inJustDecodeBounds = true;  
		    BitmapFactory.decodeFile(uploadImgPath,bmpFactoryOptions);  
		  
		    int picHeight = bmpFactoryOptions.outHeight;//图片原始的高
		    int picWidth = bmpFactoryOptions.outWidth;//图片原始的宽
		    System.out.println("图片宽高:"+picWidth+"--"+picHeight);
		  
		    int inSampleSize = 1;  
		    // Integer division floors each ratio, so any side smaller than the view gives 0 and
		    // the sample size stays 1.
		    int widthRatio = picWidth / targetW;  
		    int heightRatio = picHeight / targetH;  
		  
		    // The larger ratio is used when it exceeds 1. A 4000x3000 picture in a 400x300 view
		    // gives 10; 800x300 in the same view gives ratios 2 and 1, so the size is 2.
		    if(widthRatio >= heightRatio && widthRatio > 1)  
		    {  
		        inSampleSize = widthRatio;//按比例 
		    }  
		    if(heightRatio >= widthRatio && heightRatio > 1)  
		    {  
		        inSampleSize = heightRatio;  
		    }  
		      
		    // The second decode loads the pixels, keeping one of every inSampleSize pixels on each
		    // side to save memory.
		    bmpFactoryOptions.inJustDecodeBounds = false;  
		    bmpFactoryOptions.inSampleSize = inSampleSize;//按此缩放  
		    System.out.println("图片宽高的缩放比:"+inSampleSize);
		    Bitmap bitmap = BitmapFactory.decodeFile(uploadImgPath, bmpFactoryOptions); 
		    iv_upload_pic.setImageBitmap(bitmap);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The local copy takes priority; the server copy is fetched only when no local file
		// exists.
		File file = new File(Environment.getExternalStorageDirectory(), "/ywx/drivercard.png");
		if(file.exists()) {
			L.i(TAG, "从本地加载驾照图片");
			Bitmap bitmap = BitmapUtils.getLoacalBitmap(file.getAbsolutePath(), iv_upload_pic.getWidth(), iv_upload_pic.getHeight());
			if(bitmap!=null) {
				iv_upload_pic.setImageBitmap(bitmap);
			}
		} else {
			// The download runs only when the activity has a non-empty relative picture path; it
			// is appended to BASE_URL, saved as drivercard.png and reported as code 2.
			if(!S.isEmpty(ra.urlDriverCardPic)) {
				L.i(TAG, "从网络加载驾照图片");
				//从服务器下载图片
				String url = UrlValues.BASE_URL + ra.urlDriverCardPic;
				new ImgDownloadTask(getActivity(), handler, 2, "drivercard.png").execute(url);
			}
		}
	}
	
	/**复制拍照图片到指定目录，并显示
	 */
	class LoadImgTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread and copies the picked licence file byte by byte to the
			// fixed local path.
			File driverCardImg = new File(ra.driverCardImgPath);
			File dest = new File(Environment.getExternalStorageDirectory(), "/ywx/drivercard.png");
			FileUtils.copyFileWithByte(driverCardImg.getAbsolutePath(), dest.getAbsolutePath());
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after the copy and shows the file only if the copy produced
			// it.
			File file = new File(Environment.getExternalStorageDirectory(), "/ywx/drivercard.png");
			if(file.exists()) {
				L.i(TAG, "从本地加载身份证图片");
				Bitmap localBitmap = BitmapUtils.getLoacalBitmap(file.getAbsolutePath(), iv_upload_pic.getWidth(), iv_upload_pic.getHeight());
				if(localBitmap!=null) {
					iv_upload_pic.setImageBitmap(localBitmap);
				}
			} 
		}
		
	}
	
}
