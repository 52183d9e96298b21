/*
 * Parameters for submitting a question, kept on top of whatever QuestionBean holds. This class
 * adds only string fields with plain accessors and no validation.
 */
package com.gardabex.count.bean;

/**
 * 提交问题请求参数 序列化实体类
 */
public class UploadFeedbackBean extends QuestionBean {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	private String c;
	private String AppId;
	private String AppKey;
	private String sign;
	private String t;
	/**
	 * GameWrapper.getUserName and getSessionId read these two values from the LoginInfo
	 * preferences and return null before they are saved, so a bean filled from them before login
	 * holds nulls.
	 */
	private String userName;
	private String sessionId;
	/**
	 * Keeps the underscore, so its accessors are getComment_type_id and setComment_type_id.
	 */
	private String comment_type_id;
	private String serviceUrl;

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public String getAppKey() {
		return AppKey;
	}

	public void setAppKey(String appKey) {
		AppKey = appKey;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getComment_type_id() {
		return comment_type_id;
	}

	public void setComment_type_id(String comment_type_id) {
		this.comment_type_id = comment_type_id;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}
}
