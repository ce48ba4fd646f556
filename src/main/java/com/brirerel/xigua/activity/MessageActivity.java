/*
 * Shows a paged list of the user's messages, fetched with the stored access token. It supports
 * pull-to-refresh, load-more on scroll, and a dropdown on the toolbar title that switches between
 * two message types. The dropdown writes msgType, and refresh, the swipe listener and the
 * load-more listener read it when they run. refresh restarts at page 1 and replaces the list,
 * while loadMore asks for mNextRequestPage and appends; both pass the page to setData, which
 * advances the counter and uses the page's size to judge whether more pages remain. onCreate runs
 * initView, then initAdapter, then the first refresh, because each step uses what the one before
 * set up.
 */
package com.brirerel.xigua.activity;

import android.content.Intent;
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
import com.brirerel.xigua.adapter.MessageAdapter;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.BaseWebView;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.MessageBean;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.brirerel.xigua.utils.SimpleDividerDecoration;
import com.orhanobut.logger.Logger;

import java.util.List;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * 消息中心的activity页面
 */

public class MessageActivity extends BaseActivity {

    /**
     * Sent as the page size of every request and reused in setData as the threshold: a page with
     * fewer than 20 items is treated as the last one.
     */
    private static final int PAGE_SIZE = 20;
    private MessageAdapter mAdapter;
    /**
     * 1-based number of the page the next request asks for; refresh resets it to 1 and setData
     * increments it after each delivered page.
     */
    private int mNextRequestPage = 1;

    protected TextView mRightDeclare;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected TextView mTitle;
    /**
     * The system option sets it to the empty string and the person option to "user". It starts
     * empty, so the first load uses the system option's value.
     */
    String msgType = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up first, because initAdapter attaches to mRecyclerView and refresh
        // stops mSwipeRefreshLayout.
        initView();
        initTitle();
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initAdapter();
        refresh(msgType);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(msgType);
            }
        });
    }

    private void initTitle() {
        getToolbarTitle().setText("消息中心  ");
        final Drawable selectDrawable = getResources().getDrawable(R.drawable.select_btn);
        getToolbarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup and its two options are built on every tap of the title, and each
                // option closes the popup that created it.
                View popView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.message_select_layout, null);
                final TextView systemOption = (TextView) popView.findViewById(R.id.message_system);
                final TextView personOption = (TextView) popView.findViewById(R.id.message_person);
                final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                systemOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type is stored before refreshing so that later pull-to-refresh and
                        // load-more requests keep asking for the same type.
                        msgType = "";
                        refresh(msgType);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                personOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgType = "user";
                        refresh(msgType);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                popupWindow.setOutsideTouchable(false);
                popupWindow.setTouchable(true);
                popupWindow.showAsDropDown(getToolbarTitle(), 1, 2);
            }
        });
        // setCompoundDrawables draws the drawable within its own bounds, so they are set to its
        // minimum size first; with empty bounds nothing would show.
        selectDrawable.setBounds(0, 0, selectDrawable.getMinimumWidth(), selectDrawable.getMinimumHeight());
        getToolbarTitle().setCompoundDrawables(null, null, selectDrawable, null);
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getToolbarRightDeclare().setVisibility(View.GONE);
    }

    private void refresh(String msgType) {
        // Page 1 is requested, and setData then moves the counter to 2, so the next load-more
        // continues from there.
        mNextRequestPage = 1;
        // Load-more is switched off while page 1 is in flight, so a scroll to the end can't fire
        // loadMore with the counter that is being reset.
        mAdapter.setEnableLoadMore(false);
        // Same query as loadMore: type, token, two empty strings, page and size. bindToLifecycle
        // ends the subscription with the activity so callbacks don't reach destroyed views.
        RetrofitHelper.getInstance().getBaseService()
                .getSystemMessage(msgType,UserUtils.getInstance().queryAccessToken(),"","",mNextRequestPage,PAGE_SIZE)
                .compose(RxSchedulerHelper.<MessageBean>io_main())
                .compose(this.<MessageBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<MessageBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(MessageBean datas) {
                        setData(true, datas.getMsgPageVO().getContent());
                        // Load-more is restored only when a page arrives; the spinner also stops on a failure.
                        mAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base subscriber passes the error on to mRxErrorHandler.
                        super.onError(t);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void setData(boolean isRefresh, List<MessageBean.MsgPageVOBean.ContentBean> data) {
        // Incremented before the data is inspected, so even an empty or null page advances the
        // counter.
        mNextRequestPage++;

        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mAdapter.setNewData(data);
        } else {
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        // A refresh returning 7 items gives 7 < 20, so load-more ends and the toast appears. A
        // full page of 20 calls loadMoreComplete instead, so the next scroll to the bottom
        // triggers loadMore again.
        if (size < PAGE_SIZE) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh);
            Toast.makeText(MessageActivity.this, "no more data", Toast.LENGTH_SHORT).show();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    private void initAdapter() {
        mAdapter = new MessageAdapter();
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_layout, null));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SimpleDividerDecoration(this,true));
        // The RecyclerView is passed so the adapter can watch it scroll to the end. msgType is
        // read when the callback fires, so a later type change applies.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore(msgType);
            }
        },mRecyclerView);
        mAdapter.openLoadAnimation(4);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MessageActivity.this,BaseWebView.class);
                MessageBean.MsgPageVOBean.ContentBean contentBean = (MessageBean.MsgPageVOBean.ContentBean) adapter.getItem(position);
                String messageUrl = "http://api-static.example/message/message.html?msgId=";
                // The detail page is a web address built from the message id plus type=1, handed
                // to BaseWebView under the "url" extra.
                intent.putExtra("url",messageUrl+contentBean.getId()+"&type=1");
                Logger.d(contentBean.toString()+"\n"+contentBean.getTitle()+"\n"+contentBean.getContent()+
                "\n"+messageUrl+contentBean.getId()+"&type=1");
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadMore(String msgType) {
        // Unlike refresh, it leaves mNextRequestPage as setData left it, so it asks for the page
        // after the last one delivered.
        RetrofitHelper.getInstance().getBaseService()
                .getSystemMessage(msgType,UserUtils.getInstance().queryAccessToken(),"","",mNextRequestPage,PAGE_SIZE)
                .compose(RxSchedulerHelper.<MessageBean>io_main())
                .compose(this.<MessageBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<MessageBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(MessageBean datas) {
                        setData(false, datas.getMsgPageVO().getContent());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The counter is not advanced on failure, so the adapter's retry asks for
                        // the same page again.
                        mAdapter.loadMoreFail();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // initView looks up right_declare, recyclerView and swipeRefreshLayout, so this layout is
        // expected to hold those ids.
        return R.layout.event_fragment_layout;
    }

    private void initView() {
        mRightDeclare = (TextView) findViewById(R.id.right_declare);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }
}
