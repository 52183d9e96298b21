/*
 * Holds one feedback category, an id and a display name, as a Serializable bean so that lists of
 * it can travel inside TransFeedBackTypeDatas.
 */
package com.gardabex.count.bean;

import java.io.Serializable;

/**
 * 问题类别列表 序列化实体类
 * 
 */
public class FeedbackTypeBean implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	private String comment_type_id;
	private String name;

	public String getComment_type_id() {
		return comment_type_id;
	}

	public void setComment_type_id(String comment_type_id) {
		this.comment_type_id = comment_type_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
