package com.gardabex.count.widget.wheel;

/**
 * 滚动控件的底层接口
 */
public interface WheelAdapter {

    /**
     * 返回数据项
     * @return 该滚轮显示数据的条数
     */
    int getItemsCount();
    
    /**
     * 返回数据项里数据
     * @param index 数据的索引
     * @return 填充到滚轮的字符数据
     */
    String getItem(int index);
    
    /**
	 * 返回当前数据的最大长度
	 * */
	int getMaximumLength();
}
