package com.gardabex.count.utils;

import com.gardabex.count.fragment.BackHandledFragment;

/**
 * 由承载 BackHandledFragment 的 Activity 实现，记录当前处理返回键的页面
 */
public interface BackHandledInterface {

	void setSelectedFragment(BackHandledFragment selectedFragment);
}
