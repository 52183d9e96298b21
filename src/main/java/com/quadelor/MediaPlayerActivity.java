/*
 * Plays a movie from the app's assets, named by QuadeLor.movieName, on a SurfaceView, then hands
 * control back by finishing and calling nativeInit. onCreate wires up the surface holder and the
 * play button, and init then starts a thread that sleeps 500 ms and starts a second thread running
 * replay. replay releases any old MediaPlayer, makes a new one and calls play to load, prepare and
 * start it. Both the end of the movie and a press of the play button go through transformToMain.
 * replay, transformToMain and onDestroy are synchronized on the activity, so the player field is
 * not swapped while another of them stops or releases it.
 */
package com.quadelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.talreria.quadelor.R;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Movie player started by QuadeLor. It finishes and calls nativeInit when the movie completes or the
 * play button is pressed.
 */
public class MediaPlayerActivity extends Activity implements SurfaceHolder.Callback
{
	/**
	 * Set to this in onCreate; the toast in handler2 and the quit dialog both use it, so neither
	 * may run before onCreate.
	 */
	Context context;
	/**
	 * Stays null until the delayed thread reaches replay, which replaces it with a fresh player
	 * each time; it is only written or released inside methods that hold the activity's lock.
	 */
	MediaPlayer player = null;
	SurfaceView surView;
	SurfaceHolder surHolder;
	SurfaceView surView2;
	AssetManager am;
	Bundle bd = new Bundle();
	Intent it = new Intent();

	Spinner playListSpinner;
	/**
	 * Built while the activity object is constructed, so it is bound to the looper of the thread
	 * creating the activity; any message it receives shows the same "release" toast, whatever its
	 * what code.
	 */
	Handler handler2 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 测试消息队列“handler”
			Toast.makeText(context, "release", Toast.LENGTH_SHORT).show();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d("cocos2d-x debug info", "-----------CCL--------MediaPlayerActivity-----onCreate-------------");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		surView = (SurfaceView) findViewById(R.id.surView);

		context = this;
		am = context.getAssets();
		surHolder = surView.getHolder();// 取得holder
		// Registering the callback routes surface events to the three SurfaceHolder methods below,
		// which only log.
		surHolder.addCallback(this); // holder加入回调接口

		Button play = (Button) findViewById(R.id.play);
		play.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 点击“play”按钮，跳过影片返回主界面
				transformToMain();
			}
		});

		// Playback starts on background threads, so onCreate returns before any MediaPlayer
		// exists.
		init();

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Each probe sets its variable as soon as Class.forName succeeds, since forName throws
			// rather than returning null. A class that loads but lacks the method, or whose method
			// throws, still leaves its variable non-null, and every failure is swallowed.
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

			//如果不是ND,QH360,UC或者弹出退出平台界面之后,返回true
			if (qh360 ==null && nd91 == null && uc == null )
			{
				// The dialog appears only when none of the three plugin classes loaded; for
				// example, if UserUC loads but exitSDK is missing, uc is non-null and no dialog is
				// shown.
				AlertDialog ad = new AlertDialog.Builder(context).setTitle("退出游戏")
						.setMessage("指挥官真的想退出游戏吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface arg0, int arg1)
							{
								// Ends the whole game through QuadeLor's static instance, not just
								// this activity.
								QuadeLor.onCloseGame();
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

			// BACK is always consumed. Unlike QuadeLor, this activity does not check UserOPPO or
			// UserLX.
			bret = true;
		}
		else
		{
			// Keys other than BACK get the default Activity handling.
			bret = super.onKeyDown(keyCode, event);
		}

		return bret;

	}
	/**
	 * Two threads are used: this one only waits 500 ms, then spawns the thread that actually calls
	 * replay and ends at once.
	 */
	public void init()
	{
		new Thread()
		{
			public void run()
			{
				// 睡眠500ms后开始渲染
				try
				{
					Thread.sleep(500);
					// If the sleep is interrupted, this call is skipped and no player is ever
					// made, leaving the play button as the only way out.
					startReplayTh();// 开始重播影片

				}
				catch (InterruptedException e)
				{
				}
			}
		}.start();

	}
	/**
	 * replay runs off the UI thread, so setDataSource and the synchronous prepare below do not
	 * block the activity's main thread.
	 */
	public void startReplayTh()
	{

		// 重播影片
		Thread th = new Thread()
		{
			public void run()
			{
				// mediaplayer重播影片
				replay();
			}
		};
		th.start();
	}

	// mediaplayer播放影片
	private void play()
	{
		// Expects a player just created by replay, and runs while replay holds the activity's
		// lock.
		try
		{
			// 附加影片渲染
			player.setDisplay(surHolder);
			// 重置mediaplayer
			player.reset();

			// 影片资源填入player
			AssetFileDescriptor assetFileDescriptor = getAssets().openFd(
				QuadeLor.movieName);
			// The offset and length limit playback to the asset's own bytes inside the APK rather
			// than the whole file; openFd above throws IOException if the asset is missing or
			// stored compressed.
			player.setDataSource(assetFileDescriptor.getFileDescriptor(),
				assetFileDescriptor.getStartOffset(),
				assetFileDescriptor.getLength());
			// The player holds its own copy of the descriptor once setDataSource returns.
			assetFileDescriptor.close();
			// 联结“ready”事件
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				// Registered before prepare, so start is attached before preparation completes and
				// playback begins once the player reports it is ready.
				public void onPrepared(MediaPlayer mp)
				{
					// 影片播放
					player.start();
				}
			});

			// 同步准备mediaplayer
			player.prepare();

			// 联结“缓冲”事件
			player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
			{

				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent)
				{
					// Only prints the buffered percentage, from 0 to 100, to standard output.
					System.out.println(percent);
				}
			});

			// 联结“播放完毕”事件
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{

				@Override
				public void onCompletion(MediaPlayer mp)
				{
					// A movie played to the end leaves through the same path as the play button.
					transformToMain();
				}
			});

		}
		catch (IllegalArgumentException e)
		{
			// On every caught failure the stack trace is printed and nothing else happens, so the
			// activity stays open with the play button as the exit.
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	// mediaplayer重播影片
	private synchronized void replay()
	{
		// The activity finished during the delay: no player is made, so none outlives onDestroy.
		if (isFinishing())
		{
			return;
		}
		// 释放mediaplayer内存资源
		if (player != null)
		{
			// Frees the previous player's native resources before the field is overwritten.
			player.release();
		}

		// 重放video
		player = new MediaPlayer();
		play();
	}

	// 主动停止mediaplayer
	private synchronized void transformToMain()
	{
		// isPlaying guards stop so a player that never started is not stopped; finish runs before
		// nativeInit, which returns control to the native side.
		if (player != null && player.isPlaying())
		{
			player.stop();
		}
		finish();
		// QuadeLor makes the same call when the player can't be launched.
		nativeInit();
	}

	// SurfaceHolder回调
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
		int height)
	{
		// Playback does not wait for surfaceCreated; only the 500 ms delay in init comes before
		// setDisplay.
		Log.d("cocos2d-x debug info", "-----------CCL------surfaceChanged--------------------");

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		Log.d("cocos2d-x debug info", "-----------CCL------surfaceCreated--------------------");

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Log.d("cocos2d-x debug info", "-----------CCL------surfaceDestroyed--------------------");

	}

	@Override
	protected void onPause()
	{
		// The player is not paused here; it keeps going until completion, the play button or
		// onDestroy.
		super.onPause();
	}

	@Override
	protected synchronized void onDestroy()
	{
		// player is still null if the delayed thread has not created it yet. That thread makes
		// none once the activity is finishing.
		if (player != null)
		{
			// mediaplayer内存资源释放
			player.release();
		}
		super.onDestroy();
	}

	/**
	 * Implemented in a native library; QuadeLor's static block loads "game" when that class is
	 * initialized.
	 */
	public static native void nativeInit();
}
