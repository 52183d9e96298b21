/*
 * Wraps a list of feedback categories in one Serializable object so the list can be passed whole;
 * the list is stored and returned by reference, not copied.
 */
package com.gardabex.count.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Feedbacktypemodel 序列化实体类
 */
public class TransFeedBackTypeDatas implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;
	private List<FeedbackTypeBean> feedBackTypeDatas;

	public List<FeedbackTypeBean> getFeedBackTypeDatas() {
		return feedBackTypeDatas;
	}

	public void setFeedBackTypeDatas(List<FeedbackTypeBean> feedBackTypeDatas) {
		this.feedBackTypeDatas = feedBackTypeDatas;
	}
}
