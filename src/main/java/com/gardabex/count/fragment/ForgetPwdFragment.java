/*
 * Password-recovery form: the user enters an account name and a phone number or email, and a
 * signed request goes to DataService.forgetPwd. onClick checks both fields, then treats the second
 * as an email (t "5", value in E) if checkMail accepts it, or else as a phone number (t "6", value
 * in P) if checkPhone does; otherwise it shows a format error. loadData runs the request on a
 * background task: a reply of "0" replaces the content area with factory fragment 7, and any other
 * outcome shows a toast. The isClick flag keeps a second request from starting while one runs.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gardabex.count.bean.FeedbackInfoBean;
import com.gardabex.count.bean.RequestForgetPwdBean;
import com.gardabex.count.game.GameWrapper;
import com.gardabex.count.service.DataService;
import com.gardabex.count.service.DataServiceImpl;
import com.gardabex.count.utils.ConstUtils;
import com.gardabex.count.utils.FragmentFactory;
import com.gardabex.count.utils.ProgressDialogUtil;
import com.gardabex.lib.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

public class ForgetPwdFragment extends Fragment implements View.OnClickListener {
	private EditText InputCountEt;
	private EditText InputCellphoneEmailEt;
	private Button FindPwdBtn;
	
	/**
	 * Assigned in onCreateView, which runs before onResume reads the screen flag from it.
	 */
	private SharedPreferences propertiesInfo;
    SharedPreferences loginShared;
    private String AppId;
    private String AppKey;
	
	private List<FeedbackInfoBean> feedBackInfoDatas;
	private FragmentManager fragmentManager;
	
    @Override
	public void onResume() {
		// A true ScreenFlag locks landscape, while false or a missing key locks portrait; this is
		// applied on every resume.
		boolean flag = propertiesInfo.getBoolean(ConstUtils.ScreenFlag, false);
		if(flag){
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		super.onResume();
	}
    
    @Override
	public void onCreate(Bundle Instance) {
		super.onCreate(Instance);
		
        feedBackInfoDatas = new ArrayList<FeedbackInfoBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle Instance) {
		// Inflated with a null root, so the layout's root layout_ attributes are ignored.
		View view = inflater.inflate(R.layout.forgetpwd_fragment,null);
		
		InputCountEt = (EditText) view.findViewById(R.id.inputCountEt);
		InputCellphoneEmailEt = (EditText) view.findViewById(R.id.inputPwdEt);
		FindPwdBtn = (Button) view.findViewById(R.id.findPwdBtn);
		FindPwdBtn.setOnClickListener(this);
		
		fragmentManager = getFragmentManager();
		loginShared = getActivity().getSharedPreferences("LoginInfo",Context.MODE_PRIVATE);
	    	
		String szUserId = loginShared.getString("UserId", "");
		
		// Pre-fills the account field with the stored user id, which defaults to the empty string.
		if(szUserId != null){
			InputCountEt.setText(szUserId);
		}
		
		propertiesInfo = getActivity().getSharedPreferences(ConstUtils.PropertiesInfo, Context.MODE_PRIVATE);
		AppId = propertiesInfo.getString(ConstUtils.AppId, "");
		AppKey = propertiesInfo.getString(ConstUtils.AppKey, "");
        
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.findPwdBtn) {
			// The checks run in order: empty account, empty phone/email, email format, then phone
			// format; each read trims the input again.
			if("".equals(InputCountEt.getText().toString().trim())){
				Toast.makeText(getActivity(), "请输入用户名！", Toast.LENGTH_SHORT).show();
			}else if("".equals(InputCellphoneEmailEt.getText().toString().trim())){
				Toast.makeText(getActivity(), "手机号或邮箱不能为空！", Toast.LENGTH_SHORT).show();
			}else if(checkMail(InputCellphoneEmailEt.getText().toString().trim())){
				RequestForgetPwdBean bean = new RequestForgetPwdBean();
		        bean.setAppId(AppId);
		        bean.setAppKey(AppKey);
		        bean.setC("member");
		        bean.setE(InputCellphoneEmailEt.getText().toString().trim());
		        bean.setServiceURL(GameWrapper.getServiceURL(this.getActivity()));
		        bean.setT("5");
		        bean.setU(InputCountEt.getText().toString().trim());
		        try {
					bean.setSign(DigestUtils.md5Hex(bean.getAppId().concat(bean.getAppKey()).concat(bean.getC())
			                .concat(bean.getT()).concat(bean.getU()).concat(bean.getE()).getBytes("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		        
		        if(isClick){
                	isClick = false;
                	loadData(bean);
                }
			}else if(checkPhone(InputCellphoneEmailEt.getText().toString().trim())){
				RequestForgetPwdBean bean = new RequestForgetPwdBean();
		        bean.setAppId(AppId);
		        bean.setAppKey(AppKey);
		        bean.setC("member");
		        bean.setP(InputCellphoneEmailEt.getText().toString().trim());
		        bean.setServiceURL(GameWrapper.getServiceURL(this.getActivity()));
		        bean.setT("6");
		        bean.setU(InputCountEt.getText().toString().trim());
		        try {
					// Same scheme, with t "6" and the phone number as the last part.
					bean.setSign(DigestUtils.md5Hex(bean.getAppId().concat(bean.getAppKey()).concat(bean.getC())
			                .concat(bean.getT()).concat(bean.getU()).concat(bean.getP()).getBytes("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		        
		        if(isClick){
                	isClick = false;
                	loadData(bean);
                }
			}else{
				Toast.makeText(getActivity(), "手机号或邮箱格式错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private boolean checkMail(String mobile) {
        
		String regex = "([a-zA-Z0-9]|[_.-])+@([a-zA-Z0-9_-])+(\\.[a-zA-Z0-9_-]{2,}){1,}";// 验证邮箱合法性
		return mobile.matches(regex) ? true : false;
        
    }
	
	/**
	 * Accepts an optional "+86" or "86", then "1", a digit 1–9 and nine more digits: "13812345678"
	 * and "+8613812345678" pass, while "10812345678" fails on its second digit.
	 */
	private boolean checkPhone(String mobile){
		String regex = "((\\+86)|(86))?(1)[1-9]\\d{9}";// 验证手机号码合法性
		return mobile.matches(regex) ? true : false;
		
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
     * False from a click until loadData's task finishes or throws, so repeated taps send only one
     * request.
     */
    private boolean isClick = true;
    public void loadData(final RequestForgetPwdBean bean) {
        new AsyncTask<Void, Void, String>() {

			private DataService service;
			private String templeDatas;

			@Override
            protected String doInBackground(Void... params) {
                try {
                	service = new DataServiceImpl();
				    // The reply string is compared with "0" below; an exception leaves templeDatas
				    // null.
				    templeDatas = service.forgetPwd(bean);
                } catch (Exception e) {
                	isClick = true;
                    e.printStackTrace();
                }
                return templeDatas;
            }

            @Override
            protected void onPreExecute() {
            	
            	ProgressDialogUtil.showProgressDialog(getActivity(),"请求验证","请求中...");
                super.onPreExecute();
       
            }
           
            @Override
            protected void onPostExecute(String result) {
                
               super.onPostExecute(result);
               
               // Re-enabling the button and closing the dialog before branching leaves the form
               // usable after every outcome.
               isClick = true;
               ProgressDialogUtil.dismissProgressDialog();
               
               if(result == null){
            	   Toast.makeText(getActivity(), "稍后重试！", Toast.LENGTH_SHORT).show();
               }else if("0".equals(result)){
            	  initFragment(7);
               }else{
            	   Toast.makeText(getActivity(), "手机号或邮箱不存在！", Toast.LENGTH_SHORT).show();
               }
            }

        }.execute();

    }
}
