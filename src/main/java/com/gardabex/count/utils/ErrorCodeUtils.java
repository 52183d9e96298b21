/*
 * Maps account error codes to Chinese messages.
 */
package com.gardabex.count.utils;

/**
 * 把账号接口返回的错误码转为提示文字
 */
public class ErrorCodeUtils {

	public static String parseErrorCode(String errorCode) {
		// Checked first because a switch on a null String throws NullPointerException.
		if (errorCode == null) {
			return "未知错误";
		}
		switch (errorCode) {
		case "101":
			return "用户名或密码错误！";
		case "102":
			return "用户名已存在！";
		case "103":
			return "登录已失效，请重新登录！";
		case "104":
			return "验证码错误！";
		case "105":
			return "旧密码错误！";
		case "106":
			return "手机号或邮箱与账号不符！";
		default:
			// Unlisted codes echo the code: "999" gives 请求失败（999）.
			return "请求失败（" + errorCode + "）";
		}
	}
}
