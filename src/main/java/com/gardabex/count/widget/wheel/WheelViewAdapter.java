package com.gardabex.count.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 *适配器给滚轮控件基础 
 */
public interface WheelViewAdapter {

    /**
     * 返回项目的数量
     * @return 这个适配器中项目的数量
     */
    public int getItemsCount();
    
    /**
     * 返回指定的项目视图
     * @param index 项目的位置，必须>= 0和 < 项目的数量
     * @param convertView 项的旧视图。如果没有旧的项目视图可用，这个参数
     *            为空
     * @param parent 创建该视图成 
     *               的一部分视图
     * @return  与所选活动的视图
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 返回一个空项项目的视图
     * @param convertView 重视旧视图 (重建的)  
     * @param parent 创建该视图成 
     *               的一部分视图
     * @return 与当前活动的空项的视图 
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册一个从这个适配器观察者
     * @param observer the observer to be registered 注册观察者
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 未注册的观察者
     * @param observer 未注册的观察者
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
