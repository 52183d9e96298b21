/*
 * Static entry points a game calls into the SDK. initConfigure writes app settings into the
 * PropertiesInfo preferences and must run before getServiceURL, which reads the NetMod flag from
 * them. The login getters read a separate LoginInfo file. Login and payment results come back as
 * broadcasts, so a game registers receivers with the register methods before starting the login
 * screen or Pay, and unregisters them later.
 */
package com.gardabex.count.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.gardabex.count.fragment.PaymentFragment;
import com.gardabex.count.fragment.PaymentParmas;
import com.gardabex.count.utils.ConstUtils;
import com.gardabex.lib.XYLoginActivity;

import java.util.UUID;

/**
 * 游戏接入 SDK 的入口：配置、登录、支付和广播注册
 */
public class GameWrapper {

	private static final String SERVICE_URL = "http://sdk.gamepay.example/index.php";
	private static final String TEST_SERVICE_URL = "http://sdktest.gamepay.example/index.php";

	/**
	 * 保存 AppId、AppKey、设备 Uuid、服务器模式（netMod 为 true 时用测试服务器）、横竖屏，
	 * 以及 application meta-data 中支付宝的 partner、seller、private
	 */
	public static void initConfigure(Context ctx, String appId, String appKey, boolean netMod, boolean screenFlag) {
		SharedPreferences propertiesInfo = ctx.getSharedPreferences(ConstUtils.PropertiesInfo, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = propertiesInfo.edit();
		edit.putString(ConstUtils.AppId, appId);
		edit.putString(ConstUtils.AppKey, appKey);
		// A Uuid is generated only when none is stored, so repeated calls keep the same device id,
		// while AppId, AppKey and the two flags are overwritten each time.
		if ("".equals(propertiesInfo.getString(ConstUtils.Uuid, ""))) {
			edit.putString(ConstUtils.Uuid, UUID.randomUUID().toString());
		}
		edit.putBoolean(ConstUtils.NetMod, netMod);
		edit.putBoolean(ConstUtils.ScreenFlag, screenFlag);
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null) {
				// Each of the three keys is written even when absent from the meta-data, as an
				// empty string, which replaces any earlier value.
				for (String key : new String[] { "partner", "seller", "private" }) {
					edit.putString(key, metaData.getString(key, ""));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// On this exception the meta-data keys are skipped, but the values already put in the
			// editor are still committed below.
			e.printStackTrace();
		}
		// commit writes synchronously, so a getServiceURL call right after sees the new NetMod
		// value.
		edit.commit();
	}

	public static String getServiceURL(Context ctx) {
		SharedPreferences propertiesInfo = ctx.getSharedPreferences(ConstUtils.PropertiesInfo, Context.MODE_PRIVATE);
		// If initConfigure has not run, NetMod reads as false and the production URL is returned.
		return propertiesInfo.getBoolean(ConstUtils.NetMod, false) ? TEST_SERVICE_URL : SERVICE_URL;
	}

	public static String getSessionId(Context ctx) {
		// Returns null until a session id is saved in the LoginInfo preferences.
		return ctx.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).getString(ConstUtils.sessionid, null);
	}

	public static String getUserName(Context ctx) {
		return ctx.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).getString(ConstUtils.UserId, null);
	}

	/** 登录结果：失败或退出、成功、自动登录失效 */
	public static void registerGardabexLogin(Context ctx, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("xy.game.le.action");
		filter.addAction("xy.game.le.second.action");
		filter.addAction("xy.game.le.login.faith.action");
		ctx.registerReceiver(receiver, filter);
	}

	/** 运行中的结果：支付结果、账号中心退出 */
	public static void registerGardabexRunning(Context ctx, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("xy.payment.reciver");
		filter.addAction("xy.game.le.takeout");
		ctx.registerReceiver(receiver, filter);
	}

	public static void unRegisterGardabexLogin(Context ctx, BroadcastReceiver receiver) {
		unregister(ctx, receiver);
	}

	public static void unRegisterGardabexRunning(Context ctx, BroadcastReceiver receiver) {
		unregister(ctx, receiver);
	}

	private static void unregister(Context ctx, BroadcastReceiver receiver) {
		// Unregistering a receiver that was never registered, or unregistering it twice, throws
		// IllegalArgumentException. Catching it means both public unregister calls can be repeated
		// without error.
		try {
			ctx.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// 未注册或已注销
		}
	}

	public static void gardabexLoginActivity(Context ctx) {
		ctx.startActivity(new Intent(ctx, XYLoginActivity.class));
	}

	public static void Pay(Context ctx, String burl, String gc, String gid, String gin, String gon, String nt, String om) {
		PaymentParmas paymentBean = new PaymentParmas();
		paymentBean.setBurl(burl);
		paymentBean.setGc(gc);
		paymentBean.setGid(gid);
		paymentBean.setGin(gin);
		paymentBean.setGon(gon);
		paymentBean.setNt(nt);
		paymentBean.setOm(om);
		// PaymentFragment.class is started as an activity. Only the seven given values are set on
		// the bean, and FLAG_BOOLEAN is passed as true.
		Intent intent = new Intent(ctx, PaymentFragment.class);
		intent.putExtra(ConstUtils.ACTION_BEAN, paymentBean);
		intent.putExtra(ConstUtils.FLAG_BOOLEAN, true);
		ctx.startActivity(intent);
	}
}
