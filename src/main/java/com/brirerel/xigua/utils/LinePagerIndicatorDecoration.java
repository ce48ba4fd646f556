/*
 * Draws one short line per adapter item under a horizontal LinearLayoutManager list, colouring the
 * page taken as current; unless drawn over the items, it reserves a strip of space below them.
 */
package com.brirerel.xigua.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of short lines under a horizontal pager, the current page's line highlighted.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {
    /**
     * System density converts the dp sizes below into pixels.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHeight = (int) (24 * DP);
    private final float mLineWidth = 16 * DP;
    private final float mGap = 6 * DP;
    private final boolean mOver;

    public LinePagerIndicatorDecoration() {
        this(false);
    }

    /**
     * True draws over the items and reserves no space.
     */
    LinePagerIndicatorDecoration(boolean over) {
        mOver = over;
        mPaint.setStrokeWidth(3 * DP);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!mOver) {
            outRect.bottom = mHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A list with no items draws nothing.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (count == 0) {
            return;
        }
        // The cast needs a LinearLayoutManager.
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int active = manager.findFirstVisibleItemPosition();
        View first = manager.findViewByPosition(active);
        // When the first visible item's right edge has passed the centre of the list, most of the
        // screen shows the next item, so that one is marked.
        if (first != null && first.getRight() < parent.getWidth() / 2) {
            active++;
        }
        // Centres the row: width 1080 px, 3 items, 48 px lines and 18 px gaps give x = (1080 − 144
        // − 36) / 2 = 450.
        float x = (parent.getWidth() - count * mLineWidth - (count - 1) * mGap) / 2;
        // Without overlay the lines sit in the middle of the reserved strip; with overlay they sit
        // two strip heights above the bottom.
        float y = parent.getHeight() - (mOver ? 2 * mHeight : mHeight / 2f);
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == active ? 0xFFFF5A36 : 0xFFCCCCCC);
            c.drawLine(x, y, x + mLineWidth, y, mPaint);
            x += mLineWidth + mGap;
        }
    }
}
