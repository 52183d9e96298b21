package com.gardabex.count.widget.wheel;

/**
 * 滚轮滑动
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始
     * @param wheel the wheel view 滚轮控件
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束
     * @param wheel the wheel view 滚轮控件
     */
    void onScrollingFinished(WheelView wheel);
}
