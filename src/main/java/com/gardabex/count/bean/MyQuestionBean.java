/*
 * Carries one question as strings for MyQuestionListAdapter, which shows the subject, short
 * description and time, maps status codes 1 to 4 to labels and finds beans by comment_id.
 */
package com.gardabex.count.bean;

import java.io.Serializable;

/**
 * @Description: 我的问题数据封装类
 */
public class MyQuestionBean implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	private String subject; // 主题描述
	private String simpleOral; // 简单描述
	/**
	 * Must be a numeric string when shown, since the list adapter parses it with Integer.parseInt;
	 * "1" marks a question awaiting a reply.
	 */
	private String status; // 当前状态
	private String timer; // 时间
	private String comment_id;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSimpleOral() {
		return simpleOral;
	}

	public void setSimpleOral(String simpleOral) {
		this.simpleOral = simpleOral;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTimer() {
		return timer;
	}

	public void setTimer(String timer) {
		this.timer = timer;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
}
