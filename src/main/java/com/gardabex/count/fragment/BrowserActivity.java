/*
 * Activity that loads the url extra of its starting Intent into the WebView of its layout.
 */
package com.gardabex.count.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardabex.lib.R;

/**
 * 显示推送的网址（Intent 中的 url）
 */
public class BrowserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_layout);
		WebView webView = (WebView) findViewById(R.id.webView);
		// With a WebViewClient set, links clicked in the page load inside this WebView instead of
		// going to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
