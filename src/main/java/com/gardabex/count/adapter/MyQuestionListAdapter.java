/*
 * Shows a user's questions in a list, one row per MyQuestionBean, with subject, short description,
 * time and a status label. A null list in the constructor becomes an empty ArrayList; otherwise
 * the caller's list is held and changed in place by addItem, addDatas and clearDatas. Those three
 * methods do not call notifyDataSetChanged, so the caller must do so after using them, while
 * setItem changes statuses and notifies by itself.
 */
package com.gardabex.count.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardabex.count.bean.MyQuestionBean;
import com.gardabex.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * @Description: 我的问题适配器
 */
public class MyQuestionListAdapter extends BaseAdapter {
	private Context context;
	private List<MyQuestionBean> datas;

	public MyQuestionListAdapter(Context context, List<MyQuestionBean> datas) {
		super();
		this.context = context;
		if (null == datas) {
			this.datas = new ArrayList<MyQuestionBean>();
		} else {
			this.datas = datas;
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MyQuestionBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int postion, View view, ViewGroup parentView) {
		// A view is inflated only when none is passed in for reuse; the four text fields below are
		// then overwritten from the bean.
		if (null == view) {
			view = LayoutInflater.from(context).inflate(R.layout.function_listitem, null);
		}
		TextView subject = (TextView) view.findViewById(R.id.subject);
		TextView simpleOral = (TextView) view.findViewById(R.id.simpleOral);
		TextView status = (TextView) view.findViewById(R.id.status);
		TextView timer = (TextView) view.findViewById(R.id.timer);

		MyQuestionBean mqb = datas.get(postion);
		subject.setText(mqb.getSubject()); // 问题主题
		simpleOral.setText(mqb.getSimpleOral()); // 简单描述
		timer.setText(mqb.getTimer()); // 时间
		// Status must be a numeric string, because parseInt throws NumberFormatException on null
		// or non-digits. Codes 2 and 4 take the subject's plain colour; unknown values set no colour,
		// so a recycled view keeps its previous colour.
		switch (Integer.parseInt(mqb.getStatus())) {
		case 1:
			status.setText("[待回复]");
			status.setTextColor(context.getResources().getColor(R.color.red));
			break;
		case 2:
			status.setText("已回复");
			status.setTextColor(subject.getTextColors());
			break;
		case 3:
			status.setText("[已关闭] ");
			status.setTextColor(context.getResources().getColor(R.color.gray_deep));
			break;
		case 4:
			status.setText("已删除");
			status.setTextColor(subject.getTextColors());
			break;
		default:
			break;
		}
		return view;
	}

	public final void addItem(MyQuestionBean item) {
		// Duplicates are found with List.contains, which uses equals; MyQuestionBean does not
		// override it, so only the same instance counts as a duplicate.
		if (!datas.contains(item)) {
			datas.add(item);
		}
	}

	public void clearDatas() {
		datas.clear();
	}

	public void addDatas(List<MyQuestionBean> result) {
		// A null or empty list returns without touching the data.
		if (null == result || result.isEmpty()) {
			return;
		}
		for (MyQuestionBean item : result) {
			addItem(item);
		}
	}

	/**
	 * Counts beans whose status is exactly the string "1", the code shown as awaiting a reply;
	 * "01" parses to 1 in getView but is not counted here.
	 */
	public int getReplyCount() {
		int result = 0;
		for (int i = 0; i < datas.size(); i++) {
			if ("1".equals(datas.get(i).getStatus())) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Changes the status of every bean whose comment_id equals cid, so repeated ids all change,
	 * and the list is notified even when nothing matched; a bean with a null comment_id throws
	 * NullPointerException here.
	 */
	public void setItem(String cid, String result) {
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getComment_id().equals(cid)) {
				datas.get(i).setStatus(result);
			}
		}
		this.notifyDataSetChanged();
	}
}
