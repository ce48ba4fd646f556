/*
 * Lists the investment records for one product in pages of PAGE_SIZE rows, with pull-to-refresh
 * and load-more at the end of the list. onCreate binds the views, builds the adapter, reads the
 * product id from the intent in initTitle, and then calls refresh for the first page. refresh and
 * loadMore send the same paged request and both pass the rows to setData, which advances
 * mNextRequestPage and tells the adapter whether more pages remain. initTitle must run before
 * refresh because the request uses mProductId.
 */
package com.brirerel.xigua.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirerel.xigua.R;
import com.brirerel.xigua.adapter.ProductRecordAdapter;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.ProductRecordBean;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.brirerel.xigua.utils.SimpleDividerDecoration;

import java.util.List;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class ProductRecordActivity extends BaseActivity {

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private String mProductId;
    private static final int PAGE_SIZE = 20;
    private ProductRecordAdapter mAdapter;
    /**
     * Page number for the next request. refresh resets it to 1, and each successful response
     * advances it by one.
     */
    private int mNextRequestPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initAdapter();
        initTitle();
        refresh(mProductId);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(mProductId);
            }
        });


    }

    private void initAdapter() {
        mAdapter = new ProductRecordAdapter();
        // Empty view the adapter shows when it holds no rows.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        mAdapter.setEmptyView(emptyView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SimpleDividerDecoration(this, true));
        // Reaching the end of the list calls loadMore for mNextRequestPage; passing mRecyclerView
        // lets the adapter watch its scrolling.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore(mProductId);
            }
        }, mRecyclerView);
        mAdapter.openLoadAnimation(4);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadMore(String productId) {
        RetrofitHelper.getInstance().getBaseService().getProductRecord(productId, mNextRequestPage, PAGE_SIZE)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<ProductRecordBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(ProductRecordBean productRecordBean) {
                        setData(false, productRecordBean.getInvestmentPageVO().getContent());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A failed page never reaches setData, so mNextRequestPage is unchanged
                        // and a retry asks for the same page.
                        mAdapter.loadMoreFail();
                    }
                });
    }

    private void refresh(String productId) {
        mNextRequestPage = 1;
        // Load-more is off while the first page is being fetched and is turned back on only when
        // it succeeds, so scrolling to the end cannot request a page of the old list. After a
        // failed refresh it stays off.
        mAdapter.setEnableLoadMore(false);
        RetrofitHelper.getInstance().getBaseService().getProductRecord(productId, mNextRequestPage, PAGE_SIZE)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<ProductRecordBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(ProductRecordBean productRecordBean) {
                        setData(true, productRecordBean.getInvestmentPageVO().getContent());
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

    private void setData(boolean isRefresh, List<ProductRecordBean.InvestmentPageVOBean.ContentBean> data) {
        mNextRequestPage++;
        // A null list counts as zero rows. For example, a refresh returning 20 rows moves the page
        // to 2 and completes load-more; a later page of 7 rows moves it to 3 and ends load-more,
        // showing the end footer because isRefresh is false.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mAdapter.setNewData(data);
        } else {
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        if (size < PAGE_SIZE) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh);
            // The toast appears on every short page, including a short first page.
            Toast.makeText(this, "no more data", Toast.LENGTH_SHORT).show();
        } else {
            mAdapter.loadMoreComplete();
        }
    }


    private void initTitle() {
        mProductId = getIntent().getStringExtra("productId");
        getToolbarTitle().setText("投资记录");
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }
}
