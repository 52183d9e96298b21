/*
 * Shows the login form with the last used account filled in, and on each login tap builds a signed
 * request that runs on a background task; a successful reply stores session fields in the
 * "LoginInfo" preferences and sends a broadcast. While the fragment is being created it also
 * fetches game info and caches the name, app id, home URL and forum link in the properties
 * preferences. The register and forgot-password links replace this fragment with ones from
 * FragmentFactory, and both are put on the back stack. On each resume the screen orientation is
 * set from the stored screen flag.
 */
package com.gardabex.count.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardabex.count.bean.CountBean;
import com.gardabex.count.bean.FeedbackInfoBean;
import com.gardabex.count.bean.RequestGameinfoBean;
import com.gardabex.count.bean.ResponseGameinfoBean;
import com.gardabex.count.game.GameWrapper;
import com.gardabex.count.service.DataService;
import com.gardabex.count.service.DataServiceImpl;
import com.gardabex.count.utils.ConstUtils;
import com.gardabex.count.utils.ErrorCodeUtils;
import com.gardabex.count.utils.FragmentFactory;
import com.gardabex.count.utils.ProgressDialogUtil;
import com.gardabex.lib.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 登录界面
 */

public class LoginFragment extends Fragment implements OnClickListener{

	/**
	 * Bound in onCreateView; onClick reads the account and password from the two input fields each
	 * time the login button is tapped.
	 */
	private EditText InputCountEt;
	private EditText InputPwdEt;
	private Button LoginBtn;
	private TextView FastRegisterTv;
	private TextView ForgetPwdTv;
	private FragmentManager fragmentManager;

	/**
	 * Last account saved by onClick, read once in onCreate; it is "" when nothing has been saved
	 * yet.
	 */
	private String szUserId;
	
	/**
	 * "LoginInfo" preferences: UserId is written on every login tap, and the session fields are
	 * written only after a successful reply.
	 */
	SharedPreferences loginShared;

	/**
	 * Holds the app id, key, uuid and screen flag read here, plus the game info that loadGameInfo
	 * caches.
	 */
	private SharedPreferences propertiesInfo;
	
	private String AppId;
	
	private String AppKey;
	
	private String uuId;
	
	private View cancelButton;

	/**
	 * Replaced with the latest login reply list, whether that reply reports an error or a success.
	 */
	private List<FeedbackInfoBean> feedBackInfoDatas;
	
	@Override
	public void onResume() {
		// A true ScreenFlag gives landscape; a false or missing flag gives portrait. It is checked
		// on every resume, so a change to the flag takes effect when the user comes back.
		if (propertiesInfo.getBoolean(ConstUtils.ScreenFlag, false)) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		feedBackInfoDatas = new ArrayList<FeedbackInfoBean>();
		// Both preference files are read before initGameInfo, because the game info request needs
		// AppId and AppKey.
		loginShared = getActivity().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		szUserId = loginShared.getString("UserId", "");
		propertiesInfo = getActivity().getSharedPreferences(ConstUtils.PropertiesInfo, Context.MODE_PRIVATE);
		AppId = propertiesInfo.getString(ConstUtils.AppId, "");
		AppKey = propertiesInfo.getString(ConstUtils.AppKey, "");
		uuId = propertiesInfo.getString(ConstUtils.Uuid, "");
		// Fires once for each fragment creation, before any view exists, so the task below touches
		// only preferences.
		initGameInfo();
	}

	private void initGameInfo() {
		RequestGameinfoBean bean = new RequestGameinfoBean();
		bean.setAppId(AppId);
		bean.setAppKey(AppKey);
		bean.setC("game");
		bean.setServiceURL(GameWrapper.getServiceURL(getActivity()));
		try {
			// The sign is the MD5 hex of the UTF-8 bytes of appId + appKey + "game"; for appId "A"
			// and key "K" the hashed text is "AKgame". UTF-8 is a charset every Java platform must
			// support, so the catch branch is not reached in practice.
			bean.setSign(DigestUtils.md5Hex(bean.getAppId().concat(bean.getAppKey()).concat(bean.getC()).getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		loadGameInfo(bean);
	}
	
	private void loadGameInfo(final RequestGameinfoBean bean) {
		// The network call runs in doInBackground, and the result is applied on the UI thread in
		// onPostExecute.
		new AsyncTask<Void, Void, ResponseGameinfoBean>() {
			
			private ResponseGameinfoBean templeDatas;
			private DataService service;
			
			@Override
			protected ResponseGameinfoBean doInBackground(Void... params) {
				try {
					service = new DataServiceImpl();
					// Any exception is printed and templeDatas stays null, so onPostExecute skips
					// the caching step.
					templeDatas = service.loadGameInfo(bean);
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
			protected void onPostExecute(ResponseGameinfoBean result) {
				super.onPostExecute(result);
				// On a null result, values cached by an earlier run stay in place.
				if (result != null) {
					Editor edit = propertiesInfo.edit();
					edit.putString(ConstUtils.GAME_NAME, result.getName());
					edit.putString(ConstUtils.GAME_APPID, result.getAppId());
					edit.putString(ConstUtils.HOME_URL, result.getHomeurl());
					edit.putString(ConstUtils.BBS, result.getBbs());
					edit.commit();
				}
			}
		}.execute();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the view is returned for the framework to attach.
		View view = inflater.inflate(R.layout.login_fragment, null);
		InputCountEt = (EditText) view.findViewById(R.id.inputCountEt);
		InputPwdEt = (EditText) view.findViewById(R.id.inputPwdEt);
		LoginBtn = (Button) view.findViewById(R.id.loginBtn);
		FastRegisterTv = (TextView) view.findViewById(R.id.fastRegisterTv);
		ForgetPwdTv = (TextView) view.findViewById(R.id.forgetPwdTv);
		LoginBtn.setOnClickListener(this);
		FastRegisterTv.setOnClickListener(this);
		ForgetPwdTv.setOnClickListener(this);
		
		// Kept for initFragment, which performs the fragment replacements.
		fragmentManager = getFragmentManager();
		
		if (szUserId != null) {
			InputCountEt.setText(szUserId);
		}
		
		cancelButton = view.findViewById(R.id.cancelButton);
		
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel sends a broadcast with this action and then finishes the hosting
				// activity.
				Intent mIntent = new Intent("xy.game.le.action");
				getActivity().sendBroadcast(mIntent);
				getActivity().finish();
			}
		});
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.loginBtn) {
			
			CountBean mCountBean = new CountBean();
			
			mCountBean.setC("login");
			mCountBean.setAppId(AppId);
			mCountBean.setAppKey(AppKey);
			mCountBean.setT("1");
			mCountBean.setMt("2");
			// Account and password are trimmed before they go into the request and into the
			// signature.
			mCountBean.setU(InputCountEt.getText().toString().trim());
			mCountBean.setP(InputPwdEt.getText().toString().trim());
			mCountBean.setUuid(uuId);
			// Signed text order is appId, appKey, "login", "1", "2", user, password, uuid. For
			// example, user "bob" and password "pw" with appId "A", key "K" and uuid "U" give
			// "AKlogin12bobpwU".
			String szSign = mCountBean.getAppId() + mCountBean.getAppKey() + mCountBean.getC()+ mCountBean.getT()+ mCountBean.getMt() +
							mCountBean.getU() + mCountBean.getP() + mCountBean.getUuid();
			try {
				szSign = DigestUtils.md5Hex(szSign.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			mCountBean.setSign(szSign);
			
			mCountBean.setServiceUrl(GameWrapper.getServiceURL(getActivity()));
			// The request runs asynchronously, so the account below is saved at once whatever the
			// outcome, and it is saved as the untrimmed input text.
			loadData(mCountBean);
			
			Editor edit = loginShared.edit();
			edit.putString("UserId", InputCountEt.getText().toString());
			edit.commit();
			
		}else if (v.getId() == R.id.fastRegisterTv) {
			// The register link opens the fragment at factory index 10, and the forgot-password
			// link opens index 11.
			initFragment(10);
		}else if (v.getId() == R.id.forgetPwdTv) {
			initFragment(11);
		}
	}
	
	
	/*
	 * 初始化Fragment
	 */
	private void initFragment(int fragmentIndex){
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = FragmentFactory.getInstanceByIndex(fragmentIndex);
		fragmentTransaction.replace(R.id.content, fragment);
		// Only indexes 10 and 11 are pushed on the back stack, so Back from those screens returns
		// to this login screen.
		if (fragmentIndex == 10 || fragmentIndex == 11) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commit();//不要漏掉了
	}
	
	/**
	 * Shows a progress dialog, then posts the login through loadListData with the
	 * LOGIN_UERNAME_ACCOUNT type, and handles the reply on the UI thread.
	 */
	public void loadData(final CountBean countBean){
		
		new AsyncTask<Void, Void, List<FeedbackInfoBean>>() {

			private List<FeedbackInfoBean> templeDatas;
			private DataService service;
			
			@Override
			protected List<FeedbackInfoBean> doInBackground(Void... params) {
				try {
					service = new DataServiceImpl();
					templeDatas = service.loadListData(countBean,ConstUtils.LOGIN_UERNAME_ACCOUNT);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				return templeDatas;
			}
			
			@Override
			protected void onPreExecute() {
				// Each UI call checks getActivity, because the fragment may have been detached by
				// the time the task's callbacks run.
				if (getActivity() != null) {
					ProgressDialogUtil.showProgressDialog(getActivity(), "登录", "登录中...");
				}
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(List<FeedbackInfoBean> result) {
				if (getActivity() != null) {
					ProgressDialogUtil.dismissProgressDialog();
				}
				super.onPostExecute(result);
				// A null result comes from an exception in doInBackground and only shows a retry
				// toast.
				if (result == null) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}else {
					
					// Only the first element of the reply is checked. Status "1" means failure:
					// the error code is mapped to a message by ErrorCodeUtils, logged and shown.
					if (result.get(0).getStatus().equals("1")) {
						String parseErrorCode = ErrorCodeUtils.parseErrorCode(result.get(0).getError_code());
						Log.e("LoginFragment", parseErrorCode);
						if (getActivity() != null) {
							Toast.makeText(getActivity(), parseErrorCode, Toast.LENGTH_SHORT).show();
						}
					}else {
						// Any other status counts as success: the session id, uin, email status
						// and phone status are stored, and "pwd" is removed.
						Editor edit = loginShared.edit();
						edit.putString("sessionid", result.get(0).getSessionid());
						edit.remove("pwd");
						edit.putString("uin", result.get(0).getUin());
						edit.putString("email_status", result.get(0).getEmail_status());
						edit.putString("tel_status", result.get(0).getTel_status());
						
						edit.commit();
						
						if (getActivity() != null) {
							// Receivers get the "yaner" extra set to "ok".
							Intent mIntent = new Intent("xy.game.le.second.action");
							mIntent.putExtra("yaner", "ok");
							getActivity().sendBroadcast(mIntent);
						}
						
					}
					
					feedBackInfoDatas.clear();
					if (feedBackInfoDatas.size() == 0) {
						feedBackInfoDatas.addAll(result);
					}
				}
			}
		}.execute();
	}
}
