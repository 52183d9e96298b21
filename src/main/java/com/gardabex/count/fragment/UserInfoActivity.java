/*
 * Hosts either the account-functions fragment or the question fragment in R.id.content, chosen by
 * the "flag" extra, and stops the AppContext service when either is shown. A receiver registered
 * in onCreate and unregistered in onDestroy listens for the finish action; on it, the stored
 * session id is cleared, a takeout broadcast is sent and the activity finishes. Back presses go
 * first to the fragment set through setSelectedFragment, then to the fragment back stack.
 */
package com.gardabex.count.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.gardabex.count.utils.AppContext;
import com.gardabex.count.utils.BackHandledInterface;
import com.gardabex.lib.R;

public class UserInfoActivity extends Activity implements
		BackHandledInterface {
	private FragmentManager fragmentManager;

	private CountFunctionFragment listFrame;
	private PutQuestionFragment questionFrame;

	/**
	 * Set by fragments through setSelectedFragment; it gets the first say on back presses.
	 */
	private BackHandledFragment mBackHandedFragment;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("xy.game.le.finish.userIfo".equals(intent.getAction())) {
				finishActivity();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gardabex_activity_main);
		registerBoradcastReceiver();
		fragmentManager = getFragmentManager();
		// Any other or missing flag leaves the content empty and keeps the service running.
		if ("listFrame".equals(getIntent().getStringExtra("flag"))) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			listFrame = new CountFunctionFragment();
			transaction.replace(R.id.content, listFrame);
			transaction.commit();
			AppContext.getInstance().stopService();
		} else if ("questionFrame".equals(getIntent().getStringExtra("flag"))) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			questionFrame = new PutQuestionFragment();
			transaction.replace(R.id.content, questionFrame);
			transaction.commit();
			AppContext.getInstance().stopService();
		}
	}

	/**
	 * 关闭当前的Activity
	 */
	private void finishActivity() {
		// The session id is cleared before the takeout broadcast goes out.
		closePage();
		Intent mIntent = new Intent("xy.game.le.takeout");
		sendBroadcast(mIntent);
		finish();
	}

	
	   public void closePage() { 
		  SharedPreferences loginShared = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE); 
		   SharedPreferences.Editor edit = loginShared.edit(); 
		   // Putting null acts as removing the key, so later getString calls return their default.
		   edit.putString("sessionid", null); 
		   edit.commit(); 
	   }
	  
	@Override
	public void onBackPressed() {
		// A fragment returning true has consumed the press; otherwise an empty back stack closes
		// the activity and a non-empty one pops one entry.
		if (mBackHandedFragment == null
				|| !mBackHandedFragment.onBackPressed()) {
			if (fragmentManager.getBackStackEntryCount() == 0) {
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

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("xy.game.le.finish.userIfo");
		// The registration lasts from onCreate to onDestroy, so the finish action is handled even
		// while the activity is in the background.
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterBroadcastReceiver();
		super.onDestroy();
	}

	public void unregisterBroadcastReceiver() {
		unregisterReceiver(mBroadcastReceiver);
	}

}
