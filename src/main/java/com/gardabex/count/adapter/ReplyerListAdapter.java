/*
 * Lists the messages of one question thread, one ReplyerBean per row, marking each as written by
 * the user or by support staff. The constructor turns a null list into an empty ArrayList and
 * otherwise keeps the caller's list, which addItem, addDatas and clearDatas change in place
 * without notifying the list view.
 */
package com.gardabex.count.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardabex.count.bean.ReplyerBean;
import com.gardabex.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * @Description: 回复信息列表适配器
 */
public class ReplyerListAdapter extends BaseAdapter {
	private Context context;
	private List<ReplyerBean> datas;

	public ReplyerListAdapter(Context context, List<ReplyerBean> datas) {
		super();
		this.context = context;
		if (null == datas) {
			this.datas = new ArrayList<ReplyerBean>();
		} else {
			this.datas = datas;
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ReplyerBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int postion, View view, ViewGroup parentView) {
		// A view is inflated only when none is reused; both branches below set the icon, the name
		// and the text colour, so nothing from a previous row survives.
		if (null == view) {
			view = LayoutInflater.from(context).inflate(R.layout.replyer_listitem, null);
		}
		TextView replayerContent = (TextView) view.findViewById(R.id.replayerContent);
		ImageView noticeIcon = (ImageView) view.findViewById(R.id.noticeIcon);
		TextView noticeWho = (TextView) view.findViewById(R.id.noticeWho);

		ReplyerBean bean = datas.get(postion);

		replayerContent.setText(bean.getNote());
		// 1：用户回复，其他：客服回复
		if ("1".equals(bean.getTypes())) {
			noticeWho.setText("我");
			noticeIcon.setBackgroundResource(R.drawable.replyer_icon);
			replayerContent.setTextColor(context.getResources().getColor(R.color.myself));
		} else {
			noticeIcon.setBackgroundResource(R.drawable.kefu);
			noticeWho.setText("客服");
			replayerContent.setTextColor(context.getResources().getColor(R.color.host_color));
		}

		return view;
	}

	public final void addItem(ReplyerBean item) {
		// Skips an item already in the list by equals, so adding the same bean twice leaves one
		// row.
		if (!datas.contains(item)) {
			datas.add(item);
		}
	}

	public void clearDatas() {
		datas.clear();
	}

	public void addDatas(List<ReplyerBean> result) {
		// A null or empty list adds nothing.
		if (null == result || result.isEmpty()) {
			return;
		}
		for (ReplyerBean item : result) {
			addItem(item);
		}
	}
}
