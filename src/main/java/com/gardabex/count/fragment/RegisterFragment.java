/*
 * Registers a new account: creating the view asks the service (mt "1") for a system account name,
 * and a button click validates the inputs and sends a register request (mt "2"). Each request
 * builds a CountBean signed with the MD5 hex of its concatenated fields. Each request runs
 * DataServiceImpl.loadListData on an AsyncTask. On a success reply without a login name, both
 * paths write session fields to the "LoginInfo" preferences and send a broadcast; only the click
 * path also finishes the host activity. The isClick flag blocks a second register request until
 * the first one's reply arrives.
 */
package com.gardabex.count.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gardabex.count.bean.CountBean;
import com.gardabex.count.bean.FeedbackInfoBean;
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
* @Description: 注册Fragment
*/
public class RegisterFragment extends Fragment implements View.OnClickListener {
	/**
	 * Username, password and repeated-password inputs, read by onClick and by both reply handlers.
	 */
	private EditText InputCountEt, InputPwdEt, inputAgainPwdEt;
	private Button RegisterBtn;
	/**
	 * Replaced with the latest non-null reply list from either request.
	 */
	private List<FeedbackInfoBean> feedBackInfoDatas;
	private FragmentManager fragmentManager;
	/**
	 * "LoginInfo" preferences, opened in onCreate; the success handlers write session fields here.
	 */
	SharedPreferences loginShared;
	/**
	 * App properties (app id, key, uuid, screen flag); assigned in onCreateView, so onResume and
	 * onClick depend on the view having been created first.
	 */
	private SharedPreferences propertiesInfo;
	/**
	 * True when a register request may be sent; onClick clears it before sending and loadData's
	 * onPostExecute sets it back.
	 */
	private boolean isClick = true;

	@Override
	public void onResume() {
		// A true ScreenFlag forces landscape; a missing or false flag forces portrait.
		if (propertiesInfo.getBoolean(ConstUtils.ScreenFlag, false)) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		feedBackInfoDatas = new ArrayList<FeedbackInfoBean>();
		loginShared = getActivity()
				.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so no container layout params are applied to the root.
		View rootView = inflater.inflate(R.layout.register_fragment, null);
		InputCountEt = (EditText) rootView.findViewById(R.id.inputCountEt);
		InputPwdEt = (EditText) rootView.findViewById(R.id.inputPwdEt);
		inputAgainPwdEt = (EditText) rootView
				.findViewById(R.id.inputAgainPwdEt);
		RegisterBtn = (Button) rootView.findViewById(R.id.registerBtn);
		propertiesInfo = getActivity().getSharedPreferences(
				ConstUtils.PropertiesInfo, Context.MODE_PRIVATE);

		RegisterBtn.setOnClickListener(this);
		fragmentManager = getFragmentManager();
		/*** 获取系统账号 */
		CountBean mCountBean = new CountBean();
		mCountBean.setC("regist");
		mCountBean.setAppId(propertiesInfo.getString(ConstUtils.AppId, ""));
		mCountBean.setAppKey(propertiesInfo.getString(ConstUtils.AppKey, ""));
		// Mt "1" marks the system-account request; onClick uses "2" for the registration itself.
		mCountBean.setMt("1");
		mCountBean.setServiceUrl(GameWrapper.getServiceURL(getActivity()));

		// Sign input is appId+appKey+c+mt with no separators, e.g. appId "a1" and appKey "k9" give
		// "a1k9regist1", which is then hashed to 32 lowercase hex characters.
		String bytes = mCountBean.getAppId() + mCountBean.getAppKey()
				+ mCountBean.getC() + mCountBean.getMt();
		try {
			// UTF-8 is a charset every Java platform supports, so the catch branch does not run in
			// practice; if it did, the plain concatenation would stay in bytes.
			bytes = DigestUtils.md5Hex(bytes.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		mCountBean.setSign(bytes);
		// The request runs asynchronously, so the view is returned before the reply arrives; the
		// reply handler then fills the username box.
		initData(mCountBean, ConstUtils.GET_SYSTEM_ACCOUNT);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// While a register request is in flight, taps do nothing.
		if (isClick) {
			// Checks run in order and only the first failing one shows a toast: empty username,
			// username length outside 6..30, empty password, password length outside 6..30, empty
			// confirmation, mismatch. For example, a 5-character username stops at the second
			// check even when the password is empty.
			if ("".equals(InputCountEt.getText().toString())) {
				Toast.makeText(getActivity(), "请填写用户名！", Toast.LENGTH_SHORT)
						.show();

			} else if (InputCountEt.getText().toString().length() < 6
					|| InputCountEt.getText().toString().length() > 30) {

				Toast.makeText(getActivity(), "用户名必须在6～30个字符！",
						Toast.LENGTH_SHORT).show();
			} else if ("".equals(InputPwdEt.getText().toString())) {
				Toast.makeText(getActivity(), "请填写密码！", Toast.LENGTH_SHORT)
						.show();

			} else if (InputPwdEt.getText().toString().length() < 6
					|| InputPwdEt.getText().toString().length() > 30) {

				Toast.makeText(getActivity(), "密码长度应在6位以上30位以下！",
						Toast.LENGTH_SHORT).show();
			} else if ("".equals(inputAgainPwdEt.getText().toString())) {
				// An empty confirmation shows the same message as a differing one.
				Toast.makeText(getActivity(), "密码不一致！", Toast.LENGTH_SHORT)
						.show();

			} else if (!InputPwdEt.getText().toString()
					.equals(inputAgainPwdEt.getText().toString())) {
				Toast.makeText(getActivity(), "密码不一致！", Toast.LENGTH_SHORT)
						.show();
			} else {
				CountBean mCountBean = new CountBean();
				mCountBean.setC("regist");
				mCountBean.setAppId(propertiesInfo.getString(ConstUtils.AppId,
						""));
				mCountBean.setAppKey(propertiesInfo.getString(
						ConstUtils.AppKey, ""));
				mCountBean.setMt("2");
				mCountBean.setU(InputCountEt.getText().toString());
				mCountBean.setP(InputPwdEt.getText().toString());
				mCountBean.setUuid(propertiesInfo.getString(ConstUtils.Uuid,
						""));
				mCountBean.setPack(ConstUtils.pack);

				// Compared with the sign in onCreateView, u, p, pack and uuid follow mt in this
				// order; changing the order changes the hash.
				String bytes = mCountBean.getAppId() + mCountBean.getAppKey()
						+ mCountBean.getC() + mCountBean.getMt()
						+ mCountBean.getU() + mCountBean.getP()
						+ mCountBean.getPack() + mCountBean.getUuid();
				try {
					bytes = DigestUtils.md5Hex(bytes.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				mCountBean.setSign(bytes);
				// The service URL is set after signing and is not part of the sign input.
				mCountBean.setServiceUrl(GameWrapper
						.getServiceURL(getActivity()));
				// Cleared before the request starts so further taps are ignored until
				// onPostExecute resets it.
				isClick = false;

				loadData(mCountBean, ConstUtils.REGISTER_USERNAME_ACCOUNT);

			}
		}
	}

	/**
	 * 动态初始化Fragment
	 * 
	 * @param indenx
	 */
	private void initFragment(int indenx) {
		// Swaps in the fragment FragmentFactory returns for the index, without adding the swap to
		// the back stack.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment newFragment = FragmentFactory.getInstanceByIndex(indenx);

		transaction.replace(R.id.content, newFragment);
		transaction.commit();

	}

	/**
	 * Sends the register request off the UI thread and handles the reply on it; date_flag is
	 * passed unchanged to loadListData.
	 */
	public void loadData(CountBean bean, int date_flag) {
		new AsyncTask<Void, Void, List<FeedbackInfoBean>>() {
			private DataService service;
			private List<FeedbackInfoBean> templeDatas;

			@Override
			protected List<FeedbackInfoBean> doInBackground(Void... params) {
				// Any exception leaves templeDatas null, which onPostExecute reports as a failed
				// request.
				try {
					service = new DataServiceImpl();
					templeDatas = service.loadListData(bean, date_flag);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return templeDatas;
			}

			@Override
			protected void onPreExecute() {
				// Shown before the request and dismissed first in onPostExecute.
				ProgressDialogUtil.showProgressDialog(getActivity(), "注册",
						"请求中...");
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(List<FeedbackInfoBean> result) {
				ProgressDialogUtil.dismissProgressDialog();
				super.onPostExecute(result);
				// Re-enabled on every outcome, failure included, so the user can retry.
				isClick = true;
				if (result == null) {
					Toast.makeText(getActivity(), "请求失败！", Toast.LENGTH_SHORT)
							.show();
					Log.e("LoginErrorMessage>>>>>>>>>>>", "返回数据为空");
				} else {
					String msg;
					// Only the first reply item is examined; status "1" carries an error code that
					// ErrorCodeUtils turns into the toast text.
					if (result.get(0).getStatus().equals("1")) {
						msg = ErrorCodeUtils.parseErrorCode(result.get(0)
								.getError_code());
						Log.e("LoginErrorMessage>>>>>>>>>>>", msg);
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
								.show();
					} else {
						// A success reply that has a login name only fills the username box, with
						// nothing stored.
						if (result.get(0).getLogin_name() != null) {
							InputCountEt.setText(result.get(0).getLogin_name());
						} else {
							SharedPreferences.Editor edit = loginShared.edit();
							edit.putString("UserId", InputCountEt.getText()
									.toString());
							// Unlike initData, this path also removes "pwd" and finishes the
							// activity after broadcasting.
							edit.remove("pwd");
							edit.putString("sessionid", result.get(0)
									.getSessionid());
							edit.putString("uin", result.get(0).getUin());
							edit.putString("email_status", result.get(0)
									.getEmail_status());
							edit.putString("tel_status", result.get(0)
									.getTel_status());
							edit.commit();
							// 发个广播
							Toast.makeText(getActivity(), "注册成功",
									Toast.LENGTH_SHORT).show();
							// The broadcast goes out before the host activity is finished.
							Intent mIntent = new Intent("xy.game.le.second.action");
							mIntent.putExtra("yaner", "ok");
							getActivity().sendBroadcast(mIntent);
							getActivity().finish();
						}
					}
					// Clearing first makes the size check always true, so the list ends up holding
					// exactly this reply.
					feedBackInfoDatas.clear();
					if (feedBackInfoDatas.size() == 0) {
						feedBackInfoDatas.addAll(result);
					}
				}
			}

		}.execute();
	}

	/****
	 * 获取系统账号
	 * */
	public void initData(CountBean bean, int date_flag) {
		// Same request flow as loadData but quiet: no progress dialog, no toast on failure,
		// isClick untouched, and the activity is not finished.
		new AsyncTask<Void, Void, List<FeedbackInfoBean>>() {
			private DataService service;
			private List<FeedbackInfoBean> templeDatas;

			@Override
			protected List<FeedbackInfoBean> doInBackground(Void... params) {
				try {
					service = new DataServiceImpl();
					templeDatas = service.loadListData(bean, date_flag);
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
			protected void onPostExecute(List<FeedbackInfoBean> result) {
				super.onPostExecute(result);
				if (result != null) {
					String msg;
					// Errors from this request are only logged.
					if (result.get(0).getStatus().equals("1")) {
						msg = ErrorCodeUtils.parseErrorCode(result.get(0)
								.getError_code());
						Log.e("LoginFragment", msg);
					} else {
						if (result.get(0).getLogin_name() != null) {
							// With a login name in the reply, the username box is filled with it.
							InputCountEt.setText(result.get(0).getLogin_name());
						} else {
							// Without a login name, the session is stored as in loadData, except
							// "pwd" is left in place.
							SharedPreferences.Editor edit = loginShared.edit();
							edit.putString("UserId", InputCountEt.getText()
									.toString());
							edit.putString("sessionid", result.get(0)
									.getSessionid());
							edit.putString("uin", result.get(0).getUin());
							edit.putString("email_status", result.get(0)
									.getEmail_status());
							edit.putString("tel_status", result.get(0)
									.getTel_status());
							edit.commit();
							// 发个广播
							Toast.makeText(getActivity(), "注册成功",
									Toast.LENGTH_SHORT).show();
							Intent mIntent = new Intent(
									"xy.game.le.second.action");
							mIntent.putExtra("yaner", "ok");
							getActivity().sendBroadcast(mIntent);
						}
					}
					// As in loadData, the list ends up holding exactly this reply.
					feedBackInfoDatas.clear();
					if (feedBackInfoDatas.size() == 0) {
						feedBackInfoDatas.addAll(result);
					}
				}
			}

		}.execute();
	}

}
