// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter: a small replacement written for this project.
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Rows from one layout, an empty view when there are none, a load-more footer, item clicks and a load animation. */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int ITEM = 0, EMPTY = 1, FOOTER = 2;
    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;
    private View mEmptyView;
    private OnItemClickListener mItemClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable, mLoading, mEnd, mEndGone, mFailed;
    private int mAnimation, mLastAnimated = -1;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    /** Takes the caller's list as its rows (later changes to it show here) and starts paging afresh. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoading = mEnd = mFailed = false;
        mLastAnimated = -1;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        // The recyclerView argument is ignored in this stub. The library keeps it as the adapter's
        // RecyclerView when none is set yet.
        mLoadMoreListener = listener;
        mLoadMoreEnable = true;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
        notifyDataSetChanged();
    }

    /** No more pages: the footer says so, or goes away when gone is true. */
    public void loadMoreEnd(boolean gone) {
        mLoading = false;
        mEnd = true;
        mEndGone = gone;
        notifyDataSetChanged();
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** The requested page has arrived: reaching the footer again asks for the next one. */
    public void loadMoreComplete() {
        mLoading = false;
        notifyDataSetChanged();
    }

    /** The requested page failed: the footer says so, and a tap on it asks again. */
    public void loadMoreFail() {
        mLoading = false;
        mFailed = true;
        notifyDataSetChanged();
    }

    /** 1 fade in, 2 scale in, 3 slide in from the bottom, 4 from the left, 5 from the right. */
    public void openLoadAnimation(int animationType) {
        mAnimation = animationType;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    private boolean showEmpty() {
        return mData.isEmpty() && mEmptyView != null;
    }

    private boolean showFooter() {
        return mLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty() && !(mEnd && mEndGone);
    }

    @Override
    public int getItemCount() {
        // Counts no header views. The library also adds views set with addHeaderView and
        // addFooterView, which this stub does not have.
        return showEmpty() ? 1 : mData.size() + (showFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return showEmpty() ? EMPTY : position < mData.size() ? ITEM : FOOTER;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == EMPTY) {
            if (mEmptyView.getParent() != null) ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
            FrameLayout box = new FrameLayout(mContext);
            box.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
            box.addView(mEmptyView);
            view = box;
        } else if (viewType == FOOTER) {
            TextView footer = new TextView(mContext);
            footer.setGravity(Gravity.CENTER);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(0, pad, 0, pad);
            footer.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFailed) {
                        mFailed = false;
                        notifyDataSetChanged();
                    }
                }
            });
            view = footer;
        } else {
            view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        }
        // This stub always builds a plain BaseViewHolder and casts it to K. The library builds an
        // instance of the subclass given as K by reflection.
        final K holder = (K) new BaseViewHolder(view);
        if (viewType == ITEM) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == ITEM) {
            convert(holder, mData.get(position));
            animate(holder.itemView, position);
        } else if (type == FOOTER) {
            ((TextView) holder.itemView).setText(mEnd ? "没有更多数据" : mFailed ? "加载失败,点击重试" : "正在加载中...");
            // Binding the footer means the list has reached its end: ask once for the next page.
            if (!mEnd && !mLoading && !mFailed) {
                mLoading = true;
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadMoreEnable && mLoading) mLoadMoreListener.onLoadMoreRequested();
                    }
                });
            }
        }
    }

    private void animate(View v, int position) {
        if (mAnimation < 1 || mAnimation > 5 || position <= mLastAnimated) return;
        mLastAnimated = position;
        float w = v.getResources().getDisplayMetrics().widthPixels;
        PropertyValuesHolder[] p;
        switch (mAnimation) {
            case 1: p = new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("alpha", 0, 1)}; break;
            case 2: p = new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("scaleX", .5f, 1), PropertyValuesHolder.ofFloat("scaleY", .5f, 1)}; break;
            // This stub slides in from half the screen width below. The library's bottom slide
            // starts from the view's measured height.
            case 3: p = new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translationY", w / 2, 0)}; break;
            default: p = new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translationX", mAnimation == 4 ? -w : w, 0)};
        }
        ObjectAnimator.ofPropertyValuesHolder(v, p).setDuration(300).start();
    }
}
