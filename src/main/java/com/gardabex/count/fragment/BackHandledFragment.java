/*
 * Abstract fragment that registers itself with its activity for back-press handling.
 */
package com.gardabex.count.fragment;

import android.app.Fragment;
import android.os.Bundle;

import com.gardabex.count.utils.BackHandledInterface;

/**
 * 能处理返回键的页面：显示时把自己交给承载它的 Activity，返回 true 表示已处理
 */
public abstract class BackHandledFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only activities that implement BackHandledInterface are told; with any other activity
		// the fragment is created but never registered.
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}

	public abstract boolean onBackPressed();
}
