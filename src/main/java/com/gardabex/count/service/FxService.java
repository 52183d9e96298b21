/*
 * Runs an Android service that shows a floating button over other apps through WindowManager while
 * the service is alive. The button can be dragged around the screen, and tapping it shows or hides
 * a function panel. Two panel entries send broadcast actions that PushReceiver turns into screens.
 * The other two open links stored in SharedPreferences, and each of those entries appears only
 * when its stored value is non-empty. The layout params and window manager are static fields that
 * createFloatView fills in and the drag listener and onDestroy reuse.
 */
package com.gardabex.count.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ValueAnimator;
import com.gardabex.count.utils.ConstUtils;
import com.gardabex.lib.R;

public class FxService extends Service {

	View question,mForumBtn,mAccountBtn,mMainPageBtn;
	ImageView mFloatView;
	LinearLayout mFloatLayout;
	LinearLayout mFunctionLayout;
	/**
	 * Static fields; createFloatView assigns both, and the drag listener changes params.x and
	 * params.y and hands them back to wm.
	 */
	private static WindowManager.LayoutParams params;
	private static WindowManager wm;
	/**
	 * Holds the HOME_URL and BBS link values, which decide both which panel entries appear and
	 * which address each one opens.
	 */
	private SharedPreferences propertiesInfo;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The preferences must be loaded before createFloatView, because it reads them to set
		// button visibility.
		propertiesInfo = this.getSharedPreferences(
				ConstUtils.PropertiesInfo, Context.MODE_PRIVATE);
		createFloatView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The overlay is added in createFloatView, so removing it here keeps the window from
		// staying on screen after the service ends.
		if(mFloatLayout != null)
		{
			wm.removeView(mFloatLayout);
		}
	}

	private void createFloatView()
	{
		params = new WindowManager.LayoutParams();
		wm = (WindowManager)getApplication().getSystemService(getApplication().WINDOW_SERVICE);
		// TYPE_PHONE puts the view in a window above other apps, and FLAG_NOT_FOCUSABLE lets key
		// input go to whatever is underneath; with LEFT|TOP gravity, x and y are offsets from the
		// top-left corner.
		params.type = LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		params.y = 0;
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		
		LayoutInflater inflater = LayoutInflater.from(getApplication());
		mFloatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout, null);
		// The layout is attached to the window first, and its child views are then looked up
		// through mFloatLayout.
		wm.addView(mFloatLayout, params);
		mFloatView = (ImageView)mFloatLayout.findViewById(R.id.float_id);
		mAccountBtn = mFloatLayout.findViewById(R.id.accountCenter);
		mMainPageBtn = mFloatLayout.findViewById(R.id.mainPage);
		question = mFloatLayout.findViewById(R.id.question);
		mForumBtn = mFloatLayout.findViewById(R.id.forum);
		mFunctionLayout = (LinearLayout) mFloatLayout.findViewById(R.id.functionLayout);
		mFloatView.setBackgroundResource(R.drawable.topview_button1);
		//计算悬浮窗口的宽高
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		
		// The forum button stays visible only when HOME_URL is stored and non-empty; GONE also
		// removes its space from the panel.
		if(propertiesInfo.getString(ConstUtils.HOME_URL, null) != null
				&&!"".equals(propertiesInfo.getString(ConstUtils.HOME_URL, null))
				){
			mForumBtn.setVisibility(View.VISIBLE);
		}else{
			mForumBtn.setVisibility(View.GONE);
		}
		
		// The main page button depends on the BBS value in the same way, so a missing or empty
		// link hides it.
		String bbsTest = propertiesInfo.getString(ConstUtils.BBS, null);
		if(propertiesInfo.getString(ConstUtils.BBS, null) != null
				&&!"".equals(bbsTest)
				){
			mMainPageBtn.setVisibility(View.VISIBLE);
		}else{
			mMainPageBtn.setVisibility(View.GONE);
		}
		
		//悬浮窗口的位置
		mFloatView.setOnTouchListener(new OnTouchListener() {
			// These fields save the raw finger position and the window offset at touch-down, and
			// each move adds the finger's displacement to that offset; for example, down at
			// (100,200) with params (10,10) and a move to (130,190) gives (40,0).
			int lastX, lastY;
			int paramX, paramY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					paramX = params.x;
					paramY = params.y;
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					params.x = paramX + dx;
					params.y = paramY + dy;
					
					//更新悬浮窗
					wm.updateViewLayout(mFloatLayout, params);
					break;
				}
				// Returning false leaves the event unconsumed, so the view's normal handling still
				// runs, including the click listener below.
				return false;
			}
		});
		
		mFloatView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap on the floating button flips the panel between shown and gone.
				if(mFunctionLayout.getVisibility() == View.VISIBLE)
				{
					mFunctionLayout.setVisibility(View.GONE);
				}else{ 
					mFunctionLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mAccountBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// PushReceiver maps this action to UserInfoActivity with flag listFrame, but only
				// when the "yaner" extra is "ok".
				Intent mIntent = new Intent("xy.game.le.second.page.action");  
		        mIntent.putExtra("yaner", "ok");  
		        //发送广播  
		        sendBroadcast(mIntent);  
		        mFunctionLayout.setVisibility(View.GONE);
			}
		});
		question.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // PushReceiver maps this action to UserInfoActivity with flag questionFrame, and
				 // it needs the same "yaner"="ok" extra.
				 Intent mIntent = new Intent("xy.game.le.thrid.page.action");  
			        mIntent.putExtra("yaner", "ok");  
			        //发送广播  
			        sendBroadcast(mIntent);  
	            mFunctionLayout.setVisibility(View.GONE);
			}
		});
		mMainPageBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// The link is the BBS preference value; FLAG_ACTIVITY_NEW_TASK is needed because a
				// Service has no activity task to start into.
				Uri content_url = Uri.parse(propertiesInfo.getString(ConstUtils.BBS, null));
				intent.setData(content_url);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				FxService.this.startActivity(intent);
				mFunctionLayout.setVisibility(View.GONE);
			}
		});
		mForumBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// Opens the HOME_URL preference value, using the same new-task flag as the BBS
				// entry.
				Uri content_url = Uri.parse(propertiesInfo.getString(ConstUtils.HOME_URL, null));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(content_url);
				FxService.this.startActivity(intent);
				mFunctionLayout.setVisibility(View.GONE);
			}
		});
	}
	// 根据dp获得像素
		public static int Dp2Px(Context context, float dp) {
			// The dp value is scaled by the display density and truncated to an int; for example,
			// 10dp at density 2.0 gives 20 px.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
		}
		
		
	/**
	 * Animates the function panel's width from src to dst over duration milliseconds, with the
	 * update listener below applying each frame.
	 */
	private void stretchLowBar(float src, float dst, int duration){
		ValueAnimator animator = ValueAnimator.ofFloat(src, dst);
		animator.addUpdateListener(new StretchLowBarAnimaUpadteListener());
		animator.setDuration(duration);
		animator.start();
		animator.addListener(new AnimatorListener() {					
			@Override
			public void onAnimationStart(Animator arg0) {
			}							
			@Override
			public void onAnimationRepeat(Animator arg0) {	}							
			@Override
			public void onAnimationEnd(Animator arg0) {								
			}							
			@Override
			public void onAnimationCancel(Animator arg0) {	} 
		});
	}
	/***
	 * 拉伸底部条动画监听器
	 * */
	private final class StretchLowBarAnimaUpadteListener implements 
	ValueAnimator.AnimatorUpdateListener {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			ViewGroup.LayoutParams layoutParams = 
					mFunctionLayout.getLayoutParams();
			// Each frame truncates the animated float to an int, sets it as the panel width and
			// reapplies the params so the panel lays out again.
			layoutParams.width = ((Float)animation.getAnimatedValue()).intValue();
			mFunctionLayout.setLayoutParams(layoutParams);
		}	    	
	}

}
