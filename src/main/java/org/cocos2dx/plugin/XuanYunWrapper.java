/*
 * Keeps the SDK state in static fields and connects GameWrapper library calls to UserWrapper
 * result callbacks. initSDK configures GameWrapper once, reads the CPS_CHANNEL manifest value and
 * reports code 4. It then creates a single BroadcastReceiver that turns login, logout, payment and
 * exit broadcasts into changes to mLogined and sessionId plus UserWrapper results. userLogin
 * registers that same receiver for login broadcasts and then opens the login screen. The
 * floating-button and lifecycle methods start or stop the AppContext service, and destory
 * unregisters the receiver.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.gardabex.count.game.GameWrapper;
import com.gardabex.count.utils.AppContext;
import com.gardabex.count.utils.ConstUtils;

import java.util.Hashtable;

public class XuanYunWrapper {

    
    private static Context mContext = null;
    private static boolean isInited = false;
    public static InterfaceUser mAdapter = null;
    
    /**
     * Holds "token&name=username" after a login broadcast succeeds, and stays empty until then.
     */
    private static String sessionId = "";
    private static boolean mLogined = false;
    private static boolean waitHandle = false;
    
    public static native void logoutCall();
private static  String unionID="";
private static String cpsStr="";
    
    public static boolean isSupport = false;
    
    private static boolean isSDKLogout = true;
    
    
    static String uid;
    private static BroadcastReceiver mBroadcastReceiver = null;
    
    public static void initSDK(final Context ctx, Hashtable<String, String> cpInfo, boolean isDebug) {
        // mContext is replaced on every call, even when the isInited guard returns early.
        mContext = ctx;
        if (isInited) {
            return;
        }

        final String SDK_APP_ID = cpInfo.get("XUANYUN_APP_ID");
        final String SDK_APP_KEY = cpInfo.get("XUANYUN_APP_KEY");
        
        GameWrapper.initConfigure(ctx, SDK_APP_ID, SDK_APP_KEY, false,true);

        isInited = true;
        // getCpsStr casts mContext to Activity, so initSDK must be passed an Activity.
        getCpsStr();
        UserWrapper.onActionResult(mAdapter, 4, "InitSdk OK!");
        
        
        
        
		mBroadcastReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// The action string of each broadcast picks the branch, and actions that match no
				// branch are ignored.
				if ("xy.game.le.action".equals(arg1.getAction())) {
					
					//登录失败
					System.out.println("sdk xuanyun login fail");
					// The failure action has two meanings: with a user logged in it counts as a
					// logout and reports code 3; otherwise it reports code 2.
					if (mLogined) {
						mLogined = false;
						
						UserWrapper.onActionResult(mAdapter, 3, "用户退出成功:");
						
						                     
					}
					else {
						
						UserWrapper.onActionResult(mAdapter, 2, "用户登录失败:");
					}
				}
				else if ("xy.game.le.second.action".equals(arg1.getAction())) {
					//登录成功
					
					String token = GameWrapper.getSessionId(arg0);
					String username = GameWrapper.getUserName(arg0);
                    System.out.println("sdk xuanyun token="+token);
					// For example, token "abc" and user name "bob" give "abc&name=bob".
					sessionId = token+"&name="+username;
					
					mLogined = true;
					UserWrapper.onActionResult(mAdapter, 1, "用户登录成功");
	                     
					
				}
				else if ("xy.payment.reciver".equals(arg1.getAction())) {
					// When the result extra is missing, the value defaults to false and the
					// failure branch reports code 8.
					boolean flag = arg1.getBooleanExtra(ConstUtils.PAYMENT_RESULT, false); 
					if (flag) {
						//支付成功
						
						UserWrapper.onActionResult(mAdapter, 7, "支付成功");
					}
					else {
						//支付失败
						
						UserWrapper.onActionResult(mAdapter, 8, "支付失败");
					}
				}
				else if ("xy.game.le.takeout".equals(arg1.getAction())) {
					
					exitGame(arg0);
					
				}

			}
			
		};
		GameWrapper.registerGardabexRunning(ctx, mBroadcastReceiver);
    }
    
    public static boolean SDKInited() {
        return isInited;
    }
    
    public static void CreateFloatButton(Context ctx){
    	AppContext.getInstance().startService();
    }
    public static void ShowFloatButton(Context ctx,boolean bShow){
    	if (bShow) {
    		AppContext.getInstance().startService();
    	} else {
    		AppContext.getInstance().stopService();
    	}
    }

    public static void userLogin(Context ctx) {
        try {
        	
         	GameWrapper.registerGardabexLogin(ctx, mBroadcastReceiver);
        	GameWrapper.gardabexLoginActivity(ctx);
        } catch (Exception e) {
            // An exception from either registration or launching the login screen clears both
            // flags and reports code 2.
            waitHandle = false;
            mLogined = false;
            UserWrapper.onActionResult(mAdapter, 2, "Login Faild");
        }
    }

    public static void userLogout(Context ctx) {
        // Only the local flag is cleared and code 3 reported; GameWrapper is not called, so
        // sessionId keeps its old value.
        mLogined = false;
        UserWrapper.onActionResult(mAdapter, 3, "用户退出成功:");
    }   
    public static String getSessionId(){
        return sessionId;
    }
   
    public static boolean isLogined()
    {
        return mLogined;
    }

                                      
										
	public static void buyStoreItem(Context ctx, int pId, int zId, String playerName, String zoneName, String item, String desc, float money, String orderId,String payUrl) {
		
		
		// Zone, player and channel are joined with underscores: zone 5, player 42 and channel
		// "ch1" give "5_42_ch1".
		String orderOralStr = zId + "_" + pId +"_"+cpsStr;
		Log.d("cocos2d-x debug info","---Java-----XuanYunWrapper----------buyStoreItem-----orderOralStr:---"+orderOralStr);
		// Only the text of desc before its first underscore is sent ("Gold_100" becomes "Gold"),
		// and money is sent as a float string such as "6.0".
		GameWrapper.Pay(ctx, payUrl, "1", item, desc.split("_")[0], orderId, orderOralStr, money + "");
		
		
	}
	
	/**
	 * ctx has to be an Activity because of the cast. The service is stopped before the Activity
	 * finishes and the process exits.
	 */
	public static void exitGame(Context ctx) {
		
		AppContext.getInstance().stopService();
		((Activity)ctx).finish();
		
		  System.exit(0);
		  android.os.Process.killProcess(0);
		
		
	}

  	  
	 

	/**
	 * Resuming starts the floating-button service, while pause and stop stop it; start and reStart
	 * do nothing.
	 */
	public static void resume(Context ctx) {
		AppContext.getInstance().startService();
	}
	public static void stop(Context ctx) {
		AppContext.getInstance().stopService();
	}
	public static void start(Context ctx) {
	}
	public static void reStart(Context ctx) {
	}
	public static void pause(Context ctx) {
	
		AppContext.getInstance().stopService();

	}
	
	public static void destory(Context ctx) {
		
	
			AppContext.getInstance().stopService();
		
			
		// Removes both registrations of the shared receiver, the login one from userLogin and the
		// running one from initSDK.
		GameWrapper.unRegisterGardabexLogin(ctx, mBroadcastReceiver);
		GameWrapper.unRegisterGardabexRunning(ctx, mBroadcastReceiver);
		
	}
	
	public static void activityResult(Context ctx, int requestCode, int resultCode, Intent data){
		
	}
	public static void newIntent(Intent data){
		
		

	}
	
 public static void getCpsStr(){  
        try {  
          // The manifest metadata is read through PackageManager with GET_META_DATA. A
          // NameNotFoundException is only printed, which leaves cpsStr at its previous value.
          ApplicationInfo info = ((Activity)mContext).getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);  
          cpsStr = info.metaData.getString("CPS_CHANNEL");  
           
           
         } catch (PackageManager.NameNotFoundException e) {  
           e.printStackTrace();  
         }  
	 }
}
