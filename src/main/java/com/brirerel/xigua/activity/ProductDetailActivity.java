/*
 * Shows one investment product, fetched by the id passed in the launching intent, and sends the
 * user on to purchase, record and information screens. onCreate binds the views in initView, shows
 * a login prompt through judgeLogin when no user is logged in, then calls initData, which requests
 * the product and fills every field in its onNext callback. onResume and swipe-to-refresh call
 * initData again. mProductId is read from the intent in initData and is shared by the purchase
 * button and the three row handlers, which put it into the next screen's intent or web address.
 * Purchase and investment records need a login; without one they open LoginActivity instead.
 */
package com.brirerel.xigua.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allen.library.SuperTextView;
import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.ProductDetailBean;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.utils.BigDecimalutils;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.brirerel.xigua.widget.RoundProgressBar;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView mBack;
    protected TextView mTitle;
    protected TextView mProductMark;
    protected TextView mRightDeclare;
    protected RelativeLayout mToolbar;
    protected TextView mProductRate;
    protected TextView mProductRateName;
    protected RoundProgressBar mProductProgress;
    protected TextView mProductDay;
    protected TextView mMinMoney;
    protected TextView mRemindMoney;
    protected TextView mBackTime;
    protected TextView mBackWay;
    protected TextView mEndTime;
    protected SuperTextView mProductTotalMoney;
    protected TextView mPurchase;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    protected SuperTextView mInvestDetail;
    protected SuperTextView mInvestRecord;
    protected SuperTextView mInvestSafe;
    /**
     * Set from the intent extra on each initData call, so it is null until initData first runs;
     * the click handlers read it only after onCreate has finished.
     */
    private String mProductId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_product_detail);
        initView();
        // The login prompt does not block the data request: the product loads whether the user
        // confirms or cancels the dialog.
        judgeLogin();
        initData();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initData() {
        mProductId = getIntent().getStringExtra("productId");
        // io_main runs the request off the main thread and delivers the result on it, and
        // bindToLifecycle ties the subscription to this activity so results arriving after it is
        // destroyed are dropped.
        RetrofitHelper.getInstance().getBaseService().getProductDetailData(mProductId)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<ProductDetailBean>(mRxErrorHandler) {

                    @Override
                    public void onNext(ProductDetailBean productBean) {

                        ProductDetailBean.ProductVOBean productVOBean = productBean.getProductVO();
                        // A response with no product object leaves every view unchanged.
                        if (productVOBean != null) {
                            // The status value decides the purchase button. 1 makes it a tappable
                            // red buy button. 0 and -1 grey it out and stop taps, with text for
                            // "earning" and "repaid". Any other value leaves the button as it was.
                            if (productVOBean.getProductEasyStatus().getValue() == 1) {
                                mPurchase.setText("立即购买");
                                mPurchase.setClickable(true);
                                mPurchase.setTextColor(Color.parseColor("#ffffff"));
                                mPurchase.setBackgroundColor(Color.parseColor("#fd525b"));
                            } else if (productVOBean.getProductEasyStatus().getValue() == 0) {
                                mPurchase.setText("收益中");
                                mPurchase.setClickable(false);
                                mPurchase.setTextColor(Color.parseColor("#ffffff"));
                                mPurchase.setBackgroundColor(Color.parseColor("#cccccc"));
                            } else if (productVOBean.getProductEasyStatus().getValue() == -1) {
                                mPurchase.setText("已回款");
                                mPurchase.setClickable(false);
                                mPurchase.setTextColor(Color.parseColor("#ffffff"));
                                mPurchase.setBackgroundColor(Color.parseColor("#cccccc"));
                            }
                            String rate = String.valueOf(BigDecimalutils.CalculateRate(productVOBean.getRate()));

                            double platformAddRate = productVOBean.getPlatformAddRate();
                            String addRate = "" + BigDecimalutils.CalculateRate(platformAddRate);

                            // With no platform bonus, only the base rate and its percent sign are
                            // shown, at 18sp.
                            if (platformAddRate == 0) {
                                SpannableString sp = new SpannableString(rate + "%");
                                sp.setSpan(new AbsoluteSizeSpan(18, true), 0, rate.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mProductRate.setText(sp);
                            } else {
                                SpannableString sp = new SpannableString(rate + "% +" + addRate + "%");
                                sp.setSpan(new AbsoluteSizeSpan(18, true), 0, rate.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // The span indices follow the text layout. For rate "8.5" and
                                // addRate "1.0" the text is "8.5% +1.0%". The 18sp span covers 0
                                // to 4 ("8.5%"), the space at index 4 keeps the default size, and
                                // the 12sp span covers 5 to 10 ("+1.0%").
                                sp.setSpan(new AbsoluteSizeSpan(12, true), rate.length() + 2, rate.length() + 4 + addRate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mProductRate.setText(sp);
                            }

                            mTitle.setText(productVOBean.getName());
                            mBackTime.setText("(成交日)+1");
                            // Keeps the first ten characters of the end date string, so the string
                            // must have at least ten.
                            mEndTime.setText(productVOBean.getEndDate().substring(0, 10));
                            mMinMoney.setText(BigDecimalutils.CalculateMoney(productVOBean.getMinQuota()) + "");
                            mProductDay.setText(productVOBean.getDeadline() + "");
                            mRemindMoney.setText(BigDecimalutils.CalculateMoney(productVOBean.getRemainAmount()) + "");
                            // Progress is the collected amount over the target at four-place
                            // precision, scaled to a percent and truncated by the int cast: a
                            // ratio of 0.7512 becomes 75.12 and then 75.
                            double collectedRatio = BigDecimalutils.div(productVOBean.getCollectedAmount(), productVOBean.getTargetAmount(), 4);
                            double progressPercent = BigDecimalutils.mul(collectedRatio, 100);

                            mProductProgress.setProgress((int) progressPercent);
                            mBackWay.setText("一次性还本付息");
                            mProductTotalMoney.setRightString(BigDecimalutils.CalculateMoney(productVOBean.getTargetAmount()) + "元");
                            // Types 1 and 2 each pick a tagline; other types keep whatever the
                            // mark view already shows.
                            if (productVOBean.getType() == 1) {
                                mProductMark.setText("新手专享，超高年化");
                            } else if (productVOBean.getType() == 2) {
                                mProductMark.setText("多种选择，投资灵活");
                            }

                        }
                    }
                });
    }

    /**
     * Only prompts. Confirming opens LoginActivity with this screen still underneath, and
     * cancelling just closes the dialog.
     */
    private void judgeLogin() {
        if (!UserUtils.isLogined()) {
            new MaterialDialog.Builder(this)
                    .title("温馨提示")
                    .content("你未登录,是否登录")
                    .neutralText("取消")
                    .positiveText("确定")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            startActivity(new Intent(ProductDetailActivity.this, LoginActivity.class));
                            dialog.dismiss();
                        }
                    })
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build().show();
        }
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.title);
        mProductMark = (TextView) findViewById(R.id.product_mark);
        mRightDeclare = (TextView) findViewById(R.id.right_declare);
        mToolbar = (RelativeLayout) findViewById(R.id.toolbar);
        mProductRate = (TextView) findViewById(R.id.product_rate);
        mProductRateName = (TextView) findViewById(R.id.product_rate_name);
        mProductProgress = (RoundProgressBar) findViewById(R.id.product_progress);
        mProductDay = (TextView) findViewById(R.id.product_day);
        mMinMoney = (TextView) findViewById(R.id.min_money);
        mRemindMoney = (TextView) findViewById(R.id.remind_money);
        mBackTime = (TextView) findViewById(R.id.back_time);
        mBackWay = (TextView) findViewById(R.id.back_way);
        mEndTime = (TextView) findViewById(R.id.end_time);
        mProductTotalMoney = (SuperTextView) findViewById(R.id.product_total_money);
        mPurchase = (TextView) findViewById(R.id.purchase);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh issues the product request again and hides the spinner right after
        // starting it, not when the response arrives.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // Login is checked when the button is tapped, not when the screen loads, so a user who
        // logs in from the dialog and comes back reaches MoneyInputActivity with the product id.
        mPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserUtils.isLogined()) {
                    Intent intent = new Intent(ProductDetailActivity.this,MoneyInputActivity.class);
                    intent.putExtra("productId",mProductId);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(ProductDetailActivity.this, LoginActivity.class));
                }
            }
        });

        mInvestDetail = (SuperTextView) findViewById(R.id.invest_detail);
        mInvestDetail.setOnClickListener(this);
        mInvestRecord = (SuperTextView) findViewById(R.id.invest_record);
        mInvestRecord.setOnClickListener(this);
        mInvestSafe = (SuperTextView) findViewById(R.id.invest_safe);
        mInvestSafe.setOnClickListener(this);
    }


    /**
     * Reloads the product each time the screen returns to the front, so status, remaining amount
     * and progress reflect changes made on other screens, such as a purchase.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Handles the three information rows registered in initView. The detail and safety rows open
     * WebTitleActivity on a page whose query carries the product id. The record row needs a login
     * and opens ProductRecordActivity.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.invest_detail){
            Intent intent = new Intent(ProductDetailActivity.this,WebTitleActivity.class);
            intent.putExtra("title","项目详情");
            intent.putExtra("url","http://api-app.example/api/h5/product/details?productId="+mProductId);
            startActivity(intent);
        }else if(v.getId() == R.id.invest_record){
            if (UserUtils.isLogined()) {
                Intent intent = new Intent(ProductDetailActivity.this,ProductRecordActivity.class);
                intent.putExtra("productId",mProductId);
                startActivity(intent);
            }else {
                startActivity(new Intent(ProductDetailActivity.this, LoginActivity.class));
            }
        }else if(v.getId() == R.id.invest_safe){
            Intent intent = new Intent(ProductDetailActivity.this, WebTitleActivity.class);
            intent.putExtra("url","http://api-app.example/api/h5/product/safty?productId="+mProductId);
            intent.putExtra("title","安全保障");
            startActivity(intent);
        }
    }
}
