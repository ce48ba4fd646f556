/*
 * Shows the current user's asset records as a paged list in a RecyclerView inside a
 * SwipeRefreshLayout, with one TransactionRecordAdapter holding the rows. onCreate sets up the
 * views, the title dropdown and the adapter, then loads the first page. Pull-to-refresh and the
 * dropdown items call refresh. The adapter's load-more callback calls loadMore. Both requests send
 * the shared dealType filter and mNextRequestPage, and both pass their page to setData, which
 * moves the page counter forward and tells the adapter whether another page can follow.
 */
package com.brirerel.xigua.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirerel.xigua.R;
import com.brirerel.xigua.adapter.TransactionRecordAdapter;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.TranceDetailRecordBean;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.brirerel.xigua.utils.SimpleDividerDecoration;

import java.util.List;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class TranceRecordActivity extends BaseActivity {
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page number sent with the next request. refresh resets it to 1 and setData adds one after
     * each successful response, so after a successful refresh it is 2 and the next loadMore asks
     * for page 2.
     */
    private int mNextRequestPage = 1;
    private TransactionRecordAdapter mAdapter;
    /**
     * Used both as the requested page size and, in setData, as the threshold: a response with
     * fewer than 20 rows is treated as the last page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Filter sent with every request, empty at start. Only the title dropdown changes it, to "" or
     * "-2". Because refresh and loadMore both read it, later pages keep the filter of the first
     * page.
     */
    private String dealType= "";

    @Override
    protected int getLayoutId() {
        // This layout must contain the recyclerView and swipeRefreshLayout ids that initView looks
        // up.
        return R.layout.event_fragment_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first because initAdapter and refresh use the two views. initAdapter
        // must run before refresh, which calls mAdapter.setEnableLoadMore and would hit a null
        // adapter otherwise.
        initView();
        initTtile();
        initAdapter();
        refresh(dealType);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(dealType);
            }
        });
    }

    private void initAdapter() {
        mAdapter = new TransactionRecordAdapter();
        // The empty layout is what the list shows when the adapter holds no rows, for example
        // after a refresh returns an empty page.
        mAdapter.setEmptyView(LayoutInflater.from(TranceRecordActivity.this).inflate(R.layout.empty_layout, null));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SimpleDividerDecoration(TranceRecordActivity.this,
                true));
        // Passing mRecyclerView lets the adapter watch scrolling and call loadMore when the user
        // reaches the end of the list.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore(dealType);
            }
        }, mRecyclerView);
        mAdapter.openLoadAnimation(4);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Requests the page in mNextRequestPage without resetting it, and appends the result through
     * setData(false). On failure, loadMoreFail takes the adapter out of its loading state so the
     * user can retry.
     */
    private void loadMore(String dealType) {
        String accessToken = UserUtils.getInstance().queryAccessToken();
        String phone = UserUtils.getInstance().queryFirstPhone();
        RetrofitHelper.getInstance().getBaseService().getTranceDetail(accessToken,phone,dealType,mNextRequestPage ,PAGE_SIZE)
                .compose(RxSchedulerHelper.<TranceDetailRecordBean>io_main())
                .compose(this.<TranceDetailRecordBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<TranceDetailRecordBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(TranceDetailRecordBean data) {
                        setData(false,data.getUserAssetsRecordVOPage().getContent());
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base subscriber passes the error to mRxErrorHandler before the
                        // adapter is told the load failed.
                        super.onError(t);
                        mAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Reloads from page 1. Load-more is switched off until the first page arrives, so a scroll to
     * the bottom cannot start a loadMore for the same page during the reload.
     */
    private void refresh(String dealType) {
        mNextRequestPage = 1;
        mAdapter.setEnableLoadMore(false);
        String accessToken = UserUtils.getInstance().queryAccessToken();
        String phone = UserUtils.getInstance().queryFirstPhone();

        RetrofitHelper.getInstance().getBaseService().getTranceDetail(accessToken,phone,dealType,mNextRequestPage, PAGE_SIZE)
                .compose(RxSchedulerHelper.<TranceDetailRecordBean>io_main())
                .compose(this.<TranceDetailRecordBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<TranceDetailRecordBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(TranceDetailRecordBean data) {
                        // Replaces the rows, then turns load-more back on and stops the pull
                        // spinner. If the request fails, only the spinner stops, and load-more
                        // stays off until a later refresh succeeds.
                        setData(true,data.getUserAssetsRecordVOPage().getContent());
                        mAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Increments the page counter before anything else, so on any delivered page it points at the
     * next one. A null list counts as size 0. Example: refresh returns 20 rows, so it calls
     * setNewData, sets the page to 2 and calls loadMoreComplete. A later loadMore returns 7 rows,
     * so it appends them, sets the page to 3, calls loadMoreEnd(false) and shows the toast.
     */
    private void setData(boolean isRefresh,List<TranceDetailRecordBean.UserAssetsRecordVOPageBean.ContentBean> data) {
        mNextRequestPage++;
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mAdapter.setNewData(data);
        } else {
            // An empty page during load-more leaves the list as it is.
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        // Also true for 0 rows, so an empty page ends paging too.
        if (size < PAGE_SIZE) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh);
            Toast.makeText(this, "no more data", Toast.LENGTH_SHORT).show();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * Sets the title text and adds a dropdown arrow on the right of the title. A click on the
     * title opens a menu that switches dealType. The back button closes the screen, and the
     * right-hand toolbar item is hidden.
     */
    private void initTtile() {
        getToolbarTitle().setText("交易记录  ");
        Drawable selectDrawable = getResources().getDrawable(R.drawable.select_btn);
        getToolbarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new menu view and popup are built on every title click.
                View contentView = LayoutInflater.from(TranceRecordActivity.this).
                        inflate(R.layout.trance_select_layout, null);
                TextView  tranceDetail = (TextView) contentView.findViewById(R.id.trance_detail);
                TextView withdrawRecord = (TextView) contentView.findViewById(R.id.
                        withdraw_record);
                final PopupWindow  popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tranceDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the filter, reloads from page 1, then closes the popup.
                        dealType = "";
                        refresh(dealType);
                        if(popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                withdrawRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sets the "-2" filter and reloads from page 1 with it.
                        dealType = "-2";
                        refresh(dealType);
                        if(popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                // Outside touches do not close the popup; the two item handlers close it after
                // they start the reload.
                popupWindow.setOutsideTouchable(false);
                popupWindow.setTouchable(true);
                // The popup is anchored below the title view, offset by 1 and 2 pixels.
                popupWindow.showAsDropDown(getToolbarTitle(),1,2);
            }
        });
        // setCompoundDrawables draws using the drawable's own bounds, so they are set here to its
        // minimum size; without bounds the arrow would not appear.
        selectDrawable.setBounds(0,0,selectDrawable.getMinimumWidth(),selectDrawable.getMinimumHeight());
        getToolbarTitle().setCompoundDrawables(null, null, selectDrawable, null);

        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getToolbarRightDeclare().setVisibility(View.GONE);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }
}
