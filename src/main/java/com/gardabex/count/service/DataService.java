package com.gardabex.count.service;

import com.gardabex.count.bean.CommitFeedBackBean;
import com.gardabex.count.bean.CountBean;
import com.gardabex.count.bean.FeedbackInfoBean;
import com.gardabex.count.bean.FeedbackTypeBean;
import com.gardabex.count.bean.MyQuestionBean;
import com.gardabex.count.bean.ReplyerBean;
import com.gardabex.count.bean.RequestFeedbackDetailBean;
import com.gardabex.count.bean.RequestForgetPwdBean;
import com.gardabex.count.bean.RequestGameinfoBean;
import com.gardabex.count.bean.RequestLocalPayment;
import com.gardabex.count.bean.RequestMyQuestionBean;
import com.gardabex.count.bean.RequestOrderIdBean;
import com.gardabex.count.bean.RequestPaymentMoney;
import com.gardabex.count.bean.ResponseFeedBackDetailBean;
import com.gardabex.count.bean.ResponseGameinfoBean;
import com.gardabex.count.bean.UploadFeedbackBean;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public interface DataService {

	/**
	 * 激活码,绑定游戏和用户
	 * @param bean
	 * @return
	 */
	String activeBind(CountBean bean) throws IOException, JSONException;
	
	/**
	 * 加载列表数据
	 * @param bean
	 * @return
	 */
	List<FeedbackInfoBean> loadListData(CountBean bean) throws IOException, JSONException;
	
	
	/**
	 * 请求支付金额
	 * @param bean
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	String requestMoney(RequestPaymentMoney bean) throws IOException, JSONException;
	
	
	/**
	 * 获取游戏信息
	 * @param bean
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	ResponseGameinfoBean loadGameInfo(RequestGameinfoBean bean) throws IOException, JSONException;
	
	
	/**
	 * 请求订单号
	 * @param bean
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	String requestOrderId(RequestOrderIdBean bean) throws IOException, JSONException;
	
	
	/**
	 * 发起本地服务支付请求
	 * @param bean
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	String requestLocalServicePayment(RequestLocalPayment bean) throws IOException, JSONException;

	/**
	 * 按数据类型加载列表数据
	 * @param bean
	 * @param type
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	List<FeedbackInfoBean> loadListData(CountBean bean, int type) throws IOException, JSONException;
	
	/*************************************** 反馈模块 **************************************/
	
	
	//提问
	String CommitQuestion(UploadFeedbackBean bean) throws IOException, JSONException;
	
	/**
	 * 回复者上传个人信息
	 * @param bean
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	ReplyerBean uploadReplyerInfo(CommitFeedBackBean bean) throws IOException, JSONException;
	
	
	/**
	 * 请求游戏反馈类型
	 * @param c
	 * @param appId
	 * @param sign
	 * @param t
	 * @param serviceUrl
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	List<FeedbackTypeBean> loadFeedBackType(String c, String appId, String sign, String t, String serviceUrl) throws IOException, JSONException;
	
	
	/**
	 * 请求我的提问列表（反馈）
	 */
	List<MyQuestionBean> requestMyQuestion(RequestMyQuestionBean bean) throws IOException, JSONException;
	
	/**
	 * 获取问题详情附带回复数据
	 * @param bean
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	ResponseFeedBackDetailBean  requestMyQuestionDetail(RequestFeedbackDetailBean bean) throws IOException, JSONException;
	
	/**
	 * 撤销反馈权限
	 * @param requestBean
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	String cancelReplyerPower(RequestFeedbackDetailBean requestBean) throws IOException, JSONException;
	
	/*************************************** 忘记密码 **************************************/
	/**
	 * 请求忘记密码
	 * @param bean
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public String forgetPwd(RequestForgetPwdBean bean) throws IOException, JSONException;
	
}
