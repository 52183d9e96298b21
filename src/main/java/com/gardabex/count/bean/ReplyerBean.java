/*
 * Serializable holder for one reply to a question, with its note, types and created strings.
 * ResponseFeedBackDetailBean keeps these in its datas list.
 */
package com.gardabex.count.bean;

import java.io.Serializable;

/**
 * 问题回复信息 序列化实体类
 */
public class ReplyerBean implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	private String note;
	private String types;
	/**
	 * Kept as text; nothing here parses it as a date.
	 */
	private String created;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
