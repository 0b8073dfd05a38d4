/*
 * Stand-in for the Alipay SDK's PayTask, a billing service that can't be had here. It answers
 * "not paid" (resultStatus 6001). Only a test's own call to answerPaid(true) makes it answer
 * "paid" (resultStatus 9000); it then sends the payment notice that Alipay's server would send to
 * the notify_url of the order.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests: whether the next payments are paid. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	/** Pays an order given as Alipay's order string; call it off the main thread. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (!paid) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		try {
			String notify = "out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
					+ "&total_fee=" + URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8") + "&trade_status=TRADE_SUCCESS";
			HttpURLConnection conn = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(notify.getBytes("UTF-8"));
			}
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			return "resultStatus={6002};memo={网络连接出错};result={}";
		}
		return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}";
	}

	private static String field(String orderInfo, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : "";
	}
}
