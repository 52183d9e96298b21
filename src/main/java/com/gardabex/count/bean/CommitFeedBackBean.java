/*
 * Serializable holder for the string parameters of a request that replies to a question. It only
 * stores values: there is no validation or default, so every field is null until its setter runs.
 * serialVersionUID is fixed at 1L, and changing it stops earlier serialized instances from being
 * read back.
 */
package com.gardabex.count.bean;

import java.io.Serializable;

/**
 * 回复问题请求参数 序列化实体类
 */
public class CommitFeedBackBean implements Serializable {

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
	private String cid;
	private String rec;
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

	/**
	 * Assigns without this because the field AppId and the parameter appId differ in case.
	 */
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

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getRec() {
		return rec;
	}

	public void setRec(String rec) {
		this.rec = rec;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}
}
