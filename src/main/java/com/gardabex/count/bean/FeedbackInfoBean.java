/*
 * Serializable holder for the values an account request returns. All of them, including status and
 * error codes, are kept as strings, so callers compare text rather than numbers.
 */
package com.gardabex.count.bean;

import java.io.Serializable;

/**
 * 账号接口返回信息 序列化实体类
 */
public class FeedbackInfoBean implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	private String status;
	private String sessionid;
	private String uin;
	private String email_status;
	private String tel_status;
	/**
	 * ErrorCodeUtils.parseErrorCode turns this kind of code into a message: "101" gives the wrong
	 * username or password text, null gives the unknown-error text, and an unlisted "999" gives
	 * the generic failure text ending in (999).
	 */
	private String error_code;
	private String code;
	private String tel_number;
	private String login_name;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getEmail_status() {
		return email_status;
	}

	/**
	 * Accessor names keep the field underscores, so bean-property tools see email_status rather
	 * than emailStatus.
	 */
	public void setEmail_status(String email_status) {
		this.email_status = email_status;
	}

	public String getTel_status() {
		return tel_status;
	}

	public void setTel_status(String tel_status) {
		this.tel_status = tel_status;
	}

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTel_number() {
		return tel_number;
	}

	public void setTel_number(String tel_number) {
		this.tel_number = tel_number;
	}

	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
}
