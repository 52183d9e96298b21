/*
 * Shows an order's total, fetches the user's account balance, and works out how much must still be
 * paid. The rest is taken through one of two external payment SDKs, or charged to the balance
 * automatically when the balance covers the order. The flow runs onCreate → initDatas →
 * requestMoney, which sets needPayMoney. A button click then runs getOrderId → requestOrderId →
 * wichWayToPay, where index 0 means balance, 1 Alipay and 2 UnionPay. The outcome goes out through
 * sendBroadCast before the screen closes. isClickFlag blocks a second order request until a
 * callback clears it, and both SharedPreferences supply the credentials and the NetMod test
 * switch.
 */
package com.gardabex.count.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.gardabex.count.bean.RequestLocalPayment;
import com.gardabex.count.bean.RequestOrderIdBean;
import com.gardabex.count.bean.RequestPaymentMoney;
import com.gardabex.count.game.GameWrapper;
import com.gardabex.count.service.DataService;
import com.gardabex.count.service.DataServiceImpl;
import com.gardabex.count.utils.ConstUtils;
import com.gardabex.count.utils.PayResult;
import com.gardabex.count.utils.SignUtils;
import com.gardabex.lib.R;
import com.xy.xy_payment.utils.PaymentConst;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  支付主页面
 *
 */

public class PaymentFragment extends Activity implements View.OnClickListener{
	/**
	 * 控件初始化
	 */
	private TextView accountMoney;
	private TextView totalMoney;
	private TextView needMoney;
	private View aliButton;
	private View unionButton;
	/**
	 * Signed balance request, filled once in initDatas.
	 */
	private RequestPaymentMoney requestMoney;
	/**
	 * Read from the launching Intent; its getOm value is parsed as a double in several places, so
	 * it must be a numeric string.
	 */
	private PaymentParmas paymentBean;
	/**
	 * Intent flag: when true the balance is subtracted from the order amount, or covers it
	 * completely.
	 */
	private boolean useAccount;
	/**
	 * Stays null until the balance reply arrives, and also when the balance covers the whole
	 * order; while null, both buttons only show the retry toast.
	 */
	private String needPayMoney;
	/**
	 * Session id and user id for every signed request.
	 */
	private SharedPreferences loginShared;
	/**
	 * App credentials, payment keys and the NetMod flag that switches between test and live
	 * endpoints.
	 */
	private SharedPreferences propertiesInfo;
	//是否可以点击
	private boolean isClickFlag=true;
	
	//根据配置设置横屏或竖屏
	@Override
	protected void onResume() {

		// propertiesInfo is assigned in initDatas during onCreate, which always runs before
		// onResume; true for ScreenFlag forces landscape, otherwise portrait.
		if(propertiesInfo.getBoolean(ConstUtils.ScreenFlag, false)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		}
		super.onResume();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be looked up before listeners are attached and before initDatas writes
		// totalMoney and starts the request whose callback fills the other TextViews.
		setContentView(R.layout.payment_layout);
		initViews();
		initListeners();
		initDatas();
	}
	
	private void initViews(){
		accountMoney = (TextView)findViewById(R.id.accountMoney);
		totalMoney = (TextView)findViewById(R.id.totalMoney);
		needMoney= (TextView)findViewById(R.id.needMoney);
		aliButton = findViewById(R.id.aliButton);
		unionButton = findViewById(R.id.unionButton);
	}

	
	private void initListeners(){
		aliButton.setOnClickListener(this);
		unionButton.setOnClickListener(this);
	}
	
	@SuppressWarnings("deprecation")
	private void initDatas(){
		requestMoney = new RequestPaymentMoney();
		loginShared = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		propertiesInfo = getSharedPreferences(ConstUtils.PropertiesInfo, Context.MODE_PRIVATE);
		useAccount =getIntent().getBooleanExtra(ConstUtils.FLAG_BOOLEAN,false);
		paymentBean =(PaymentParmas)getIntent().getSerializableExtra(ConstUtils.ACTION_BEAN);
		// new BigDecimal(double) keeps the exact binary value before HALF_UP rounding to two
		// places; for om "3.456" this gives 3.46, and a whole amount such as "10" is shown as
		// "10.0".
		double j = new BigDecimal(Double.parseDouble(paymentBean.getOm())).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		totalMoney.setText(String.valueOf(j));
		requestMoney.setAppId(propertiesInfo.getString(ConstUtils.AppId, ""));
		requestMoney.setAppKey(propertiesInfo.getString(ConstUtils.AppKey, ""));
		// The balance query uses the fixed values c = "login" and t = "2".
		requestMoney.setC("login");
		requestMoney.setS(loginShared.getString(ConstUtils.sessionid, ""));
		requestMoney.setT("2");
		requestMoney.setU(loginShared.getString(ConstUtils.UserId, ""));
		requestMoney.setUuid(propertiesInfo.getString(ConstUtils.Uuid,""));
		requestMoney.setServiceURL(GameWrapper.getServiceURL(this));
		try {
		
			// The digest is MD5 hex over appId, appKey, c, t, u, s and uuid joined in exactly this
			// order, so reordering changes the signature; UTF-8 is always supported in Java, so
			// the catch does not fire in practice.
			requestMoney.setSign(DigestUtils.md5Hex(requestMoney.getAppId().concat(requestMoney.getAppKey()).concat(requestMoney.getC()).concat(requestMoney.getT()).concat(requestMoney.getU()).concat(requestMoney.getS()).concat(requestMoney.getUuid()).getBytes("UTF-8")));
			
		} catch (UnsupportedEncodingException e) {
			
			
			e.printStackTrace();
		}
		requestMoney(requestMoney);
	}
	
	private void requestMoney(final RequestPaymentMoney requestBean){
		new AsyncTask<Void, Void, String>() {
			private DataService service;
			private String templeDatas;
			// Any exception leaves templeDatas null, and onPostExecute treats that as a network
			// failure.
			protected String doInBackground(Void... params) {
				 try {
					service = new DataServiceImpl();
					templeDatas = service.requestMoney(requestBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return templeDatas;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A failed balance query reports failure to listeners and closes the screen.
				if(result==null){
					Toast.makeText(PaymentFragment.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
					sendBroadCast(false);
					finish();
				}else{
					// A literal "null" reply is read as a zero balance.
					if("null".equals(result)){
						result = "0";
					}
					
					double bdValue = new BigDecimal(Double.parseDouble(result)).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
					accountMoney.setText(String.valueOf(bdValue));
					if(useAccount){
						/*
						 * 是否使用帐户余额    是否大于或等于订单金额
						 */
						
						 if(propertiesInfo
								.getBoolean(ConstUtils.NetMod, false)){
							 // When the balance is at least the order amount, no outside payment
							 // is needed: the order is created with pm "0", method "1", flag true
							 // and index 0, which leads to the balance settlement path.
							 if(Double.parseDouble(result)>=Double.parseDouble(paymentBean.getOm())){
								 needMoney.setText("0.00");
								 getOrderId("order", "1", "0", "1", "1", "3", true,0);
							 }else{
								 // Remainder example: om "30" and balance "12.5" give 17.5, shown
								 // as "17.5" and later sent as the amount to pay.
								 double j = new BigDecimal(Double.parseDouble(paymentBean.getOm())-Double.parseDouble(result)).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
								 needPayMoney = String.valueOf(j);
								 needMoney.setText(needPayMoney);
							 }
						}else{
							// Same calculation as the NetMod branch above, so the test and live
							// settings behave identically here.
							if(Double.parseDouble(result)>=Double.parseDouble(paymentBean.getOm())){
								 needMoney.setText("0.00");
								 getOrderId("order", "1", "0", "1", "1", "3", true,0);
							 }else{
								 double j = new BigDecimal(Double.parseDouble(paymentBean.getOm())-Double.parseDouble(result)).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
								 needPayMoney = String.valueOf(j);
								 needMoney.setText(needPayMoney);
							 }
						}
					}else{
						/*
						 * 不使用帐户余额
						 */
						
						 if(propertiesInfo
									.getBoolean(ConstUtils.NetMod, false)){
							 
							 // With NetMod set, the amount is rounded to two places first;
							 // otherwise the raw om string is kept, e.g. "8.999" stays "8.999" for
							 // payment but is displayed as "9.0".
							 double j = new BigDecimal(Double.parseDouble(paymentBean.getOm())).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
							 needPayMoney = String.valueOf(j);
							
						 }else{
							 needPayMoney = paymentBean.getOm();
						 }
						 double j = new BigDecimal(Double.parseDouble(needPayMoney)).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
						 needMoney.setText(String.valueOf(j));
					}
				}
			}
		}.execute();
	}

	
	/**
	 * Builds and signs an order request. pm is the amount to collect externally, method is "1" for
	 * balance, "2" for Alipay and "3" for UnionPay, flag decides whether a failure closes the
	 * screen, and index selects the branch in wichWayToPay.
	 */
	protected void getOrderId(String c, String t, String pm, String st, String method, String pack,Boolean flag,int index) {
		RequestOrderIdBean bean = new RequestOrderIdBean();
		bean.setAppId(propertiesInfo.getString(ConstUtils.AppId, ""));
		bean.setAppKey(propertiesInfo.getString(ConstUtils.AppKey, ""));
		bean.setBurl(paymentBean.getBurl());
		bean.setC(c);
		bean.setGc(paymentBean.getGc());
		bean.setGid(paymentBean.getGid());
		bean.setGin(paymentBean.getGin());
		bean.setGon(paymentBean.getGon());
		bean.setMethod(method);
		bean.setNt(paymentBean.getNt());
		bean.setOm(paymentBean.getOm());
		bean.setPack(pack);
		bean.setPm(pm);
		bean.setS(loginShared.getString(ConstUtils.sessionid, ""));
		bean.setSt(st);
		bean.setT(t);
		bean.setU(loginShared.getString(ConstUtils.UserId, ""));
		bean.setServiceURL(GameWrapper.getServiceURL(this));
		try {
			// The MD5 input is all seventeen fields joined in this fixed order, from appId to
			// pack.
			bean.setSign(DigestUtils.md5Hex(bean.getAppId().concat(bean.getAppKey()).concat(bean.getC()).concat(bean.getT()).concat(bean.getU()).concat(bean.getS()).concat(bean.getGon()).concat(bean.getGid()).concat(bean.getGin()).concat(bean.getGc()).concat(bean.getOm()).concat(bean.getPm()).concat(bean.getNt()).concat(bean.getSt()).concat(bean.getBurl()).concat(bean.getMethod()).concat(bean.getPack()).getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			// Clears the click lock so the user can try again.
			isClickFlag=true;
			e.printStackTrace();
		}
		requestOrderId(bean,flag,index);
	}
	
	private void requestOrderId(final RequestOrderIdBean bean,final Boolean flag,final int index){
		new AsyncTask<Void, Void, String>() {
			private DataService service;
			private String templeDatas;
			protected String doInBackground(Void... params) {
				try {
					service = new DataServiceImpl();
					
					// On exception the lock is cleared and a null result goes to onPostExecute.
					templeDatas = service.requestOrderId(bean);
				} catch (Exception e) {
					isClickFlag=true;
					e.printStackTrace();
				}
				return templeDatas;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute(); 
				
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// If the order id cannot be obtained, the automatic balance path (flag true)
				// closes the screen, while a button-started request leaves it open for another
				// tap.
				if(result==null){
					isClickFlag=true;
					Toast.makeText(PaymentFragment.this, "获取订单号失败！", Toast.LENGTH_SHORT).show();
					if(flag){
						finish();
					}
				}else{
					
					// The reply string is used directly as the order id.
					wichWayToPay(index, result);
				}
			}
		}.execute();
	}
	
	/**
	 * Index 0 settles from the balance through a signed local payment request, 1 hands the
	 * remainder to Alipay, 2 fetches a UnionPay transaction number; other values do nothing.
	 */
	private void wichWayToPay(int index, String orderId) {
		switch (index) {
		case 0:
			RequestLocalPayment bean = new RequestLocalPayment();
			bean.setAppId(propertiesInfo.getString(ConstUtils.AppId, ""));
			bean.setAppKey(propertiesInfo.getString(ConstUtils.AppKey, ""));
			bean.setC("payment");
			bean.setO(orderId);
			bean.setS(loginShared.getString(ConstUtils.sessionid, ""));
			bean.setServiceURL(GameWrapper.getServiceURL(this));
			bean.setU(loginShared.getString(ConstUtils.UserId, ""));
			try {
				
				// Signature input order: appId, appKey, c, u, s, then the order id.
				bean.setSign(DigestUtils.md5Hex(bean.getAppId().concat(bean.getAppKey()).concat(bean.getC()).concat(bean.getU()).concat(bean.getS()).concat(bean.getO()).getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				isClickFlag=true;
				e.printStackTrace();
			}
			requestLocalServicePayment(bean);
			break;
		case 1:
			
			aliPayment(paymentBean,orderId,needPayMoney);
			break;
		case 2:
			getTestTn(paymentBean, orderId, needPayMoney);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * A reply of "0" means success; any other reply counts as failure; null means the request
	 * itself failed. Each case broadcasts a result and closes the screen.
	 */
	private void requestLocalServicePayment(final RequestLocalPayment bean){
		new AsyncTask<Void, Void, String>() {
			private DataService service;
			private String templeDatas;
			protected String doInBackground(Void... params) {
				try {
					service = new DataServiceImpl();
					templeDatas = service.requestLocalServicePayment(bean);
				} catch (Exception e) {
					isClickFlag=true;
					e.printStackTrace();
				}
				return templeDatas;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(result==null){
					isClickFlag=true;
					sendBroadCast(false);
					Toast.makeText(PaymentFragment.this, "稍后重试！", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					// The lock is cleared before the screen closes, whatever the reply.
					isClickFlag=true;
					if("0".equals(result)){
						sendBroadCast(true);
						Toast.makeText(PaymentFragment.this, "支付成功！", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(PaymentFragment.this, "支付失败！", Toast.LENGTH_SHORT).show();
						sendBroadCast(false);
						finish();
					}
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		// Both buttons need needPayMoney to be set and the click lock to be free; the lock is
		// taken before the request starts, so repeated taps are ignored until a callback or
		// mHandler clears it.
		if(v.getId()==R.id.aliButton){
			if(needPayMoney==null){
				Toast.makeText(PaymentFragment.this, "请稍后重试", Toast.LENGTH_SHORT).show();
			}else{
				if(isClickFlag){
					isClickFlag=false;
					// Alipay: method "2", flag false, index 1.
					getOrderId("order", "1", needPayMoney, "1", "2", "3", false,1);
				}
			}
		}else if(v.getId()==R.id.unionButton){
			if(needPayMoney==null){
				Toast.makeText(PaymentFragment.this, "请稍后重试", Toast.LENGTH_SHORT).show();
			}else{
				if(isClickFlag){
					isClickFlag=false;
					// UnionPay: method "3", flag false, index 2.
					getOrderId("order","1",needPayMoney,"1","3","3",false,2);
				}
			}
		}
		
	}

	
	/*****************************************  以下为支付宝支付      **************************************************************************/
	
	
	private void aliPayment(PaymentParmas paymentBean,String orderId,String needPayMoney){
		// gin becomes the Alipay subject and nt the body; the price is the remaining amount, not
		// the full order amount.
		String subject=paymentBean.getGin();
		String body=paymentBean.getNt();
		String price =needPayMoney;
		String orderInfo = getOrderInfo(paymentBean,subject, body, price,orderId);

		String sign = sign(orderInfo);
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		// The blocking pay call runs off the main thread, and its raw result string is handed to
		// mHandler as message 0.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PaymentFragment.this);
				// 调用支付接口
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	/**
	 * Created while the Activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views and finish(). Message 0 carries the Alipay result and message 1 the
	 * UnionPay server reply; every message clears the click lock.
	 */
	Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			isClickFlag=true;
			switch (msg.what) {
			case 0:
			PayResult payResult = new PayResult((String) msg.obj);
				
			payResult.getResult();
			
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为“9000”则代表支付成功，其他值均视为支付失败
			if (TextUtils.equals(resultStatus, "9000")) {
				sendBroadCast(true);
				Toast.makeText(PaymentFragment.this, "支付成功", Toast.LENGTH_SHORT).show();
			} else {
				sendBroadCast(false);
				Toast.makeText(PaymentFragment.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
			// msg.obj is the raw HTTP body from getTestTn, or null if the fetch failed; the "tn"
			// field is read from it as JSON.
			case 1:
			   String tn="";
				if(msg.obj ==null || ((String)msg.obj).length() == 0){
					Toast.makeText(PaymentFragment.this, "网络连接失败,请重试!", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jsonObject = new JSONObject((String)msg.obj);
						
						tn = jsonObject.getString("tn");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A missing or empty tn leaves the screen open with a toast so the user can
					// try again.
					if (TextUtils.isEmpty(tn)) {
						Toast.makeText(PaymentFragment.this, "网络连接失败,请重试!", Toast.LENGTH_SHORT).show();
					} else {
						// NetMod picks the SDK's test mode.
						paymentByUnionPay(tn,propertiesInfo.getBoolean(ConstUtils.NetMod, false));
					}
				}
			
			// Case 1 falls through to here, and this branch only breaks.
			default:
				break;
			}
		};
	};
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(PaymentParmas paymentBean,String subject, String body, String price,String orderId) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + propertiesInfo.getString("partner", "") + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + propertiesInfo.getString("seller", "") + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		boolean isTest =propertiesInfo.getBoolean(ConstUtils.NetMod, false);
		// Each parameter is name="value" joined with &; NetMod true selects the test notify
		// endpoint.
		if(isTest){
			orderInfo += "&notify_url=" + "\""+"http://sdktest.gamepay.example/payment/alipay/notify_url.php" + "\"";
		}else{
			orderInfo += "&notify_url=" + "\""+"http://sdk.gamepay.example/payment/alipay/notify_url.php" + "\"";
		}
		

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// The result begins like partner="…"&seller_id="…"&out_trade_no="<orderId>" and ends with
		// the fixed service, charset, timeout and return_url parameters.
		return orderInfo;
	}

	
	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		// The key is stored under "private" in propertiesInfo; the signing itself happens in
		// SignUtils.
		return SignUtils.sign(content, propertiesInfo.getString("private", ""));
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Appended after the sign parameter to complete payInfo.
		return "sign_type=\"RSA\"";
	}

	/*****************************************  以下为银联支付      **************************************************************************/
	private void getTestTn(final PaymentParmas paymentBean,final String orderId,final String needPayMoney) {
		// Runs on its own thread because it does blocking network I/O. The note is URL-encoded
		// from nt, while the order id and money are appended as they are. NetMod selects the test
		// host.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String tn = null;
		    	InputStream is;
		        try {
		        	
		        	String url ;
		        	if(propertiesInfo.getBoolean(ConstUtils.NetMod, false)){
		        		url ="https://sdktest.gamepay.example/payment/bank/purchase.php?note=".concat(URLEncoder.encode(paymentBean.getNt(), "UTF-8")).concat("&order_no=").concat(orderId).concat("&money=").concat(needPayMoney);
		        	}else{
		        		url ="https://sdk.gamepay.example/payment/bank/purchase.php?note=".concat(URLEncoder.encode(paymentBean.getNt(), "UTF-8")).concat("&order_no=").concat(orderId).concat("&money=").concat(needPayMoney);
		        	}
	                URL myURL = new URL(url);
	                URLConnection ucon = myURL.openConnection();
	                // 120000 ms is a two-minute connect timeout; no read timeout is set.
	                ucon.setConnectTimeout(120000);
	                is = ucon.getInputStream();
	                int i = -1;
	                ByteArrayOutputStream baos = new ByteArrayOutputStream();
	               
	                // Reads the body one byte at a time until end of stream; toString decodes it
	                // with the platform default charset.
	                while ((i = is.read()) != -1) {
	                    baos.write(i);
	                }
	                
	                tn = baos.toString();
	                is.close();
	                baos.close();
	                
	            } catch (Exception e) {
	                e.printStackTrace();
	            }

	            // tn is posted even when null, so the handler shows the connection toast.
	            Message msg = mHandler.obtainMessage();
	            msg.what = 1;
	            msg.obj = tn;
	            mHandler.sendMessage(msg);
			}
		}).start();
     
	
	}
	
	
	//银联返回支付结果提示
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is treated as a payment result, whatever the request or result
		// code, and the screen then closes.
		showPayResult(data);
		finish();
	}

	public void showPayResult(Intent data) {
		// With no data nothing is broadcast; onActivityResult still closes the screen.
		if (data == null) {
			return;
		}
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras()
				.getString("pay_result");
		// pay_result is matched without regard to case; any other value produces neither a
		// broadcast nor a toast.
		String msg = "";
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			sendBroadCast(true);
			Toast.makeText(PaymentFragment.this, msg, Toast.LENGTH_SHORT).show();
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
			sendBroadCast(false);
			Toast.makeText(PaymentFragment.this, msg, Toast.LENGTH_SHORT).show();
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
			sendBroadCast(false);
			Toast.makeText(PaymentFragment.this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports failure, closes the screen and returns false; other keys keep their default
		// handling.
		boolean flag=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			sendBroadCast(false);
			Toast.makeText(PaymentFragment.this, "取消支付", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			
			flag= super.onKeyDown(keyCode, event);
		}
		return  flag;
	}
	
	private void sendBroadCast(Boolean flag){
		// setPackage limits delivery to receivers in this app's own package; the boolean extra
		// carries success or failure.
		Intent mIntent =new Intent("xy.payment.reciver");
		mIntent.setPackage(getPackageName());
		mIntent.putExtra(ConstUtils.PAYMENT_RESULT, flag);
		sendBroadcast(mIntent);
	}
	
	public void paymentByUnionPay(String tn,Boolean isTest){
		// The transaction number from mHandler is passed on, and isTest chooses TEST_MODLE or
		// MODLE.
		if(isTest){
			UPPayAssistEx.startPayByJAR(PaymentFragment.this, PayActivity.class, null,
					null, tn, PaymentConst.TEST_MODLE);
		}else{
			UPPayAssistEx.startPayByJAR(PaymentFragment.this, PayActivity.class, null,
					null, tn, PaymentConst.MODLE);	
		}
		
	}
	
	
}
