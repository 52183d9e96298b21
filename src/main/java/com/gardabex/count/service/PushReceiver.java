/*
 * Receives three custom broadcast actions and opens a screen only when the "yaner" extra equals
 * "ok". The two page actions sent by FxService open UserInfoActivity with flag listFrame or
 * questionFrame. The url action opens BrowserActivity. Each activity is started with
 * FLAG_ACTIVITY_NEW_TASK because the receiver's context has no activity task.
 */
package com.gardabex.count.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardabex.count.fragment.BrowserActivity;
import com.gardabex.count.fragment.UserInfoActivity;

public class PushReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String message;
		if ("xy.game.le.second.page.action".equals(intent.getAction())) {  
            message = intent.getStringExtra("yaner");  
            if ("ok".equals(message)) {  
           	   	Intent mIntent = new Intent(context,UserInfoActivity.class);
                mIntent.putExtra("flag", "listFrame");
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);  
            }  
        }else if("xy.game.le.thrid.page.action".equals(intent.getAction())){
        	message = intent.getStringExtra("yaner");  
        	if ("ok".equals(message)) {  
        		Intent mIntent = new Intent(context,UserInfoActivity.class);
        		mIntent.putExtra("flag", "questionFrame");
        		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		context.startActivity(mIntent);  
        	}  
        }else if("xy.game.le.url.action".equals(intent.getAction())){
        	message = intent.getStringExtra("yaner");  
        	if ("ok".equals(message)) {  
        		// The url extra is passed on without a check, so a missing extra reaches
        		// BrowserActivity as null.
        		String url = intent.getStringExtra("url");
        		Intent mIntent = new Intent(context,BrowserActivity.class);
        		mIntent.putExtra("url", url);
        		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		context.startActivity(mIntent);  
        	}  
        }
	}

}
