/*
 * Shows the signed-in user's coupons in a paged list with pull-to-refresh and load-more, filtered
 * by a type code picked from a popup under the toolbar title. refresh starts again at page 1 and
 * replaces the list, while loadMore asks for the next page and appends it. Both hand the response
 * to setData, which advances mNextRequestPage and tells the adapter whether more pages may follow.
 * The type field is shared state: the popup options write it, and the pull-to-refresh and
 * load-more listeners read it. Tapping an item of type 30 sends a separate redeem request.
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
import com.brirerel.xigua.adapter.CouponsListAdapter;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.CouponListBean;
import com.brirerel.xigua.bean.SMSBean;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.brirerel.xigua.utils.SimpleDividerDecoration;

import java.util.List;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * 我的优惠卷页面
 */
public class CouponsActivity extends BaseActivity {

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RelativeLayout mToolbar;
    private CouponsListAdapter mAdapter;
    /**
     * Current type filter sent with every page request; empty at start, then set to "10", "20",
     * "30" or "40" by the popup options.
     */
    private String type = "";

    /**
     * 1-based page number for the next request; refresh resets it to 1 and setData increments it
     * after each response, so after the first page arrives it is 2.
     */
    private int mNextRequestPage = 1;
    /**
     * Used both as the page size sent to the server and as the threshold in setData: a page with
     * fewer items than this ends load-more.
     */
    private int PAGE_SIZE = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initTitle and initAdapter use the views found by initView, and refresh
        // calls mAdapter.setEnableLoadMore, so the adapter must exist before the first load.
        initView();
        initTitle();
        initAdapter();
        refresh(type);
        // Pull-to-refresh reloads from page 1 using whatever type was last chosen in the popup.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                     @Override
                                                     public void onRefresh() {
                                                         refresh(type);
                                                     }
                                                 }

        );

    }

    private void initTitle() {
        getToolbarTitle().setText("我的优惠券  ");
        final Drawable drawable = getResources().getDrawable(R.drawable.select_btn);
        getToolbarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap on the title inflates a fresh layout and creates a new PopupWindow, so
                // nothing is reused between taps.
                View popupView = LayoutInflater.from(CouponsActivity.this).inflate(R.layout.coupon_select_layout, null);

                TextView normalOption = popupView.findViewById(R.id.coupon_type_10);
                TextView rateOption = popupView.findViewById(R.id.coupon_type_20);
                TextView cashOption = popupView.findViewById(R.id.coupon_type_30);
                TextView birthdayOption = popupView.findViewById(R.id.coupon_type_40);
                final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                normalOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each option stores its code in the field before refreshing, so later
                        // pull-to-refresh and load-more keep the same filter.
                        type = "10";
                        refresh(type);
                        if (window.isShowing())
                            window.dismiss();

                    }
                });
                rateOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "20";
                        refresh(type);
                        if (window.isShowing())
                            window.dismiss();

                    }
                });
                cashOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "30";
                        refresh(type);
                        if (window.isShowing())
                            window.dismiss();

                    }
                });
                birthdayOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "40";
                        refresh(type);
                        if (window.isShowing())
                            window.dismiss();
                    }
                });

                window.setOutsideTouchable(false);
                window.setTouchable(true);
                // The popup fills the parent size and is placed under the toolbar, offset 1 px
                // right and 2 px down; the option handlers dismiss it.
                window.showAsDropDown(mToolbar, 1, 2);
            }
        });

        // setCompoundDrawables draws only drawables that already have bounds, so the arrow's
        // bounds are set to its intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        getToolbarTitle().setCompoundDrawables(null, null, drawable, null);
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getToolbarRightDeclare().setVisibility(View.GONE);
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
    }


    private void initAdapter() {
        mAdapter = new CouponsListAdapter();
        // Shown by the adapter in place of rows whenever its data is empty, for example after a
        // refresh returns no coupons.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_layout, null));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SimpleDividerDecoration(this, true));
        // Bound to the RecyclerView so the adapter calls loadMore when the user scrolls near the
        // end while load-more is enabled; it always uses the current type.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore(type);
            }
        }, mRecyclerView);
        mAdapter.openLoadAnimation(4);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                CouponListBean.UserRedPacketVOsBean.ContentBean item = (CouponListBean.UserRedPacketVOsBean.ContentBean) baseQuickAdapter.getItem(i);
                // Only type 30 coupons react to a tap; the redeem result is shown as a toast, with
                // code 1 as success and any other code showing the server message.
                if (item.getRedPacketVO().getType() == 30) {
                    RetrofitHelper.getInstance().getBaseService().useMoneyRed(UserUtils.getInstance().queryAccessToken(), item.getId())
                            .compose(RxSchedulerHelper.<SMSBean>io_main())
                            .subscribe(new ErrorHandleSubscriber<SMSBean>(mRxErrorHandler) {
                                @Override
                                public void onNext(SMSBean smsBean) {
                                    if (smsBean.getCode() == 1) {
                                        Toast.makeText(CouponsActivity.this, "红包领取成功,请到钱包余额查看!!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(CouponsActivity.this, smsBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Requests page mNextRequestPage for the given type and appends it through setData(false); on
     * failure the adapter is put into its load-more-failed state.
     */
    private void loadMore(String type) {
        String token = UserUtils.getInstance().queryAccessToken();
        RetrofitHelper.getInstance().getBaseService().getRedPacketList(token, type, "", mNextRequestPage, PAGE_SIZE)
                .compose(RxSchedulerHelper.<CouponListBean>io_main())
                .compose(this.<CouponListBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<CouponListBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(CouponListBean couponListBean) {
                        setData(false, couponListBean.getUserRedPacketVOs().getContent());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Resets paging to page 1 and disables load-more while the request runs, so a load-more cannot
     * append to a list that is about to be replaced. On success the list is replaced and load-more
     * re-enabled; on error only the refresh spinner stops and load-more stays disabled.
     */
    private void refresh(String type) {
        mNextRequestPage = 1;
        mAdapter.setEnableLoadMore(false);
        String token = UserUtils.getInstance().queryAccessToken();
        RetrofitHelper.getInstance().getBaseService().getRedPacketList(token, type, "", mNextRequestPage, PAGE_SIZE)
                .compose(RxSchedulerHelper.<CouponListBean>io_main())
                .compose(this.<CouponListBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<CouponListBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(CouponListBean couponListBean) {
                        setData(true, couponListBean.getUserRedPacketVOs().getContent());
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
     * Increments the page counter on every response, then counts null data as zero items. Example
     * with PAGE_SIZE 20: a refresh returning 20 items makes the next page 2 and calls
     * loadMoreComplete; a load-more then returning 7 items appends them, makes the next page 3 and
     * calls loadMoreEnd(false).
     */
    private void setData(boolean isRefresh, List<CouponListBean.UserRedPacketVOsBean.ContentBean> data) {
        mNextRequestPage++;
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mAdapter.setNewData(data);
        } else {
            // On load-more an empty page adds nothing but still reaches the end check below, since
            // 0 is below PAGE_SIZE.
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        if (size < PAGE_SIZE) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh);
            // Shown for every short page, including a first page with fewer than PAGE_SIZE items.
            Toast.makeText(this, "no more data", Toast.LENGTH_SHORT).show();
        } else {
            mAdapter.loadMoreComplete();
        }
    }
}
