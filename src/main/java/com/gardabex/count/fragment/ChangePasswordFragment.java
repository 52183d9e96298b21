/*
 * Lets a logged-in user change the password. onClick checks the three text fields in a fixed
 * order, then builds a CountBean holding the old and new passwords plus stored app and login
 * values, signs it with MD5 and passes it to loadData. loadData sends the bean through
 * DataServiceImpl on an AsyncTask; on success it replaces the content area with page 6 and shows a
 * confirmation toast. Preferences are loaded in onCreate, which runs before onResume reads
 * ScreenFlag to lock the screen orientation.
 */
package com.gardabex.count.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import com.gardabex.lib.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

public class ChangePasswordFragment extends BackHandledFragment
	implements View.OnClickListener{
	
	private Button ChangeBtn;
	private EditText InputOldPwdEt,InputNewPwdEt,InputAgainPwdEt;
	SharedPreferences loginShared;
	private FragmentManager fragmentManager;
	private List<FeedbackInfoBean> feedBackInfoDatas;
	private SharedPreferences propertiesInfo;
	
	@Override
	public void onResume() {
		// ScreenFlag true locks landscape, otherwise portrait. propertiesInfo is already set here
		// because onCreate runs before onResume.
		if(propertiesInfo.getBoolean(ConstUtils.ScreenFlag, false))
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
		    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		propertiesInfo=getActivity().getSharedPreferences(ConstUtils.PropertiesInfo, Activity.MODE_PRIVATE);
		feedBackInfoDatas = new ArrayList<FeedbackInfoBean>(); 
		loginShared = getActivity().getSharedPreferences("LoginInfo", Activity.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.changepassword_fragment, null);	

		InputOldPwdEt = (EditText) view.findViewById(R.id.inputOldPwdEt);
		InputNewPwdEt = (EditText) view.findViewById(R.id.inputNewPwdEt);
		InputAgainPwdEt = (EditText) view.findViewById(R.id.inputAgainPwdEt);	
		ChangeBtn = (Button) view.findViewById(R.id.changeBtn);
		
		ChangeBtn.setOnClickListener(this);
		
		// Kept for initFragment, which uses it after a successful reply.
		fragmentManager = getFragmentManager();
		return view;
	}	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		Log.e("ChangePassword","onClick");
		// The checks run in order and stop at the first failure, so a single tap shows at most one
		// toast.
		if(v.getId() == R.id.changeBtn){
			if("".equals(InputOldPwdEt.getText().toString())){
				Toast.makeText(getActivity(), "请填写旧密码！", Toast.LENGTH_SHORT).show();
				
			}else if("".equals(InputNewPwdEt.getText().toString())){
				Toast.makeText(getActivity(), "请填写新密码！", Toast.LENGTH_SHORT).show();
				
			}else if(InputNewPwdEt.getText().toString().length()<6||InputAgainPwdEt.getText().toString().length()>30){
				Toast.makeText(getActivity(), "密码长度应在6位以上30位以下！", Toast.LENGTH_SHORT).show();
				
			}else if("".equals(InputAgainPwdEt.getText().toString())){
				Toast.makeText(getActivity(), "密码不一致！", Toast.LENGTH_SHORT).show();
				
			}else if(!InputNewPwdEt.getText().toString().equals(InputAgainPwdEt.getText().toString())){
				Toast.makeText(getActivity(), "密码不一致！", Toast.LENGTH_SHORT).show();
				
			}else{
				//密码修改
				CountBean mCountBean = new CountBean();
				mCountBean.setO(InputOldPwdEt.getText().toString());
				// The previous branch already rejected a mismatch, so P is always set here.
				if(InputNewPwdEt.getText().toString().equals(InputAgainPwdEt.getText().toString())){
					mCountBean.setP(InputNewPwdEt.getText().toString());
				}
			
				mCountBean.setC("login");
				mCountBean.setAppId(propertiesInfo.getString(ConstUtils.AppId,""));
				mCountBean.setAppKey(propertiesInfo.getString(ConstUtils.AppKey,""));
				mCountBean.setT("4");
				mCountBean.setU(loginShared.getString("UserId",""));
				mCountBean.setS(loginShared.getString("sessionid",""));
				// Sign input is appId, appKey, c, t, u, s, the old password and the new password,
				// joined with no separator in that order. Its MD5 hex digest is stored as the
				// sign.
				String szSign = (new StringBuilder())
						.append(mCountBean.getAppId())
						.append(mCountBean.getAppKey())
						.append(mCountBean.getC())
						.append(mCountBean.getT())
						.append(mCountBean.getU())
						.append(mCountBean.getS())
						.append(mCountBean.getO())
						.append(mCountBean.getP())
						.toString();
					
					// Every Java platform must support UTF-8, so this catch branch is not expected
					// to run.
					try {
						szSign=DigestUtils.md5Hex(szSign.getBytes("UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				mCountBean.setSign(szSign);
				mCountBean.setServiceUrl(GameWrapper.getServiceURL(getActivity()));
				loadData(mCountBean);
			}
		}
	}

	/**
	 * 按索引替换当前内容页面
	 * @param index
	 */
	private void initFragment(int index){
		// Replaces the page in R.id.content with the FragmentFactory page at this index and adds
		// no back stack entry.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment mFragment = FragmentFactory.getInstanceByIndex(index);
		transaction.replace(R.id.content, mFragment);
		transaction.commit();
	}	
		/**
		 * 发送修改密码请求
		 */
		public void loadData(final CountBean bean){
			// Sends the password request off the UI thread and handles the reply back on it.
			new AsyncTask<Void, Void, List<FeedbackInfoBean>>() {
				private DataService service;
				private List<FeedbackInfoBean> templeDatas;
				

				@Override
				protected List<FeedbackInfoBean> doInBackground(Void... params) {
					try {
						service = new DataServiceImpl();
						// Any exception leaves templeDatas null, and onPostExecute then shows the
						// retry-later toast.
						templeDatas = service.loadListData(bean, ConstUtils.CHANGE_PASSWORD);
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
					if(result == null){
						Toast.makeText(getActivity(), "稍后重试！", Toast.LENGTH_SHORT).show();
					}else{
						// Only the first entry is read. Status "1" means an error whose code
						// becomes the toast text; any other status counts as success.
						if(result.get(0).getStatus().equals("1")){
							String msg = ErrorCodeUtils.parseErrorCode(result.get(0).getError_code());
							Log.e("LoginFragment", msg);
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						}else{
							initFragment(6);
							Toast.makeText(getActivity(), "修改密码成功", Toast.LENGTH_SHORT).show();
						}
						
						// clear() makes the size test always true, so the list ends up holding
						// exactly this result.
						feedBackInfoDatas.clear();
						if(feedBackInfoDatas.size()==0){
							feedBackInfoDatas.addAll(result);
						}
					}
				}
				
			}.execute();
		}
		

		/**
		 * Only logs the press and returns false.
		 */
		@Override
		public boolean onBackPressed() {
			Log.e("ChangePassword","onBackPressed");
			return false;
		}
}
