/*
 * An Activity that shows one feedback question, picked by the "cid" intent extra: its note and the
 * list of replies, with a footer for posting a reply or closing the question. Each of its three
 * requests uses session and user values from "LoginInfo" and is signed with the MD5 of appId,
 * appKey, C_FeedBack, a type code, user id, session id and cid; type "4" loads, "5" replies and
 * "6" closes. A reply is also added to the hash, after the cid. A successful close returns
 * RESULT_OK with the cid to the caller, and the Back key stops the AppContext service and
 * finishes.
 */
package com.gardabex.count.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardabex.count.adapter.ReplyerListAdapter;
import com.gardabex.count.bean.CommitFeedBackBean;
import com.gardabex.count.bean.ReplyerBean;
import com.gardabex.count.bean.RequestFeedbackDetailBean;
import com.gardabex.count.bean.ResponseFeedBackDetailBean;
import com.gardabex.count.game.GameWrapper;
import com.gardabex.count.service.DataService;
import com.gardabex.count.service.DataServiceImpl;
import com.gardabex.count.utils.AppContext;
import com.gardabex.count.utils.ConstUtils;
import com.gardabex.lib.R;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 我的问题单
 */
public class MyQuestionDetailFragment extends Activity implements OnClickListener{

	/**
	 * The reply box and the commit and close buttons belong to footerView, not to the main layout.
	 */
	private TextView detailContent;
	private ListView replyerList;
	private ReplyerListAdapter listAdapter;
	private View footerView;
	private EditText replayContent;
	private View commmitInfo;
	private View colseInfo;
	
	private String AppId;
	
	private String AppKey;
	
	/**
	 * AppId and AppKey are read from this in onCreate and reused by every request's signature.
	 */
	private SharedPreferences propertiesInfo;
	
	/**
	 * The source of the session id and user id for every request; both fall back to "" when
	 * absent.
	 */
	private SharedPreferences loginShared;
	
	@Override
	protected void onResume() {
		// Orientation follows the stored screen flag on each resume: landscape when it is true,
		// portrait otherwise.
		if (propertiesInfo.getBoolean(ConstUtils.ScreenFlag, false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The fullscreen flag is set before setContentView so the window starts without a status
		// bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.myquestion_detail_fragment);
		
		propertiesInfo = getSharedPreferences(ConstUtils.PropertiesInfo, Context.MODE_PRIVATE);
		AppId = propertiesInfo.getString(ConstUtils.AppId, "");
		AppKey = propertiesInfo.getString(ConstUtils.AppKey, "");
		
		footerView = LayoutInflater.from(this).inflate(R.layout.myquestion_detail_footer_layout, null);
		
		detailContent = (TextView) findViewById(R.id.detailContent);
		replyerList = (ListView) findViewById(R.id.replyerList);
		
		//status值为3时，不显示回复区域
		if (!"3".equals(getIntent().getStringExtra("status"))) {
			// A missing status extra also counts as not "3", so in that case the footer is added.
			replyerList.addFooterView(footerView);
		}
		
		replayContent = (EditText) footerView.findViewById(R.id.replayContent);
		commmitInfo = footerView.findViewById(R.id.commmitInfo);
		colseInfo = footerView.findViewById(R.id.colseInfo);
		// The adapter starts with no data; the load reply fills it, and each posted reply is
		// appended to it.
		listAdapter = new ReplyerListAdapter(this, null);
		replyerList.setAdapter(listAdapter);
		commmitInfo.setOnClickListener(this);
		colseInfo.setOnClickListener(this);
		loginShared = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		RequestFeedbackDetailBean requestBean = new RequestFeedbackDetailBean();
		requestBean.setAppId(AppId);
		requestBean.setC(ConstUtils.C_FeedBack);
		requestBean.setS(loginShared.getString(ConstUtils.sessionid, ""));
		requestBean.setU(loginShared.getString(ConstUtils.UserId, ""));
		requestBean.setT("4");
		requestBean.setCid(getIntent().getStringExtra("cid"));
		try {
			// Signed order is appId, appKey, C_FeedBack, "4", user id, session id, cid; note that
			// the user id comes before the session id here, while the bean sets S before U. For
			// appId "A", key "K", user "u", session "s" and cid "9", the text after C_FeedBack is
			// "4us9".
			requestBean.setSign(DigestUtils.md5Hex(AppId.concat(AppKey).concat(ConstUtils.C_FeedBack)
											   .concat("4")									 
											   .concat(loginShared.getString(ConstUtils.UserId, ""))
											   .concat(loginShared.getString(ConstUtils.sessionid, "")).concat(requestBean.getCid()).getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		requestBean.setServiceUrl(GameWrapper.getServiceURL(this));
		// The detail request is started once, from onCreate.
		requestMyQuestionDetail(requestBean);
	}
	
	private void requestMyQuestionDetail(final RequestFeedbackDetailBean requestBean) {
		new AsyncTask<Void, Void, ResponseFeedBackDetailBean>() {

			private ResponseFeedBackDetailBean templeDatas;
			private DataService service;
			
			@Override
			protected ResponseFeedBackDetailBean doInBackground(Void... params) {
				try {
					service = new DataServiceImpl();
					// Any exception leaves templeDatas null, which onPostExecute turns into a
					// retry toast.
					templeDatas = service.requestMyQuestionDetail(requestBean);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				return templeDatas;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(ResponseFeedBackDetailBean result) {
				super.onPostExecute(result);
				if (result == null) {
					Toast.makeText(MyQuestionDetailFragment.this, "稍后重试！", Toast.LENGTH_SHORT).show();
				}else {
					// The note goes in the header text; replies are appended with addDatas, and a
					// null list leaves the adapter unchanged.
					detailContent.setText(result.getNote());
					if (result.getDatas() != null) {
						listAdapter.addDatas(result.getDatas());
						listAdapter.notifyDataSetChanged();
					}
					
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.commmitInfo) {
			// Empty or whitespace-only input is rejected with a toast before any request is built.
			if ("".equals(replayContent.getText().toString().trim())) {
				Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
			}else {
				commitReplyerInfo(replayContent.getText().toString().trim());
			}
		}else if (v.getId() == R.id.colseInfo) {
			cancelReplyerInfo();
		}
	}
	
	private void cancelReplyerInfo() {
		RequestFeedbackDetailBean requestBean = new RequestFeedbackDetailBean();
		requestBean.setAppId(AppId);
		requestBean.setC(ConstUtils.C_FeedBack);
		requestBean.setS(loginShared.getString(ConstUtils.sessionid, ""));
		requestBean.setU(loginShared.getString(ConstUtils.UserId, ""));
		// Type "6" closes the question; the signature follows the same order as the load request,
		// with "6" as the type.
		requestBean.setT("6");
		requestBean.setCid(getIntent().getStringExtra("cid"));
		try {
			requestBean.setSign(DigestUtils.md5Hex(AppId.concat(AppKey).concat(ConstUtils.C_FeedBack)
					 .concat("6")									 
					 .concat(loginShared.getString(ConstUtils.UserId, ""))
					 .concat(loginShared.getString(ConstUtils.sessionid, "")).concat(requestBean.getCid()).getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		requestBean.setServiceUrl(GameWrapper.getServiceURL(this));
		cancelReplyerPower(requestBean);
	}
	
	private void cancelReplyerPower(final RequestFeedbackDetailBean requestBean) {

		new AsyncTask<Void, Void, String>() {
			
			private String templeDatas;
			private DataService service;
			
			@Override
			protected String doInBackground(Void... params) {
				try {
					service = new DataServiceImpl();
					templeDatas = service.cancelReplyerPower(requestBean);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				return templeDatas;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
						Toast.makeText(MyQuestionDetailFragment.this, "稍后重试！", Toast.LENGTH_SHORT).show();
				}else {
					// Only an answer of exactly "0" is success: the activity returns RESULT_OK
					// with resultObject and cid, then finishes. Any other string shows the retry
					// toast and keeps the screen open.
					if ("0".equals(result)) {
						Intent intent1 = new Intent();
						intent1.putExtra("resultObject", result);
						intent1.putExtra("cid", getIntent().getStringExtra("cid"));
						setResult(Activity.RESULT_OK, intent1);
						finish();
					} else {
						Toast.makeText(MyQuestionDetailFragment.this, "稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();
	
	}
	
	private void commitReplyerInfo(String content) {
		CommitFeedBackBean requestBean = new CommitFeedBackBean();
		requestBean.setAppId(AppId);
		requestBean.setC(ConstUtils.C_FeedBack);
		requestBean.setS(loginShared.getString(ConstUtils.sessionid, ""));
		requestBean.setU(loginShared.getString(ConstUtils.UserId, ""));
		requestBean.setT("5");
		requestBean.setCid(getIntent().getStringExtra("cid"));
		requestBean.setRec(content);
		try {
			// For type "5" the reply text is added after the cid. The same trimmed content is both
			// signed and sent through setRec, so the two match.
			requestBean.setSign(DigestUtils.md5Hex(AppId.concat(AppKey).concat(ConstUtils.C_FeedBack)
					 .concat("5")									 
					 .concat(loginShared.getString(ConstUtils.UserId, ""))
					 .concat(loginShared.getString(ConstUtils.sessionid, "")).concat(requestBean.getCid().concat(content)).getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		requestBean.setServiceUrl(GameWrapper.getServiceURL(this));
		uploadReplyerInfo(requestBean);
	}
	
	private void uploadReplyerInfo(final CommitFeedBackBean bean) {
		new AsyncTask<Void, Void, ReplyerBean>() {
			
			private ReplyerBean templeDatas;
			private DataService service;
			
			@Override
			protected ReplyerBean doInBackground(Void... params) {
				try {
					service = new DataServiceImpl();
					templeDatas = service.uploadReplyerInfo(bean);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				return templeDatas;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(ReplyerBean result) {
				super.onPostExecute(result);
				if (result == null) {
					Toast.makeText(MyQuestionDetailFragment.this, "稍后重试！", Toast.LENGTH_SHORT).show();
				}else {
					// On success the input box is cleared, and the reply object returned by the
					// server is appended to the list.
					replayContent.setText("");
					listAdapter.addItem(result);
					listAdapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the AppContext service and finishes without calling setResult, so the caller
		// gets the default cancelled result rather than RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppContext.getInstance().stopService();
	         finish();
	         return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	

}
