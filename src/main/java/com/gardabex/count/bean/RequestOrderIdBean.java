/*
 * Serializable holder for the string parameters of an order-number request, the largest request
 * bean here with nineteen fields. It stores values only: nothing is validated or defaulted, so any
 * field left unset is null when the bean is read.
 */
package com.gardabex.count.bean;

import java.io.Serializable;

/**
 * 订单号请求参数 序列化实体类
 */
public class RequestOrderIdBean implements Serializable {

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
	 * gon, gid, gin, gc, om, nt and burl have the same names as the seven values GameWrapper.Pay
	 * sets on PaymentParmas. This class holds no reference to that one, so nothing here copies
	 * them across.
	 */
	private String gon;
	private String gid;
	private String gin;
	private String gc;
	private String om;
	/**
	 * pm and st are not among the values GameWrapper.Pay takes from the game, so they stay null
	 * unless set separately.
	 */
	private String pm;
	private String nt;
	private String st;
	private String burl;
	private String method;
	/**
	 * As in CountBean, pack is a free string; ConstUtils.pack holds "3" as the registration
	 * package type.
	 */
	private String pack;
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

	public String getGon() {
		return gon;
	}

	public void setGon(String gon) {
		this.gon = gon;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGin() {
		return gin;
	}

	public void setGin(String gin) {
		this.gin = gin;
	}

	public String getGc() {
		return gc;
	}

	public void setGc(String gc) {
		this.gc = gc;
	}

	public String getOm() {
		return om;
	}

	public void setOm(String om) {
		this.om = om;
	}

	public String getPm() {
		return pm;
	}

	public void setPm(String pm) {
		this.pm = pm;
	}

	public String getNt() {
		return nt;
	}

	public void setNt(String nt) {
		this.nt = nt;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getBurl() {
		return burl;
	}

	public void setBurl(String burl) {
		this.burl = burl;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getPack() {
		return pack;
	}

	public void setPack(String pack) {
		this.pack = pack;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}
}
