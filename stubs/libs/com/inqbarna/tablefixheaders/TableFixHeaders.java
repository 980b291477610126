/*
 * Stand-in for the TableFixHeaders library (com.inqbarna:tablefixheaders), which no registry serves
 * here: only the members the app calls, written for this project.
 */
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.TableAdapter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A table whose first row and first column stay in place while the rest scrolls under them. Only
 * the cells in view are laid out; cells that leave the view are handed back to the adapter as
 * convert views of their type.
 */
public class TableFixHeaders extends ViewGroup {

    private TableAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
            invalidate();
        }
    };

    private int[] widths = new int[0];
    private int[] heights = new int[0];
    private int scrollXPosition;
    private int scrollYPosition;

    private final List<ArrayDeque<View>> recycled = new ArrayList<>();
    private final Map<View, Integer> viewTypes = new IdentityHashMap<>();
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public TableAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TableAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        recycled.clear();
        viewTypes.clear();
        removeAllViewsInLayout();
        scrollXPosition = 0;
        scrollYPosition = 0;
        requestLayout();
    }

    /**
     * Scrolls the body of the table; the values are clamped to the size of the table.
     */
    @Override
    public void scrollTo(int x, int y) {
        scrollXPosition = x;
        scrollYPosition = y;
        clampScroll();
        requestLayout();
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(scrollXPosition + x, scrollYPosition + y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        readSizes();
        int width = total(widths);
        int height = total(heights);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        readSizes();
        clampScroll();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            recycle(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (adapter == null || widths.length == 0 || heights.length == 0) {
            return;
        }

        int width = r - l;
        int height = b - t;
        int headerWidth = widths[0];
        int headerHeight = heights[0];

        // Body cells first, so the headers are drawn over them.
        int top = headerHeight - offset(heights, scrollYPosition);
        for (int row = firstVisible(heights, scrollYPosition); row < heights.length && top < height; row++) {
            int left = headerWidth - offset(widths, scrollXPosition);
            for (int column = firstVisible(widths, scrollXPosition); column < widths.length && left < width; column++) {
                addCell(row - 1, column - 1, left, top);
                left += widths[column];
            }
            top += heights[row];
        }
        // The header row scrolls sideways only, the header column up and down only.
        int left = headerWidth - offset(widths, scrollXPosition);
        for (int column = firstVisible(widths, scrollXPosition); column < widths.length && left < width; column++) {
            addCell(-1, column - 1, left, 0);
            left += widths[column];
        }
        top = headerHeight - offset(heights, scrollYPosition);
        for (int row = firstVisible(heights, scrollYPosition); row < heights.length && top < height; row++) {
            addCell(row - 1, -1, 0, top);
            top += heights[row];
        }
        addCell(-1, -1, 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.round(lastX - event.getX());
                int dy = Math.round(lastY - event.getY());
                lastX = event.getX();
                lastY = event.getY();
                scrollBy(dx, dy);
                return true;
            // Lifting the finger stops the table where it is: this stub has no fling, unlike the
            // library, which keeps scrolling with the speed of the finger.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addCell(int row, int column, int left, int top) {
        int type = adapter.getItemViewType(row, column);
        View convertView = null;
        // The stacks of recycled views grow on demand from each cell's type, and a negative type
        // is never reused. getViewTypeCount is never consulted here, unlike the library, which
        // sizes its recycler by it.
        if (type >= 0 && type < recycled.size() && !recycled.get(type).isEmpty()) {
            convertView = recycled.get(type).pop();
        }
        View view = adapter.getView(row, column, convertView, this);
        viewTypes.put(view, type);
        int cellWidth = widths[column + 1];
        int cellHeight = heights[row + 1];
        addViewInLayout(view, -1, generateDefaultLayoutParams(), true);
        view.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        view.layout(left, top, left + cellWidth, top + cellHeight);
    }

    private void recycle(View view) {
        Integer type = viewTypes.remove(view);
        if (type == null || type < 0) {
            return;
        }
        while (recycled.size() <= type) {
            recycled.add(new ArrayDeque<>());
        }
        recycled.get(type).push(view);
    }

    /**
     * Index 0 of each array is the header, index n + 1 is row or column n.
     */
    private void readSizes() {
        if (adapter == null) {
            widths = new int[0];
            heights = new int[0];
            return;
        }
        int columns = adapter.getColumnCount();
        int rows = adapter.getRowCount();
        widths = new int[columns + 1];
        for (int i = -1; i < columns; i++) {
            widths[i + 1] = adapter.getWidth(i);
        }
        heights = new int[rows + 1];
        for (int i = -1; i < rows; i++) {
            heights[i + 1] = adapter.getHeight(i);
        }
    }

    private void clampScroll() {
        int maxX = Math.max(0, total(widths) - getWidth());
        int maxY = Math.max(0, total(heights) - getHeight());
        scrollXPosition = Math.max(0, Math.min(scrollXPosition, maxX));
        scrollYPosition = Math.max(0, Math.min(scrollYPosition, maxY));
    }

    /**
     * The first scrolling row or column (index into sizes) that is at least partly in view.
     */
    private static int firstVisible(int[] sizes, int scroll) {
        int index = 1;
        while (index < sizes.length - 1 && scroll >= sizes[index]) {
            scroll -= sizes[index];
            index++;
        }
        return index;
    }

    /**
     * How far the first visible row or column is scrolled past its start.
     */
    private static int offset(int[] sizes, int scroll) {
        int index = 1;
        while (index < sizes.length - 1 && scroll >= sizes[index]) {
            scroll -= sizes[index];
            index++;
        }
        return scroll;
    }

    private static int total(int[] sizes) {
        int sum = 0;
        for (int size : sizes) {
            sum += size;
        }
        return sum;
    }
}
