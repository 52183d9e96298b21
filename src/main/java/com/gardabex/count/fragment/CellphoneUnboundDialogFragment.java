/*
 * Shows a confirmation dialog for unbinding the user's phone; the unbind button builds a signed
 * CountBean from stored app and login values and passes it to loadData, which sends it through
 * DataServiceImpl on an AsyncTask. The isClick flag stops a second request from starting while one
 * is running, and the task sets it back to true when it fails or finishes. A reply whose first
 * entry has a status other than "1" replaces the content area with page 6 and stores tel_status
 * "1" in LoginInfo; status "1" shows the decoded error code instead. The preferences and fragment
 * manager are read in onCreateView, which runs before any dialog button can be pressed.
 */
package com.gardabex.count.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class CellphoneUnboundDialogFragment extends DialogFragment {

	SharedPreferences loginShared;
	private SharedPreferences propertiesInfo;
	private FragmentManager fragmentManager;
	
	/**
	 * Filled with the latest reply list after each non-null result.
	 */
	private List<FeedbackInfoBean> feedBackInfoDatas;
	/**
	 * True means no unbind request is running; it is set false just before loadData is called.
	 */
	private boolean isClick = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		feedBackInfoDatas = new ArrayList<FeedbackInfoBean>(); 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read later by the button listener. Returning null from onCreateView leaves the dialog
		// content to the AlertDialog built in onCreateDialog.
		propertiesInfo=getActivity().getSharedPreferences(ConstUtils.PropertiesInfo, Activity.MODE_PRIVATE);
		loginShared = getActivity().getSharedPreferences("LoginInfo", Activity.MODE_PRIVATE);
		fragmentManager = getFragmentManager();
		
		return null;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.cellphone_unbound_confirm)
		// Add action buttons
		       .setPositiveButton(R.string.unbound, new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		               // 发送解绑请求
		        	   CountBean mCountBean = new CountBean();
		        		mCountBean.setC("member");
		        		mCountBean.setAppId(propertiesInfo.getString(ConstUtils.AppId,""));
		        		mCountBean.setAppKey(propertiesInfo.getString(ConstUtils.AppKey,""));
		        		// Fixed type code that is sent with c "member" and is also part of the
		        		// signed string.
		        		mCountBean.setT("8");
		        		mCountBean.setU(loginShared.getString("UserId",""));
		        		mCountBean.setS(loginShared.getString("sessionid",""));
		        		// Sign input is the six fields joined with no separator in this order. For
		        		// example, appId a1, appKey k2, c member, t 8, u u3 and s s4 give
		        		// a1k2member8u3s4, and its MD5 hex digest becomes the sign, so changing
		        		// the order or the fields changes the sign.
		        		String szSign = (new StringBuilder())
		        				.append(mCountBean.getAppId())
		        				.append(mCountBean.getAppKey())
		        				.append(mCountBean.getC())
		        				.append(mCountBean.getT())
		        				.append(mCountBean.getU())
		        				.append(mCountBean.getS())
		        				.toString();
		        			
		        			// Every Java platform must support UTF-8, so this catch branch is not
		        			// expected to run.
		        			try {
		        				szSign=DigestUtils.md5Hex(szSign.getBytes("UTF-8"));
		        			} catch (UnsupportedEncodingException e) {
		        				e.printStackTrace();
		        			}
		        		mCountBean.setSign(szSign);
		        		mCountBean.setServiceUrl(GameWrapper.getServiceURL(getActivity()));
		        		// A tap while a request is still running builds the bean but sends
		        		// nothing.
		        		if(isClick)
		        		{
		        			isClick = false;
		        			loadData(mCountBean);
		        		}
		           }
		       })
		       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		           // An empty listener, so the button only closes the dialog.
		           public void onClick(DialogInterface dialog, int id) {
		              // 取消解绑
		           }
		       });
		
		return builder.create();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 按索引替换当前内容页面
	 * @param index
	 */
	private void initFragment(int index){
		// Swaps the page in R.id.content for the FragmentFactory page at this index, without
		// adding a back stack entry.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment mFragment = FragmentFactory.getInstanceByIndex(index);
		transaction.replace(R.id.content, mFragment);
		transaction.commit();
	}	
		/**
		 * 发送解绑手机请求
		 */
		public void loadData(final CountBean bean){
			// The dialog is dismissed, and this fragment detached, before the reply comes.
			final Activity activity = getActivity();
			// Runs the network call off the UI thread. onPreExecute shows a progress dialog, and
			// onPostExecute closes it before handling the reply.
			new AsyncTask<Void, Void, List<FeedbackInfoBean>>() {
				private DataService service;
				private List<FeedbackInfoBean> templeDatas;
				

				@Override
				protected List<FeedbackInfoBean> doInBackground(Void... params) {
					try {
						service = new DataServiceImpl();
						// Any exception leaves templeDatas null, which onPostExecute reports as a
						// failed request.
						templeDatas = service.loadListData(bean, ConstUtils.UNBOUND_CELLPHONE);
					} catch (Exception e) {
						// Re-enables the unbind button after a failure so the user can retry.
						isClick = true;
						e.printStackTrace();
					}
					return templeDatas;
				}

				@Override
				protected void onPreExecute() {
					ProgressDialogUtil.showProgressDialog(getActivity(), "解绑", "请求中...");
					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(List<FeedbackInfoBean> result) {
					ProgressDialogUtil.dismissProgressDialog();
					super.onPostExecute(result);
					isClick = true;
					if(result == null){
						Toast.makeText(activity, "请求失败！", Toast.LENGTH_SHORT).show();
					}else{
						// Only the first entry is read. Status "1" means an error whose code is
						// turned into a message; any other status counts as success.
						if(result.get(0).getStatus().equals("1")){
							String msg = ErrorCodeUtils.parseErrorCode(result.get(0).getError_code());
							Log.e("LoginFragment", msg);
							Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
						}else{
							initFragment(6);
							// Stores the phone as unbound ("1"). CountFunctionFragment treats only
							// "2" as bound, so its list offers binding again the next time it
							// builds its rows.
							SharedPreferences.Editor edit = loginShared.edit();
							edit.putString("tel_status", "1");
							edit.commit();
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

}
