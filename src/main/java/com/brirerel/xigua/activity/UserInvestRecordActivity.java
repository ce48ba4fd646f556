/*
 * Shows the current user's investment records as a paged list in a RecyclerView inside a
 * SwipeRefreshLayout, built the same way as the transaction record screen. onCreate sets up the
 * views, the title dropdown and UserInvestRecordAdapter, then loads the first page.
 * Pull-to-refresh and the dropdown call refresh, and the adapter's load-more callback calls
 * loadMore. Both send the shared status string and mNextRequestPage, and both hand their rows to
 * setData, which moves the page counter forward and decides whether paging has ended.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirerel.xigua.R;
import com.brirerel.xigua.adapter.UserInvestRecordAdapter;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.UserInvestRecordBean;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.brirerel.xigua.utils.SimpleDividerDecoration;

import java.util.List;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class UserInvestRecordActivity extends BaseActivity {
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    private UserInvestRecordAdapter mAdapter;
    /**
     * Next page to request. refresh resets it to 1 and setData adds one per delivered page, so it
     * reads 2 after a successful refresh.
     */
    private int mNextRequestPage = 1;
    /**
     * Both the requested page size and the threshold below which setData treats a page as the last
     * one.
     */
    private static final int PAGE_SIZE = 20;
    protected RelativeLayout mToolbar;
    /**
     * Comma-separated status list sent with every request. It starts as "4,6,7,8,9", and the
     * dropdown switches it between that, "4,6,7" and "8,9".
     */
    private String status = "4,6,7,8,9";

    @Override
    protected int getLayoutId() {
        return R.layout.event_fragment_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first because mToolbar, mRecyclerView and mSwipeRefreshLayout are used
        // later. initAdapter must come before refresh, which dereferences mAdapter.
        initView();
        initTitle();
        initAdapter();
        refresh(status);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(status);
            }
        });
    }

    /**
     * Starts again at page 1 with the given status and keeps load-more off until the reply
     * arrives, so no loadMore runs for the same page in the meantime. Only the access token is
     * sent; this request carries no phone number.
     */
    private void refresh(String status) {
        mNextRequestPage = 1;
        mAdapter.setEnableLoadMore(false);
        String accessToken = UserUtils.getInstance().queryAccessToken();
        RetrofitHelper.getInstance()
                .getBaseService()
                .getUserInvestRecordData(accessToken, status, mNextRequestPage, PAGE_SIZE)
                .compose(RxSchedulerHelper.<UserInvestRecordBean>io_main())
                .compose(this.<UserInvestRecordBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<UserInvestRecordBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(UserInvestRecordBean data) {
                        // Replaces the rows, then turns load-more back on and stops the pull
                        // spinner. On failure only the spinner stops, and load-more stays off
                        // until a later refresh succeeds.
                        setData(true, data.getOrderFormVOs().getContent());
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

    private void initAdapter() {
        mAdapter = new UserInvestRecordAdapter();
        // The empty layout is shown whenever the adapter holds no rows.
        mAdapter.setEmptyView(LayoutInflater.from(UserInvestRecordActivity.this).inflate(R.layout.empty_layout, null));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Registering with mRecyclerView lets the adapter call loadMore when the list is scrolled
        // to its end.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore(status);
            }
        }, mRecyclerView);
        mRecyclerView.addItemDecoration(new SimpleDividerDecoration(UserInvestRecordActivity.this,
                true));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Requests page mNextRequestPage with the current status and appends it through
     * setData(false). The counter is not reset here.
     */
    private void loadMore(String status) {
        String accessToken = UserUtils.getInstance().queryAccessToken();
        RetrofitHelper.getInstance().getBaseService().getUserInvestRecordData(accessToken,status,mNextRequestPage , PAGE_SIZE)
                .compose(RxSchedulerHelper.<UserInvestRecordBean>io_main())
                .compose(this.<UserInvestRecordBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<UserInvestRecordBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(UserInvestRecordBean data) {
                        data.getOrderFormVOs().getContent().size();
                        setData(false,data.getOrderFormVOs().getContent());
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base subscriber passes the error to mRxErrorHandler. loadMoreFail
                        // then ends the adapter's loading state so the user can retry.
                        super.onError(t);
                        mAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Sets the title, adds a dropdown arrow at the title's right, and opens a three-item status
     * menu on a title click. The back button closes the screen, and the right-hand toolbar item is
     * hidden.
     */
    private void initTitle() {
        getToolbarTitle().setText("投资记录  ");
        Drawable selectDrawable = getResources().getDrawable(R.drawable.select_btn);
        getToolbarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu view and popup are rebuilt on every click on the title.
                View contentView = LayoutInflater.from(UserInvestRecordActivity.this).
                        inflate(R.layout.invest_record_select_layout, null);
                TextView investAll = (TextView) contentView.findViewById(R.id.invest_all);
                TextView investIng = (TextView) contentView.findViewById(R.id.invest_ing);
                TextView investDone = (TextView) contentView.findViewById(R.id.invest_done);
                final PopupWindow  popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                investAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Restores the default status list, reloads from page 1, and closes the
                        // popup.
                        status = "4,6,7,8,9";
                        refresh(status);
                        if(popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                investIng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selects the "4,6,7" status list and reloads from page 1.
                        status = "4,6,7";
                        refresh(status);
                        if(popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                investDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selects the "8,9" status list and reloads from page 1.
                        status = "8,9";
                        refresh(status);
                        if(popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                // Outside touches do not close the popup; each item handler closes it after
                // starting the reload.
                popupWindow.setOutsideTouchable(false);
                popupWindow.setTouchable(true);
                // Unlike the title click target, the popup is anchored below the whole toolbar
                // layout, offset by 1 and 2 pixels.
                popupWindow.showAsDropDown(mToolbar,1,2);
            }
        });
        // setCompoundDrawables uses the drawable's own bounds, so the arrow is sized to its
        // minimum width and height first; without bounds it would not be drawn.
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
        mToolbar = (RelativeLayout) findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }

    /**
     * Takes a raw List because the bean's content type is passed through unchanged to the adapter.
     * The page counter goes up first and null counts as 0 rows. Example: a load-more page of 20
     * rows is appended and calls loadMoreComplete. A page of 3 rows is appended, calls
     * loadMoreEnd(false) and shows the toast.
     */
    private void setData(boolean isRefresh, List data) {
        mNextRequestPage++;
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mAdapter.setNewData(data);
        } else {
            // An empty load-more page adds nothing.
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        // Also true for an empty page, so paging stops there too.
        if (size < PAGE_SIZE) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh);
            Toast.makeText(this, "no more data", Toast.LENGTH_SHORT).show();
        } else {
            mAdapter.loadMoreComplete();
        }
    }
}
