/*
 * Builds the home screen: a banner carousel, a featured product card, a horizontally paged center
 * list and a vertical bottom list, all filled from one home-page request. onCreateView runs
 * initView to bind the views, layout managers and both adapters, and only then does onViewCreated
 * call getData, so the response callback can write to all of them. getData splits the products by
 * type: type 1 feeds the featured card and the center pager, and type 2 feeds the bottom list.
 * Pull-to-refresh runs getData again, and the flag field stops the center indicator decoration
 * from being added twice. onStart and onStop start and stop the banner's auto-play.
 */
package com.brirerel.xigua.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirerel.xigua.R;
import com.brirerel.xigua.activity.LoginActivity;
import com.brirerel.xigua.activity.ProductDetailActivity;
import com.brirerel.xigua.activity.WebNoTitleActivity;
import com.brirerel.xigua.adapter.HomeBottomAdapter;
import com.brirerel.xigua.adapter.IndexCenterAdapter;
import com.brirerel.xigua.base.BaseFragment;
import com.brirerel.xigua.base.BaseWebView;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.HomePageBean;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.utils.BigDecimalutils;
import com.brirerel.xigua.utils.LinePagerIndicatorDecoration;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.brirerel.xigua.utils.SimpleDividerDecoration;
import com.brirerel.xigua.widget.DragScrollDetailsLayout;
import com.brirerel.xigua.widget.GlideImageLoader;
import com.brirerel.xigua.widget.WaveView;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class IndexFragment extends BaseFragment implements View.OnClickListener {

    protected com.youth.banner.Banner mTopBanner;
    protected TextView mUpText;
    protected RecyclerView mRecyclerCenter;
    protected RecyclerView mRecyclerBottom;
    /**
     * Type-1 products from the latest load. A new list is assigned at the start of each getData
     * call.
     */
    private ArrayList<HomePageBean.ProductVOsBean> mProductVOsBeansCenter;
    /**
     * Type-2 products from the latest load. It is swapped for a new list on each load, the same
     * way as the center list.
     */
    private ArrayList<HomePageBean.ProductVOsBean> mProductVOsBeansBottom;
    private IndexCenterAdapter mCenterAdapter;
    protected View rootView;
    private HomeBottomAdapter mBottomAdapter;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected TextView mSign;
    protected TextView mInteral;
    protected DragScrollDetailsLayout mDragScrollDetailsLayout;
    protected TextView mNewGuide;
    protected TextView mIndexCenterName;
    protected TextView mIndexCenterRate;
    protected TextView mIndexCenterQuota;
    protected TextView mIndexCenterDay;
    protected TextView mIndexCenterBuy;
    protected WaveView mWaveView;
    /**
     * Starts at 0 and becomes 1 after the first load that has products. It belongs to the fragment
     * instance, not to the view.
     */
    private int flag=0;

    /**
     * Attaches an empty argument Bundle. This class never reads any arguments.
     */
    public static IndexFragment newInstance() {
        Bundle args = new Bundle();
        IndexFragment fragment = new IndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until onCreateView has run initView, because the response callback writes
        // to the banner, the card views and the adapters created there.
        getData();
    }

    /**
     * This runs on first view creation and on every pull-to-refresh. Each load fills two new
     * lists, so products from the previous load never pile up, and the adapters keep showing the
     * previous lists until a load replaces them.
     */
    private void getData() {

        mProductVOsBeansCenter = new ArrayList<>();
        mProductVOsBeansBottom = new ArrayList<>();

        // bindToLifecycle ties the subscription to the fragment's lifecycle. Errors go to
        // mRxErrorHandler instead of onNext.
        RetrofitHelper.getInstance().getBaseService().getHomePageData()
                .compose(RxSchedulerHelper.io_main())
                .compose(bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<HomePageBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(HomePageBean homePageBean) {
                        // Only response code 1 updates the screen. Any other code leaves the
                        // previous banner, card and lists in place.
                        if (homePageBean.getCode() == 1) {
                            ArrayList<String> images = new ArrayList<>();

                            // Banner paths are copied in server order, so a click at position N
                            // maps back to getBannerVOs().get(N). With zero banners the whole
                            // block is skipped and the banner keeps what it showed before.
                            if (homePageBean.getBannerVOs().size() > 0) {
                                for (int i = 0; i < homePageBean.getBannerVOs().size(); i++) {
                                    images.add(homePageBean.getBannerVOs().get(i).getPath());
                                }
                                mTopBanner.setImageLoader(new GlideImageLoader());
                                mTopBanner.setImages(images);

                                mTopBanner.setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {
                                        // The listener captures this response, so after a refresh
                                        // a click uses the bannerVOs from the latest load that had
                                        // banners.
                                        Intent i=new Intent(getContext(), BaseWebView.class);
                                        i.putExtra("url",homePageBean.getBannerVOs().get(position).getRedirectUrl());
                                                    startActivity(i);
                                        Logger.d( homePageBean.getBannerVOs().get(position).getRedirectUrl());
                                    }
                                });
                                // start() runs after the loader, images and listener are set, and
                                // it runs again on every load that returns banners.
                                mTopBanner.start();
                            }

                            // Products go to three targets in two passes. For example, types
                            // [2,1,1,2] fill the card from index 1, give the center list indices 1
                            // and 2, and give the bottom list indices 0 and 3. Types other than 1
                            // and 2 are dropped.
                            if (homePageBean.getProductVOs().size() > 0) {
                                // the first type-1 product fills the featured card
                                for (final HomePageBean.ProductVOsBean productVOsBean : homePageBean.getProductVOs()
                                ) {
                                    if (productVOsBean.getType() == 1) {
                                        mIndexCenterDay.setText("投资期限" + productVOsBean.getDeadline() + "天");
                                        mIndexCenterName.setText(productVOsBean.getName());
                                        mIndexCenterQuota.setText(BigDecimalutils.CalculateMoney(productVOsBean.getMinQuota()) + "元起投");
                                        mIndexCenterRate.setText(BigDecimalutils.CalculateRate(productVOsBean.getRate()) + "%");
                                        // The buy listener is replaced on each load that has a
                                        // type-1 product, so it opens the detail of the current
                                        // featured product, keyed by its productShowVO productId.
                                        // If no type-1 product comes back, the card and button
                                        // keep their earlier state.
                                        mIndexCenterBuy.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent i=new Intent(getContext(),ProductDetailActivity.class);
                                                i.putExtra("productId",productVOsBean.getProductShowVO().getProductId());
                                                startActivity(i);
                                            }
                                        });
                                        // Stopping at the first match keeps the card on the first
                                        // type-1 product, even when later ones exist.
                                        break;
                                    }
                                }
                                for (HomePageBean.ProductVOsBean productVOsBean : homePageBean.getProductVOs()
                                ) {
                                    if (productVOsBean.getType() == 1) {
                                        mProductVOsBeansCenter.add(productVOsBean);
                                    }
                                    if (productVOsBean.getType() == 2) {
                                        mProductVOsBeansBottom.add(productVOsBean);
                                    }
                                }
                                // The adapter gets this load's fresh list, so products from
                                // earlier loads do not reappear.
                                mCenterAdapter.setNewData(mProductVOsBeansCenter);
                                // add the page indicator only once across refreshes
                                if(flag==0) {
                                    mRecyclerCenter.addItemDecoration(new LinePagerIndicatorDecoration());
                                    flag=1;
                                }
                                // The adapter is attached here, not in initView, so the center
                                // list stays without an adapter until the first load that returns
                                // products.
                                mRecyclerCenter.setAdapter(mCenterAdapter);

                                // A clicked item is read back from the adapter at its position and
                                // opens its detail page with the same productId extra the buy
                                // button uses.
                                mCenterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        HomePageBean.ProductVOsBean item = (HomePageBean.ProductVOsBean) adapter.getItem(position);
                                        Intent i=new Intent(getContext(),ProductDetailActivity.class);
                                        i.putExtra("productId",item.getProductShowVO().getProductId());
                                        startActivity(i);
                                    }
                                });
                                // The bottom list follows the same pattern as the center list: new
                                // data, then adapter attachment, then a click listener that opens
                                // the product detail.
                                mBottomAdapter.setNewData(mProductVOsBeansBottom);
                                mRecyclerBottom.setAdapter(mBottomAdapter);
                                mBottomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        HomePageBean.ProductVOsBean item = (HomePageBean.ProductVOsBean) adapter.getItem(position);
                                        Intent i=new Intent(getContext(),ProductDetailActivity.class);
                                        i.putExtra("productId",item.getProductShowVO().getProductId());
                                        startActivity(i);
                                    }
                                });
                            }
                        }

                    }
                });
    }


    @Override
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false as the last argument lets the fragment manager add the inflated layout to
        // the container, instead of inflate doing it.
        View mainView = inflater.inflate(R.layout.index_fragment_layout, container, false);
        initView(mainView);

        return mainView;

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView(View rootView) {
        mTopBanner = (com.youth.banner.Banner) rootView.findViewById(R.id.top_banner);
        mUpText = (TextView) rootView.findViewById(R.id.up_text);
        mRecyclerCenter = rootView.findViewById(R.id.recycler_center);
        mRecyclerBottom = rootView.findViewById(R.id.recycler_bottom);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // PagerSnapHelper on a horizontal LinearLayoutManager makes the center list settle on one
        // card per swipe, like a pager.
        pagerSnapHelper.attachToRecyclerView(mRecyclerCenter);
        mRecyclerCenter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerBottom.setLayoutManager(new LinearLayoutManager(getContext()));
        mCenterAdapter = new IndexCenterAdapter();
        mBottomAdapter = new HomeBottomAdapter();
        // The bottom divider is added once here, while the center indicator waits for the first
        // load and is guarded by flag.
        mRecyclerBottom.addItemDecoration(new SimpleDividerDecoration(getContext()));
        mNewGuide = (TextView) rootView.findViewById(R.id.new_guide);
        mNewGuide.setOnClickListener(this);
        mSign = (TextView) rootView.findViewById(R.id.sign);
        mSign.setOnClickListener(this);
        mInteral = (TextView) rootView.findViewById(R.id.interal);
        mInteral.setOnClickListener(this);

        mIndexCenterName = (TextView) rootView.findViewById(R.id.index_center_name);
        mIndexCenterRate = (TextView) rootView.findViewById(R.id.index_center_rate);
        mIndexCenterQuota = (TextView) rootView.findViewById(R.id.index_center_quota);
        mIndexCenterDay = (TextView) rootView.findViewById(R.id.index_center_day);
        mIndexCenterBuy = (TextView) rootView.findViewById(R.id.index_center_buy);
        mWaveView = (WaveView) rootView.findViewById(R.id.progress);
        // The wave view is given a fixed 40 out of 100, and nothing in this class changes it
        // later.
        mWaveView.setMaxProgress(100);
        mWaveView.setCurrentProgress(40);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mDragScrollDetailsLayout = (DragScrollDetailsLayout) rootView.findViewById(R.id.drag);
        // pull-to-refresh is only allowed while the upper page is shown
        mDragScrollDetailsLayout.setOnSlideDetailsListener(new DragScrollDetailsLayout.OnSlideFinishListener() {
            @Override
            public void onStatueChanged(DragScrollDetailsLayout.CurrentTargetIndex currentTargetIndex) {
                // Until the first UPSTAIRS state change, no refresh listener is installed. Each
                // UPSTAIRS change installs a new one that replaces the last.
                if (currentTargetIndex == DragScrollDetailsLayout.CurrentTargetIndex.UPSTAIRS) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            getData();
                            // The refresh indicator is cleared right after getData starts the
                            // request, not when the response arrives.
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                } else {
                    // Leaving the upper page cancels any refresh indicator in progress before
                    // disabling the gesture.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The guide opens a fixed page in BaseWebView with no login check. The sign and interal
        // views need a login and put the stored access token into the page URL. Without a login
        // they show a toast and open LoginActivity.
        if (v.getId() == R.id.new_guide) {
            Intent i = new Intent(getContext(), BaseWebView.class);
            i.putExtra("url", "http://api-static.finance-app.example/xinshou/index.html");
            startActivity(i);
        } else if (v.getId() == R.id.sign) {
            if (UserUtils.isLogined()) {
                Intent i = new Intent(getContext(), WebNoTitleActivity.class);
                i.putExtra("url", "https://client-web.finance-app.example/#/mySign?&access_token=" + UserUtils.getInstance().queryAccessToken());
                startActivity(i);
            } else {
                Toast.makeText(getActivity(), "您未登录,请先登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }

        } else if (v.getId() == R.id.interal) {
            if (UserUtils.isLogined()) {
                Intent i = new Intent(getContext(), WebNoTitleActivity.class);
                i.putExtra("url", "https://client-web.finance-app.example/#/index?&access_token=" + UserUtils.getInstance().queryAccessToken());
                startActivity(i);
            } else {
                Toast.makeText(getActivity(), "您未登录,请先登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play runs only between onStart and onStop, so the carousel stops cycling while the
        // fragment is not started.
        mTopBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mTopBanner.stopAutoPlay();
    }
}
