/*
 * Serializable holder for the string parameters of account requests. It keeps no rules of its own:
 * there is no validation or default, and every field starts as null. The fields a particular
 * request needs are not marked here, so callers must set them.
 */
package com.gardabex.count.bean;

import java.io.Serializable;

/**
 * 账号请求参数 序列化实体类
 */
public class CountBean implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	private String c;
	private String AppId;
	/**
	 * Held next to AppId. GameWrapper.initConfigure stores both values in the PropertiesInfo
	 * preferences, but this bean does not read them itself.
	 */
	private String AppKey;
	private String t;
	private String mt;
	private String u;
	private String p;
	private String o;
	private String s;
	private String uuid;
	private String sign;
	private String serviceUrl;
	private String code;
	private String phone;
	private String email;
	/**
	 * ConstUtils.pack holds "3" as the package type for registration. This field is a plain string
	 * and gets that or any other value only through setPack.
	 */
	private String pack;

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

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getMt() {
		return mt;
	}

	public void setMt(String mt) {
		this.mt = mt;
	}

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getO() {
		return o;
	}

	public void setO(String o) {
		this.o = o;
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

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPack() {
		return pack;
	}

	public void setPack(String pack) {
		this.pack = pack;
	}
}
