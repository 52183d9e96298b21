/*
 * Lets a logged-in user bind a phone number to the account in two server calls: one asks for a
 * verification code, the other submits the typed code to finish the binding. Each click builds a
 * CountBean from the stored app credentials and LoginInfo session values, signs it with an MD5
 * digest and passes it to loadData. loadData runs the request on an AsyncTask and updates the UI
 * on the main thread. A one-minute CountDownTimer and the isSend flag block repeat code requests,
 * and cancelTimer resets both when a reply fails or the fragment is destroyed. A successful bind
 * records tel_status in LoginInfo and replaces this fragment with module 6.
 */
package com.gardabex.count.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardabex.count.bean.CountBean;
import com.gardabex.count.bean.FeedbackInfoBean;
import com.gardabex.count.game.GameWrapper;
import com.gardabex.count.service.DataService;
import com.gardabex.count.service.DataServiceImpl;
import com.gardabex.count.utils.ConstUtils;
import com.gardabex.count.utils.ErrorCodeUtils;
import com.gardabex.count.utils.FragmentFactory;
import com.gardabex.lib.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

public class BindCellPhoneFragment extends BackHandledFragment implements
		View.OnClickListener {
	/**
	 * Shows the UserId read from LoginInfo, and its text is sent as the U field of both requests.
	 */
	private TextView InputCountEt;
	private EditText InputCellPhoneNumEt;
	private EditText InputIdentifyingCodeEt;
	private TextView InputIdentifyingCodeBtn;
	private Button BindingBtn;

	private FragmentManager fragmentManager;
	/**
	 * Set from the first reply item's code when a code request succeeds.
	 */
	private String szIdentifyingCode = "";
	private SharedPreferences propertiesInfo;
	/**
	 * True while a new code may be asked for; each timer tick clears it, and onFinish or
	 * cancelTimer sets it again.
	 */
	private boolean isSend = true;
	private CountDownTimer countDownTimer;
	/**
	 * After each successful reply it holds exactly that reply's items.
	 */
	private List<FeedbackInfoBean> feedBackInfoDatas;
	SharedPreferences loginShared;

	@Override
	public void onResume() {
		// Orientation follows the ScreenFlag preference, so a missing flag gives portrait; it is
		// requested before super.onResume.
		if (propertiesInfo.getBoolean(ConstUtils.ScreenFlag, false))
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both preference files are opened here because onCreateView and onResume read them, and
		// both run after onCreate.
		propertiesInfo = getActivity().getSharedPreferences(
				ConstUtils.PropertiesInfo, Context.MODE_PRIVATE);

		feedBackInfoDatas = new ArrayList<FeedbackInfoBean>();
		loginShared = getActivity().getSharedPreferences("LoginInfo",
				Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bindcellphone_fragment, null);
		InputCountEt = (TextView) view.findViewById(R.id.inputCountEt);
		InputCellPhoneNumEt = (EditText) view
				.findViewById(R.id.inputCellPhoneNumEt);
		InputIdentifyingCodeEt = (EditText) view
				.findViewById(R.id.inputIdentifyingCodeEt);
		InputIdentifyingCodeBtn = (TextView) view.findViewById(R.id.inputIdentifyingCodeBtn);
		BindingBtn = (Button) view.findViewById(R.id.bindingBtn);
		// initFragment depends on this manager, so it can only run after the view has been
		// created.
		fragmentManager = getFragmentManager();
		InputIdentifyingCodeBtn.setOnClickListener(this);
		BindingBtn.setOnClickListener(this);

		// Empty when LoginInfo has no UserId, and then U is sent empty.
		InputCountEt.setText(loginShared.getString("UserId", ""));

		return view;
	}

	@Override
	public void onDestroy() {
		// Stops the countdown so it no longer writes to the button once the fragment is gone.
		cancelTimer();
		super.onDestroy();
	}

	@Override
	public boolean onBackPressed() {

		return false;
	}

	@Override
	public void onClick(View v) {
		// One button submits the code the user typed; the other asks the server to send a code to
		// the number.
		if (v.getId() == R.id.bindingBtn) {

			CountBean mCountBean = new CountBean();
			mCountBean.setC("member");
			mCountBean.setAppId(propertiesInfo
					.getString(ConstUtils.AppId, ""));
			mCountBean.setAppKey(propertiesInfo.getString(ConstUtils.AppKey,
					""));
			// T "4" marks the bind request; the code request below uses "3".
			mCountBean.setT("4");
			mCountBean.setU(InputCountEt.getText().toString());
			mCountBean.setS(loginShared.getString("sessionid", ""));
			mCountBean.setCode(InputIdentifyingCodeEt.getText().toString());
			
			// The signed string joins AppId, AppKey, C, T, U, S and Code in this fixed order with
			// no separators. Its UTF-8 bytes are then hashed to 32 lowercase hex characters, so
			// reordering fields or changing any value changes the sign.
			String szSign1 = mCountBean.getAppId() + mCountBean.getAppKey() + mCountBean.getC() 
					+ mCountBean.getT() + mCountBean.getU() + mCountBean.getS() + mCountBean.getCode();
			try {
				szSign1 = DigestUtils.md5Hex(szSign1.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mCountBean.setSign(szSign1);
			
			mCountBean
					.setServiceUrl(GameWrapper.getServiceURL(getActivity()));
			// A success reply to this request carries no code, and loadData treats that as a
			// completed binding.
			loadData(mCountBean, ConstUtils.BINDING_CELLPHONE_ACTIVATION);
		} else if (v.getId() == R.id.inputIdentifyingCodeBtn) {
			CountBean mIdentifyingCodeBean = new CountBean();
			mIdentifyingCodeBean.setC("member");
			mIdentifyingCodeBean.setAppId(propertiesInfo
					.getString(ConstUtils.AppId, ""));
			mIdentifyingCodeBean.setAppKey(propertiesInfo.getString(
					ConstUtils.AppKey, ""));
			mIdentifyingCodeBean.setT("3");
			mIdentifyingCodeBean.setU(InputCountEt.getText().toString());
			mIdentifyingCodeBean.setS(loginShared.getString("sessionid", ""));
			// The number is checked after trimming; matches() needs the whole string to fit the
			// pattern.
			if(checkPhone(InputCellPhoneNumEt.getText().toString().trim())){	
				// While a countdown runs, a click does nothing and shows no message.
				if(isSend){
					// The countdown starts before the request is sent, so the button counts down
					// at once; a failed reply cancels it through cancelTimer.
					timerCount(60000, 1000);
					mIdentifyingCodeBean.setPhone(InputCellPhoneNumEt.getText()
							.toString());
					
					// Same signing scheme as the bind request, with Phone in place of Code.
					String szSign2 = mIdentifyingCodeBean.getAppId() + mIdentifyingCodeBean.getAppKey() + mIdentifyingCodeBean.getC() 
							+ mIdentifyingCodeBean.getT() + mIdentifyingCodeBean.getU() + mIdentifyingCodeBean.getS() + mIdentifyingCodeBean.getPhone();
					try {
						szSign2 = DigestUtils.md5Hex(szSign2.getBytes("UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					mIdentifyingCodeBean.setSign(szSign2);
					
					mIdentifyingCodeBean.setServiceUrl(GameWrapper
							.getServiceURL(getActivity()));
					loadData(mIdentifyingCodeBean, ConstUtils.BINDING_CELLPHONE);
				}				 				
			} else{
				Toast.makeText(getActivity(),	"手机号格式错误", Toast.LENGTH_SHORT).show();
			}
		} 
	}
	
	/**
	 * Both arguments are milliseconds for CountDownTimer: 60000 and 1000 give about one tick a
	 * second for a minute.
	 */
	private void timerCount(int minute, int second){
		countDownTimer = new CountDownTimer(minute, second) {	
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 59400 ms left shows 59.
				InputIdentifyingCodeBtn.setText(String.valueOf(millisUntilFinished / 1000).concat("秒后重发"));
				isSend = false;
			}		
			@Override
			public void onFinish() {
				InputIdentifyingCodeBtn.setText("获得验证码");
				isSend = true;
			}
		};
		countDownTimer.start();
	}

	/** Stops the countdown, so that a new code may be asked for at once. */
	private void cancelTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		isSend = true;
	}
	

	/**
	 * Replaces the contents of R.id.content with the fragment FragmentFactory builds for moduleId.
	 */
	private void initFragment(int moduleId) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = FragmentFactory.getInstanceByIndex(moduleId);
		transaction.replace(R.id.content, fragment);
		transaction.commit();
	}

	public void loadData(final CountBean bean, final int type) {
		// The reply may come after the user has left and this fragment is detached.
		final Context context = getActivity();
		AsyncTask<Void, Void, List<FeedbackInfoBean>> task = new AsyncTask<Void, Void, List<FeedbackInfoBean>>() {
			private DataService service;
			private List<FeedbackInfoBean> templeDatas;

			@Override
			protected List<FeedbackInfoBean> doInBackground(Void... params) {
				// Any exception leaves templeDatas null, which onPostExecute reports as a
				// retry-later failure.
				try {
					service = new DataServiceImpl();
					{
						templeDatas = service.loadListData(bean, type);
					}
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
			protected void onPostExecute(final List<FeedbackInfoBean> result) {
				super.onPostExecute(result);
				// A null result means failure, status "1" means a server error that ErrorCodeUtils
				// maps to a message, and anything else is success. Both failure branches restore
				// the button and cancel the timer so the user can ask again at once.
				if (result == null) {
					// 网络请求失败或返回数据有误
					Toast.makeText(context, "稍后重试！", Toast.LENGTH_SHORT).show();
					InputIdentifyingCodeBtn
					.setClickable(true);
					InputIdentifyingCodeBtn.setText(context.getResources().getString(
							R.string.get_identifying_code));
					cancelTimer();
				} else if (result.get(0).getStatus().equals("1")) {
					// 接口状态一
					String msg = ErrorCodeUtils.parseErrorCode(result.get(0)
							.getError_code());
					Toast.makeText(context,
							msg, Toast.LENGTH_SHORT).show();
					InputIdentifyingCodeBtn
							.setClickable(true);
					InputIdentifyingCodeBtn.setText(context.getResources().getString(
							R.string.get_identifying_code));
					cancelTimer();
				} else {					
					// A successful reply that carries a code answers the code request; one without
					// a code means the phone is now bound.
					if(result.get(0).getCode() != null){
						szIdentifyingCode = result.get(0).getCode();
					} else{
						// Navigation is skipped once the fragment is detached, but the toast and
						// the preference write still run through the captured context.
						if (isAdded()) {
							initFragment(6);
						}
						InputIdentifyingCodeBtn
								.setClickable(true);
						InputIdentifyingCodeBtn
								.setText(context.getResources()
										.getString(
												R.string.get_identifying_code));
						Toast.makeText(context, "手机绑定成功", Toast.LENGTH_SHORT).show();
						SharedPreferences.Editor edit = loginShared.edit();
						// tel_status "2" in LoginInfo records the bound phone.
						edit.putString("tel_status", "2");
						edit.commit();
					}
					
					feedBackInfoDatas.clear();

					if (feedBackInfoDatas.size() == 0) {
						feedBackInfoDatas.addAll(result);
					}
				}
			}
		};
		task.execute();
	}

	private boolean checkPhone(String phone){
		// Accepts an optional "+86" or "86" prefix, then "1", a digit from 1 to 9 and nine more
		// digits. For example, 13812345678 passes, but 10812345678 fails on its second digit.
		return phone.matches("((\\+86)|(86))?(1)[1-9]\\d{9}");
	}
}
