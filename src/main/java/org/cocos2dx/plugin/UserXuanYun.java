/*
 * Adapts the plugin's InterfaceUser calls onto the static XuanYunWrapper, and sends most SDK work
 * to the main thread through PluginWrapper.runOnMainThread. The Context-taking constructor has to
 * run first: it stores the Context and registers this instance as the adapter both here and in
 * XuanYunWrapper, so that results reach UserWrapper. configDeveloperInfo has to come before
 * OnCreate, because initialization reads keys from the stored developer table. The player, zone
 * and pay URL setters only record static values, which buyStoreItem later hands to the wrapper.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Hashtable;

public class UserXuanYun implements InterfaceUser {
    /**
     * All of these fields are static and shared by every instance, so the most recent
     * Context-taking constructor decides which Context and adapter are used.
     */
    private static Context mContext = null;
    protected static String TAG = "UserXuanYun";
    private static InterfaceUser mAdapter = null; 
    private static boolean isDebug = false;
    
    /**
     * Stays null until configDeveloperInfo runs; initSDK reads the app id and key from it.
     */
    private static Hashtable<String, String> devInfo;
    /**
     * LogE always logs, whatever isDebug is, while LogD below logs only when setDebugMode(true)
     * has been called.
     */
    protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
    
    public UserXuanYun() {
    }

    public UserXuanYun(Context context) {
        mContext = context;
        mAdapter = this;
        XuanYunWrapper.mAdapter = this;
    }
    
    public String getUserId() {
    	
    	return "";
    }

    @Override
    public void OnCreate() {
        PluginWrapper.runOnMainThread(new Runnable(){
            @Override
            public void run() {
            	// After the first successful run, initSDK only replaces its stored Context and
            	// returns, so a repeated OnCreate does not reinitialize the SDK.
            	XuanYunWrapper.initSDK(mContext, devInfo, isDebug);
            }
        });
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        devInfo = cpInfo;
    }
    
    public static void CreateFloatButton(){
    	 PluginWrapper.runOnMainThread(new Runnable() {
             @Override
             public void run() {
                 XuanYunWrapper.CreateFloatButton(mContext);
             }
         });
    }
    
    @Override
    public void showFloatButton(boolean showable){
    	final boolean bShow = showable;
    	 PluginWrapper.runOnMainThread(new Runnable() {
             @Override
             public void run() {
                 XuanYunWrapper.ShowFloatButton(mContext, bShow);
             }
         });
    }

    @Override
    public void login() {
        Log.d("cocos2d-x debug info","---Java-----UserXuanYun----------login--------");
        // Both early exits report synchronously, before anything is posted. The real login outcome
        // comes later from the wrapper's broadcast receiver.
        if (!XuanYunWrapper.SDKInited()) {
            UserWrapper.onActionResult(mAdapter, 2,
                    "SDK init failed");
            return;
        }
        
        if (isLogined()) {
            UserWrapper.onActionResult(mAdapter, 1, 
                    "Already logined!");
            return;
        }
        Log.d("cocos2d-x debug info","---Java-----UserXuanYun----------login-----1---");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	Log.d("cocos2d-x debug info","---Java-----UserXuanYun----------login----2----");
            	XuanYunWrapper.userLogin(mContext);
            	Log.d("cocos2d-x debug info","---Java-----UserXuanYun----------login----3----");
            }
        });
    }

    @Override
    public void logout() {
    	// When nobody is logged in, logout does nothing but write a debug-only log line, and no
    	// result is reported.
    	if (!isLogined()) {
    		LogD("User not logined!");
    		return;
    	}
        
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                XuanYunWrapper.userLogout(mContext);
            }
        });
    }

    @Override
    public boolean isLogined() {
    	return XuanYunWrapper.isLogined();
    }
    
    @Override
    public void showUserCenter(){
    }
    @Override
	public String getSessionID() {
		// Empty before any login; after a login broadcast it holds the token and user name joined
		// by the wrapper.
		return XuanYunWrapper.getSessionId();
	}
    
    @Override
    public void setDebugMode(boolean debug) {
        isDebug = debug;
    }
    
    @Override
    public String getPluginVersion() {
        return "0.1.0";
    }

    @Override
    public String getSDKVersion() {
        return null;
    }
    public void destory(Context ctx){
    	
    	XuanYunWrapper.destory(ctx);
    }
    /**
     * These fields only hold values for buyStoreItem. If their setters are never called, they keep
     * the defaults 0 and null.
     */
    private static int playerId;
    private static int zoneId;
    private static String playerName;
    private static String zoneName;
    private static String xyPayUrl;
	@Override
	public void setPlayerId(int pid) {
		playerId=pid;
	}
	@Override
	public void setZoneId(int zid) {
		zoneId=zid;
	}
	@Override
	public void setPlayerName(String pName) {
		playerName=pName;
	}
	@Override
	public void setZoneName(String pName) {
		zoneName=pName;
	}
	@Override
	public void buyStoreItem(final String item, final String desc, final String orderId,final float money) {

       // The static fields are read when the Runnable runs, not when buyStoreItem is called, so
       // any setter that runs before then still takes effect.
       PluginWrapper.runOnMainThread(new Runnable() {
        @Override
        public void run() {
            XuanYunWrapper.buyStoreItem(mContext, playerId, zoneId, playerName, zoneName,item,desc,money,orderId,xyPayUrl);
        }
   });
	}
	@Override
	public void setPayUrl(String url) {
		// Appends a fixed suffix: "pay" becomes "pay/xypay", and a null url becomes "null/xypay"
		// through string concatenation.
		xyPayUrl=url+"/xypay";
	}

	@Override
	public void setSdkStringParam(String param, int code) {
		
	}
	public void exitGame(){
		
    	
    	XuanYunWrapper.exitGame(mContext);
    	
    }
	  /**
	   * Unlike showFloatButton, this calls the wrapper directly on the caller's thread, without
	   * posting to the main thread.
	   */
	  public void showFlatMenu(){
	    	XuanYunWrapper.ShowFloatButton(mContext,true);
	    }
	  public void hideFlatMenu(){
	    	
	    	XuanYunWrapper.ShowFloatButton(mContext,false);
	  }
	  /**
	   * The static lifecycle hooks work without an instance but depend on mContext having been set
	   * by the Context-taking constructor.
	   */
	  public static void onResume(){
	    	
	    	XuanYunWrapper.resume(mContext);
	    	
	    }
	    public static void onStop(){
	    	XuanYunWrapper.stop(mContext);
	    	
	    }
	    public  void onStart(){
	    	XuanYunWrapper.start(mContext);
	    	
	    }
	    public  void onRestart(){
	    	XuanYunWrapper.reStart(mContext);
	    	
	    }
	    public  void onPause(){
	    	XuanYunWrapper.pause(mContext);
	    
	    	
	    }
 	    
	    public static  void onDestroy(){
	    	XuanYunWrapper.destory(mContext);
	
	    	
	    }
	    public void onActivityResult(int requestCode, int resultCode, Intent data){
	    	
		    XuanYunWrapper.activityResult(mContext,requestCode,resultCode,data);
	    	
	    }
	
	    
	    public void onNewIntent(Intent intent){
	    	
	    	XuanYunWrapper.newIntent(intent);
	    	
	    }

}
