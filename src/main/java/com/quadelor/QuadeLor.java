/*
 * Main Cocos2d-x activity: it loads the native library "game", sets up TalkingDataGA, JPush,
 * Testin and PluginWrapper, and forwards lifecycle events to optional platform plugins. It looks
 * up those plugins by class name and calls them through reflection, silently skipping any that are
 * absent. The static fields msGameMain, mHandler and movieName let the static methods act on the
 * live instance, so onCreate must run before DisableAutoLockScreen, EnableAutoLockScreen,
 * onCloseGame or PlayMovieByFile. PlayMovieByFile stores an asset name and posts message 10, which
 * starts MediaPlayerActivity. updatePowerManager keeps at most one screen wake lock: pause and
 * destroy drop it, and resume restores it from mAutoLockScreen.
 */
package com.quadelor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.tendcloud.tenddata.TalkingDataGA;
import com.testin.agent.TestinAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.PluginWrapper;

public class QuadeLor extends Cocos2dxActivity {
    /**
     * Non-null only while a lock is held; updatePowerManager is the only code that acquires or
     * releases it.
     */
    protected PowerManager.WakeLock mWakeLock;
    /**
     * True means no wake lock is kept. Only DisableAutoLockScreen and EnableAutoLockScreen change
     * it, and onResume reapplies it.
     */
    protected boolean mAutoLockScreen = true;	// auto lock screen is default
    /**
     * Asset path that MediaPlayerActivity opens with openFd; stays empty until PlayMovieByFile
     * sets it.
     */
    public static String movieName = "";
    /**
     * Assigned in onCreate and never cleared, so it refers to the most recently created instance.
     */
    static QuadeLor msGameMain = null;

    /**
     * Null until onCreate builds it; PlayMovieByFile dereferences it, so a call before onCreate
     * fails.
     */
    private static Handler  mHandler = null;


    /**
     * Order matters: the UserTX bind and the TalkingDataGA setup come first, then
     * PluginWrapper.init, nativeInit and PluginWrapper.OnCreate, and the Handler is built only at
     * the end.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            // 腾讯支付插件
            Class<?> tx = Class.forName("org.cocos2dx.plugin.UserTX");
            // Class.forName throws rather than returning null, so reaching this check already
            // means the class loaded; any missing method or failure is swallowed.
            if (tx !=null) {
                Method method = tx.getMethod("bindPayService");
                method.invoke(tx);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e)
        {

        }
        msGameMain = this;
        // These defaults reach TalkingDataGA only if the package lookup throws; otherwise the
        // meta-data values replace them, and Bundle.getString gives null for an absent key.
        String app_id = "0";
        String channel = "未配置渠道";
        ApplicationInfo appInfo = null;
        try {
            appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            app_id = appInfo.metaData.getString("TDGA_APP_ID");
            channel = appInfo.metaData.getString("TDGA_CHANNEL_ID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TalkingDataGA.sPlatformType = 1;
        TalkingDataGA.init(this, app_id, channel);

        // PluginWrapper receives the activity before the native init and its own OnCreate call.
        PluginWrapper.init(this);
        nativeInit();
        PluginWrapper.OnCreate();


        // 初始化极光推送
        JPushInterface.setDebugMode(false); 	// 关闭日志
        JPushInterface.init(this);

        //Testin 初始化
        String testinAgent_key=appInfo.metaData.getString("TESTIN_APPKEY");
        String testinAgent_chanel=appInfo.metaData.getString("TESTIN_CHANNEL");
        TestinAgent.init(this, testinAgent_key, testinAgent_chanel);

        // Created on the thread running onCreate, so messages posted from any thread are handled
        // there, where startActivity is called.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Case 10 has no break and falls into default, which only breaks, so the
                    // effect is the same.
                    case 10: // 播放影片
                    {
                        try
                        {
                            Intent intent = new Intent();
                            intent.setClass(msGameMain, MediaPlayerActivity.class);
                            msGameMain.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            // If starting the movie activity throws, the same native init that
                            // normally follows the movie runs at once, so the game goes on without
                            // the movie.
                            MediaPlayerActivity.nativeInit();
                        }

                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Hands every new intent to UserTX.newIntentParam(Intent), if that class and method exist.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        try
        {
            // 腾讯支付插件
            Class<?> tx = Class.forName("org.cocos2dx.plugin.UserTX");
            if (tx !=null) {
                Method method = tx.getMethod("newIntentParam", Intent.class);
                method.invoke(tx, intent);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
        }

    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // The GL view is registered with PluginWrapper before it is returned to Cocos2dxActivity.
        PluginWrapper.setGLSurfaceView(glSurfaceView);

        return glSurfaceView;
    }

    static {
        // Runs when the class is initialized, before any native method here, such as nativeInit,
        // is first called; Android resolves "game" to libgame.so.
        System.loadLibrary("game");
    }

    @Override
    protected void onDestroy()
    {
    	// Passing true releases any held wake lock without acquiring another.
    	updatePowerManager(true);
        PluginWrapper.Destory();
        super.onDestroy();
        try
        {
            // 悬浮球插件
            Class<?> xyClass = Class.forName("org.cocos2dx.plugin.UserXuanYun");
            if (xyClass !=null) {
                Method method = xyClass.getMethod("onDestroy");
                method.invoke(xyClass);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e)
        {

        }

        try
        {
            // 华为插件
            Class<?> hw = Class.forName("org.cocos2dx.plugin.UserHW");
            if (hw !=null) {
                Method method = hw.getMethod("destroy");
                // UserHW.destroy is invoked on a new instance made with the no-argument
                // constructor; InstantiationException is caught with the other failures.
                method.invoke(hw.newInstance());
            }

        }
        catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | InstantiationException e)
        {

        }
    }

    @Override
    protected void onPause()
    {
        // Plugin hooks run first, in the order UserOPPO, UserHW, UserWDJ; any that are absent are
        // skipped.
        try
        {
            // OPPO插件
            Class<?> xyClass = Class.forName("org.cocos2dx.plugin.UserOPPO");
            if (xyClass !=null) {
                Method method = xyClass.getMethod("onPause");
                method.invoke(xyClass);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

        }

        try
        {
            // 华为插件
            Class<?> xyClass = Class.forName("org.cocos2dx.plugin.UserHW");
            if (xyClass !=null) {
                Method method = xyClass.getMethod("pause");
                method.invoke(xyClass);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

        }


        try
        {
            // 豌豆荚插件
            Class<?> xyClass = Class.forName("org.cocos2dx.plugin.UserWDJ");
            if (xyClass !=null) {
                Method method = xyClass.getMethod("onPause");
                method.invoke(xyClass);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

        }


        TalkingDataGA.onPause(this);
        PluginWrapper.Pause();
    	// Drops the lock while paused but leaves mAutoLockScreen unchanged, so onResume can take
    	// it again.
    	updatePowerManager(true);
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume()
    {
        // Mirrors onPause: plugin hooks first, then PluginWrapper, the wake lock, TalkingDataGA,
        // super and JPush.
        try
        {
            // 悬浮球插件
            Class<?> xyClass = Class.forName("org.cocos2dx.plugin.UserXuanYun");
            if (xyClass !=null) {
                Method method = xyClass.getMethod("onResume");
                method.invoke(xyClass);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

        }

        try
        {
            // OPPO登陆插件
            Class<?> xyClass = Class.forName("org.cocos2dx.plugin.UserOPPO");
            if (xyClass !=null) {
                Method method = xyClass.getMethod("onResume");
                method.invoke(xyClass);
            }
        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

        }

        // UserMMY.checkLogin runs on every resume, not just the first.
        try
        {
            // MMY插件
            Class<?> xyClass = Class.forName("org.cocos2dx.plugin.UserMMY");
            if (xyClass !=null) {
                Method method = xyClass.getMethod("checkLogin");
                method.invoke(xyClass);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

        }

        try
        {
            // 华为登陆插件
            Class<?> xyClass = Class.forName("org.cocos2dx.plugin.UserHW");
            if (xyClass !=null) {
                Method method = xyClass.getMethod("resume");
                method.invoke(xyClass);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

        }


        try
        {
            // 豌豆荚登陆插件
            Class<?> xyClass = Class.forName("org.cocos2dx.plugin.UserWDJ");
            if (xyClass !=null) {
                Method method = xyClass.getMethod("onResume");
                method.invoke(xyClass);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

        }

        try
        {
            // ND登陆插件
            Class<?> xyClass = Class.forName("org.cocos2dx.plugin.UserNd91");
            if (xyClass !=null) {
                Method method = xyClass.getMethod("onResume");
                method.invoke(xyClass);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

        }

        PluginWrapper.Resume();
    	// For example, after DisableAutoLockScreen, onPause releases the lock and this call, with
    	// mAutoLockScreen false, acquires a fresh one.
    	updatePowerManager(mAutoLockScreen);
        TalkingDataGA.onResume(this);
        super.onResume();
        JPushInterface.onResume(this);
    }

    /**
     * Always releases first, so repeated calls never stack locks: false leaves exactly one
     * SCREEN_BRIGHT lock held, and true leaves none.
     */
    private void updatePowerManager(boolean bAutoLockScreenOn)
    {
    	if (null != mWakeLock)
    	{
    		mWakeLock.release();
    		mWakeLock = null;
    	}

    	if (!bAutoLockScreenOn)
    	{
    		mWakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).
    				newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
    		mWakeLock.acquire();
    	}
    }

    /**
     * Static, so it acts on msGameMain; it needs onCreate to have run, and the new setting takes
     * effect at once rather than only on the next resume.
     */
    public static void DisableAutoLockScreen()
    {
    	msGameMain.mAutoLockScreen = false;
    	msGameMain.updatePowerManager(msGameMain.mAutoLockScreen);
    }

    public static void EnableAutoLockScreen()
    {
    	msGameMain.mAutoLockScreen = true;
    	msGameMain.updatePowerManager(msGameMain.mAutoLockScreen);
    }

    /**
     * Resumes push, tears down PluginWrapper, finishes the activity and calls UserMMY.finish if it
     * exists, then System.exit(0) ends the whole process, native game included.
     */
    public static void onCloseGame()
    {
        JPushInterface.resumePush(msGameMain);// 继续推送
        PluginWrapper.Destory();
        msGameMain.finish();

        try
        {
            // MMY插件
            Class<?> xyClass = Class.forName("org.cocos2dx.plugin.UserMMY");
            if (xyClass !=null) {
                Method method = xyClass.getMethod("finish");
                method.invoke(xyClass);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e)
        {

        }

        System.exit(0);
    }

    /**
     * Same BACK flow as MediaPlayerActivity, plus the UserOPPO and UserLX exit hooks; keys other
     * than BACK go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean bret = false;

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	//OPPO回调退出;
            Class<?> oppo = null;
            try
            {
                // As with the other probes, oppo becomes non-null once the class loads, even if
                // exit is missing or throws.
                oppo = Class.forName("org.cocos2dx.plugin.UserOPPO");
                if (oppo !=null) {
                    Method method = oppo.getMethod("exit");
                    method.invoke(oppo);
                }

            } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

            }

            //ND回调退出;
            Class<?> nd91 = null;
            try
            {
                nd91 = Class.forName("org.cocos2dx.plugin.UserNd91");
                if (nd91 !=null) {
                    Method method = nd91.getMethod("ndExit");
                    method.invoke(nd91);
                }

            } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

            }

            //QH360回调退出;
            Class<?> qh360 = null;
            try
            {
                qh360 = Class.forName("org.cocos2dx.plugin.UserQH360");
                if (qh360 !=null) {
                    Method method = qh360.getMethod("doSdkQuit");
                    method.invoke(qh360);
                }

            } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

            }

            //UC回调退出;
            Class<?> uc = null;
            try
            {
                uc = Class.forName("org.cocos2dx.plugin.UserUC");
                if (uc !=null) {
                    Method method = uc.getMethod("exitSDK");
                    method.invoke(uc);
                }
            } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

            }

            //LX回调退出;
            Class<?> lx = null;
            try
            {
                 // Unlike the other probes, UserLX is reset to null whenever exitGame cannot be
                 // found, instantiated or run, so a loaded but failing UserLX still lets the
                 // dialog appear.
                 lx = Class.forName("org.cocos2dx.plugin.UserLX");
                if (lx !=null) {
                    Method method;
                    try {
                        method = lx.getMethod("exitGame");
                        // exitGame is called on a new instance built with the no-argument
                        // constructor.
                        method.invoke(lx.newInstance());
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        lx =null;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        lx =null;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        lx =null;
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        lx =null;
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        lx =null;
                    }
                }
            } catch (ClassNotFoundException e) {

            }

            //如果不是OPPO,ND,QH360,UC,LX或者弹出退出平台界面之后,返回true
            if (qh360 ==null && nd91 == null && uc == null && lx == null && oppo == null)
            {
                // Shown only when no exit hook class loaded; for example, with only UserLX loaded
                // and exitGame succeeding, lx is non-null and nothing is shown here.
                AlertDialog ad = new AlertDialog.Builder(msGameMain).setTitle("退出游戏")
                        .setMessage("指挥官真的想退出游戏吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface arg0, int arg1)
                            {
                                onCloseGame();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface arg0, int arg1)
                            {

                            }
                        }).create();
                ad.show();
            }
            // BACK is consumed whether or not a plugin or the dialog handled it.
            return true;
        }
        else
        {
            bret = super.onKeyDown(keyCode, event);
        }

        return bret;
    }

    @Override
    protected void onStop() {
        // After super.onStop, this forwards stop to UserXuanYun and UserTX, then calls
        // UserNd91.onResume, each only if present.
        super.onStop();
        try
        {
            // 悬浮球插件
            Class<?> xyClass = Class.forName("org.cocos2dx.plugin.UserXuanYun");
            if (xyClass !=null) {
                Method method = xyClass.getMethod("onStop");
                method.invoke(xyClass);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
        }

        try
        {
            // 腾讯支付插件
            Class<?> tx = Class.forName("org.cocos2dx.plugin.UserTX");
            if (tx !=null) {
                Method method = tx.getMethod("stop");
                method.invoke(tx);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

        }

        try
        {
            // Nd支付插件
            Class<?> nd91 = Class.forName("org.cocos2dx.plugin.UserNd91");
            if (nd91 !=null) {
                Method method = nd91.getMethod("onResume");
                method.invoke(nd91);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

        }


    }

    @Override
    protected void onRestart() {
        // Only UserTX receives the restart; failures are ignored.
        super.onRestart();

        try
        {
            // 腾讯支付插件
            Class<?> tx = Class.forName("org.cocos2dx.plugin.UserTX");
            if (tx !=null) {
                Method method = tx.getMethod("restart");
                method.invoke(tx);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

        }
    }

    @Override
    public void onBackPressed()
    {
        // The UserVIVO hook runs before the default back handling.
        try
        {
            // VIVO登陆插件
            Class<?> xyClass = Class.forName("org.cocos2dx.plugin.UserVIVO");
            if (xyClass !=null) {
                Method method = xyClass.getMethod("onBackPressed");
                method.invoke(xyClass);
            }

        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            // 腾讯支付插件
            Class<?> tx = Class.forName("org.cocos2dx.plugin.UserTX");
            if (tx !=null) {
                Method method = tx.getMethod("activityResult",int.class,int.class,Intent.class);
                // UserTX.activityResult gets the request code, result code and intent on a new
                // instance.
                method.invoke(tx.newInstance(),requestCode,resultCode,data);
            }

        }
        catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException | InstantiationException e)
        {

        }

		try {
			// VIVO插件
			Class<?> vivo = Class.forName("org.cocos2dx.plugin.UserVIVO");
			// A null intent or a missing "pay_info" bundle skips the UserVIVO step entirely.
			if (vivo != null && data != null)
			{
				Bundle bundle = data.getBundleExtra("pay_info");
				if (bundle != null)
				{
					// Bundle.getBoolean gives false when "pay_result" is absent, so that case
					// takes the payFailed branch.
					boolean pay_result  = bundle.getBoolean("pay_result");
					if (pay_result){
						Method method = vivo.getMethod("paySucceed", String.class);
						method.invoke(vivo.newInstance());
					}
					else
					{
						Method method = vivo.getMethod("payFailed", String.class);
						method.invoke(vivo.newInstance());
					}
				}
			}

		} catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException | InstantiationException e)
		{

		}
    }
    
    /**
     * Returns "1.0.0" unless msGameMain is set and the package lookup succeeds, in which case it
     * returns versionName as stored in the package.
     */
    public static String getVersion()
    {
        String _ret = new String("1.0.0");
        
        if(null != msGameMain)
        {
        	PackageManager pm =  msGameMain.getPackageManager();
        	if(null != pm)
        	{
        		PackageInfo pi;
				try {
					pi = pm.getPackageInfo(msGameMain.getPackageName(), 0);
	        		if(null != pi)
		        	{
	        			_ret = pi.versionName;
		        	}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
        	}
        }
    	
    	return _ret;
    }

    /**
     * Returns true at once, before the movie activity is started; the launch happens later on
     * mHandler's thread, and a failed launch falls back to nativeInit.
     */
    public static boolean PlayMovieByFile(String name)
    {
        movieName = name;
        // Message code 10 matches the case in mHandler that starts MediaPlayerActivity.
        Message msg = mHandler.obtainMessage(10);
        mHandler.sendMessage(msg);
        return true;
    }

    /**
     * Bound through the library loaded in the static block and called once from onCreate, between
     * PluginWrapper.init and PluginWrapper.OnCreate.
     */
    private static native void nativeInit();
}
