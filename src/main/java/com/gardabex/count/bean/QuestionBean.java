/*
 * Collects the fields of a question submission as plain strings, each named after the input it
 * comes from, and is Serializable so the whole form can be passed as one object. No field is
 * checked or converted: every getter returns what the matching setter stored, or null if it was
 * never set.
 */
package com.gardabex.count.bean;

import java.io.Serializable;

/**
 * <p>
 * @Description: 问题提交申请实体类
 */
public class QuestionBean implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	private String questionTypeEt;
	private String registeredAddressEt;
	private String userIdEt;
	private String serviceAreaEt;
	private String questionTitleEt;
	private String questionDescriptionEt;
	/**
	 * The QQ and phone numbers stay strings, so leading zeros and a plus sign survive as entered.
	 */
	private String qqNumberEt;
	private String cellPhoneNumberEt;

	public String getQuestionTypeEt() {
		return questionTypeEt;
	}

	public void setQuestionTypeEt(String questionTypeEt) {
		this.questionTypeEt = questionTypeEt;
	}

	public String getRegisteredAddressEt() {
		return registeredAddressEt;
	}

	public void setRegisteredAddressEt(String registeredAddressEt) {
		this.registeredAddressEt = registeredAddressEt;
	}

	public String getUserIdEt() {
		return userIdEt;
	}

	public void setUserIdEt(String userIdEt) {
		this.userIdEt = userIdEt;
	}

	public String getServiceAreaEt() {
		return serviceAreaEt;
	}

	public void setServiceAreaEt(String serviceAreaEt) {
		this.serviceAreaEt = serviceAreaEt;
	}

	public String getQuestionTitleEt() {
		return questionTitleEt;
	}

	public void setQuestionTitleEt(String questionTitleEt) {
		this.questionTitleEt = questionTitleEt;
	}

	public String getQuestionDescriptionEt() {
		return questionDescriptionEt;
	}

	public void setQuestionDescriptionEt(String questionDescriptionEt) {
		this.questionDescriptionEt = questionDescriptionEt;
	}

	public String getQqNumberEt() {
		return qqNumberEt;
	}

	public void setQqNumberEt(String qqNumberEt) {
		this.qqNumberEt = qqNumberEt;
	}

	public String getCellPhoneNumberEt() {
		return cellPhoneNumberEt;
	}

	public void setCellPhoneNumberEt(String cellPhoneNumberEt) {
		this.cellPhoneNumberEt = cellPhoneNumberEt;
	}
}
