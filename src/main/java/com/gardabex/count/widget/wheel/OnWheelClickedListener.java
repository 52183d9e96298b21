package com.gardabex.count.widget.wheel;

/**
 * 滚轮点击
 */
public interface OnWheelClickedListener {
    /**
     * 被点击时
     * @param wheel the wheel view 滚轮
     * @param itemIndex the index of clicked item 显示的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
