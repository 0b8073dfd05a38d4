/*
 * Runs the registration page that shows and uploads an ID-card photo. The photo is chosen through
 * a TakePhotoUtil popup, which leaves its path in ra.idImgPath; uploadIdPic then sends it in two
 * upload requests, and only the reply to the first (code 0) decides success. Success sets the
 * static RegisterActivity.idUploadSuccess and copies the image to a fixed external-storage path
 * through LoadImgTask. onResume shows that local copy, or else downloads the server's copy (code
 * 2). Both buttons lead to canJump, whose outcome depends on the host's canJump2Last, comefrom and
 * the upload flag.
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
import net.ralritix.car.activity.personal.RegisterActivity;
import net.ralritix.car.bean.User;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.BaseFragment;
import net.ralritix.car.net.ImgDownloadTask;
import net.ralritix.car.net.ImgUploadTask;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.service.UserUtils;
import net.ralritix.car.tools.BitmapUtils;
import net.ralritix.car.tools.FileUtils;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.L;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.SPUtils;
import net.ralritix.car.tools.T;
import net.ralritix.car.tools.TakePhotoUtil;

public class Step2Fragment extends BaseFragment {
    private ImageButton ibn_upload;
    private Button btn_next_step;
    private Button btn_jump_over;
    private ImageView iv_upload;
    private TextView tv_get_pic;

    private RegisterActivity ra;
    private User user;

    private static final Object TAG = Step2Fragment.class.getSimpleName();
    /**
     * Case 0 is the first upload's reply, case 1 the second upload's, and case 2 a finished
     * download whose obj is the saved file path.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        L.i(this, "上传身份证照片返回的数据: " + msg.obj.toString());

                        String json = msg.obj.toString();

                        if (JsonUtil.valid(json)) {
                            // The flag is static on RegisterActivity, so it is shared beyond this
                            // fragment and read by canJump.
                            RegisterActivity.idUploadSuccess = true;
                            T.showShort("上传身份证成功, 请点击下一步继续");

                            // Copies the chosen image to the local cache path off the main thread,
                            // then shows it.
                            new LoadImgTask().execute();

                        } else {
                            T.showShort("上传失败");
                        }

                    } else {
                        T.showShort("上传失败");
                    }
                    break;

                // The second upload's reply is not checked; it is only printed.
                case 1:
                    System.out.println("uploading");
                    break;
                case 2:
                    //加载照片
                    if (msg.obj != null) {
                        String fileStr = msg.obj.toString();
                        // The downloaded file is decoded at the view's current size before being
                        // shown.
                        Bitmap bitmap = BitmapUtils.getLoacalBitmap(fileStr, iv_upload.getWidth(), iv_upload.getHeight());// 本地图片路径
                        if (bitmap != null) {
                            iv_upload.setImageBitmap(bitmap);
                        }
                    }
                    break;
            }
        }
    };

    private void findView() {
        ibn_upload = (ImageButton) f(R.id.ibn_upload);
        btn_next_step = (Button) f(R.id.btn_next_step);
        btn_jump_over = (Button) f(R.id.btn_jump_over);
        iv_upload = (ImageView) f(R.id.iv_upload);
        tv_get_pic = (TextView) f(R.id.tv_get_pic);
    }

    @Override
    protected int initContentView() {
        return R.layout.layout_pager_register2;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
        ra = (RegisterActivity) getActivity();

        setData();
    }

    private void setData() {
        ibn_upload.setOnClickListener(this);
        btn_jump_over.setOnClickListener(this);
        btn_next_step.setOnClickListener(this);
        tv_get_pic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibn_upload:
            case R.id.tv_get_pic:
                TakePhotoUtil takePhoneUtil = TakePhotoUtil.getInstance(getActivity(), iv_upload);
                takePhoneUtil.sharePopup();
                break;
            case R.id.btn_next_step:
            // Skip and next behave the same; both go through canJump.
            case R.id.btn_jump_over:
                canJump();
                break;

        }
    }

    /**
     * With canJump2Last set, comefrom 0 always moves to page 2, comefrom 2 needs a successful
     * upload first, and any other comefrom does nothing. Without it, the activity finishes only
     * after a successful upload.
     */
    private void canJump() {
        if (ra.canJump2Last) {
            if (ra.comefrom == 0) {
                ra.jump2Pager(2);
            } else if (2 == ra.comefrom) {
                if (RegisterActivity.idUploadSuccess) {
                    ra.jump2Pager(2);
                } else {
                    T.showShort("请您上传身份证！");
                }
            }
        } else {
            if (RegisterActivity.idUploadSuccess) {
                ra.finish();
            } else {
                T.showShort("请您上传身份证！");
            }
        }

    }

    public void uploadIdPic() {
        L.i(this, "上传身份证照片");
        if (S.isEmpty(ra.idImgPath)) {
            T.showShort(ra.getApplicationContext(), "请先点击灰色文字, 选择需要上传的身份证图片");
        } else {
            // Reads the user JSON stored under the user key at registration; a missing user or id
            // shows a toast and starts a new login instead of uploading.
            String userStr = SPUtils.getString(getActivity(), "user", null);
            user = GsonUtils.parse2Bean(userStr, User.class);
            //如果集合为空请重新登录，更新userId
            if (user == null || S.isEmpty(user.id)) {
                T.showShort("连接错误,请稍后重试");
                // 登录
                UserUtils.getSessionFromBackAndLogin();
            } else {

                // 上传
                Map<String, String> reqParams = new HashMap<String, String>();
                reqParams.put("userId", user.id);
                reqParams.put("picType", "1");
                reqParams.put("picName", FileUtils.getPicName(ra.idImgPath));

                String fileParamName = "pic";
                // url, params, fileParamName, filePath
                new ImgUploadTask(getActivity(), handler, 0, true).execute(UrlValues.URL_PIC_UPLOAD, new HashMap<String, String>(reqParams), fileParamName, ra.idImgPath);

                // Only the second request carries the phone number.
                reqParams.put("phone", user.phone);
                new ImgUploadTask(getActivity(), handler, 1, true).execute("https://app.rental.example/index.php?m=Login&a=updateIdentity", reqParams,
                        fileParamName, ra.idImgPath);

            }
        }
    }

    /**
     * Decodes in two passes: first only the bounds, then with a sample size equal to the larger
     * whole-number ratio of image to view. For example, a 3000x4000 image in a 500x400 view gives
     * scaleX 6 and scaleY 10, so scale is 10. If both ratios are 1 or less, scale stays 1.
     */
    public void setUploadImgShow(String imgPath) {// 压缩
        int targetW = iv_upload.getWidth();
        int targetH = iv_upload.getHeight();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;// 只获取bitmap的宽高
        BitmapFactory.decodeFile(imgPath, opts);

        int picHeight = opts.outHeight; // 得到图片的宽高 --
        int picWidth = opts.outWidth;
        System.out.println("==图片宽高==:" + picWidth + "--" + picHeight);

        int scale = 1; // 缩放比例 1表示不缩放
        int scaleX = picWidth / targetW;
        int scaleY = picHeight / targetH;
        if (scaleX >= scaleY && scaleX > 1) {// 按比例大的缩
            scale = scaleX;
        }
        if (scaleY >= scaleX && scaleY > 1) {// 按比例大的缩
            scale = scaleY;
        }

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scale; // 把缩放比例给inSampleSize
        System.out.println("图片宽高的缩放比:" + scale);
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opts);

        iv_upload.setImageBitmap(bitmap);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The local copy takes priority; the server image is fetched only when no local file
        // exists and ra.urlIdPic is not empty.
        File file = new File(Environment.getExternalStorageDirectory(), "/ywx/id.png");
        if (file.exists()) {
            L.i(TAG, "从本地加载身份证图片");
            Bitmap bitmap = BitmapUtils.getLoacalBitmap(file.getAbsolutePath(), iv_upload.getWidth(), iv_upload.getHeight());// 本地图片路径
            iv_upload.setImageBitmap(bitmap);
        } else if (!S.isEmpty(ra.urlIdPic)) {
            // 加载图片
            L.i(TAG, "从网络加载身份证图片");
            String url = UrlValues.BASE_URL + ra.urlIdPic;
            // The download is saved under the same file name and reported as code 2, which handler
            // case 2 displays.
            new ImgDownloadTask(getActivity(), handler, 2, "id.png").execute(url);
        }
    }

    /**
     * The copy overwrites any earlier file at the fixed path that onResume also reads, so the
     * latest successful upload is what later visits show.
     */
    class LoadImgTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // 复制图片
            File idImg = new File(ra.idImgPath);
            File dest = new File(Environment.getExternalStorageDirectory(), "/ywx/id.png");
            FileUtils.copyFileWithByte(idImg.getAbsolutePath(), dest.getAbsolutePath());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, so the decoded image can be set on the view
            // directly.
            File file = new File(Environment.getExternalStorageDirectory(), "/ywx/id.png");
            if (file.exists()) {
                L.i(TAG, "从本地加载身份证图片");

                Bitmap bitmap = BitmapUtils.getLoacalBitmap(file.getAbsolutePath(), iv_upload.getWidth(), iv_upload.getHeight());// 本地图片路径
                if (bitmap != null) {
                    iv_upload.setImageBitmap(bitmap);
                }
            }
        }

    }
}
