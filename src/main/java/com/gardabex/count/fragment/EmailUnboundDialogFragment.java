/*
 * Asks the user to confirm unbinding the account's email, then sends a signed "member"/"7" request
 * on a background task and acts on the reply. onCreate loads the properties preferences, and
 * onCreateView loads the login preferences and the fragment manager. Both must have run before the
 * positive button builds the request. The isClick flag lets only one request run at a time. A
 * successful reply replaces the content area with factory fragment 6 and records "email_status" as
 * "1", while an error status shows the parsed error code.
 */
package com.gardabex.count.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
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

public class EmailUnboundDialogFragment extends DialogFragment{

	/**
	 * Supplies the app id and key when the request is built; it is loaded in onCreate, before any
	 * button can be clicked.
	 */
	private SharedPreferences propertiesInfo;
	/**
	 * Source of the user id and session id for the request, and where "email_status" is written
	 * after success; assigned in onCreateView.
	 */
	SharedPreferences loginShared;
	private List<FeedbackInfoBean> feedBackInfoDatas;
	private FragmentManager fragmentManager;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        propertiesInfo = getActivity().getSharedPreferences(ConstUtils.PropertiesInfo, Context.MODE_PRIVATE);
        
        feedBackInfoDatas = new ArrayList<FeedbackInfoBean>();
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	loginShared = getActivity().getSharedPreferences("LoginInfo",Context.MODE_PRIVATE);
    	fragmentManager = getFragmentManager();
    	
    	// Returning null adds no view, so the dialog from onCreateDialog is the whole UI; this
    	// method only loads the preferences and the manager.
    	return null;
   }
    
    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.email_unbound_confirm)
               .setPositiveButton(R.string.unbound, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   CountBean mCountBean = new CountBean();
                       mCountBean.setC("member");
                       mCountBean.setAppId(propertiesInfo.getString(ConstUtils.AppId, ""));
                       mCountBean.setAppKey(propertiesInfo.getString(ConstUtils.AppKey, ""));
                       mCountBean.setT("7");
                       mCountBean.setU(loginShared.getString("UserId", ""));
                       mCountBean.setS(loginShared.getString("sessionid", ""));
                       // The sign is the MD5 of appId, appKey, c, t, u and s joined without
                       // separators in that order; for example, appId "A", appKey "K", user "u1"
                       // and session "s9" give "AKmember7u1s9", which md5Hex turns into 32
                       // lowercase hex characters.
                       String szSign = new StringBuilder(
                               String.valueOf(mCountBean.getAppId())).append(
                               mCountBean.getAppKey()).append(mCountBean.getC())
                               .append(mCountBean.getT()).append(mCountBean.getU())
                               .append(mCountBean.getS()).toString();
                       try {
                           szSign = DigestUtils.md5Hex(szSign.getBytes("UTF-8"));
                       } catch (UnsupportedEncodingException e) {
                           e.printStackTrace();
                       }
                       mCountBean.setSign(szSign);
                       mCountBean.setServiceUrl(GameWrapper.getServiceURL(getActivity()));
                       
                       // Drops further clicks while a request is running; the task sets the flag
                       // back to true when it finishes or throws.
                       if(isClick){
                       	isClick = false;
                       	loadData(mCountBean);
                       }
                   }
               })
               .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                               
                   }
               });
        // Create the AlertDialog object and return it
        return builder.create();
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * Puts the fragment that FragmentFactory maps to moduleId into R.id.content without adding a
     * back-stack entry.
     */
    private void initFragment(int moduleId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = FragmentFactory.getInstanceByIndex(moduleId);
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }
	
	/**
	 * True when no unbind request is running; cleared just before loadData and set again by the
	 * task.
	 */
	private boolean isClick = true;
    public void loadData(final CountBean bean) {
        // The dialog is dismissed, and this fragment detached, before the reply comes.
        final Context context = getActivity();
        new AsyncTask<Void, Void, List<FeedbackInfoBean>>() {

            private List<FeedbackInfoBean> templeDatas;
            private DataService service;

            @Override
            protected List<FeedbackInfoBean> doInBackground(Void... params) {
                try {
                    service = new DataServiceImpl();
                    templeDatas = service.loadListData(bean, ConstUtils.UNBOUND_EMAIL);
                } catch (Exception e) {
                	// On failure the flag is reset at once, and templeDatas stays null, so
                	// onPostExecute sees a null result.
                	isClick = true;
                    e.printStackTrace();
                }
                return templeDatas;
            }

            @Override
            protected void onPreExecute() {
                ProgressDialogUtil.showProgressDialog(getActivity(),"解绑","请求中...");
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(List<FeedbackInfoBean> result) {
            	isClick = true;
            	ProgressDialogUtil.dismissProgressDialog();
                super.onPostExecute(result);
                // A null result means the call threw or returned nothing; a toast reports it
                // through the context captured before the task started.
                if(result == null){
                	Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                }else{
                	// Only the first entry is read: status "1" marks an error whose code
                	// ErrorCodeUtils turns into text, and any other status counts as success.
                	if(result.get(0).getStatus().equals("1")){
                		String str = ErrorCodeUtils.parseErrorCode(result.get(0).getError_code());
                		Log.e("LoginFragment",str);
                		Toast.makeText(context,str, Toast.LENGTH_SHORT).show();
                	}else{
                		initFragment(6);
                		
                		SharedPreferences.Editor edit = loginShared.edit();
                		edit.putString("email_status", "1");
                		edit.commit();
                		
                	}
                	// The reply list replaces whatever feedBackInfoDatas held, in both the error
                	// and the success case.
                	feedBackInfoDatas.clear();
                	if (feedBackInfoDatas.size() == 0) {
                		feedBackInfoDatas.addAll(result);
                	}
                }
            }

        }.execute();

    }
    
}
