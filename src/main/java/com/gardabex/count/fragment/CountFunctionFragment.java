/*
 * Lists the account functions, labelling the phone and email rows as bind or unbind from the
 * tel_status and email_status values in LoginInfo, where "2" means bound. A tap maps the row
 * position to a FragmentFactory index, and rows 1 and 2 switch to unbind indexes 8 and 9 when
 * bound. Index 5 asks for logout confirmation, dialog fragments are shown as dialogs, and any
 * other page replaces R.id.content with a back stack entry. Confirming logout clears the stored
 * sessionid, sends a broadcast and finishes the host activity.
 */
package com.gardabex.count.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardabex.count.adapter.MainListAdapter;
import com.gardabex.count.utils.ConstUtils;
import com.gardabex.count.utils.FragmentFactory;
import com.gardabex.lib.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CountFunctionFragment extends ListFragment{
	
	private FragmentManager fragmentManager;
	private Fragment fragment;
	private TextView countTv;
	private MainListAdapter mListdapter;
	private SharedPreferences propertiesInfo;
	
	SharedPreferences loginShared;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initFragment uses fragmentManager. loginShared must be set here because onCreateView
		// reads it.
		fragmentManager = getFragmentManager();
		loginShared = getActivity().getSharedPreferences("LoginInfo", Activity.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.countfunction_fragment, null);
		// Set here for onResume, which runs after onCreateView.
		propertiesInfo=getActivity().getSharedPreferences(ConstUtils.PropertiesInfo, Activity.MODE_PRIVATE);
		countTv = (TextView) view.findViewById(R.id.countTv);
		// Shows the stored UserId as the account name.
		countTv.setText(loginShared.getString(ConstUtils.UserId, ""));
		mListdapter = new MainListAdapter(getActivity(), getData());
		this.setListAdapter(mListdapter);
		mListdapter.notifyDataSetChanged();
		return view;
	}
	
	@Override
	public void onResume() {
		// ScreenFlag true locks landscape, otherwise portrait.
		if(propertiesInfo.getBoolean(ConstUtils.ScreenFlag, false))
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
		    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
		Log.e("CountFunctionFragment","onResume");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		int index = position;
		Log.e("CountFunctionFragment","onListItemClick");
		/**
		 * 已绑定手机号，点击按钮进入解绑提示页面
		 */
		if(index == 1 && loginShared.getString("tel_status", "").equals("2")){
			index = 8;
		}

		/**
		 * 已绑定邮箱，点击按钮进入解绑提示页面
		 */
		if(index == 2 && loginShared.getString("email_status", "").equals("2")){
			index = 9;
		}
		initFragment(index);
	}
	
	/**
	 * 准备要在列表组件中显示的数据
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> getData(){
		//生成动态数组，并且转载数据
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		// Rows come from R.array.fuctions. Entries 1 and 2 are overwritten, so the array needs at
		// least three entries, and function_images needs one entry per row.
		String[] szFuctionArray = this.getResources().getStringArray(R.array.fuctions);		
		if (loginShared.getString("tel_status", "").equals("2"))
			szFuctionArray[1] = "解除绑定手机";
		else
			szFuctionArray[1] = "绑定手机";

		if (loginShared.getString("email_status", "").equals("2"))
			szFuctionArray[2] = "解除绑定邮箱";
		else
			szFuctionArray[2] = "绑定邮箱";
		// Each row's image comes from the same index in function_images.
		TypedArray ar = this.getResources().obtainTypedArray(R.array.function_images);
		for(int i=0; i<szFuctionArray.length; i++){
			HashMap<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("Text", szFuctionArray[i]);
			listItem.put("Image", getResources().getDrawable(ar.getResourceId(i, 0)));

			list.add(listItem);
		}
		// Releases the TypedArray after all the resource ids have been read.
		ar.recycle();
		return list;
	}
	
	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * 根据索引打开对应的页面或对话框，索引5弹出退出确认
	 * @param index
	 */
	private void initFragment(int index){
		// Index 5 never reaches FragmentFactory and only opens the logout confirmation.
		if(index == 5){
			showLogoutDialog();
		}else{
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			fragment = FragmentFactory.getInstanceByIndex(index);
			// Dialog fragments are shown under their own tag. The transaction begun above is not
			// committed in these branches.
			if(fragment instanceof LogoutDialogFragment){
				((DialogFragment) fragment).show(getFragmentManager(), "LogoutDialog");;
			}else if(fragment instanceof CellphoneUnboundDialogFragment){
				((DialogFragment) fragment).show(getFragmentManager(), "CellUnboundDialog");;
			}else if(fragment instanceof EmailUnboundDialogFragment){
				((DialogFragment) fragment).show(getFragmentManager(), "EmailUnboundDialog");;
			}else{
				
				// Other pages replace the content area, and the back stack entry lets the back
				// button return to this list.
				transaction.replace(R.id.content, fragment);
				transaction.addToBackStack(null);
				transaction.commit();	
			}
		}
	}
	
	/**
	 * 退出系统对话框
	 */
	public void showLogoutDialog() {
		new AlertDialog.Builder(getActivity()).setTitle("确认").setMessage("确定要退出应用吗？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finishActivity();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	private void finishActivity(){
		// Clears the session first, then broadcasts the xy.game.le.takeout action, then finishes
		// the host activity.
		closePage();
		Intent mIntent = new Intent("xy.game.le.takeout");
    	getActivity().sendBroadcast(mIntent);
		getActivity().finish();
	}
	
	public void closePage(){	
		// Looks up LoginInfo again rather than using the field. Writing null for sessionid makes
		// later getString calls fall back to their "" default.
		SharedPreferences loginShared = getActivity().getSharedPreferences("LoginInfo", Activity.MODE_PRIVATE);
	    SharedPreferences.Editor edit = loginShared.edit();
	    edit.putString("sessionid", null);
	    edit.commit();
	}
}
