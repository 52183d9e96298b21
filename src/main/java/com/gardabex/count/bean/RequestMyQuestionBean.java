/*
 * Serializable holder for the string parameters of a my-questions request. It shares c, AppId,
 * sign, t, u and s with the other feedback request beans and adds ps and pn.
 */
package com.gardabex.count.bean;

import java.io.Serializable;

/**
 * 我的问题请求参数 序列化实体类
 */
public class RequestMyQuestionBean implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	private String c;
	private String AppId;
	private String sign;
	private String t;
	private String u;
	private String s;
	/**
	 * ps and pn are strings like every other field, so a numeric value must be turned into text
	 * before the setter, and nothing checks its range.
	 */
	private String ps;
	private String pn;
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

	public String getPs() {
		return ps;
	}

	public void setPs(String ps) {
		this.ps = ps;
	}

	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}
}
