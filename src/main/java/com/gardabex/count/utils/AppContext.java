/*
 * Application subclass that keeps a static reference to itself and starts or stops FxService.
 */
package com.gardabex.count.utils;

import android.app.Application;
import android.content.Intent;

import com.gardabex.count.service.FxService;

/**
 * SDK 的 Application：全局实例，启动和停止悬浮窗服务
 */
public class AppContext extends Application {

	private static AppContext instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here, so getInstance returns null before onCreate runs.
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	public void startService() {
		startService(new Intent(this, FxService.class));
	}

	public void stopService() {
		stopService(new Intent(this, FxService.class));
	}
}
