/*
 * Shows the confirmation screen for a time-based car rental and submits the order. initWidget
 * reads the car detail, price model, times and return station from the launching Intent, fills the
 * views, and builds one price row per checked price item while collecting item ids. Tapping pay
 * checks the stored user, then requests the user's profile through handler; a userStatus other
 * than "3" opens an explanatory dialog, otherwise reqNet2SubmitOrder sends the order and
 * TaskHandler opens PayActivity with the returned order. Both handlers read fields set during
 * initWidget, such as the times, itemIds and priceModel, so initWidget must finish before any
 * request.
 */
package net.ralritix.car.activity.dividetime;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralritix.car.MyApplication;
import net.ralritix.car.R;
import net.ralritix.car.activity.order.PayActivity;
import net.ralritix.car.activity.personal.LoginActivity;
import net.ralritix.car.activity.personal.RegisterActivity;
import net.ralritix.car.bean.OrderBean;
import net.ralritix.car.bean.User;
import net.ralritix.car.bean.UserDetail;
import net.ralritix.car.constant.StrValues;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.AppManager;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleCallback;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.model.DivideTimeCarDetailModel;
import net.ralritix.car.model.DivideTimeCarDetailPriceModel;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.net.imgload.ImageLoader;
import net.ralritix.car.service.UserUtils;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.L;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.SPUtils;
import net.ralritix.car.tools.T;
import net.ralritix.car.view.DialogUtil;

public class OrderConfirmationActivity extends BaseActivity {
    /**
     * Used as the log tag when updateLocalUserInfo writes back the stored user.
     */
    private static final Object TAG = OrderConfirmationActivity.class.getSimpleName();
    protected DialogUtil dialogUtil;
    double amount;
    double frontmoney;
    double day_price;
    double mi_price;
    double insurance_price;

    boolean isInsurance;
    private ImageView iv_car;
    private TextView tv_car_name;
    private TextView tv_transmission_capcity;
    private TextView tv_rent_price;
    private TextView tv_shop_loc;
    private LinearLayout ll_price;
    private TextView tv_get_car_time;
    private TextView tv_return_car_time;
    private TextView tv_use_car_time;
    private RelativeLayout rl_use_coupon;
    private TextView tv_order_total;
    private Button btn_pay;
    /**
     * Counts the ids already appended to itemIds; the comma is added only once it exceeds 1, so no
     * separator ever precedes the first id.
     */
    private int checkedCount = 0;
    /**
     * Captured once when the activity is constructed, so a successful submit can close the car
     * detail page and Back from payment does not return to it.
     */
    DivideCarDetailActivity mDivideCarDetailActivity = MyApplication.getmDivideCarDetailActivity();

    private List<DivideTimeCarDetailPriceModel.priceItem> priceOption;
    DivideTimeCarDetailModel divideTimeCarDetail;
    DivideTimeCarDetailPriceModel priceModel;
    private String take_car_time;
    private String return_car_time;
    private String returnStationId;
    /**
     * Comma-separated ids of checked, non-required price items, e.g. ids A then B give "A,B"; if
     * no item qualifies, the empty string is sent as itemIds.
     */
    private String itemIds = "";

    @Override
    protected int initContentView() {
        return R.layout.activity_order_confirmation;
    }

    @Override
    public void initWidget() {
        // Order matters: initView must bind the views and create taskHandler before initData
        // writes to them, and getIntentData must fill divideTimeCarDetail and priceModel before
        // initData dereferences them.
        initTitle();
        initView();
        getIntentData();
        initData();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:

                // The stored user JSON decides the branch; if it is absent or does not parse, the
                // local session is cleared and a login prompt is shown whose confirm button opens
                // LoginActivity.
                String userStr = SPUtils.getString(getApplicationContext(), "user", null);
                User user = GsonUtils.parse2Bean(userStr, User.class);
                if (user == null) {
                    UserUtils.cleanUser(getApplicationContext());
                    UserUtils.getSessionFromBackAndLogin();
                    dialogUtil.alertDialogShow(new DialogUtil.ClickYes() {
                        @Override
                        public void onClickYes() {
                            startActivity(LoginActivity.class);
                        }
                    }, new DialogUtil.ClickNo() {
                        @Override
                        public void onClickNo() {
                        }
                    }, "请先登录再操作！");
                } else {
                    // Without the car detail there is nothing to submit, so the network error
                    // message is shown instead of starting the profile request.
                    if (divideTimeCarDetail == null) {
                        T.showShort(StrValues.ERR_NO_NET);
                    } else
                        reqNetInfo();
                }
                break;
        }
    }

    /**
     * Builds the submit parameters from the Intent data and itemIds, with payWay fixed at "2" and
     * orderSources at "3"; the response is delivered to taskHandler, which must already exist.
     */
    private void reqNet2SubmitOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("carId", divideTimeCarDetail.getCarId());//车辆ID
        map.put("pickCarDate", take_car_time);//取车时间
        map.put("returnCarDate", return_car_time);//	还车时间
        map.put("pickStationId", divideTimeCarDetail.getStationId());//取车门店ID
        map.put("returnStationId", returnStationId);//	还车门店ID
        map.put("payWay", "2");//支付方式
        map.put("itemIds", itemIds);//	itemId逗号分隔
        map.put("orderSources", "3");
        new NetAsyncTask(this, taskHandler).execute(UrlValues.BASE_URL + "/order/orderSubmit", map);
    }

    /**
     * The title's back action just finishes this screen.
     */
    private void initTitle() {
        TitleManager.getInstance(this).showBack(R.string.sure_rent, new TitleCallback() {
            @Override
            public void handler(View view) {
                finish();
            }
        });
    }

    private void initView() {
        iv_car = f(R.id.iv_car);
        tv_car_name = f(R.id.tv_car_name);
        tv_rent_price = f(R.id.tv_rent_price);
        tv_transmission_capcity = f(R.id.tv_transmission_capcity);
        tv_shop_loc = f(R.id.tv_shop_loc);
        ll_price = f(R.id.ll_price);
        tv_get_car_time = f(R.id.tv_get_car_time);
        tv_return_car_time = f(R.id.tv_return_car_time);
        tv_use_car_time = f(R.id.tv_use_car_time);
        rl_use_coupon = f(R.id.rl_use_coupon);
        tv_order_total = f(R.id.tv_order_total);
        btn_pay = f(R.id.btn_pay);
        // Both the pay button and the coupon row route clicks to widgetClick, which dispatches on
        // the view id.
        btn_pay.setOnClickListener(this);
        rl_use_coupon.setOnClickListener(this);
        // The no-argument Handler binds to the looper of the thread running initView, so submit
        // results are handled on the UI thread.
        taskHandler = new TaskHandler();
        dialogUtil = new DialogUtil(this);
    }

    private void getIntentData() {
        // Extras are read without null checks, so the launching screen must supply every key used
        // here.
        divideTimeCarDetail = (DivideTimeCarDetailModel) getIntent().getSerializableExtra("divideTimeCarDetail");
        priceModel = (DivideTimeCarDetailPriceModel) getIntent().getSerializableExtra("priceModel");
        take_car_time = getIntent().getStringExtra("take_car_time");
        return_car_time = getIntent().getStringExtra("return_car_time");
        returnStationId = getIntent().getStringExtra("returnStationId");
    }

    private void initData() {
        ImageLoader.getInstance(this).displayImage(divideTimeCarDetail.getCarBigPic(),
                iv_car, R.drawable.default_car_small);
        tv_car_name.setText(divideTimeCarDetail.getCarName());
        // Swept volume and transmission are concatenated directly, with no separator between them.
        tv_transmission_capcity.setText(divideTimeCarDetail.getSweptVolume() + divideTimeCarDetail.getTransmission());
        tv_shop_loc.setText(divideTimeCarDetail.getAddressGetCar());
        // Reuses the list if it already exists, clearing it so price items are not added twice.
        if (priceOption == null) priceOption = new ArrayList<>();
        else priceOption.clear();
        // A null or empty price item list leaves priceOption empty, which yields no price rows and
        // an empty itemIds.
        if (priceModel.getPriceItem() != null && priceModel.getPriceItem().size() > 0)
            priceOption.addAll(priceModel.getPriceItem());
        initPriceLayout();
        // The server's total price string is shown as is, with the yuan unit appended.
        tv_order_total.setText(priceModel.getTotalPrice() + "元");
        tv_get_car_time.setText(take_car_time);
        tv_return_car_time.setText(return_car_time);
    }

    private void initPriceLayout() {
        // Unchecked items are skipped entirely: they get no row and never contribute to itemIds.
        for (int i = 0; i < priceOption.size(); i++) {
            if (priceOption.get(i).isCheacked()) {
                // The item with id "ORDERRENT" also fills the header's rent price and
                // usage-duration fields, besides getting its own row.
                if (priceOption.get(i).getItemId().equals("ORDERRENT")) {
                    tv_rent_price.setText(priceOption.get(i).getUnitPriceName());
                    tv_use_car_time.setText(priceOption.get(i).getQuantity());
                }
                // Only checked items whose required flag is "0" go into itemIds, separated by
                // commas. checkedCount is a field, so it keeps counting across the loop.
                if (priceOption.get(i).getRequired().equals("0")) {
                    checkedCount++;
                    if (checkedCount > 1) {
                        itemIds += ",";
                    }
                    itemIds += priceOption.get(i).getItemId();
                    Log.e("itemIds", itemIds);
                }
                // Each checked item gets its own inflated row showing name, unit price, quantity
                // and amount, appended to ll_price in list order.
                LinearLayout ll_child_price = (LinearLayout) getLayoutInflater().inflate(R.layout.
                        layout_order_car_price, null);
                TextView tv_item_name = (TextView) ll_child_price.findViewById(R.id.tv_item_name);
                tv_item_name.setText(priceOption.get(i).getItemName());
                TextView tv_price = (TextView) ll_child_price.findViewById(R.id.tv_price);
                tv_price.setText(priceOption.get(i).getUnitPriceName());
                TextView tv_quantity = (TextView) ll_child_price.findViewById(R.id.tv_quantity);
                tv_quantity.setText(priceOption.get(i).getQuantity());
                TextView tv_item_amount = (TextView) ll_child_price.findViewById(R.id.tv_item_amount);
                tv_item_amount.setText(priceOption.get(i).getPrice());
                ll_price.addView(ll_child_price);
            }
        }
    }

    TaskHandler taskHandler;

    /**
     * Receives the order-submit response posted back by NetAsyncTask.
     */
    class TaskHandler extends Handler {

        public TaskHandler() {
        }

        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null payload, invalid JSON or unparseable data leaves the screen unchanged, so the
            // user can tap pay again.
            if (msg.obj != null) {
                String json = msg.obj.toString();
                if (JsonUtil.valid(json)) {
                    Log.e("json", json);
                    String data = JsonUtil.getOriginData(json);
                    if (!S.isEmpty(data)) {
                        OrderBean orderBean = GsonUtils.parse2Bean(data, OrderBean.class);
                        if (orderBean != null) {
                            //订单提交成功，关闭车辆详情页并进入支付页
                            if (mDivideCarDetailActivity != null && !mDivideCarDetailActivity.isFinishing())
                                mDivideCarDetailActivity.finish();
                            // PayActivity receives the order serialized back to JSON, the pickup
                            // time, and the total price under the key "dingjin".
                            Bundle bundle = new Bundle();
                            bundle.putString("order", GsonUtils.getString(orderBean));
                            bundle.putString("take_car_time", take_car_time);
                            bundle.putString("dingjin", priceModel.getTotalPrice());
                            startActivity(PayActivity.class, bundle);
                            AppManager.getAppManager().finishActivity();
                        }
                    } else Log.e("result", "data=null");
                }
            }
        }
    }

    /**
     * 是否审核完成弹出框提示
     *
     * @param userStatus
     */
    protected void dialog(final String userStatus) {
        // The message depends on userStatus: "1" missing documents, "2" under review, "4"
        // rejected; any other value leaves the dialog with only a title and buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (S.isEqual(userStatus, "1")) {//1-未上传，等待上传资料
            builder.setMessage("您的驾照或者身份证资料不全,请上传!");
        } else if (S.isEqual(userStatus, "2")) {//2-审核中状态
            builder.setMessage("您的驾照和身份证正在审核中，请耐心等待! " + "是否联系客服？");
        } else if (S.isEqual(userStatus, "4")) {//4-审核不通过状态
            builder.setMessage("您好，您的身份证或驾驶证信息审核不通过，请重新上传!");
        }
        builder.setTitle("提示");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The positive button acts per status: "1" opens registration on page 1 with back
                // flags set, "4" chooses a page from the rejection reason, and "2" opens the phone
                // dialer.
                if ("1".equals(userStatus)) {//1
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBack2Self", true);
                    bundle.putBoolean("canJump2Last", true);
                    bundle.putInt("comefrom", 2);
                    // initPager is a static field on RegisterActivity, so it is assigned before
                    // the activity starts.
                    RegisterActivity.initPager = 1;
                    startActivity(RegisterActivity.class, bundle);
                } else if ("4".equals(userStatus)) {
                    if (user != null) {
                        boolean isBack2Self = false;
                        boolean canJump2Last = true;
                        // appReason decides where re-upload starts: "1" page 1 and "2" page 2,
                        // both with no way back; "3" page 1 with both flags true; any other value
                        // keeps isBack2Self false, canJump2Last true, and leaves initPager
                        // unchanged.
                        if ("1".equals(user.appReason)) {
                            RegisterActivity.initPager = 1;
                            isBack2Self = false;
                            canJump2Last = false;
                        } else if ("2".equals(user.appReason)) {
                            RegisterActivity.initPager = 2;
                            isBack2Self = false;
                            canJump2Last = false;
                        } else if ("3".equals(user.appReason)) {
                            RegisterActivity.initPager = 1;
                            isBack2Self = true;
                            canJump2Last = true;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isBack2Self", isBack2Self);
                        bundle.putBoolean("canJump2Last", canJump2Last);
                        bundle.putInt("comefrom", 2);
                        startActivity(RegisterActivity.class, bundle);
                    }
                } else if ("2".equals(userStatus)) {//联系客服

                    System.out.println("====call num====");
                    // ACTION_VIEW with a tel: URI opens the dialer with the number filled in
                    // instead of placing the call directly.
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + "4000000000"));
                    startActivity(intent2);
                }
            }
        });
        // Gives a cancel button to each of the three statuses that set a message.
        if ("1".equals(userStatus) || "4".equals(userStatus) || "2".equals(userStatus)) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        // AlertDialog.Builder keeps a single negative button, so this second setNegativeButton
        // replaces the earlier one rather than adding another.
        if (!"0".equals(user.idStatus) || !"0".equals(user.driverStatus))
        {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }

    /**
     * Set by handler from the profile response and read by dialog when building the rejection
     * flow.
     */
    private UserDetail user;

    /**
     * Fetches the latest profile before submitting, so the review status is checked against the
     * server instead of the cached user.
     */
    private void reqNetInfo() {
        String userId = SPUtils.getString(getApplicationContext(), "userId", null);
        // Without a stored userId no request is made and the user is asked to log in again.
        if (S.isEmpty(userId)) {
            T.showShort("请重新登录");
        } else {
            L.i(this, "userId = " + userId);
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("userId", userId);
            // TASK_REQ_USERINFO comes back as msg.what, matching the only case handled in handler.
            new NetAsyncTask(this, handler, TASK_REQ_USERINFO).execute(UrlValues.URL_USER_INFO, reqParams);
        }
    }

    private final static int TASK_REQ_USERINFO = 0;

    /**
     * Created during field initialization, on the thread that constructs the activity, so its
     * messages run on that thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case TASK_REQ_USERINFO:
                    if (msg.obj != null) {
                        if (JsonUtil.valid(msg.obj.toString())) {
                            String data = JsonUtil.getOriginData(msg.obj.toString());
                            L.i(this, "请求用户个人信息返回的data数据: " + data);
                            if (!S.isEmpty(data)) {
                                // If the profile does not parse, the status check is skipped and
                                // the order is still submitted; e.g. userStatus "3" submits, while
                                // "2" only shows the review dialog.
                                user = GsonUtils.parse2Bean(data, UserDetail.class);
                                if (user != null) {
                                    // Syncs the cached user first, so a status change is saved
                                    // even when submission is then blocked by the dialog.
                                    updateLocalUserInfo(user);
                                    if (!"3".equals(user.userStatus)) {//审核没有通过
                                        dialog(user.userStatus);
                                        return;
                                    }
                                }
                                reqNet2SubmitOrder();
                            }
                        }
                    } else
                        T.showShort(StrValues.ERR_NO_NET);
            }
        }
    };

    /**
     * Copies the fetched userStatus into the cached User's status and saves it again only when the
     * two differ, leaving the cache untouched otherwise.
     */
    private void updateLocalUserInfo(UserDetail user) {
        if (user != null) {
            String userStr = SPUtils.getString(getApplicationContext(), "user", null);
            User u = GsonUtils.parse2Bean(userStr, User.class);
            if (!S.isEmpty(user.userStatus) && !u.status.equals(user.userStatus)) {
                u.status = user.userStatus;
                userStr = GsonUtils.getString(u);
                L.i(TAG, "最新的用户信息：" + userStr);
                if (!S.isEmpty(userStr)) {
                    SPUtils.saveString(getApplicationContext(), "user", userStr);
                }
            }
        }
    }
}
