/*
 * Lists all products in a pull-to-refresh RecyclerView with dividers, loading PAGE_SIZE products
 * per request from getProductList. refresh starts again at page 1 and swaps in the results;
 * loadMore is triggered by the adapter at the list's end and appends the page that
 * mNextRequestPage names. setData is the common sink: it advances the page counter, updates the
 * adapter and decides from the page size whether more can follow. Both requests end with the
 * fragment's lifecycle and report errors through mRxErrorHandler.
 */
package com.brirerel.xigua.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirerel.xigua.R;
import com.brirerel.xigua.activity.ProductDetailActivity;
import com.brirerel.xigua.adapter.FinacialListAdapter;
import com.brirerel.xigua.base.BaseFragment;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.ProductListBean;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.brirerel.xigua.utils.SimpleDividerDecoration;

import java.util.List;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * 理财 tab: every product, paged PAGE_SIZE at a time; a tap opens the product's detail.
 */
public class FinancialFragment extends BaseFragment {

    private static final int PAGE_SIZE = 20;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private FinacialListAdapter mAdapter;
    /**
     * Next page to request, counting from 1; reset by refresh and bumped once per received page in
     * setData.
     */
    private int mNextRequestPage = 1;

    public static FinancialFragment newInstance() {
        Bundle args = new Bundle();
        FinancialFragment fragment = new FinancialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.financial_fragment_layout, container, false);
        initView(mainView);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter();
        // The first load runs as soon as the view exists, after initAdapter has created mAdapter,
        // which refresh needs.
        refresh();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initView(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
    }

    private void initAdapter() {
        mAdapter = new FinacialListAdapter();
        mAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.empty_layout, null));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new SimpleDividerDecoration(getContext()));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);
        mAdapter.openLoadAnimation(4);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's bean; the product id from its productShowVO is passed as the
                // productId extra that ProductDetailActivity is started with.
                ProductListBean.InvestmentPageVOBean.ContentBean item = (ProductListBean.InvestmentPageVOBean.ContentBean) adapter.getItem(position);
                Intent i = new Intent(getContext(), ProductDetailActivity.class);
                i.putExtra("productId", item.getProductShowVO().getProductId());
                startActivity(i);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void refresh() {
        mNextRequestPage = 1;
        // Disabled so the adapter cannot fire loadMore while page 1 is still in flight and the
        // counter is being reset.
        mAdapter.setEnableLoadMore(false);
        RetrofitHelper.getInstance().getBaseService().getProductList(mNextRequestPage, PAGE_SIZE)
                .compose(RxSchedulerHelper.<ProductListBean>io_main())
                .compose(this.<ProductListBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<ProductListBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(ProductListBean data) {
                        setData(true, data.getInvestmentPageVO().getContent());
                        // Paging resumes and the refresh spinner stops only once the new first
                        // page has been set.
                        mAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void loadMore() {
        // No reset here: it requests whatever page the last setData left, e.g. 3 after two pages
        // have arrived.
        RetrofitHelper.getInstance().getBaseService().getProductList(mNextRequestPage, PAGE_SIZE)
                .compose(RxSchedulerHelper.<ProductListBean>io_main())
                .compose(this.<ProductListBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<ProductListBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(ProductListBean data) {
                        setData(false, data.getInvestmentPageVO().getContent());
                    }
                });
    }

    private void setData(boolean isRefresh, List<ProductListBean.InvestmentPageVOBean.ContentBean> data) {
        mNextRequestPage++;
        // null is treated as an empty page of size 0.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            // On refresh the list is replaced even when the page is empty; on load-more an empty
            // page leaves the list alone.
            mAdapter.setNewData(data);
        } else if (size > 0) {
            mAdapter.addData(data);
        }
        // Fewer rows than PAGE_SIZE marks the last page: 20 rows calls loadMoreComplete and paging
        // goes on, while 12 rows calls loadMoreEnd and shows the no more data toast; after a
        // refresh the gone flag is true, so the end footer is hidden.
        if (size < PAGE_SIZE) {
            mAdapter.loadMoreEnd(isRefresh);
            Toast.makeText(getContext(), "no more data", Toast.LENGTH_SHORT).show();
        } else {
            mAdapter.loadMoreComplete();
        }
    }
}
