/*
 * Base activity that either shows a login fragment or, when a session exists, logs in
 * automatically through two chained background requests. intoLoginPage reads the login and
 * properties preferences into fields; with a session id it calls initGameInfo, which signs a
 * "game" request. loadGameInfo then stores the returned game name, app id, home URL and BBS value
 * before autoLogin signs a "login"/"2" request for loadData to send. The progress dialog that
 * loadGameInfo opens stays up through both requests and is closed by whichever step ends the
 * chain. Subclasses override exitExcuse to act on a successful login.
 */
package com.gardabex.count.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardabex.count.bean.CountBean;
import com.gardabex.count.bean.FeedbackInfoBean;
import com.gardabex.count.bean.RequestGameinfoBean;
import com.gardabex.count.bean.ResponseGameinfoBean;
import com.gardabex.count.game.GameWrapper;
import com.gardabex.count.service.DataService;
import com.gardabex.count.service.DataServiceImpl;
import com.gardabex.count.utils.BackHandledInterface;
import com.gardabex.count.utils.ConstUtils;
import com.gardabex.count.utils.ProgressDialogUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

public class FirstPageBaseActivity extends Activity implements BackHandledInterface {

	/**
	 * No code in this class assigns it; a subclass must set it before onBackPressed or
	 * intoLoginPage reads it.
	 */
	protected FragmentManager fragmentManager;
	protected LoginFragment loginFrame;
	private BackHandledFragment mBackHandedFragment;
	
	@Override
    public void onBackPressed() {
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if(fragmentManager.getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                fragmentManager.popBackStack();
                Log.e("MainActivity", "popBackStack");
            }
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
    	this.mBackHandedFragment = selectedFragment;
    }

    
    private SharedPreferences propertiesInfo;
    private String AppId;
    private String AppKey;
    private String uuId;
    
    protected SharedPreferences loginShared;
    private String szUserId;
	/**
	 * layoutId is the container the LoginFragment goes into when no session id is found.
	 */
	public void intoLoginPage(Context context,int layoutId){
		
		loginShared = getSharedPreferences("LoginInfo",Context.MODE_PRIVATE);
    	szUserId = loginShared.getString("UserId", "");
    	
    	propertiesInfo = getSharedPreferences(ConstUtils.PropertiesInfo, Context.MODE_PRIVATE);
    	AppId = propertiesInfo.getString(ConstUtils.AppId, "");
    	AppKey = propertiesInfo.getString(ConstUtils.AppKey, "");
    	uuId = propertiesInfo.getString(ConstUtils.Uuid, "");
		
		// The fields read above must be filled first, because initGameInfo and autoLogin build
		// their requests from them.
		if(GameWrapper.getSessionId(this) != null){
			initGameInfo();
		}else{
			
			FragmentTransaction transaction = fragmentManager.beginTransaction();
	        loginFrame = new LoginFragment();
	        transaction.replace(layoutId, loginFrame);
	        transaction.commit();
		}
	}

	private void initGameInfo() {
		RequestGameinfoBean bean = new RequestGameinfoBean();
		bean.setAppId(AppId);
		bean.setAppKey(AppKey);
		bean.setC("game");
		bean.setServiceURL(GameWrapper.getServiceURL(this));
		try {
			// The sign is the MD5 hex of appId + appKey + "game"; appId "A" and appKey "K" give
			// the input "AKgame".
			bean.setSign(DigestUtils.md5Hex(bean.getAppId().concat(bean.getAppKey()).concat(bean.getC()).getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		loadGameInfo(bean);
	}

	private void loadGameInfo(final RequestGameinfoBean bean) {
        new AsyncTask<Void, Void, ResponseGameinfoBean>() {

            private ResponseGameinfoBean templeDatas;
            private DataService service;

            @Override
            protected ResponseGameinfoBean doInBackground(Void... params) {
                try {
                    service = new DataServiceImpl();
                    templeDatas = service.loadGameInfo(bean);
                } catch (Exception e) {
                	// On an exception templeDatas stays null, so null reaches onPostExecute.
                	ProgressDialogUtil.dismissProgressDialog();
                	
                    e.printStackTrace();
                }
                return templeDatas;
            }

            @Override
            protected void onPreExecute() {
                ProgressDialogUtil.showProgressDialog(FirstPageBaseActivity.this,"登录","登录中...");
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(ResponseGameinfoBean result) {
            	
                super.onPostExecute(result);
                
                // A null reply ends the chain here: the dialog closes and neither auto login nor
                // the login fragment follows.
                if(result == null){
                	ProgressDialogUtil.dismissProgressDialog();
                }else{
                	// The game details are saved before autoLogin runs, so they stay stored even
                	// if the login then fails.
                	SharedPreferences.Editor edit = propertiesInfo.edit();
                	edit.putString(ConstUtils.GAME_NAME, result.getName());
                	edit.putString(ConstUtils.GAME_APPID, result.getAppId());
					edit.putString(ConstUtils.HOME_URL, result.getHomeurl());
					edit.putString(ConstUtils.BBS, result.getBbs());
					edit.commit();
					
					autoLogin();
					
                }
            }

        }.execute();
		
	}

	private void autoLogin() {

		CountBean mCountBean = new CountBean();
        mCountBean.setC("login");
        mCountBean.setAppId(AppId);
        mCountBean.setAppKey(AppKey);
        mCountBean.setT("2");
        mCountBean.setU(szUserId);
        mCountBean.setS(GameWrapper.getSessionId(this));
        mCountBean.setUuid(uuId);
        // The sign input is appId, appKey, "login", "2", user id, session id and uuid joined
        // without separators, e.g. "AKlogin2u1s9d1" for user "u1", session "s9" and uuid "d1".
        String szSign = new StringBuilder(
                String.valueOf(mCountBean.getAppId())).append(
                mCountBean.getAppKey()).append(mCountBean.getC())
                .append(mCountBean.getT()).append(mCountBean.getU())
                .append(mCountBean.getS()).append(mCountBean.getUuid())
                .toString();
        try {
            szSign = DigestUtils.md5Hex(szSign.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mCountBean.setSign(szSign);
        mCountBean.setServiceUrl(GameWrapper.getServiceURL(this));
        loadData(this,mCountBean);
        
	}

	public void loadData(final Context context,final CountBean bean) {
        new AsyncTask<Void, Void, List<FeedbackInfoBean>>() {

            private List<FeedbackInfoBean> templeDatas;
            private DataService service;

            @Override
            protected List<FeedbackInfoBean> doInBackground(Void... params) {
                try {
                    service = new DataServiceImpl();
                    templeDatas = service.loadListData(bean);
                } catch (Exception e) {
                	ProgressDialogUtil.dismissProgressDialog();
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
            	// Closes the dialog opened in loadGameInfo, which stayed visible during this
            	// request.
            	ProgressDialogUtil.dismissProgressDialog();
                super.onPostExecute(result);
                
                // With no reply, the action broadcast goes out and the activity finishes, so the
                // caller regains control.
                if(result == null){
                	Toast.makeText(context, "稍后重试！", Toast.LENGTH_SHORT).show();
                	Intent mIntent = new Intent("xy.game.le.action");
					context.sendBroadcast(mIntent);
					
					finish();
                }else if(result.get(0).getStatus().equals("1")){
                	
                	SharedPreferences.Editor edit = loginShared.edit();
        			edit.putString("sessionid",null);
					edit.commit();
                	
                	Intent mIntent = new Intent("xy.game.le.login.faith.action");
					context.sendBroadcast(mIntent);
                }else{
                	
                	// Any other status is success, passed along with the request bean to the
                	// subclass hook.
                	exitExcuse(result, bean);
                	
                }
            }

        }.execute();

    }
	
	/**
	 * Does nothing here; it is called after a successful auto login with the server's reply and
	 * the request that produced it.
	 */
	protected void exitExcuse(List<FeedbackInfoBean> result,CountBean bean) {

	}
	
}
