/*
 * Draws a one-pixel divider under each list item, either across the full width or inset by 15 dp
 * on both sides.
 */
package com.brirerel.xigua.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirerel.xigua.R;

/**
 * A 1px line under each item; full width, or inset by 15dp on both sides.
 */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mInset;

    public SimpleDividerDecoration(Context context) {
        this(context, false);
    }

    public SimpleDividerDecoration(Context context, boolean fullWidth) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.divider));
        // At density 2 the inset is 30 px; full width uses 0.
        mInset = fullWidth ? 0 : (int) (15 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Leaves a one-pixel gap below every item, which onDraw fills with the line.
        outRect.bottom = 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The list's own padding is added to the inset, so the line stays within the padded area.
        int left = parent.getPaddingLeft() + mInset;
        int right = parent.getWidth() - parent.getPaddingRight() - mInset;
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Each attached child, the last one included, gets a line at its bottom edge, inside
            // the gap reserved by getItemOffsets.
            int bottom = parent.getChildAt(i).getBottom();
            c.drawRect(left, bottom, right, bottom + 1, mPaint);
        }
    }
}
