/*
 * Base wheel adapter that shows each item as a centred black TextView. Subclasses supply
 * getItemText and getItemsCount, and views are reused when the wheel passes one back.
 */
package com.gardabex.count.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 以文字显示条目的滚轮适配器，子类给出每项的文字
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * 返回指定条目的文字
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes, such as -1 or getItemsCount() itself, return null without calling
        // getItemText.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A recycled view is reused only if it is a TextView; any other view is dropped and a new
        // one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        view.setText("");
        return view;
    }

    private TextView newTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        // setTextSize with one float argument uses sp units.
        view.setTextSize(18);
        return view;
    }

    /** 条目在创建时给定、不再变化，没有需要通知的观察者 */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
