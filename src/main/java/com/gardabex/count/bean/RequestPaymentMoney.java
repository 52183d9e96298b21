/*
 * Serializable holder for the string parameters of an account-balance request. It stores values
 * only, so unset fields are null.
 */
package com.gardabex.count.bean;

import java.io.Serializable;

/**
 * 帐户余额请求参数 序列化实体类
 */
public class RequestPaymentMoney implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	private String c;
	private String AppId;
	private String AppKey;
	private String sign;
	private String t;
	private String u;
	private String s;
	/**
	 * GameWrapper.initConfigure stores a random UUID string in PropertiesInfo under
	 * ConstUtils.Uuid only when none is saved yet, so a device keeps the same one across calls.
	 * This field holds such a string but does not read it itself.
	 */
	private String uuid;
	private String serviceURL;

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

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}
}
