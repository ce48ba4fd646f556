/*
 * Shows the logged-in user's invite records as a paged vertical list. onCreate builds the list
 * and, if an access token is stored, loads page 1. Each press of the next view requests the page
 * held in mNextRequestPage and appends it. Both paths pass their results to setData, which
 * advances the page counter and tells the adapter whether more pages remain. Without a token,
 * either path shows a toast and opens LoginActivity instead of sending a request.
 */
package com.brirerel.xigua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brirerel.xigua.R;
import com.brirerel.xigua.adapter.InviteRecordeAdapter;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.InviteRecordBean;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * 邀请记录的activity
 */

public class InviteRecordActivity extends BaseActivity {

    /**
     * Number of records asked for in each request; a response with fewer records than this is
     * treated as the last page.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * The 1-based page to request next. It starts at 1, and setData raises it by one after every
     * response, including an empty one, so it is 2 after the first load.
     */
    private int mNextRequestPage = 1;
    protected RecyclerView mRecyclerView;
    protected TextView mNext;
    private InviteRecordeAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initAdapter, because initAdapter uses the RecyclerView that
        // initView looks up.
        initView();
        initAdapter();
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getToolbarTitle().setText("邀请记录");
        getToolbarRightDeclare().setVisibility(View.GONE);
        //初次加载数据
        if (!TextUtils.isEmpty(UserUtils.getInstance().queryAccessToken())) {
            getData(mNextRequestPage);
        } else {
            Toast.makeText(InviteRecordActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(InviteRecordActivity.this, LoginActivity.class));
        }

    }

    private void getData(int nextRequestPage) {
        // Loads a page for the stored token and first phone, ties the subscription to this
        // activity through bindToLifecycle, and passes the result to setData(true, ...) so it
        // replaces the list.
        RetrofitHelper.getInstance().getBaseService().getInviteRecordeBean(UserUtils.getInstance().queryAccessToken(), UserUtils.getInstance().queryFirstPhone()
                , nextRequestPage, PAGE_SIZE)
                .compose(RxSchedulerHelper.<InviteRecordBean>io_main())
                .compose(this.<InviteRecordBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<InviteRecordBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(InviteRecordBean inviteRecordBean) {
                        //设置数据,并为recyclerView创建adapter
                        setData(true, inviteRecordBean.getBeInvitedUserPage().getContent());
                        //设置当执行上拉加载更多事件时,可以显示正在加载动画
                        mAdapter.setEnableLoadMore(true);
                    }
                });
    }

    //当isRefresh为true时,刷新数据表,为false时,加载更多数据
    private void setData(boolean isRefresh, List<InviteRecordBean.BeInvitedUserPageBean.ContentBean> data) {
        //因为传入的参数pageSize始终是10,所以每次请求完成后pageIndex次数都要加一次
        this.mNextRequestPage++;

        // Null content counts as zero records, so a null page still ends loading.
        final int size = data == null ? 0 : data.size();
        // Example: page 1 returns 7 records, so the list is replaced; 7 < 10 calls
        // loadMoreEnd(true) and shows the no-more-data toast. With 10 records, loadMoreComplete
        // runs instead and the next press asks for page 2.
        if (isRefresh) {
            //给recyclerview的数据适配器设置数据
            mAdapter.setNewData(data);
        } else {
            if (size > 0) {
                //为recyclerview添加新数据
                mAdapter.addData(data);
            }
        }
        //当数据小于pageSize时,没有更多数据了
        if (size < PAGE_SIZE) {
            //数据加载完成,不能再加载了但是如果设置了加载更多的view，都会显示。 若传入false 则会显示已加载全部数据
            mAdapter.loadMoreEnd(isRefresh);
            Toast.makeText(InviteRecordActivity.this, "no more data", Toast.LENGTH_SHORT).show();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    private void initAdapter() {
        mAdapter = new InviteRecordeAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // This view is shown by the adapter while the list holds no records.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_layout, null));
        mAdapter.openLoadAnimation(4);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mNext = (TextView) findViewById(R.id.next);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(UserUtils.getInstance().queryAccessToken())) {
                    // Requests the page currently in mNextRequestPage (2 after the first load) and
                    // appends it through setData(false, ...). This subscription is bound until the
                    // activity's DESTROY event.
                    RetrofitHelper.getInstance().getBaseService().getInviteRecordeBean
                            (UserUtils.getInstance().queryAccessToken(), UserUtils.getInstance().queryFirstPhone(), mNextRequestPage, PAGE_SIZE)
                            .compose(RxSchedulerHelper.<InviteRecordBean>io_main())
                            .compose(InviteRecordActivity.this.<InviteRecordBean>bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new ErrorHandleSubscriber<InviteRecordBean>(mRxErrorHandler) {
                                @Override
                                public void onNext(InviteRecordBean inviteRecordBean) {
                                    setData(false, inviteRecordBean.getBeInvitedUserPage().getContent());
                                    //设置当执行上拉加载更多事件时,可以显示正在加载动画
                                    mAdapter.setEnableLoadMore(true);
                                }
                            });
                } else {
                    Toast.makeText(InviteRecordActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(InviteRecordActivity.this, LoginActivity.class));
                }

            }
        });
    }
}
