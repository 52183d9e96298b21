/*
 * Serializable holder for a question's details: its id, title, note, status and created time as
 * strings, plus the list of replies.
 */
package com.gardabex.count.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问题详情 序列化实体类
 */
public class ResponseFeedBackDetailBean implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	private String comment_id;
	private String title;
	private String note;
	private String status;
	private String created;
	/**
	 * Declared as List, so serializing the bean works only when the list object assigned here is
	 * itself serializable.
	 */
	private List<ReplyerBean> datas;

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public List<ReplyerBean> getDatas() {
		return datas;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show through this bean.
	 */
	public void setDatas(List<ReplyerBean> datas) {
		this.datas = datas;
	}
}
