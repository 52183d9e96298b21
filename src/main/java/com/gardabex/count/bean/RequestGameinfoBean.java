/*
 * Serializable holder for the five string parameters of a game-information request. It stores
 * values only and leaves unset fields null.
 */
package com.gardabex.count.bean;

import java.io.Serializable;

/**
 * 游戏信息请求参数 序列化实体类
 */
public class RequestGameinfoBean implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	private String c;
	private String AppId;
	private String AppKey;
	/**
	 * sign is stored as given; this class computes nothing from the other fields.
	 */
	private String sign;
	/**
	 * Uses the serviceURL spelling, so its accessor is getServiceURL rather than getServiceUrl.
	 */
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

	public String getServiceURL() {
		return serviceURL;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}
}
