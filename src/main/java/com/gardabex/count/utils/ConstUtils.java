/*
 * Shared string and number constants. Changing the value of a preference key makes data saved
 * under the old key unreadable.
 */
package com.gardabex.count.utils;

/**
 * 常量类：偏好设置的文件名和键名、账号接口的数据类型、页面间传递数据的键名
 */
public class ConstUtils {

	/** 配置信息（PropertiesInfo）偏好设置及其键名 */
	public static final String PropertiesInfo = "PropertiesInfo";
	public static final String AppId = "AppId";
	public static final String AppKey = "AppKey";
	public static final String Uuid = "Uuid";
	/** true：测试服务器 */
	public static final String NetMod = "NetMod";
	/** true：横屏 */
	public static final String ScreenFlag = "ScreenFlag";
	/**
	 * Further keys for the same preferences; GameWrapper.initConfigure writes none of these four.
	 */
	public static final String GAME_NAME = "GAME_NAME";
	public static final String GAME_APPID = "GAME_APPID";
	public static final String HOME_URL = "HOME_URL";
	public static final String BBS = "BBS";

	/** 登录信息（LoginInfo）偏好设置的键名 */
	public static final String UserId = "UserId";
	/**
	 * GameWrapper.getSessionId reads this key from the LoginInfo file, which is separate from
	 * PropertiesInfo.
	 */
	public static final String sessionid = "sessionid";

	/** 注册时的包类型 */
	public static final String pack = "3";

	/** 账号接口的数据类型，DataServiceImpl 按它们组装参数、解析返回 */
	public static final int GET_SYSTEM_ACCOUNT = 1;
	/**
	 * The values skip numbers, so they are fixed codes rather than positions, and a new type needs
	 * an unused number.
	 */
	public static final int REGISTER_USERNAME_ACCOUNT = 2;
	public static final int LOGIN_UERNAME_ACCOUNT = 4;
	public static final int CHANGE_PASSWORD = 7;
	public static final int BINDING_EMAIL = 8;
	public static final int BINDING_CELLPHONE = 10;
	public static final int BINDING_CELLPHONE_ACTIVATION = 11;
	public static final int UNBOUND_EMAIL = 16;
	public static final int UNBOUND_CELLPHONE = 17;

	/** 反馈接口：c 参数和请求类型列表的 t 参数 */
	public static final String C_FeedBack = "feedback";
	public static final String T_FeedBack = "1";

	/** 支付页面的参数和支付结果广播的键名 */
	public static final String ACTION_BEAN = "action_bean";
	/**
	 * GameWrapper.Pay puts the PaymentParmas under ACTION_BEAN and sets FLAG_BOOLEAN to true.
	 */
	public static final String FLAG_BOOLEAN = "flag_boolean";
	public static final String PAYMENT_RESULT = "payment_result";
}
