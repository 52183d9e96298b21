/*
 * Renders a vertical list of adapter item views around a framed middle row and turns touch
 * gestures into changes of the current index. A GestureDetector feeds drag distances into
 * scrollBy, which keeps them in scrollOffset and turns every whole row height into a step through
 * setCurrentItem, while a fling jumps several rows at once. setCurrentItem clamps the index,
 * notifies listeners only on a real change and asks for onDraw, which lays out one reused item
 * view per row, shifted by the leftover offset. Lifting or cancelling the touch drops that offset,
 * so the current row snaps back to the centre.
 */
package com.gardabex.count.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件：显示适配器的条目，当前项在中间；上下拖动或滑动切换当前项，
 * 切换时以旧值和新值通知监听器
 */
public class WheelView extends View {

    /** 条目高度（dp） */
    private static final int ITEM_HEIGHT_DP = 40;

    /**
     * Null until setViewAdapter is called; with no adapter the item count is zero, so
     * setCurrentItem returns at once and onDraw draws nothing.
     */
    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    /** 当前项之后拖动的距离，向上为正 */
    private float scrollOffset;
    /**
     * The last view returned by the adapter, handed back to it as the view to reuse; cleared when
     * the adapter changes, so a view built by the old adapter is not offered to the new one.
     */
    private View itemView;
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here is what lets the detector go on to report scrolls and flings
                // for the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling moves one row per five row heights per second of velocity, truncated
                // toward zero, and an upward fling (negative velocity) moves forward. With 40 px
                // rows, velocityY -1000 gives -1000 / 200 = -5, so the index rises by 5 before
                // setCurrentItem clamps it; speeds under 200 px/s change nothing.
                setCurrentItem(currentItem - (int) (velocityY / (getItemHeight() * 5)));
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        itemView = null;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设为当前项，超出范围的索引取最近的条目；当前项变化时通知监听器
     */
    public void setCurrentItem(int index) {
        // An empty or missing adapter returns before the redraw; otherwise the index is clamped
        // into 0..count-1, so -3 becomes 0 and 12 with 10 items becomes 9.
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // 40 dp converted to whole pixels by truncation, e.g. 40 px at density 1 and 60 px at
        // density 1.5; measuring, stepping and drawing all use this value.
        return (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    /**
     * 拖动 distance 像素：每满一个条目高度切换一项，到头后不再移动
     */
    private void scrollBy(float distance) {
        // distance is positive when the finger moves up. With 40 px rows, an offset of 0 plus 95
        // gives 2 steps, leaves 15 and moves two items forward; a later -20 leaves -5, which
        // truncates to 0 steps and stays as the offset.
        int itemHeight = getItemHeight();
        scrollOffset += distance;
        int steps = (int) (scrollOffset / itemHeight);
        if (steps != 0) {
            scrollOffset -= steps * itemHeight;
            setCurrentItem(currentItem + steps);
        }
        // At the first item a negative remainder, and at the last item a positive one, is
        // discarded so the rows never slide past either end.
        if ((currentItem == 0 && scrollOffset < 0) || (currentItem >= getItemsCount() - 1 && scrollOffset > 0)) {
            scrollOffset = 0;
        }
        invalidate();
    }

    /**
     * Every event is consumed so the detector sees the whole gesture; the reset on ACTION_UP and
     * ACTION_CANCEL drops any remainder under one row.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scrollOffset = 0;
            invalidate();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is visibleItems rows, e.g. 5 × 40 px = 200 px at density 1, which
        // the parent's spec can override.
        int height = resolveSize(getItemHeight() * visibleItems, heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null) {
            return;
        }
        int itemHeight = getItemHeight();
        int center = getHeight() / 2;
        // One row more than half the visible count is drawn on each side, e.g. 5 visible rows draw
        // offsets -3..3, so partly scrolled rows at the edges are still filled.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            // Indexes before the first or after the last item are requested too; a null result
            // just leaves that row empty.
            View view = viewAdapter.getItem(currentItem + i, itemView, null);
            if (view == null) {
                continue;
            }
            itemView = view;
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), itemHeight);
            canvas.save();
            // Row i's top sits half a row above the centre plus i rows, minus the drag offset, so
            // a 15 px upward drag lifts every row by 15 px.
            canvas.translate(0, center - itemHeight / 2f + i * itemHeight - scrollOffset);
            view.draw(canvas);
            canvas.restore();
        }
        // The two lines frame the centre row, which holds the current item.
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
    }
}
