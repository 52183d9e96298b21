/*
 * Loads the signed-in user's feedback questions from the service on a background task when the
 * fragment is created, shows them in a list with a count of open questions, and opens a detail
 * screen when a row is tapped. The request is built in onCreate from two SharedPreferences stores,
 * while the adapter and count label are created in onCreateView; the background result is applied
 * to them afterwards. A result from the detail screen can set one question's status to "3" and
 * refresh the count.
 */
package com.gardabex.count.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardabex.count.adapter.MyQuestionListAdapter;
import com.gardabex.count.bean.MyQuestionBean;
import com.gardabex.count.bean.RequestMyQuestionBean;
import com.gardabex.count.game.GameWrapper;
import com.gardabex.count.service.DataService;
import com.gardabex.count.service.DataServiceImpl;
import com.gardabex.count.utils.AppContext;
import com.gardabex.count.utils.BackHandledInterface;
import com.gardabex.count.utils.ConstUtils;
import com.gardabex.lib.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

public class MyQuestionFragment extends BackHandledFragment implements OnItemClickListener, BackHandledInterface{
	private ListView questionLv;
	private SharedPreferences propertiesInfo,loginShared;
	/**
	 * Only AppId is sent as a field; AppKey is used only inside the signature.
	 */
	private String AppId, AppKey;
	private MyQuestionListAdapter mListdapter;
	private TextView countTv;
	/**
	 * Holds the position of the last tapped row.
	 */
	private int currentIndex = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginShared = getActivity().getSharedPreferences("LoginInfo", Activity.MODE_PRIVATE);
		propertiesInfo = getActivity().getSharedPreferences(
				ConstUtils.PropertiesInfo, Activity.MODE_PRIVATE);
		AppId = propertiesInfo.getString(ConstUtils.AppId, "");
		AppKey = propertiesInfo.getString(ConstUtils.AppKey, "");
		RequestMyQuestionBean requestBean = new RequestMyQuestionBean();
		requestBean.setAppId(AppId);
		requestBean.setC(ConstUtils.C_FeedBack);
		requestBean.setPn("1");
		// Page 1 with a page size of 10000 asks for the whole list in one page.
		requestBean.setPs("10000");
		requestBean.setS(loginShared.getString(ConstUtils.sessionid, ""));
		requestBean.setT("3");
		requestBean.setU(loginShared.getString(ConstUtils.UserId, ""));
		try {
			// The MD5 hex signature covers AppId, AppKey, the feedback command, type "3", user id,
			// session id, page size and page number in that order, so any change to a request
			// value above must be made here too, in the same place in the chain. If UTF-8 encoding
			// fails, the sign stays unset and the request is still sent.
			requestBean.setSign(DigestUtils.md5Hex(AppId.concat(AppKey)
					.concat(ConstUtils.C_FeedBack).concat("3")
					.concat(loginShared.getString(ConstUtils.UserId, ""))
					.concat(loginShared.getString(ConstUtils.sessionid, ""))
					.concat("10000").concat("1").getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		requestBean.setServiceUrl(GameWrapper.getServiceURL(getActivity()));
		// The request starts before onCreateView creates the adapter and label, so onPostExecute
		// relies on both existing by the time the result arrives.
		requestMyQuestion(requestBean);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myquestion_fragment, null);
		questionLv = (ListView) view.findViewById(R.id.questionLv);
		countTv = (TextView) view.findViewById(R.id.countTv);
		mListdapter = new MyQuestionListAdapter(getActivity(), null);
		questionLv.setAdapter(mListdapter);
		questionLv.setOnItemClickListener(this);
		return view;
	}
	private void requestMyQuestion(final RequestMyQuestionBean requestBean) {
		new AsyncTask<Void, Void, List<MyQuestionBean>>() {
			private DataService service;
			private List<MyQuestionBean> templeDatas;

			@Override
			protected List<MyQuestionBean> doInBackground(Void... params) {
				// Any exception leaves templeDatas null, which onPostExecute treats as a failure.
				try {
					service = new DataServiceImpl();
					templeDatas = service.requestMyQuestion(requestBean);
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
			protected void onPostExecute(List<MyQuestionBean> result) {
				super.onPostExecute(result);
				if (result == null) {
					// The activity check skips the toast once the fragment is detached.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "稍后重试！", Toast.LENGTH_SHORT).show();
					}
				} else {
					// New rows are appended to whatever the adapter already holds.
					mListdapter.addDatas(result);
					mListdapter.notifyDataSetChanged();
					// The count comes from the adapter's getReplyCount rather than from the list
					// size.
					countTv.setText("你有".concat(String.valueOf(mListdapter.getReplyCount()).concat("个开启的问题")));
				}	
			}
		}.execute();
	}

	@Override
	public void onResume() {
		// Stops the app's service, then sets the orientation from the stored ScreenFlag: landscape
		// when true, portrait when false or unset.
		AppContext.getInstance().stopService();
		// 先判断是横屏还是竖屏
		if (propertiesInfo.getBoolean(ConstUtils.ScreenFlag, false))
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		currentIndex = position;
		MyQuestionBean item =mListdapter.getItem(position);
		Intent intent = new Intent(getActivity(),MyQuestionDetailFragment.class);
		intent.putExtra("cid", item.getComment_id());
		intent.putExtra("status", item.getStatus());
		// Request code 0 sends the answer to the case 0 branch of onActivityResult.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onBackPressed() {
		// Returning false leaves back handling to the host.
		return false;
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
	
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with RESULT_OK and non-null data are handled.
		if(Activity.RESULT_OK == resultCode&&data!=null)
			switch (requestCode) {
			case 0:
				String result = data.getStringExtra("resultObject");
				String cid = data.getStringExtra("cid");
				if(result!=null){
					// A "0" result sets the question with this cid to status "3"; any other
					// non-null result only refreshes the count.
					if("0".equals(result))
						mListdapter.setItem(cid,"3");
					countTv.setText("你有".concat(String.valueOf(mListdapter.getReplyCount()).concat("个开启的问题")));
				}
				break;

			default:
				break;
			}
	}
}
