/*
 * Shows a web page in a WebView. The title bar text comes from the "title" extra and the page
 * address from the "url" extra.
 */
package net.ralritix.car.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.ralritix.car.R;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;

/**
 * 网页: 标题栏显示 title,网页视图载入 url
 */
public class WebActivity extends BaseActivity {

	@Override
	protected int initContentView() {
		return R.layout.activity_web;
	}

	@Override
	public void initWidget() {
		TitleManager.getInstance(this).showBack(R.string.app_name);
		((TextView) f(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		WebView webview = f(R.id.webview);
		// A plain WebViewClient makes links load inside this WebView instead of being handed to an
		// external browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void widgetClick(View v) {
	}
}
