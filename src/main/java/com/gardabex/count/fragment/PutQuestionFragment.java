/*
 * Collects a support question from the user and submits it in the background. On creation it reads
 * the app id and key from preferences and starts a signed request for the list of question types.
 * Tapping the type field opens a chooser activity with that list, and the chosen type comes back
 * through onActivityResult. The submit button checks every field, fills the shared upload bean,
 * signs it and posts it. A reply of "0" swaps the content area to another fragment, and the
 * isClick flag allows only one submission at a time.
 */
package com.gardabex.count.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardabex.count.bean.FeedbackTypeBean;
import com.gardabex.count.bean.TransFeedBackTypeDatas;
import com.gardabex.count.bean.UploadFeedbackBean;
import com.gardabex.count.game.GameWrapper;
import com.gardabex.count.service.DataService;
import com.gardabex.count.service.DataServiceImpl;
import com.gardabex.count.utils.BackHandledInterface;
import com.gardabex.count.utils.ConstUtils;
import com.gardabex.count.utils.FragmentFactory;
import com.gardabex.count.utils.ProgressDialogUtil;
import com.gardabex.lib.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Holds one form's state: the cached type list, the chosen type, and one upload bean that is
 * reused and overwritten on each valid submit.
 */
public class PutQuestionFragment extends BackHandledFragment implements View.OnClickListener,BackHandledInterface {
	private EditText registeredAddressEt, userIdEt, serviceAreaEt, questionTitleEt, questionDescriptionEt, qqNumberEt, cellPhoneNumberEt;
    private TextView questionTypeEt;
	private View bindingBtn;
	private FragmentManager fragmentManager;
	private String AppId, AppKey;
	private UploadFeedbackBean uploadBean;
	private SharedPreferences propertiesInfo, loginShared;
	/**
	 * Cleared just before a submit starts and set again when it finishes or its background call
	 * throws. Further taps on the submit button still validate and refill the bean, but they start
	 * no second request.
	 */
	private boolean isClick=true;
	private List<FeedbackTypeBean> feedBackTypeDatas;
	private FeedbackTypeBean ftBean;

	@Override
	public void onResume() {
		// The saved screen flag picks landscape, and a missing flag falls back to portrait. The
		// orientation is requested again on every resume.
		if (propertiesInfo.getBoolean(ConstUtils.ScreenFlag, false)) // 横屏
		{
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDatas();
	}
    
	/**
	 * Runs from onCreate and again when the type field is tapped while no types are loaded. Each
	 * run replaces the upload bean and the type list with new empty objects, then starts another
	 * type request.
	 */
	private void initDatas(){
		propertiesInfo = getActivity().getSharedPreferences(ConstUtils.PropertiesInfo, getActivity().MODE_PRIVATE);
		AppId = propertiesInfo.getString(ConstUtils.AppId, "");
		AppKey = propertiesInfo.getString(ConstUtils.AppKey, "");
		fragmentManager = getFragmentManager();
		uploadBean = new UploadFeedbackBean();
		feedBackTypeDatas = new ArrayList<FeedbackTypeBean>();
		try {
			// The sign is the lowercase hex MD5 of AppId, AppKey and the two feedback constants,
			// joined with no separators and encoded as UTF-8. If the preferences hold no id or
			// key, empty strings are used in their place.
			requestFeedBackType(ConstUtils.C_FeedBack, AppId, DigestUtils.md5Hex(AppId.concat(AppKey).concat(ConstUtils.C_FeedBack).concat(ConstUtils.T_FeedBack).getBytes("UTF-8")), ConstUtils.T_FeedBack,
					GameWrapper.getServiceURL(getActivity()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.putquestion_fragment, null);
		questionTypeEt = (TextView) view .findViewById(R.id.questionTypeEt);
		registeredAddressEt = (EditText) view.findViewById(R.id.registeredAddressEt);
		userIdEt = (EditText) view.findViewById(R.id.userIdEt);
		serviceAreaEt = (EditText) view.findViewById(R.id.serviceAreaEt);
		questionTitleEt = (EditText) view .findViewById(R.id.questionTitleEt);
		questionDescriptionEt = (EditText) view.findViewById(R.id.questionDescriptionEt);
		qqNumberEt = (EditText) view .findViewById(R.id.qqNumberEt);
		cellPhoneNumberEt = (EditText) view.findViewById(R.id.cellPhoneNumberEt);
		bindingBtn = view.findViewById(R.id.bindingBtn);
		registeredAddressEt.setHint("注册地");
		userIdEt.setHint("角色名/ID");
		serviceAreaEt.setHint("区服");
		questionTitleEt.setHint("问题标题");
		questionDescriptionEt.setHint("问题描述");
		qqNumberEt.setHint("QQ");
		cellPhoneNumberEt.setHint("手机号码");
		initLisenter();
		return view;
	}

	private void initLisenter() {
		// Read when the submit button builds the request, for the user id and session id. Missing
		// entries become empty strings.
		loginShared = getActivity().getSharedPreferences("LoginInfo", getActivity().MODE_PRIVATE);
		questionTypeEt.setOnClickListener(this);
		bindingBtn.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bindingBtn) {
			String address = registeredAddressEt.getText().toString().trim();
			String userId = userIdEt.getText().toString().trim();
			String areaEt = serviceAreaEt.getText().toString().trim();
			String qTitleEt = questionTitleEt.getText().toString().trim();
			String qDesc = questionDescriptionEt.getText().toString().trim();
			String qqNum = qqNumberEt.getText().toString().trim();
			String cellPhone = cellPhoneNumberEt.getText().toString().trim();
			// Only the first missing item in this fixed order is reported, so each tap shows at
			// most one message. The type is checked before any text field.
			if(ftBean == null){
				Toast.makeText(getActivity(), "请选择类型！", Toast.LENGTH_SHORT).show();
			}else if ("".equals(address)) {
				Toast.makeText(getActivity(), "请填写注册地！", Toast.LENGTH_SHORT).show();
			} else if ("".equals(userId)) {
				Toast.makeText(getActivity(), "请用户ID！", Toast.LENGTH_SHORT).show();
			} else if ("".equals(areaEt)) {
				Toast.makeText(getActivity(), "请填写区服!", Toast.LENGTH_SHORT).show();
			} else if ("".equals(qTitleEt)) {
				Toast.makeText(getActivity(), "请填写标题！", Toast.LENGTH_SHORT).show();
			} else if ("".equals(qDesc)) {
				Toast.makeText(getActivity(), "请填写描述！", Toast.LENGTH_SHORT).show();
			} else if ("".equals(qqNum)) {
				Toast.makeText(getActivity(), "请填写QQ号！", Toast.LENGTH_SHORT).show();
			} else if ("".equals(cellPhone)) {
				Toast.makeText(getActivity(), "请填写手机号！", Toast.LENGTH_SHORT).show();
			} else {
				uploadBean.setCellPhoneNumberEt(cellPhone);// 2手机号码
				uploadBean.setQqNumberEt(qqNum);// 3qq
				uploadBean.setQuestionDescriptionEt(qDesc);// 4问题描述
				uploadBean.setQuestionTitleEt(qTitleEt);// 5问题标题
				uploadBean.setRegisteredAddressEt(address);// 6注册地
				uploadBean.setServiceAreaEt(areaEt);// 7区服
				uploadBean.setUserIdEt(userId);// 8用户id
				uploadBean.setC(ConstUtils.C_FeedBack);// c
				uploadBean.setAppId(AppId);// AppId
				uploadBean.setAppKey(AppKey);// AppKey
				// This "2" also appears at the same position inside the signed string below, so
				// changing one without the other changes the digest.
				uploadBean.setT("2");// t2
				uploadBean.setUserName(loginShared.getString(ConstUtils.UserId, ""));// UserId
				uploadBean.setSessionId(loginShared.getString(ConstUtils.sessionid, ""));// sessionid
				uploadBean.setComment_type_id(ftBean.getComment_type_id());
				try {
					// The digest covers the values in exactly this order with no separators.
					// Because nothing separates them, address "ab" with user id "c" gives the same
					// input as address "a" with user id "bc". Reordering the values changes the
					// sign.
					String afterStr = DigestUtils.md5Hex(AppId.concat(AppKey).concat(ConstUtils.C_FeedBack).concat("2").concat(loginShared.getString(ConstUtils.UserId, "")).concat(loginShared.getString(ConstUtils.sessionid, "")).concat(ftBean.getComment_type_id()).concat(address).concat(userId)
							.concat(areaEt).concat(qTitleEt).concat(qDesc).concat(qqNum).concat(cellPhone).getBytes("UTF-8"));
					uploadBean.setSign(afterStr);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				uploadBean.setServiceUrl(GameWrapper.getServiceURL(getActivity()));
				if(isClick){
					isClick=false;
					CommitQuestion(uploadBean);
				}
				
			}

		} else if (v.getId() == R.id.questionTypeEt) {
			// An empty list means no type request has succeeded yet, so the tap retries the fetch
			// instead of opening an empty chooser.
			if(feedBackTypeDatas.size() ==0){
				initDatas();
			}else{
				TransFeedBackTypeDatas dataBean = new TransFeedBackTypeDatas();
				dataBean.setFeedBackTypeDatas(feedBackTypeDatas);
				Intent intent = new Intent(getActivity(),ChoiceTypeView.class);
				intent.putExtra("bean", dataBean);
				// Request code 0 is the case handled in onActivityResult, and the chooser is
				// expected to return its pick under the same "bean" key.
				startActivityForResult(intent,0);
			}
		}
	}

	// 提交问题（上传相关信息）
	public void CommitQuestion(final UploadFeedbackBean bean) {
		new AsyncTask<Void, Void, String>() {
			private DataService service;
			private String templeDatas;

			@Override
			protected String doInBackground(Void... params) {
				try {
					service = new DataServiceImpl();
					templeDatas = service.CommitQuestion(bean);
				} catch (Exception e) {
					// If the call throws, the flag is reset here and templeDatas stays null.
					// onPostExecute then receives null and shows no toast.
					isClick=true;
					e.printStackTrace();
				}
				return templeDatas;
			}

			@Override
			protected void onPreExecute() {
				if (getActivity() != null) {
					ProgressDialogUtil.showProgressDialog(getActivity(), "提交信息", "提交中...");
				}
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				isClick=true;
				if (getActivity() != null) {
					ProgressDialogUtil.dismissProgressDialog();
				}
				// Only the exact reply "0" counts as success. Any other reply, or null, closes the
				// dialog without a message and keeps the entered fields. Once the user has left,
				// nothing is shown.
				if (result != null && "0".equals(result) && getActivity() != null) {
					Toast.makeText(getActivity(), "提交成功！", Toast.LENGTH_SHORT).show();
					// Index 6 is resolved by FragmentFactory, and the fragment it returns replaces
					// the R.id.content container through the manager captured in initDatas.
					initFragment(6);
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	private void initFragment(int moduleId) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = FragmentFactory.getInstanceByIndex(moduleId);
		transaction.replace(R.id.content, fragment);
		// The reply may come after the activity saved its state, when the user has gone home.
		transaction.commitAllowingStateLoss();
	}
	

	// 类型请求
	private void requestFeedBackType(final String c, final String AppId, final String Sign, final String t, final String serviceUrl) {
		new AsyncTask<Void, Void, List<FeedbackTypeBean>>() {
			private DataService service;
			private List<FeedbackTypeBean> templeDatas;

			@Override
			protected List<FeedbackTypeBean> doInBackground(Void... params) {
				try {
					service = new DataServiceImpl();
					templeDatas = service.loadFeedBackType(c, AppId, Sign, t, serviceUrl);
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
			protected void onPostExecute(List<FeedbackTypeBean> result) {
				super.onPostExecute(result);
				if (result == null) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}else{
					// Entries are added only while the list is still empty. When two requests
					// finish, the second result is dropped instead of being appended twice.
					if(feedBackTypeDatas.size() == 0){
						feedBackTypeDatas.addAll(result);
					}
				}
			}
		}.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A chooser closed without a result delivers no intent, so the current type stays
		// unchanged.
		if(data != null){
			switch (requestCode) {
			case 0:
				Serializable item = data.getSerializableExtra("bean");
				if(item != null){
					// The returned object is cast straight to FeedbackTypeBean. Its name fills the
					// type field, and its id is later used in both the bean and the sign.
					ftBean = (FeedbackTypeBean) item;
					questionTypeEt.setText(ftBean.getName());
				}
				break;
			}
		}
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
