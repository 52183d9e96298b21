/*
 * An Activity that lets the user pick one feedback type from a wheel. The caller passes a
 * TransFeedBackTypeDatas as the "bean" extra, and initDatas places each type's name in the
 * WheelView at the same index as its bean. The confirm button returns the chosen FeedbackTypeBean
 * as the "bean" extra with RESULT_OK. onCreate sets up the views, then the listeners, then the
 * data.
 */
package com.gardabex.count.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gardabex.count.bean.FeedbackTypeBean;
import com.gardabex.count.bean.TransFeedBackTypeDatas;
import com.gardabex.count.utils.ConstUtils;
import com.gardabex.count.widget.wheel.OnWheelChangedListener;
import com.gardabex.count.widget.wheel.PlatesWheelAdapter;
import com.gardabex.count.widget.wheel.WheelView;
import com.gardabex.lib.R;

import java.util.List;

/**
 * Description: 用于反馈的服务类型列表及选择
 */
public class ChoiceTypeView extends Activity implements View.OnClickListener {
	private TransFeedBackTypeDatas tBean;
	private List<FeedbackTypeBean> feedBackTypeDatas;// 封装反馈类型的list
	/**
	 * The type the wheel last moved to; it stays null until the wheel changes.
	 */
	private FeedbackTypeBean ftBean;
	private WheelView typeId;
	private String[] typeName;
	private Button mBtnConfirm,btn_cancel;
	private SharedPreferences propertiesInfo;
	
	@Override
	protected void onResume() {
		// ScreenFlag true locks landscape, otherwise portrait. propertiesInfo is set in onCreate,
		// which runs before onResume.
		if(propertiesInfo.getBoolean(ConstUtils.ScreenFlag, false))
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.type_layout);
		propertiesInfo=getSharedPreferences(ConstUtils.PropertiesInfo, Activity.MODE_PRIVATE);
		// 初始化view
		initView();

		// 设置监听器
		initListers();

		// 初始化数据
		initDatas();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		typeId = (WheelView) findViewById(R.id.typeId);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		btn_cancel =(Button) findViewById(R.id.btn_cancel);
	}

	/**
	 * 设置监听器
	 */
	private void initListers() {
		btn_cancel.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		// typeName and feedBackTypeDatas share indexes, so the wheel's current item picks the
		// matching bean.
		typeId.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				ftBean = feedBackTypeDatas
						.get(typeId.getCurrentItem());
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			// If the wheel never moved, item 0 is returned, which matches setCurrentItem(0) in
			// initDatas. This requires the list to hold at least one type.
			if( ftBean!=null){
				transBeanSelect(ftBean);
			}else{
				transBeanSelect( feedBackTypeDatas.get(0));
			}
		}else if (v.getId() == R.id.btn_cancel) {
			// No result is set, so the caller receives RESULT_CANCELED.
			this.finish();
		}
	}

	/**
	 * 封装选中的类型，要获取类型的id和名称,返回到调用该activity的地方
	 */
	protected void transBeanSelect(FeedbackTypeBean feedBackTypeBean) {
		Intent intent=new Intent();
		intent.putExtra("bean", feedBackTypeBean);
		// The bean goes back to the caller as a Serializable extra under "bean", the same key used
		// for the incoming list.
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 初始化WheelView的条目 先获得传入的TransFeedBackTypeDatas对象，然后取出其中的list，迭代后将名称存入typeName
	 */
	private void initDatas() {
		// Requires the "bean" extra from the caller. typeName[i] then becomes the name of
		// feedBackTypeDatas item i.
		tBean = (TransFeedBackTypeDatas) this.getIntent()
				.getSerializableExtra("bean");

		feedBackTypeDatas = tBean.getFeedBackTypeDatas();

		typeName = new String[feedBackTypeDatas.size()];
		for (int i = 0; i < feedBackTypeDatas.size(); i++) {
			typeName[i] = feedBackTypeDatas.get(i).getName();
		}

		typeId.setViewAdapter(new PlatesWheelAdapter<String>(this, typeName));
		// 设置可见条目数量
		typeId.setVisibleItems(7);

		typeId.setVisibleItems(7);

		typeId.setCurrentItem(0);
	}
}
