package com.gardabex.count.widget.wheel;

import android.content.Context;

/**
 * Wheel adapter for an array of items.
 */
public class PlatesWheelAdapter<T> extends AbstractWheelTextAdapter {

    /** The items shown by the wheel */
    private T[] items;

    /**
     * Constructor
     * @param context the current context
     * @param items the items to show
     */
    public PlatesWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
        	T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
