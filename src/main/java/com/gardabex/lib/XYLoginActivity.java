/*
 * Hosts the game login screen. onCreate shows the layout, registers the broadcast receiver through
 * GameWrapper and opens the login page in the content container; onDestroy unregisters it. The
 * receiver finishes the activity on one action and reloads the login page on another. When the
 * base class calls exitExcuse with results, the session fields are saved and the close action is
 * broadcast.
 */
package com.gardabex.lib;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.gardabex.count.bean.CountBean;
import com.gardabex.count.bean.FeedbackInfoBean;
import com.gardabex.count.fragment.FirstPageBaseActivity;
import com.gardabex.count.game.GameWrapper;

import java.util.List;

/** 
 *  给用户提供的游戏登录。
 */
public class XYLoginActivity extends FirstPageBaseActivity
{
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver( ) {
		
		@Override
		public void onReceive( Context context, Intent intent )
		{
			// The literal is compared against the action, so a null action matches neither branch
			// instead of throwing.
			if ( "xy.game.le.second.action".equals(intent.getAction()) )
			{
				finish();
			}
			else if ( "xy.game.le.login.faith.action".equals(intent.getAction()) )
			{
				updatePage();
			}
		}
		
	};
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gardabex_activity_main);
		GameWrapper.registerGardabexLogin( this, mBroadcastReceiver );
		fragmentManager = getFragmentManager( );
		intoLoginPage( this, R.id.content );
	}
	
	@Override
	protected void onDestroy( )
	{
		GameWrapper.unRegisterGardabexLogin( this, mBroadcastReceiver );
		super.onDestroy( );
	}
	
	@Override
	protected void exitExcuse( List<FeedbackInfoBean> args, CountBean loginBean )
	{
		// Only the first entry of args is read, so an empty list throws; the stored password is
		// dropped while session id and uin are kept.
		SharedPreferences.Editor edit = loginShared.edit( );
		edit.putString( "sessionid", args.get(0).getSessionid( ) );
		edit.remove( "pwd" );
		edit.putString( "uin", args.get(0).getUin( ) );
		edit.putString( "email_status", args.get(0).getEmail_status( ) );
		edit.putString( "tel_status", args.get(0).getTel_status( ) );
		edit.commit( );
		// The receiver above finishes on this same action.
		Intent mIntent = new Intent( "xy.game.le.second.action" );
		sendBroadcast( mIntent );
		finish();
		super.exitExcuse( args, loginBean );
	}
	
	protected void updatePage( )
	{
		intoLoginPage( this, R.id.content );
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			if ( loginFrame != null )
			{
				FragmentTransaction transaction = fragmentManager
						.beginTransaction( );
				transaction.remove( loginFrame );
				transaction.commit( );
				// Clearing the field keeps a later back press from removing the fragment twice.
				loginFrame = null;
			}
			exitExcuse( );
			finish();
		}
		return super.onKeyDown( keyCode, event );
	}

	private void exitExcuse( )
	{
		Intent mIntent = new Intent( "xy.game.le.action" );
		sendBroadcast( mIntent );
	}

}
