package com.gardabex.count.widget.wheel;

public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     *
     * @param wheel the wheel view whose state has changed 滚轮控件
     * @param oldValue the old value of current item 旧值
     * @param newValue the new value of current item 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
