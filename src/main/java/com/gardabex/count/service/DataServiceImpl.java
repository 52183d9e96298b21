/*
 * Implements DataService by turning each request bean into one HTTP exchange: a caller is built
 * through AbstractCaller.newCaller, given an HTTP method and an OnParseBody callback, then invoked
 * with the bean's service URL and a parameter map, and whatever the callback returns becomes the
 * method's result. The account operations share a typed route where one int picks both the
 * parameter builder in ParamMapFactory and the response reader in FeedBackInfoFactory, so those
 * two switches must stay in step when a type is added. Every parser removes control characters
 * before building a JSONObject. The class has no fields, so calls share no state and each builds
 * its own caller.
 */
package com.gardabex.count.service;

import android.text.TextUtils;
import android.util.Log;

import com.gardabex.count.bean.CommitFeedBackBean;
import com.gardabex.count.bean.CountBean;
import com.gardabex.count.bean.FeedbackInfoBean;
import com.gardabex.count.bean.FeedbackTypeBean;
import com.gardabex.count.bean.MyQuestionBean;
import com.gardabex.count.bean.ReplyerBean;
import com.gardabex.count.bean.RequestFeedbackDetailBean;
import com.gardabex.count.bean.RequestForgetPwdBean;
import com.gardabex.count.bean.RequestGameinfoBean;
import com.gardabex.count.bean.RequestLocalPayment;
import com.gardabex.count.bean.RequestMyQuestionBean;
import com.gardabex.count.bean.RequestOrderIdBean;
import com.gardabex.count.bean.RequestPaymentMoney;
import com.gardabex.count.bean.ResponseFeedBackDetailBean;
import com.gardabex.count.bean.ResponseGameinfoBean;
import com.gardabex.count.bean.UploadFeedbackBean;
import com.gardabex.count.utils.ConstUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request creates an HTTP caller, registers a body parser that turns the
 * server response into the result object, and calls the service URL with a
 * parameter map.
 */
public class DataServiceImpl implements DataService {

	/**
	 * Sends a fixed GET request and always reads the reply with the login reader, whatever
	 * operation bean.getC() names. The result is a one-element list, or an empty list when the
	 * body is blank or an empty JSON object.
	 */
	@Override
	public List<FeedbackInfoBean> loadListData(final CountBean bean)
			throws IOException, JSONException {
		List<FeedbackInfoBean> listData = null;
		if (null == listData) {
			// The cast relies on CallType.HTTP producing an HTTPCaller; asking for another call
			// type here would fail with ClassCastException. The method and the body parser are set
			// on the caller before call() runs, because call() hands the raw body to that parser.
			HTTPCaller caller = (HTTPCaller) AbstractCaller.newCaller(
					AbstractCaller.CallType.HTTP, null, null);
			caller.setThreadMethod("GET");
			caller.setThreadOnParseBody(new HTTPCaller.OnParseBody() {

				@Override
				public List<FeedbackInfoBean> parseBody(String body)
						throws JSONException {
					List<FeedbackInfoBean> localList = null;
					// \p{Cntrl} matches ASCII 0x00 to 0x1F and 0x7F, so newlines, carriage returns
					// and tabs are removed before parsing, including any inside string values. For
					// example "{\"status\":\"0\"}\r\n" becomes "{\"status\":\"0\"}".
					String s = body.replaceAll("\\p{Cntrl}", "");
					// A body that is empty after stripping leaves localList null; the check after
					// call() replaces that null with an empty list.
					if (!TextUtils.isEmpty(s)) {
						JSONObject jsonObject = new JSONObject(s);
						// An empty object "{}" is also treated as no data, so the reader only runs
						// when at least one key exists.
						if (jsonObject.length() > 0) {

							localList = FeedBackInfoFactory(jsonObject,
									ConstUtils.LOGIN_UERNAME_ACCOUNT);
						}
					}
					return localList;
				}
			});

			// call() returns whatever parseBody produced, so this unchecked cast is only as sound
			// as the parser registered above.
			listData = (List<FeedbackInfoBean>) caller.call(
					bean.getServiceUrl(),
					new HashMap<String, Object>() {
						// Double-brace initialisation makes an anonymous HashMap subclass; HashMap
						// is Serializable, so the subclass declares its own serialVersionUID. The
						// same value is reused by every such map in this class.
						private static final long serialVersionUID = 6650978298405839268L;
						{
							put("c", bean.getC());
							put("AppId", bean.getAppId());
							put("Sign", bean.getSign());
							put("AppKey", bean.getAppKey());
							put("t", bean.getT());
							put("u", bean.getU());
							put("s", bean.getS());
							put("uuid", bean.getUuid());
							put("version", "A1.0");
						}
					});

			// Collections.emptyList() is immutable, so a caller that tries to add to the returned
			// list in this case gets UnsupportedOperationException.
			if (listData == null) {
				listData = Collections.emptyList();
			}
		}
		return listData;
	}

	/**
	 * The type value drives three choices: the HTTP method, the parameter map from ParamMapFactory
	 * and the reader in FeedBackInfoFactory. Unlike the one-argument overload, a null parse result
	 * (blank body or "{}") is returned as null here rather than as an empty list.
	 */
	@Override
	public List<FeedbackInfoBean> loadListData(final CountBean bean,
			final int type) throws IOException, JSONException {
		List<FeedbackInfoBean> listData = null;
		if (null == listData) {
			HTTPCaller caller = (HTTPCaller) AbstractCaller.newCaller(
					AbstractCaller.CallType.HTTP, null, null);
			// Register, login and change-password requests carry passwords, which go in a POST body.
			caller.setThreadMethod(type == ConstUtils.REGISTER_USERNAME_ACCOUNT
					|| type == ConstUtils.LOGIN_UERNAME_ACCOUNT
					|| type == ConstUtils.CHANGE_PASSWORD ? "POST" : "GET");
			// The parser closes over the final type argument, so the reader it picks always
			// matches the map sent by this same call.
			caller.setThreadOnParseBody(new HTTPCaller.OnParseBody() {

				@Override
				public List<FeedbackInfoBean> parseBody(String body)
						throws JSONException {
					List<FeedbackInfoBean> localList = null;
					String s = body.replaceAll("\\p{Cntrl}", "");
					if (!TextUtils.isEmpty(s)) {
						JSONObject jsonObject = new JSONObject(s);
						if (jsonObject.length() > 0) {

							localList = FeedBackInfoFactory(jsonObject, type);
						}
					}
					return localList;
				}
			});

			// ParamMapFactory returns an empty map for a type it does not know, so such a request
			// carries no parameters at all.
			listData = (List<FeedbackInfoBean>) caller.call(
					bean.getServiceUrl(), ParamMapFactory(bean, type));

		}
		return listData;
	}

	/**
	 * Builds the login map: it includes mt and p but no s, and it is sent by POST because
	 * LOGIN_UERNAME_ACCOUNT is one of the three POST types.
	 */
	private HashMap<String, Object> putParamForLogin(CountBean bean) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		paramMap.put("c", bean.getC());
		paramMap.put("AppId", bean.getAppId());
		paramMap.put("Sign", bean.getSign());
		paramMap.put("AppKey", bean.getAppKey());
		paramMap.put("t", bean.getT());
		paramMap.put("mt", bean.getMt());
		paramMap.put("u", bean.getU());// username
		paramMap.put("p", bean.getP());// password
		paramMap.put("uuid", bean.getUuid());
		paramMap.put("version", "A1.0");
		Log.e("DataServiceImp", bean.getSign());

		return paramMap;
	}

	/**
	 * The old password is read from getO() and the new one from getP(), so a caller must fill both
	 * before asking for CHANGE_PASSWORD. This map has no AppKey and no uuid.
	 */
	private HashMap<String, Object> putParamForChangePwd(CountBean bean) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		String name = bean.getU();
		String pwd = bean.getO();

		paramMap.put("c", bean.getC());
		paramMap.put("AppId", bean.getAppId());
		paramMap.put("Sign", bean.getSign());
		paramMap.put("t", bean.getT());
		paramMap.put("s", bean.getS());
		paramMap.put("u", name);// username
		paramMap.put("op", pwd);// old password
		paramMap.put("np", bean.getP());// new password
		paramMap.put("version", "A1.0");

		return paramMap;
	}

	/**
	 * The phone number travels under key "p", the same key the login and register maps use for the
	 * password, so the meaning of a key depends on the operation in "c".
	 */
	private HashMap<String, Object> putParamForCellphoneIdentifyingCode(
			CountBean bean) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		paramMap.put("c", bean.getC());
		paramMap.put("AppId", bean.getAppId());
		paramMap.put("Sign", bean.getSign());
		paramMap.put("AppKey", bean.getAppKey());
		paramMap.put("t", bean.getT());
		paramMap.put("s", bean.getS());
		paramMap.put("u", bean.getU());// username
		paramMap.put("p", bean.getPhone());// phone number
		paramMap.put("version", "A1.0");

		return paramMap;
	}

	/**
	 * Carries the code the user received together with the account and session values; no phone
	 * number is resent here.
	 */
	private HashMap<String, Object> putParamForCellphoneBinding(CountBean bean) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		paramMap.put("c", bean.getC());
		paramMap.put("AppId", bean.getAppId());
		paramMap.put("Sign", bean.getSign());
		paramMap.put("t", bean.getT());
		paramMap.put("s", bean.getS());
		paramMap.put("u", bean.getU());// username
		paramMap.put("code", bean.getCode());// verification code
		paramMap.put("version", "A1.0");

		return paramMap;
	}

	/**
	 * The smallest map in the class: only c, AppId, Sign, mt and version, with no user or session
	 * values.
	 */
	private HashMap<String, Object> putParamForSystemLoginName(CountBean bean) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		paramMap.put("c", bean.getC());
		paramMap.put("AppId", bean.getAppId());
		paramMap.put("Sign", bean.getSign());
		paramMap.put("mt", bean.getMt());
		paramMap.put("version", "A1.0");

		return paramMap;
	}

	/**
	 * Register sends uuid and pack besides the credentials but no t, unlike login.
	 */
	private HashMap<String, Object> putParamForRegister(CountBean bean) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		paramMap.put("c", bean.getC());
		paramMap.put("AppId", bean.getAppId());
		paramMap.put("Sign", bean.getSign());
		paramMap.put("mt", bean.getMt());
		paramMap.put("uuid", bean.getUuid());
		paramMap.put("pack", bean.getPack());
		paramMap.put("u", bean.getU());// username
		paramMap.put("p", bean.getP());// password
		paramMap.put("version", "A1.0");

		return paramMap;
	}

	/**
	 * The address to verify is sent under key "e" taken from getEmail().
	 */
	private HashMap<String, Object> putParamForEmailIdentifyingCode(
			CountBean bean) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		paramMap.put("c", bean.getC());
		paramMap.put("AppId", bean.getAppId());
		paramMap.put("Sign", bean.getSign());
		paramMap.put("t", bean.getT());
		paramMap.put("s", bean.getS());
		paramMap.put("u", bean.getU());// username
		paramMap.put("e", bean.getEmail());// email
		paramMap.put("version", "A1.0");

		return paramMap;
	}

	/**
	 * Same keys as the cellphone binding map, with the code read from getCode().
	 */
	private HashMap<String, Object> putParamForEmailBindingCode(CountBean bean) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		paramMap.put("c", bean.getC());
		paramMap.put("AppId", bean.getAppId());
		paramMap.put("Sign", bean.getSign());
		paramMap.put("t", bean.getT());
		paramMap.put("s", bean.getS());
		paramMap.put("u", bean.getU());// username
		paramMap.put("code", bean.getCode());// email code
		paramMap.put("version", "A1.0");

		return paramMap;
	}

	/**
	 * Produces exactly the same key set as the cellphone unbind map; the two requests differ only
	 * through the values the bean carries, such as c.
	 */
	private HashMap<String, Object> putParamForEmailUnboundCode(CountBean bean) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		paramMap.put("c", bean.getC());
		paramMap.put("AppId", bean.getAppId());
		paramMap.put("Sign", bean.getSign());
		paramMap.put("t", bean.getT());
		paramMap.put("s", bean.getS());
		paramMap.put("u", bean.getU());// username
		paramMap.put("version", "A1.0");

		return paramMap;
	}

	/**
	 * Key set identical to the email unbind map above.
	 */
	private HashMap<String, Object> putParamForCellphoneUnboundCode(
			CountBean bean) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		paramMap.put("c", bean.getC());
		paramMap.put("AppId", bean.getAppId());
		paramMap.put("Sign", bean.getSign());
		paramMap.put("t", bean.getT());
		paramMap.put("s", bean.getS());
		paramMap.put("u", bean.getU());// username
		paramMap.put("version", "A1.0");

		return paramMap;
	}

	/**
	 * Reset by email sends no session value, only the account and the address under "e".
	 */
	private HashMap<String, Object> putParamForFindPwdByEmail(CountBean bean) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		paramMap.put("c", bean.getC());
		paramMap.put("AppId", bean.getAppId());
		paramMap.put("Sign", bean.getSign());
		paramMap.put("t", bean.getT());
		paramMap.put("e", bean.getEmail());
		paramMap.put("u", bean.getU());
		paramMap.put("version", "A1.0");

		return paramMap;
	}

	/**
	 * Reset by phone puts the phone number under "p", as the cellphone code map does.
	 */
	private HashMap<String, Object> putParamForFindPwdByCellphone(CountBean bean) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		paramMap.put("c", bean.getC());
		paramMap.put("AppId", bean.getAppId());
		paramMap.put("Sign", bean.getSign());
		paramMap.put("t", bean.getT());
		paramMap.put("p", bean.getPhone());
		paramMap.put("u", bean.getU());
		paramMap.put("version", "A1.0");

		return paramMap;
	}

	/**
	 * Selects the map builder for a type. The initial empty map is what comes back for any
	 * unmatched type, so the result is never null. The literal cases 9, 12 and 13 go to the email
	 * binding, email reset and phone reset builders; for example CHANGE_PASSWORD reaches
	 * putParamForChangePwd and is also sent by POST.
	 */
	private HashMap<String, Object> ParamMapFactory(CountBean bean, int type) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		switch (type) {
		case ConstUtils.GET_SYSTEM_ACCOUNT:
			paramMap = putParamForSystemLoginName(bean);
			break;
		case ConstUtils.REGISTER_USERNAME_ACCOUNT:
			paramMap = putParamForRegister(bean);
			break;
		case ConstUtils.LOGIN_UERNAME_ACCOUNT:
			paramMap = putParamForLogin(bean);
			break;
		case ConstUtils.CHANGE_PASSWORD:
			paramMap = putParamForChangePwd(bean);
			break;
		case ConstUtils.BINDING_EMAIL:
			paramMap = putParamForEmailIdentifyingCode(bean);
			break;
		case 9:
			paramMap = putParamForEmailBindingCode(bean);
			break;
		case ConstUtils.BINDING_CELLPHONE:
			paramMap = putParamForCellphoneIdentifyingCode(bean);
			break;
		case ConstUtils.BINDING_CELLPHONE_ACTIVATION:
			paramMap = putParamForCellphoneBinding(bean);
			break;
		case 12:
			paramMap = putParamForFindPwdByEmail(bean);
			break;
		case 13:
			paramMap = putParamForFindPwdByCellphone(bean);
			break;
		case ConstUtils.UNBOUND_EMAIL:
			paramMap = putParamForEmailUnboundCode(bean);
			break;
		case ConstUtils.UNBOUND_CELLPHONE:
			paramMap = putParamForCellphoneUnboundCode(bean);
			break;
		default:
			break;
		}
		return paramMap;
	}

	/**
	 * Android's optString returns an empty string for a missing key and converts numbers to text,
	 * so {"status":0,"uin":12345} gives status "0", uin "12345" and empty sessionid, email_status,
	 * tel_status and error code. The result always holds exactly one item.
	 */
	private ArrayList<FeedbackInfoBean> getLoginFeedBackInfoList(
			JSONObject jsonObject) throws JSONException {
		ArrayList<FeedbackInfoBean> localList = new ArrayList<FeedbackInfoBean>();
		FeedbackInfoBean item = new FeedbackInfoBean();

		if (null != jsonObject.optString("status")) {
			item.setStatus(jsonObject.optString("status"));
		}
		if (null != jsonObject.optString("sessionid")) {
			item.setSessionid(jsonObject
					.optString("sessionid"));
		}
		if (null != jsonObject.optString("uin")) {
			item.setUin(jsonObject.optString("uin"));
		}
		if (null != jsonObject.optString("email_status")) {
			item.setEmail_status(jsonObject
					.optString("email_status"));
		}
		if (null != jsonObject.optString("tel_status")) {
			item.setTel_status(jsonObject
					.optString("tel_status"));
		}
		if (null != jsonObject.optString("errorcode")) {
			item.setError_code(jsonObject
					.optString("errorcode"));
		}
		localList.add(item);

		return localList;
	}

	/**
	 * Only status and errorcode are copied; any other keys in the reply are ignored.
	 */
	private ArrayList<FeedbackInfoBean> getChangePwdFeedBackInfoList(
			JSONObject jsonObject) throws JSONException {
		ArrayList<FeedbackInfoBean> localList = new ArrayList<FeedbackInfoBean>();
		FeedbackInfoBean item = new FeedbackInfoBean();

		if (null != jsonObject.optString("status")) {
			item.setStatus(jsonObject.optString("status"));
		}
		if (null != jsonObject.optString("errorcode")) {
			item.setError_code(jsonObject
					.optString("errorcode"));
		}

		localList.add(item);

		return localList;
	}

	/**
	 * Adds the code and tel fields to the status pair, each becoming "" when the reply lacks it.
	 */
	private ArrayList<FeedbackInfoBean> getCellphoneIdentifyingCodeFeedBackInfoList(
			JSONObject jsonObject) throws JSONException {
		ArrayList<FeedbackInfoBean> localList = new ArrayList<FeedbackInfoBean>();
		FeedbackInfoBean item = new FeedbackInfoBean();

		if (null != jsonObject.optString("status")) {
			item.setStatus(jsonObject.optString("status"));
		}
		if (null != jsonObject.optString("errorcode")) {
			item.setError_code(jsonObject
					.optString("errorcode"));
		}
		if (null != jsonObject.optString("code")) {
			item.setCode(jsonObject
					.optString("code"));
		}
		if (null != jsonObject.optString("tel")) {
			item.setTel_number(jsonObject.optString("tel"));
		}
		localList.add(item);

		return localList;
	}

	/**
	 * Reads only status and errorcode, like the other confirmation replies.
	 */
	private ArrayList<FeedbackInfoBean> getCellphoneBindingInfoList(
			JSONObject jsonObject) throws JSONException {
		ArrayList<FeedbackInfoBean> localList = new ArrayList<FeedbackInfoBean>();
		FeedbackInfoBean item = new FeedbackInfoBean();

		if (null != jsonObject.optString("status")) {
			item.setStatus(jsonObject.optString("status"));
		}
		if (null != jsonObject.optString("errorcode")) {
			item.setError_code(jsonObject
					.optString("errorcode"));
		}

		localList.add(item);

		return localList;
	}

	/**
	 * The loginname value is copied into the item next to status and errorcode.
	 */
	private ArrayList<FeedbackInfoBean> getSystemLoginNameInfoList(
			JSONObject jsonObject) throws JSONException {
		ArrayList<FeedbackInfoBean> localList = new ArrayList<FeedbackInfoBean>();
		FeedbackInfoBean item = new FeedbackInfoBean();

		if (null != jsonObject.optString("status")) {
			item.setStatus(jsonObject.optString("status"));
		}
		if (null != jsonObject.optString("errorcode")) {
			item.setError_code(jsonObject
					.optString("errorcode"));
		}
		if (null != jsonObject.optString("loginname")) {
			item.setLogin_name(jsonObject.optString("loginname"));
		}
		localList.add(item);

		return localList;
	}

	/**
	 * Reads the same fields as the login reader, so a caller can treat a successful register reply
	 * like a login reply.
	 */
	private ArrayList<FeedbackInfoBean> getRegisterInfoList(JSONObject jsonObject)
			throws JSONException {
		ArrayList<FeedbackInfoBean> localList = new ArrayList<FeedbackInfoBean>();
		FeedbackInfoBean item = new FeedbackInfoBean();

		if (null != jsonObject.optString("status")) {
			item.setStatus(jsonObject.optString("status"));
		}
		if (null != jsonObject.optString("errorcode")) {
			item.setError_code(jsonObject
					.optString("errorcode"));
		}
		if (null != jsonObject.optString("sessionid")) {
			item.setSessionid(jsonObject
					.optString("sessionid"));
		}
		if (null != jsonObject.optString("uin")) {
			item.setUin(jsonObject.optString("uin"));
		}
		if (null != jsonObject.optString("email_status")) {
			item.setEmail_status(jsonObject
					.optString("email_status"));
		}
		if (null != jsonObject.optString("tel_status")) {
			item.setTel_status(jsonObject
					.optString("tel_status"));
		}

		localList.add(item);

		return localList;
	}

	/**
	 * Copies code and email beside status and errorcode; missing keys become empty strings.
	 */
	private ArrayList<FeedbackInfoBean> getEmailIdentifyingCodeFeedBackInfoList(
			JSONObject jsonObject) throws JSONException {
		ArrayList<FeedbackInfoBean> localList = new ArrayList<FeedbackInfoBean>();
		FeedbackInfoBean item = new FeedbackInfoBean();

		if (null != jsonObject.optString("status")) {
			item.setStatus(jsonObject.optString("status"));
		}
		if (null != jsonObject.optString("errorcode")) {
			item.setError_code(jsonObject
					.optString("errorcode"));
		}
		if (null != jsonObject.optString("code")) {
			item.setCode(jsonObject
					.optString("code"));
		}
		if (null != jsonObject.optString("email")) {
			item.setTel_number(jsonObject.optString("email"));
		}
		localList.add(item);

		return localList;
	}

	/**
	 * Status and errorcode only; one item is returned even for an empty-valued reply.
	 */
	private ArrayList<FeedbackInfoBean> getEmailBindingCodeFeedBackInfoList(
			JSONObject jsonObject) throws JSONException {
		ArrayList<FeedbackInfoBean> localList = new ArrayList<FeedbackInfoBean>();
		FeedbackInfoBean item = new FeedbackInfoBean();

		if (null != jsonObject.optString("status")) {
			item.setStatus(jsonObject.optString("status"));
		}
		if (null != jsonObject.optString("errorcode")) {
			item.setError_code(jsonObject
					.optString("errorcode"));
		}

		localList.add(item);

		return localList;
	}

	/**
	 * Same two fields as the other unbind reader.
	 */
	private ArrayList<FeedbackInfoBean> getEmailUnboundFeedBackInfoList(
			JSONObject jsonObject) throws JSONException {
		ArrayList<FeedbackInfoBean> localList = new ArrayList<FeedbackInfoBean>();
		FeedbackInfoBean item = new FeedbackInfoBean();

		if (null != jsonObject.optString("status")) {
			item.setStatus(jsonObject.optString("status"));
		}
		if (null != jsonObject.optString("errorcode")) {
			item.setError_code(jsonObject
					.optString("errorcode"));
		}

		localList.add(item);

		return localList;
	}

	/**
	 * Same two fields as the email unbind reader.
	 */
	private ArrayList<FeedbackInfoBean> getCellphoneUnboundFeedBackInfoList(
			JSONObject jsonObject) throws JSONException {
		ArrayList<FeedbackInfoBean> localList = new ArrayList<FeedbackInfoBean>();
		FeedbackInfoBean item = new FeedbackInfoBean();

		if (null != jsonObject.optString("status")) {
			item.setStatus(jsonObject.optString("status"));
		}
		if (null != jsonObject.optString("errorcode")) {
			item.setError_code(jsonObject
					.optString("errorcode"));
		}

		localList.add(item);

		return localList;
	}

	/**
	 * Reads status and errorcode from the email reset reply.
	 */
	private ArrayList<FeedbackInfoBean> getPwdByEmailFeedBackInfoList(
			JSONObject jsonObject) throws JSONException {
		ArrayList<FeedbackInfoBean> localList = new ArrayList<FeedbackInfoBean>();
		FeedbackInfoBean item = new FeedbackInfoBean();

		if (null != jsonObject.optString("status")) {
			item.setStatus(jsonObject.optString("status"));
		}
		if (null != jsonObject.optString("errorcode")) {
			item.setError_code(jsonObject
					.optString("errorcode"));
		}

		localList.add(item);

		return localList;
	}

	/**
	 * Reads status and errorcode from the phone reset reply.
	 */
	private ArrayList<FeedbackInfoBean> getPwdByCellphoneFeedBackInfoList(
			JSONObject jsonObject) throws JSONException {
		ArrayList<FeedbackInfoBean> localList = new ArrayList<FeedbackInfoBean>();
		FeedbackInfoBean item = new FeedbackInfoBean();

		if (null != jsonObject.optString("status")) {
			item.setStatus(jsonObject.optString("status"));
		}
		if (null != jsonObject.optString("errorcode")) {
			item.setError_code(jsonObject
					.optString("errorcode"));
		}

		localList.add(item);

		return localList;
	}

	/**
	 * Mirrors ParamMapFactory case by case. An unknown type returns an empty list rather than
	 * null, so loadListData(bean, type) yields an empty list for it, while a blank body still
	 * yields null.
	 */
	private ArrayList<FeedbackInfoBean> FeedBackInfoFactory(
			JSONObject jsonObject, int type) throws JSONException {
		ArrayList<FeedbackInfoBean> feedBackInfoList = new ArrayList<FeedbackInfoBean>();
		switch (type) {
		case ConstUtils.GET_SYSTEM_ACCOUNT:
			feedBackInfoList = getSystemLoginNameInfoList(jsonObject);
			break;
		case ConstUtils.REGISTER_USERNAME_ACCOUNT:
			feedBackInfoList = getRegisterInfoList(jsonObject);
			break;
		case ConstUtils.LOGIN_UERNAME_ACCOUNT:
			feedBackInfoList = getLoginFeedBackInfoList(jsonObject);
			break;
		case ConstUtils.CHANGE_PASSWORD:
			feedBackInfoList = getChangePwdFeedBackInfoList(jsonObject);
			break;
		case ConstUtils.BINDING_EMAIL:
			feedBackInfoList = getEmailIdentifyingCodeFeedBackInfoList(jsonObject);
			break;
		case 9:
			feedBackInfoList = getEmailBindingCodeFeedBackInfoList(jsonObject);
			break;
		case ConstUtils.BINDING_CELLPHONE:
			feedBackInfoList = getCellphoneIdentifyingCodeFeedBackInfoList(jsonObject);
			break;
		case ConstUtils.BINDING_CELLPHONE_ACTIVATION:
			feedBackInfoList = getCellphoneBindingInfoList(jsonObject);
			break;
		case 12:
			feedBackInfoList = getPwdByEmailFeedBackInfoList(jsonObject);
			break;

		case 13:
			feedBackInfoList = getPwdByCellphoneFeedBackInfoList(jsonObject);
			break;
		case ConstUtils.UNBOUND_EMAIL:
			feedBackInfoList = getEmailUnboundFeedBackInfoList(jsonObject);
			break;
		case ConstUtils.UNBOUND_CELLPHONE:
			feedBackInfoList = getCellphoneUnboundFeedBackInfoList(jsonObject);
			break;
		default:
			break;
		}
		return feedBackInfoList;
	}

	/**
	 * feed back type
	 */
	@Override
	public List<FeedbackTypeBean> loadFeedBackType(final String c,
			final String appId, final String sign, final String t,
			final String serviceUrl) throws IOException, JSONException {
		// Unlike loadListData, this parser has no blank-body check, so an empty body makes new
		// JSONObject throw JSONException, which propagates from call() as declared.
		List<FeedbackTypeBean> listData = null;
		if (null == listData) {
			HTTPCaller caller = (HTTPCaller) AbstractCaller.newCaller(
					AbstractCaller.CallType.HTTP, null, null);
			caller.setThreadMethod("GET");
			caller.setThreadOnParseBody(new HTTPCaller.OnParseBody() {

				@Override
				public List<FeedbackTypeBean> parseBody(String body)
						throws JSONException {
					List<FeedbackTypeBean> localList = null;
					String s = body.replaceAll("\\p{Cntrl}", "");
					JSONObject jsonObject = new JSONObject(s);
					// getString throws when "data" is absent; when it holds an array, Android's
					// getString returns the array's text, which is parsed again below.
					String datas = jsonObject.getString("data");
					// An empty "data" string or an empty array leaves localList null, which the
					// check after call() turns into an empty list.
					if (!TextUtils.isEmpty(datas)) {
						JSONArray jsonArray = new JSONArray(datas);
						if (jsonArray.length() > 0) {
							localList = new ArrayList<FeedbackTypeBean>();
							// j caches the array length so it is read once per loop.
							for (int index = 0, j = jsonArray.length(); index < j; index++) {
								JSONObject jsonItem = jsonArray
										.getJSONObject(index);

								FeedbackTypeBean item = new FeedbackTypeBean();
								// Each entry must have comment_type_id and name; one entry lacking
								// either throws and the whole list is lost.
								item.setComment_type_id(jsonItem
										.getString("comment_type_id"));
								item.setName(jsonItem.getString("name"));

								localList.add(item);
							}
						}
					}
					return localList;
				}
			});

			listData = (List<FeedbackTypeBean>) caller.call(serviceUrl,
					new HashMap<String, Object>() {
						private static final long serialVersionUID = 6650978298405839268L;
						{
							// Null arguments are left out of the query instead of being sent as
							// empty values.
							if (!(null == c)) {
								put("c", c);
							}
							if (!(null == appId)) {
								put("AppId", appId);
							}
							if (!(null == sign)) {
								put("Sign", sign);
							}
							if (!(null == t)) {
								put("t", t);
								put("version", "A1.0");
							}
						}
					});

			if (listData == null) {
				listData = Collections.emptyList();
			}
		}
		return listData;
	}

	/**
	 * create Question
	 */
	@Override
	public String CommitQuestion(final UploadFeedbackBean bean)
			throws IOException, JSONException {
		// Returns the reply's "status" text as is; getString throws JSONException if the reply has
		// no status key.
		String listData = null;
		if (null == listData) {
			HTTPCaller caller = (HTTPCaller) AbstractCaller.newCaller(
					AbstractCaller.CallType.HTTP, null, null);
			caller.setThreadMethod("GET");
			caller.setThreadOnParseBody(new HTTPCaller.OnParseBody() {

				@Override
				public String parseBody(String body) throws JSONException {
					String s = body.replaceAll("\\p{Cntrl}", "");
					JSONObject jsonObject = new JSONObject(s);
					String datas = jsonObject.getString("status");
					return datas;
				}
			});

			listData = caller.call(bean.getServiceUrl(),
					new HashMap<String, Object>() {
						private static final long serialVersionUID = 6650978298405839268L;
						{
							// Each form field is sent only when non-null, under the server's key:
							// ra, rn, server, title, nt, qq and tel. version is always added.
							if (!(null == bean.getC())) {
								put("c", bean.getC());
							}
							if (!(null == bean.getAppId())) {
								put("AppId", bean.getAppId());
							}
							if (!(null == bean.getSign())) {
								put("Sign", bean.getSign());
							}
							if (!(null == bean.getT())) {
								put("t", bean.getT());
							}
							if (!(null == bean.getUserName())) {
								put("u", bean.getUserName());
							}
							if (!(null == bean.getSessionId())) {
								put("s", bean.getSessionId());
							}
							if (!(null == bean.getComment_type_id())) {
								put("comment_type_id",
										bean.getComment_type_id());
							}
							if (!(null == bean.getRegisteredAddressEt())) {
								put("ra", bean.getRegisteredAddressEt());
							}
							if (!(null == bean.getUserIdEt())) {
								put("rn", bean.getUserIdEt());
							}
							if (!(null == bean.getServiceAreaEt())) {
								put("server", bean.getServiceAreaEt());
							}
							if (!(null == bean.getQuestionTitleEt())) {
								put("title", bean.getQuestionTitleEt());
							}
							if (!(null == bean.getQuestionDescriptionEt())) {
								put("nt", bean.getQuestionDescriptionEt());
							}
							if (!(null == bean.getQqNumberEt())) {
								put("qq", bean.getQqNumberEt());
							}
							if (!(null == bean.getCellPhoneNumberEt())) {
								put("tel", bean.getCellPhoneNumberEt());
							}
							put("version", "A1.0");
						}
					});
		}
		return listData;
	}

	/**
	 * request my question list for feedback
	 */
	@Override
	public List<MyQuestionBean> requestMyQuestion(
			final RequestMyQuestionBean requestBean) throws IOException,
			JSONException {
		// Each entry needs note, status, title, created and comment_id; note is stored as
		// simpleOral, title as subject and created as timer.
		List<MyQuestionBean> listData = null;
		if (null == listData) {
			HTTPCaller caller = (HTTPCaller) AbstractCaller.newCaller(
					AbstractCaller.CallType.HTTP, null, null);
			caller.setThreadMethod("GET");
			caller.setThreadOnParseBody(new HTTPCaller.OnParseBody() {

				@Override
				public List<MyQuestionBean> parseBody(String body)
						throws JSONException {
					List<MyQuestionBean> localList = null;
					String s = body.replaceAll("\\p{Cntrl}", "");
					JSONObject jsonObject = new JSONObject(s);
					// A missing "data" key throws; an empty string or empty array leaves the
					// result null, which becomes an empty list.
					String datas = jsonObject.getString("data");
					if (!TextUtils.isEmpty(datas)) {
						JSONArray jsonArray = new JSONArray(datas);
						if (jsonArray.length() > 0) {
							localList = new ArrayList<MyQuestionBean>();
							for (int index = 0, j = jsonArray.length(); index < j; index++) {
								JSONObject jsonItem = jsonArray
										.getJSONObject(index);

								MyQuestionBean item = new MyQuestionBean();
								item.setSimpleOral(jsonItem.getString("note"));
								item.setStatus(jsonItem.getString("status"));
								item.setSubject(jsonItem.getString("title"));
								item.setTimer(jsonItem.getString("created"));
								item.setComment_id(jsonItem
										.getString("comment_id"));

								localList.add(item);
							}
						}
					}
					return localList;
				}
			});

			listData = (List<MyQuestionBean>) caller.call(
					requestBean.getServiceUrl(),
					new HashMap<String, Object>() {
						private static final long serialVersionUID = 6650978298405839268L;

						{
							if (!(null == requestBean.getC())) {
								put("c", requestBean.getC());
							}
							if (!(null == requestBean.getAppId())) {
								put("AppId", requestBean.getAppId());
							}
							if (!(null == requestBean.getSign())) {
								put("Sign", requestBean.getSign());
							}
							if (!(null == requestBean.getT())) {
								put("t", requestBean.getT());
							}
							// ps and pn are forwarded only when set, so leaving them null sends
							// the request without them.
							if (!(null == requestBean.getU())) {
								put("u", requestBean.getU());
							}
							if (!(null == requestBean.getS())) {
								put("s", requestBean.getS());
							}

							if (!(null == requestBean.getPs())) {
								put("ps", requestBean.getPs());
							}
							if (!(null == requestBean.getPn())) {
								put("pn", requestBean.getPn());
							}
							put("version", "A1.0");
						}
					});

			if (listData == null) {
				listData = Collections.emptyList();
			}
		}
		return listData;
	}

	/**
	 * request my question detail for feedback
	 */
	@Override
	public ResponseFeedBackDetailBean requestMyQuestionDetail(
			final RequestFeedbackDetailBean requestBean) throws IOException,
			JSONException {
		// Both "data" and "redata" must be present, or getString throws. The question header comes
		// from "data" and the replies from "redata".
		ResponseFeedBackDetailBean response = null;
		if (null == response) {
			HTTPCaller caller = (HTTPCaller) AbstractCaller.newCaller(
					AbstractCaller.CallType.HTTP, null, null);
			caller.setThreadMethod("GET");
			caller.setThreadOnParseBody(new HTTPCaller.OnParseBody() {

				@Override
				public ResponseFeedBackDetailBean parseBody(String body)
						throws JSONException {
					// This local shadows the outer response; the outer variable is only assigned
					// from call()'s return value.
					ResponseFeedBackDetailBean response = null;
					String s = body.replaceAll("\\p{Cntrl}", "");
					JSONObject getData = new JSONObject(s);
					String datas = getData.getString("data");
					String redata = getData.getString("redata");
					// An empty "data" skips the header, so title, note and the other header fields
					// stay unset.
					if (!TextUtils.isEmpty(datas)) {

						JSONObject jsonItem = new JSONObject(datas);
						response = new ResponseFeedBackDetailBean();
						response.setComment_id(jsonItem.getString("comment_id"));
						response.setCreated(jsonItem.getString("created"));
						response.setNote(jsonItem.getString("note"));
						response.setStatus(jsonItem.getString("status"));
						response.setTitle(jsonItem.getString("title"));
					}
					if (!TextUtils.isEmpty(redata)) {
						JSONArray jsonArray = new JSONArray(redata);
						if (jsonArray.length() > 0) {
							List<ReplyerBean> localList = new ArrayList<ReplyerBean>();
							for (int index = 0, j = jsonArray.length(); index < j; index++) {
								JSONObject jsonItem = jsonArray
										.getJSONObject(index);

								ReplyerBean item = new ReplyerBean();
								item.setCreated(jsonItem.getString("created"));
								item.setNote(jsonItem.getString("note"));
								item.setTypes(jsonItem.getString("types"));

								localList.add(item);
							}
							// Replies can arrive without a header; the bean is created here so
							// they are not lost. For example data "" with two replies gives a bean
							// whose only content is a two-item list; with both empty the result is
							// null.
							if (response == null) {
								response = new ResponseFeedBackDetailBean();
							}
							response.setDatas(localList);
						}
					}
					return response;
				}
			});

			response = caller.call(
					requestBean.getServiceUrl(),
					new HashMap<String, Object>() {
						private static final long serialVersionUID = 6650978298405839268L;

						{
							if (!(null == requestBean.getC())) {
								put("c", requestBean.getC());
							}
							if (!(null == requestBean.getAppId())) {
								put("AppId", requestBean.getAppId());
							}
							if (!(null == requestBean.getSign())) {
								put("Sign", requestBean.getSign());
							}
							if (!(null == requestBean.getT())) {
								put("t", requestBean.getT());
							}
							if (!(null == requestBean.getU())) {
								put("u", requestBean.getU());
							}
							if (!(null == requestBean.getS())) {
								put("s", requestBean.getS());
							}
							// cid names the question whose detail is fetched and is sent only when
							// non-null.
							if (!(null == requestBean.getCid())) {
								put("cid", requestBean.getCid());
							}
							put("version", "A1.0");
						}
					});
		}
		return response;
	}

	/**
	 * upload a reply to a feedback question
	 */
	@Override
	public ReplyerBean uploadReplyerInfo(final CommitFeedBackBean requestBean)
			throws IOException, JSONException {
		// On status "0" the returned ReplyerBean is built from the request's own rec text with
		// types "1", not from the server reply; any other status returns null, so a caller can
		// treat null as not accepted.
		ReplyerBean response = null;
		if (null == response) {
			HTTPCaller caller = (HTTPCaller) AbstractCaller.newCaller(
					AbstractCaller.CallType.HTTP, null, null);
			caller.setThreadMethod("GET");
			caller.setThreadOnParseBody(new HTTPCaller.OnParseBody() {

				@Override
				public ReplyerBean parseBody(String body) throws JSONException {
					ReplyerBean response = null;
					String s = body.replaceAll("\\p{Cntrl}", "");
					JSONObject getData = new JSONObject(s);
					String datas = getData.getString("status");
					// Comparing the literal with equals also handles a null status without
					// throwing.
					if ("0".equals(datas)) {
						response = new ReplyerBean();
						response.setNote(requestBean.getRec());
						response.setTypes("1");
					}
					return response;
				}
			});

			response = caller.call(requestBean.getServiceUrl(),
					new HashMap<String, Object>() {
						private static final long serialVersionUID = 6650978298405839268L;

						{
							if (!(null == requestBean.getC())) {
								put("c", requestBean.getC());
							}
							if (!(null == requestBean.getAppId())) {
								put("AppId", requestBean.getAppId());
							}
							if (!(null == requestBean.getSign())) {
								put("Sign", requestBean.getSign());
							}
							if (!(null == requestBean.getT())) {
								put("t", requestBean.getT());
							}
							if (!(null == requestBean.getU())) {
								put("u", requestBean.getU());
							}
							if (!(null == requestBean.getS())) {
								put("s", requestBean.getS());
							}
							if (!(null == requestBean.getCid())) {
								put("cid", requestBean.getCid());
							}
							// rec carries the reply text; the same value is echoed into the
							// returned bean on success.
							if (!(null == requestBean.getRec())) {
								put("rec", requestBean.getRec());
							}
							put("version", "A1.0");
						}
					});
		}
		return response;
	}

	/**
	 * cancel reply permission for a feedback question
	 */
	@Override
	public String cancelReplyerPower(final RequestFeedbackDetailBean requestBean)
			throws IOException, JSONException {

		// Returns the reply's status text, or null when it is empty; a missing status key throws
		// JSONException.
		String response = null;
		if (null == response) {
			HTTPCaller caller = (HTTPCaller) AbstractCaller.newCaller(
					AbstractCaller.CallType.HTTP, null, null);
			caller.setThreadMethod("GET");
			caller.setThreadOnParseBody(new HTTPCaller.OnParseBody() {

				@Override
				public String parseBody(String body) throws JSONException {
					String response = null;
					String s = body.replaceAll("\\p{Cntrl}", "");
					JSONObject getData = new JSONObject(s);
					String datas = getData.getString("status");
					if (!TextUtils.isEmpty(datas)) {
						response = datas;
					}
					return response;
				}
			});

			response = caller.call(requestBean.getServiceUrl(),
					new HashMap<String, Object>() {
						private static final long serialVersionUID = 6650978298405839268L;

						{
							if (!(null == requestBean.getC())) {
								put("c", requestBean.getC());
							}
							if (!(null == requestBean.getAppId())) {
								put("AppId", requestBean.getAppId());
							}
							if (!(null == requestBean.getSign())) {
								put("Sign", requestBean.getSign());
							}
							if (!(null == requestBean.getT())) {
								put("t", requestBean.getT());
							}
							if (!(null == requestBean.getU())) {
								put("u", requestBean.getU());
							}
							if (!(null == requestBean.getS())) {
								put("s", requestBean.getS());
							}
							if (!(null == requestBean.getCid())) {
								put("cid", requestBean.getCid());
							}
							put("version", "A1.0");
						}
					});
		}
		return response;

	}

	/**
	 * request money information for payment
	 */
	@Override
	public String requestMoney(final RequestPaymentMoney bean)
			throws IOException, JSONException {
		// Returns the "money" value as text; getString turns a numeric value such as 12.5 into
		// "12.5", and a missing key throws.
		String listData = null;
		if (null == listData) {
			HTTPCaller caller = (HTTPCaller) AbstractCaller.newCaller(
					AbstractCaller.CallType.HTTP, null, null);
			caller.setThreadMethod("GET");
			caller.setThreadOnParseBody(new HTTPCaller.OnParseBody() {

				@Override
				public String parseBody(String body) throws JSONException {
					String s = body.replaceAll("\\p{Cntrl}", "");
					JSONObject jsonObject = new JSONObject(s);
					String datas = jsonObject.getString("money");
					return datas;
				}
			});

			listData = caller.call(bean.getServiceURL(),
					new HashMap<String, Object>() {
						private static final long serialVersionUID = 6650978298405839268L;
						{
							if (!(null == bean.getC())) {
								put("c", bean.getC());
							}
							if (!(null == bean.getAppId())) {
								put("AppId", bean.getAppId());
							}
							if (!(null == bean.getSign())) {
								put("Sign", bean.getSign());
							}
							if (!(null == bean.getT())) {
								put("t", bean.getT());
							}
							if (!(null == bean.getU())) {
								put("u", bean.getU());
							}
							if (!(null == bean.getS())) {
								put("s", bean.getS());
							}
							if (!(null == bean.getUuid())) {
								put("uuid", bean.getUuid());
							}
							put("version", "A1.0");
						}
					});
		}
		return listData;
	}

	/**
	 * request order id about payment
	 */
	@Override
	public String requestOrderId(final RequestOrderIdBean bean)
			throws IOException, JSONException {
		// The order number is read only when status is "0"; any other status returns null without
		// touching "data".
		String listData = null;
		if (null == listData) {
			HTTPCaller caller = (HTTPCaller) AbstractCaller.newCaller(
					AbstractCaller.CallType.HTTP, null, null);
			caller.setThreadMethod("GET");
			caller.setThreadOnParseBody(new HTTPCaller.OnParseBody() {

				@Override
				public String parseBody(String body) throws JSONException {
					String orderId = null;
					String s = body.replaceAll("\\p{Cntrl}", "");
					JSONObject getData = new JSONObject(s);
					String status = getData.getString("status");
					if ("0".equals(status)) {
						// "data" must hold an object with order_no; a missing key or non-object
						// value throws JSONException.
						String datas = getData.getString("data");
						JSONObject jsonItem = new JSONObject(datas);
						orderId = jsonItem.getString("order_no");
					}
					return orderId;
				}
			});

			listData = caller.call(bean.getServiceURL(),
					new HashMap<String, Object>() {
						private static final long serialVersionUID = 6650978298405839268L;

						{
							// Every order field is optional on this side: a null value is left out
							// of the query rather than sent empty.
							if (!(null == bean.getC())) {
								put("c", bean.getC());
							}
							if (!(null == bean.getAppId())) {
								put("AppId", bean.getAppId());
							}
							if (!(null == bean.getSign())) {
								put("Sign", bean.getSign());
							}
							if (!(null == bean.getT())) {
								put("t", bean.getT());
							}
							if (!(null == bean.getU())) {
								put("u", bean.getU());
							}
							if (!(null == bean.getS())) {
								put("s", bean.getS());
							}
							if (!(null == bean.getGon())) {
								put("gon", bean.getGon());
							}
							if (!(null == bean.getGid())) {
								put("gid", bean.getGid());
							}
							if (!(null == bean.getGin())) {
								put("gin", bean.getGin());
							}
							if (!(null == bean.getGc())) {
								put("gc", bean.getGc());
							}
							if (!(null == bean.getOm())) {
								put("om", bean.getOm());
							}
							if (!(null == bean.getPm())) {
								put("pm", bean.getPm());
							}
							if (!(null == bean.getNt())) {
								put("nt", bean.getNt());
							}
							if (!(null == bean.getSt())) {
								put("st", bean.getSt());
							}
							if (!(null == bean.getBurl())) {
								put("burl", bean.getBurl());
							}
							if (!(null == bean.getMethod())) {
								put("method", bean.getMethod());
							}
							if (!(null == bean.getPack())) {
								put("pack", bean.getPack());
							}
							put("version", "A1.0");
						}
					});
		}
		return listData;
	}

	/**
	 * request local service for payment
	 */
	@Override
	public String requestLocalServicePayment(final RequestLocalPayment bean)
			throws IOException, JSONException {
		// Returns the raw status text. This map has no t parameter, unlike most others here.
		String listData = null;
		if (null == listData) {
			HTTPCaller caller = (HTTPCaller) AbstractCaller.newCaller(
					AbstractCaller.CallType.HTTP, null, null);
			caller.setThreadMethod("GET");
			caller.setThreadOnParseBody(new HTTPCaller.OnParseBody() {

				@Override
				public String parseBody(String body) throws JSONException {
					String s = body.replaceAll("\\p{Cntrl}", "");
					JSONObject jsonObject = new JSONObject(s);
					String datas = jsonObject.getString("status");
					return datas;
				}
			});

			listData = caller.call(bean.getServiceURL(),
					new HashMap<String, Object>() {
						private static final long serialVersionUID = 6650978298405839268L;
						{
							if (!(null == bean.getC())) {
								put("c", bean.getC());
							}
							if (!(null == bean.getAppId())) {
								put("AppId", bean.getAppId());
							}
							if (!(null == bean.getSign())) {
								put("Sign", bean.getSign());
							}
							if (!(null == bean.getU())) {
								put("u", bean.getU());
							}
							if (!(null == bean.getS())) {
								put("s", bean.getS());
							}
							// o is sent only when non-null, alongside the account and session
							// values.
							if (!(null == bean.getO())) {
								put("o", bean.getO());
							}
							put("version", "A1.0");
						}
					});
		}
		return listData;
	}

	/**
	 * request game information from serve
	 */
	@Override
	public ResponseGameinfoBean loadGameInfo(final RequestGameinfoBean requestBean)
			throws IOException, JSONException {
		// Needs a "gameinfo" object holding AppId, bbs, homeurl and name; any missing key throws,
		// and an empty gameinfo string returns null.
		ResponseGameinfoBean response = null;
		if (null == response) {
			HTTPCaller caller = (HTTPCaller) AbstractCaller.newCaller(
					AbstractCaller.CallType.HTTP, null, null);
			caller.setThreadMethod("GET");
			caller.setThreadOnParseBody(new HTTPCaller.OnParseBody() {

				@Override
				public ResponseGameinfoBean parseBody(String body)
						throws JSONException {
					ResponseGameinfoBean response = null;
					String s = body.replaceAll("\\p{Cntrl}", "");
					JSONObject getData = new JSONObject(s);
					String datas = getData.getString("gameinfo");
					if (!TextUtils.isEmpty(datas)) {
						JSONObject jsonInfo = new JSONObject(datas);
						response = new ResponseGameinfoBean();
						response.setAppId(jsonInfo.getString("AppId"));
						response.setBbs(jsonInfo.getString("bbs"));
						response.setHomeurl(jsonInfo.getString("homeurl"));
						response.setName(jsonInfo.getString("name"));
					}
					return response;
				}
			});

			response = caller.call(
					requestBean.getServiceURL(),
					new HashMap<String, Object>() {
						private static final long serialVersionUID = 6650978298405839268L;

						{
							// Only c, AppId and Sign are sent, plus version; no user or session
							// values are needed.
							if (!(null == requestBean.getC())) {
								put("c", requestBean.getC());
							}
							if (!(null == requestBean.getAppId())) {
								put("AppId", requestBean.getAppId());
							}
							if (!(null == requestBean.getSign())) {
								put("Sign", requestBean.getSign());
							}
							put("version", "A1.0");
						}
					});
		}
		return response;
	}

	/**
	 * forgotten password request
	 */
	@Override
	public String forgetPwd(final RequestForgetPwdBean bean) throws IOException,
			JSONException {
		// e and p are each optional, so one request can carry the email, the phone value or both.
		String listData = null;
		if (null == listData) {
			HTTPCaller caller = (HTTPCaller) AbstractCaller.newCaller(
					AbstractCaller.CallType.HTTP, null, null);
			caller.setThreadMethod("GET");
			caller.setThreadOnParseBody(new HTTPCaller.OnParseBody() {

				@Override
				public String parseBody(String body) throws JSONException {
					String s = body.replaceAll("\\p{Cntrl}", "");
					JSONObject jsonObject = new JSONObject(s);
					// Returns status text as is; a reply without status throws.
					String datas = jsonObject.getString("status");
					return datas;
				}
			});

			listData = caller.call(bean.getServiceURL(),
					new HashMap<String, Object>() {
						private static final long serialVersionUID = 6650978298405839268L;
						{
							if (!(null == bean.getC())) {
								put("c", bean.getC());
							}
							if (!(null == bean.getAppId())) {
								put("AppId", bean.getAppId());
							}
							if (!(null == bean.getSign())) {
								put("Sign", bean.getSign());
							}
							if (!(null == bean.getU())) {
								put("u", bean.getU());
							}
							if (!(null == bean.getT())) {
								put("t", bean.getT());
							}
							if (!(null == bean.getE())) {
								put("e", bean.getE());
							}
							if (!(null == bean.getP())) {
								put("p", bean.getP());
							}
							put("version", "A1.0");
						}
					});
		}
		return listData;
	}

	/**
	 * activate a binding with a verification code
	 */
	@Override
	public String activeBind(final CountBean bean) throws IOException,
			JSONException {
		// Sends the verification code with the account and session values and returns the reply's
		// status text.
		String listData = null;
		if (null == listData) {
			HTTPCaller caller = (HTTPCaller) AbstractCaller.newCaller(
					AbstractCaller.CallType.HTTP, null, null);
			caller.setThreadMethod("GET");
			caller.setThreadOnParseBody(new HTTPCaller.OnParseBody() {

				@Override
				public String parseBody(String body) throws JSONException {
					String s = body.replaceAll("\\p{Cntrl}", "");
					JSONObject jsonObject = new JSONObject(s);
					String datas = jsonObject.getString("status");
					return datas;
				}
			});

			listData = caller.call(bean.getServiceUrl(),
					new HashMap<String, Object>() {
						private static final long serialVersionUID = 6650978298405839268L;
						{
							if (!(null == bean.getC())) {
								put("c", bean.getC());
							}
							if (!(null == bean.getAppId())) {
								put("AppId", bean.getAppId());
							}
							if (!(null == bean.getSign())) {
								put("Sign", bean.getSign());
							}
							if (!(null == bean.getU())) {
								put("u", bean.getU());
							}
							if (!(null == bean.getT())) {
								put("t", bean.getT());
							}
							if (!(null == bean.getS())) {
								put("s", bean.getS());
							}
							// A null code is left out, so the server receives the request without
							// any code.
							if (!(null == bean.getCode())) {
								put("code", bean.getCode());
							}
							put("version", "A1.0");
						}
					});
		}
		return listData;
	}
}
