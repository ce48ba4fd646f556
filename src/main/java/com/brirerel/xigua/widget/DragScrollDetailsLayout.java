/*
 * Stacks its children vertically, one per page of its own height, and switches between the first
 * two by scrolling this layout. When the drag has been seen as a page change, the touch handlers
 * move the scroll offset with the finger. On release, the page flips when the drag went more than
 * a fifth of the height, and a Scroller then animates to the chosen page one frame at a time
 * through run. mCurrentTargetIndex holds the page now shown; scroll 0 is the upper page and the
 * layout height is the lower one.
 */
package com.brirerel.xigua.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Two stacked pages, each as tall as this layout. Dragging up past the end of the upper page
 * slides to the lower one; dragging down at the top of the lower page slides back.
 */
public class DragScrollDetailsLayout extends LinearLayout implements Runnable {

    public interface OnSlideFinishListener {
        void onStatueChanged(CurrentTargetIndex status);
    }

    /**
     * UPSTAIRS is the first child, DOWNSTAIRS the second.
     */
    public enum CurrentTargetIndex {
        UPSTAIRS, DOWNSTAIRS
    }

    private final Scroller mScroller;
    private final int mTouchSlop;
    private CurrentTargetIndex mCurrentTargetIndex = CurrentTargetIndex.UPSTAIRS;
    private OnSlideFinishListener mOnSlideFinishListener;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public DragScrollDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        // Movements up to this distance are not taken as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Also reports the page shown now. */
    public void setOnSlideDetailsListener(OnSlideFinishListener listener) {
        mOnSlideFinishListener = listener;
        // The listener must not be null, since it is called at once.
        listener.onStatueChanged(mCurrentTargetIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is forced to the layout's exact width and height, so each fills one
            // page.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i is placed i pages down, so the second child starts just below the visible
            // area.
            getChildAt(i).layout(0, i * (b - t), r - l, (i + 1) * (b - t));
        }
        if (changed) {
            // After a size change the scroll is reset so the current page stays in view.
            scrollTo(0, baseScroll());
        }
    }

    /**
     * The scroll offset that shows the current page: 0 for the upper page, the full height for the
     * lower one.
     */
    private int baseScroll() {
        return mCurrentTargetIndex == CurrentTargetIndex.UPSTAIRS ? 0 : getHeight();
    }

    /**
     * True if the view, or any visible view inside it, can still scroll in the direction (positive
     * is down); invisible views are skipped.
     */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (canScroll(((ViewGroup) view).getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (getChildCount() < 2) {
            return super.canScrollVertically(direction);
        }
        // Towards the other page the layout can always scroll, so an enclosing scrolling parent
        // treats the layout as still scrollable in that direction.
        return mCurrentTargetIndex == CurrentTargetIndex.UPSTAIRS
                ? direction > 0 || canScroll(getChildAt(0), direction)
                : direction < 0 || canScroll(getChildAt(1), direction);
    }

    /** Starts a drag when the move leaves the current page's end towards the other page. */
    private boolean startDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        // No drag when there are fewer than two pages, a slide is still animating, the move is
        // within the touch slop, or the move is more horizontal than vertical.
        if (getChildCount() < 2 || !mScroller.isFinished() || Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(ev.getX() - mDownX)) {
            return false;
        }
        // On the upper page only an upward move with nothing left to scroll down counts; on the
        // lower page only a downward move with nothing left to scroll up.
        mDragging = mCurrentTargetIndex == CurrentTargetIndex.UPSTAIRS
                ? dy < 0 && !canScroll(getChildAt(0), 1)
                : dy > 0 && !canScroll(getChildAt(1), -1);
        if (mDragging) {
            // Resetting the start point to the current finger position keeps the page from jumping
            // by the slop distance.
            mDownY = ev.getY();
            // Stops the parents from taking the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            // Returning true takes the rest of the gesture from the children.
            return startDrag(ev);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDrag(ev)) {
                    // Example: height 1000, upper page, finger moved up 300 px gives scroll 0 −
                    // (−300) = 300; the result is kept between 0 and the height.
                    int scroll = (int) (baseScroll() - (ev.getY() - mDownY));
                    scrollTo(0, Math.max(0, Math.min(getHeight(), scroll)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // A drag beyond a fifth of the height flips the page; with height 1000, a 300
                    // px drag switches, and a 150 px drag falls back.
                    if (Math.abs(getScrollY() - baseScroll()) > getHeight() / 5) {
                        mCurrentTargetIndex = mCurrentTargetIndex == CurrentTargetIndex.UPSTAIRS
                                ? CurrentTargetIndex.DOWNSTAIRS : CurrentTargetIndex.UPSTAIRS;
                        if (mOnSlideFinishListener != null) {
                            mOnSlideFinishListener.onStatueChanged(mCurrentTargetIndex);
                        }
                    }
                    // Animates from the current offset to the new page's offset; a drag that did
                    // not flip the page slides back.
                    mScroller.startScroll(0, getScrollY(), 0, baseScroll() - getScrollY());
                    postOnAnimation(this);
                }
                break;
        }
        // Always consuming the event keeps the later events of the gesture coming to this view.
        return true;
    }

    /** Steps the slide once per animation frame. */
    @Override
    public void run() {
        // computeScrollOffset returns false once the slide is done, which ends the reposting.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postOnAnimation(this);
        }
    }
}
