/*
 * Runs a product purchase screen. It shows a product's rate, term, minimum, remaining amount and
 * funding progress, takes an amount, estimates income, lets the user pick a usable red packet and
 * submits the purchase. Product and user details come from two independent network calls. Their
 * results land in shared fields (productVOBean, mPoolAmount, isAtten) that the income watcher and
 * the buy button read later, so both guard against the product not having loaded. The buy path
 * checks real-name status, then balance, per-order maximum, remaining amount and minimum, in that
 * order, before calling applyProduct. A short balance leads instead to the recharge screen,
 * carrying the same purchase details.
 */
package com.brirerel.xigua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allen.library.SuperTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirerel.xigua.R;
import com.brirerel.xigua.adapter.CouponsUseAdapter;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.BaseWebView;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.ProductCanUseCouponBean;
import com.brirerel.xigua.bean.ProductDetailBean;
import com.brirerel.xigua.bean.SMSBean;
import com.brirerel.xigua.bean.UserDetail;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.utils.BigDecimalutils;
import com.brirerel.xigua.utils.EditInputMoneyFilter;
import com.brirerel.xigua.utils.IncomeCalculateUtil;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.brirerel.xigua.utils.SimpleDividerDecoration;
import com.brirerel.xigua.widget.RoundProgressBar;

import java.util.List;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * One listener serves the agreement row, the packet row, the buy button and the profit row,
 * dispatched by view id in onClick.
 */
public class MoneyInputActivity extends BaseActivity implements View.OnClickListener {

    private int mNextRequestPage = 1;
    /**
     * setData treats a coupon response with fewer than this many items (20) as the last page.
     */
    private int PAGE_SIZE = 20;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected TextView mProductMark;
    protected TextView mProductRate;
    protected TextView mProductRateName;
    protected RoundProgressBar mProductProgress;
    protected TextView mProductDay;
    protected TextView mMinMoney;
    protected TextView mRemindMoney;
    protected EditText mProductInputMoney;
    protected SuperTextView mProspectiveProfit;
    protected SuperTextView mSelectGift;
    protected SuperTextView mUserRemindMoney;
    protected TextView mGoBuy;
    protected SuperTextView mSelectArgument;
    private CouponsUseAdapter mAdapter;
    private ProductDetailBean.ProductVOBean productVOBean;
    /**
     * Wallet balance as the raw string from the user-detail response. It is null until that call
     * returns, and the balance checks compare this value, not the formatted one on screen.
     */
    private String mPoolAmount;
    /**
     * Holds 1 or 2. It is set only in the coupon item click, and the income watcher reads it to
     * decide whether the packet's rate joins the sum.
     */
    private int respacketType = 1;
    /**
     * The packet last tapped in the coupon sheet. It stays set until another is tapped. When it is
     * non-null, the buy checks count its amount and its id is sent with the purchase.
     */
    private ProductCanUseCouponBean.UserRedPacketVOsBean mRedPacketVO;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_money_input;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTitle();
        // Must be read before initProductData, which requests the product with this id. A missing
        // extra leaves it null.
        mProductId = getIntent().getStringExtra("productId");
        // Every edit passes through EditInputMoneyFilter before it reaches the watcher added in
        // calculaProfit.
        mProductInputMoney.setFilters(new InputFilter[]{new EditInputMoneyFilter()});
        initProductData();
        initUserData();
        // Only registers the watcher, so no estimate appears until the amount text first changes.
        calculaProfit();
        // The requests are asynchronous, so the spinner is cleared at once rather than when their
        // data arrives.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initProductData();
                initUserData();
                // Cleared straight after starting the two requests, so the indicator does not wait
                // for their replies.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Each edit recomputes the estimate from the whole field text, the summed annual rates and the
     * product's deadline, all passed to IncomeCalculateUtil.calculate as strings, and shows the
     * result with the 元 suffix. Picking a packet changes respacketType but does not rerun this, so
     * the estimate reflects a newly picked packet only after the next edit.
     */
    private void calculaProfit() {
        mProductInputMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // respacketType is 2 only after a packet of type 20 was picked. Only then is that
                // packet's rate added to the product rate and the platform add-on rate. Nothing is
                // estimated before the product has loaded.
                if (productVOBean == null) {
                    return;
                }
                // The rates are added as doubles first, so calculate receives only their sum as
                // one string, never the separate rates.
                if (respacketType == 1) {
                    mProspectiveProfit.setRightString(IncomeCalculateUtil.calculate(mProductInputMoney.getText().toString(),
                            productVOBean.getRate() + productVOBean.getPlatformAddRate() + "", productVOBean.getDeadline() + "") + "元");
                } else {
                    // respacketType becomes 2 only in the item click, which sets mRedPacketVO
                    // first, so it is non-null here.
                    mProspectiveProfit.setRightString(IncomeCalculateUtil.calculate(mProductInputMoney.getText().toString(),
                            productVOBean.getRate() + productVOBean.getPlatformAddRate() + mRedPacketVO.getRedPacketVO().getRate() + "", productVOBean.getDeadline() + "") + "元");
                }

            }
        });
    }

    /**
     * Loads the signed-in user's details with the stored access token. The attestation flag feeds
     * the buy button's first check, and the pool amount feeds both the balance checks and the
     * balance row.
     */
    private void initUserData() {
        RetrofitHelper.getInstance().getBaseService().getUserDatail(UserUtils.getInstance().queryAccessToken())
                .compose(RxSchedulerHelper.io_main())
                .compose(bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<UserDetail>(mRxErrorHandler) {
                    @Override
                    public void onNext(UserDetail bean) {
                        // Until this reply arrives isAtten stays 0, so a buy tap before then shows
                        // the real-name prompt.
                        isAtten = bean.getUserVO().getAttestation();
                        mPoolAmount = bean.getPropertyVO().getPoolAmount();

                        // Only the display goes through CalculateMoney. The unformatted
                        // mPoolAmount is what the checks use.
                        mUserRemindMoney.setRightString(BigDecimalutils.CalculateMoney(mPoolAmount) + "");

                    }
                });
    }

    /**
     * Requests the product by mProductId, fills the header and replaces productVOBean, which the
     * watcher and the buy checks read. It runs on create, on pull-to-refresh, on every resume and
     * after a successful purchase.
     */
    private void initProductData() {
        RetrofitHelper.getInstance().getBaseService().getProductDetailData(mProductId)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<ProductDetailBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(ProductDetailBean bean) {
                        productVOBean = bean.getProductVO();
                        // A response without a product leaves productVOBean null, so both the
                        // watcher and the buy button return early.
                        if (productVOBean != null) {
                            String rate = BigDecimalutils.CalculateRate(productVOBean.getRate()) + "";
                            double platformAddRate = productVOBean.getPlatformAddRate();
                            String addRate = BigDecimalutils.CalculateRate(platformAddRate) + "";
                            // Compares the raw add-on rate, not its formatted text.
                            if (platformAddRate == 0.0) {
                                SpannableString spannableString = new SpannableString(rate + "%");
                                AbsoluteSizeSpan span = new AbsoluteSizeSpan(18, true);
                                // Only the rate and its % sign get the 18sp size.
                                spannableString.setSpan(span, 0, rate.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mProductRate.setText(spannableString);

                            } else {
                                SpannableString spannableString = new SpannableString(rate + "% +" + addRate + "%");
                                AbsoluteSizeSpan span = new AbsoluteSizeSpan(18, true);
                                spannableString.setSpan(span, 0, rate.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(12, true);
                                // The 12sp span starts two places after the first % so it skips
                                // the space. With rate text "8.5" and add-on text "1.0", the text
                                // "8.5% +1.0%" has 10 chars. 18sp covers 0 to 4 ("8.5%"), and 12sp
                                // covers 5 to 10 ("+1.0%"), which ends exactly at the text's end.
                                spannableString.setSpan(span1, rate.length() + 2, rate.length() + 4 + addRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mProductRate.setText(spannableString);
                            }


                            mMinMoney.setText(BigDecimalutils.CalculateMoney(productVOBean.getMinQuota()) + "");
                            mProductDay.setText(productVOBean.getDeadline() + "");
                            mRemindMoney.setText(BigDecimalutils.CalculateMoney(productVOBean.getRemainAmount()) + "");
                            // For example, 2500 collected of a 10000 target gives 0.25, which
                            // times 100 is 25.
                            double collectedRatio = BigDecimalutils.div(productVOBean.getCollectedAmount(), productVOBean.getTargetAmount(), 4);
                            double progressPercent = BigDecimalutils.mul(collectedRatio, 100);
                            // Every product reload puts this count back on the packet row and
                            // replaces a picked packet's name, while mRedPacketVO keeps the pick.
                            mSelectGift.setRightString("可用红包" + productVOBean.getRedPacketLimit() + "个");
                            // The int cast drops any fraction, so 99.6 percent shows as 99.
                            mProductProgress.setProgress((int) progressPercent);

                            // Types other than 1 and 2 leave the mark text as it was.
                            if (productVOBean.getType() == 1) {
                                //新手专享
                                mProductMark.setText("新手专享，超高年化");
                            } else if (productVOBean.getType() == 2) {
                                mProductMark.setText("多种选择，投资灵活");
                            }
                        }
                    }
                });
    }

    /**
     * Sets the toolbar title and makes back finish this screen. It also shows a right-hand link
     * that opens the limit explanation page in BaseWebView with title and url extras.
     */
    private void initTitle() {
        getToolbarTitle().setText("购  买");
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoneyInputActivity.this.finish();
            }
        });
        getToolbarRightDeclare().setVisibility(View.VISIBLE);
        getToolbarRightDeclare().setText("限额说明");
        getToolbarRightDeclare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoneyInputActivity.this, BaseWebView.class);
                intent.putExtra("title", "限额说明");
                intent.putExtra("url", "http://api-static.example/explain/index.html");
                startActivity(intent);
            }
        });
    }

    /**
     * The profit row is registered with this listener in initView but has no branch here, so
     * tapping it does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_argument) {
            Intent intent = new Intent(this, BaseWebView.class);
            intent.putExtra("title", "借款及服务协议");
            intent.putExtra("url", "http://api-static.example/agreement/borrow.html");
            startActivity(intent);
        } else if (v.getId() == R.id.select_gift) {
            // A new sheet and adapter are built on each tap. mAdapter is replaced so that setData,
            // which writes to the field, fills the list in this sheet.
            final BottomSheetDialog dialog = new BottomSheetDialog(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.coupon_dialog, null);
            RecyclerView mRecyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);
            mAdapter = new CouponsUseAdapter();
            mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_layout, null));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addItemDecoration(new SimpleDividerDecoration(this, true));
            mAdapter.openLoadAnimation(4);
            // Started before the adapter is attached to the list. The reply later goes to mAdapter
            // through setData.
            refresh(mProductId);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    mRedPacketVO = (ProductCanUseCouponBean.UserRedPacketVOsBean) adapter.getItem(position);
                    mSelectGift.setRightString(mRedPacketVO.getRedPacketVO().getName());
                    // Only type 20 packets change the income estimate. Other packets keep
                    // respacketType at 1 but still count in the buy checks through mRedPacketVO.
                    if (mRedPacketVO.getRedPacketVO().getType() == 20) {
                        respacketType = 2;
                    } else {
                        respacketType = 1;
                    }
                    dialog.dismiss();
                }
            });
            mRecyclerView.setAdapter(mAdapter);
            dialog.setContentView(dialogView);
            dialog.show();
        } else if (v.getId() == R.id.go_buy) {
            // isAtten 0 covers both an unverified user and user data that has not loaded yet.
            if (isAtten == 0) {
                new MaterialDialog.Builder(this)
                        .title("你未实名认证")
                        .content("是否前去实名认证？？")
                        .positiveText("确定")
                        .neutralText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // On return, onResume reloads the user data, which refreshes
                                // isAtten.
                                startActivity(new Intent(MoneyInputActivity.this, AuthBankActivity.class));
                                dialog.dismiss();
                            }
                        })
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .show();
            } else {
                final String inputText = mProductInputMoney.getText().toString().trim();
                if (TextUtils.isEmpty(inputText)) {
                    Toast.makeText(MoneyInputActivity.this, "请输入购买金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The quota checks below need the product, so a tap before it has loaded does nothing.
                if (productVOBean == null) {
                    return;
                }
                // goRechare converts the field text the same way, so the recharge extras carry
                // this same amount.
                double inputmoney = BigDecimalutils.CalculateRate(inputText);

                // With a packet, its amount lowers the balance needed and adds to the amount
                // counted toward the minimum, while the maximum and remaining checks use the input
                // alone. For example, balance 100, input 150 and packet 60 give 100 - 150 + 60 =
                // 10, not below 0, so the purchase goes on. Minimum 100, input 80 and packet 20
                // give 80 + 20 - 100 = 0, which also passes.
                if (mRedPacketVO != null) {
                    if (BigDecimalutils.stringToDouble(mPoolAmount) - inputmoney + BigDecimalutils.stringToDouble(mRedPacketVO.getRedPacketVO().getAmount()) < 0) {
                        // A short balance always leads to recharge before any quota message can be
                        // shown.
                        goRechare();
                        return;
                    }
                    if (inputmoney - BigDecimalutils.stringToDouble(productVOBean.getMaxQuota()) > 0) {
                        Toast.makeText(MoneyInputActivity.this, "不能超过单笔可购金额!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (inputmoney - BigDecimalutils.stringToDouble(productVOBean.getRemainAmount()) > 0) {
                        Toast.makeText(MoneyInputActivity.this, "不能超过剩余可购金额!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (inputmoney + BigDecimalutils.stringToDouble(mRedPacketVO.getRedPacketVO().getAmount()) - BigDecimalutils.stringToDouble(productVOBean.getMinQuota()) < 0) {
                        Toast.makeText(MoneyInputActivity.this, "不能小于起投金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // This branch sends the id from the loaded product, while the no-packet branch
                    // sends the id from the intent.
                    applyProduct(productVOBean.getId(), inputmoney + "", mRedPacketVO.getId());

                } else {
                    // Without a packet, the balance alone must cover the whole input.
                    if (BigDecimalutils.stringToDouble(mPoolAmount) - inputmoney < 0) {
                        goRechare();
                        return;
                    }
                    if (inputmoney - BigDecimalutils.stringToDouble(productVOBean.getMaxQuota()) > 0) {
                        Toast.makeText(MoneyInputActivity.this, "不能超过单笔可购金额!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (inputmoney - BigDecimalutils.stringToDouble(productVOBean.getRemainAmount()) > 0) {
                        Toast.makeText(MoneyInputActivity.this, "不能超过剩余可购金额!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ((inputmoney - BigDecimalutils.stringToDouble(productVOBean.getMinQuota())) < 0) {
                        Toast.makeText(MoneyInputActivity.this, "不能小于起投金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An empty packet id is passed when no packet was picked.
                    applyProduct(mProductId, inputmoney + "", "");
                }
            }
        }


    }

    /**
     * amount is the double's string form. It is sent as the whole number of fen in plain digits, so
     * "500.0" is sent as "500" and "1.2E7" as "12000000".
     */
    private void applyProduct(String productId, final String amount, String userRedPacketIds) {
        // The long cast drops any fraction of the parsed amount rather than rounding it.
        RetrofitHelper.getInstance().getBaseService().applyProduct(UserUtils.getInstance().queryAccessToken(), productId,
                String.valueOf((long) BigDecimalutils.stringToDouble(amount)),
                userRedPacketIds)
                .compose(RxSchedulerHelper.<SMSBean>io_main())
                .compose(bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<SMSBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(final SMSBean smsBean) {
                        // Only code 1 counts as success. Any other code shows the server's message
                        // on the dialog button.
                        if (smsBean.getCode() == 1) {
                            View mtv = LayoutInflater.from(MoneyInputActivity.this).inflate(R.layout.pay_layoput, null);
                            ImageView iv = (ImageView) mtv.findViewById(R.id.pay_icon);
                            iv.setImageResource(R.drawable.pay_suceess);
                            TextView mbtn = (TextView) mtv.findViewById(R.id.pay_btn);
                            mbtn.setText("支付成功,查看投资记录");
                            // Reloads so the remaining amount and balance reflect this purchase.
                            // This reload also resets the packet row label to the count.
                            initProductData();
                            initUserData();
                            final MaterialDialog materialDialog = new MaterialDialog.Builder(MoneyInputActivity.this)
                                    .customView(mtv, false).build();
                            // Tapping outside closes the dialog without opening the records
                            // screen, so the button is the only way there from here.
                            materialDialog.setCanceledOnTouchOutside(true);
                            materialDialog.show();
                            mbtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (materialDialog.isShowing()) {
                                        materialDialog.dismiss();
                                        startActivity(new Intent(MoneyInputActivity.this, UserInvestRecordActivity.class));
                                    }
                                }
                            });

                        } else {
                            View mtv = LayoutInflater.from(MoneyInputActivity.this).inflate(R.layout.pay_layoput, null);
                            ImageView iv = (ImageView) mtv.findViewById(R.id.pay_icon);
                            iv.setImageResource(R.drawable.pay_fail);
                            TextView mbtn = (TextView) mtv.findViewById(R.id.pay_btn);
                            // The server message doubles as the button text, and this button only
                            // closes the dialog.
                            mbtn.setText(smsBean.getMsg());
                            final MaterialDialog materialDialog = new MaterialDialog.Builder(MoneyInputActivity.this)
                                    .customView(mtv, false).build();
                            materialDialog.setCanceledOnTouchOutside(true);
                            materialDialog.show();
                            mbtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (materialDialog.isShowing()) {
                                        materialDialog.dismiss();
                                    }
                                }
                            });
                        }

                    }
                });

    }

    /**
     * Asks before opening RechargeActivity. It hands over the product id, the picked packet id or
     * an empty string, the amount converted as in the buy check, and a from value of 2.
     */
    private void goRechare() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("钱包余额不足,无法购买,是否前去充值!?")
                .positiveText("确定")
                .neutralText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(MoneyInputActivity.this, RechargeActivity.class);
                        intent.putExtra("productId", mProductId);
                        intent.putExtra("from", 2);
                        if (mRedPacketVO != null) {
                            intent.putExtra("userRedPacketIds", mRedPacketVO.getId());
                        } else {
                            intent.putExtra("userRedPacketIds", "");
                        }
                        // Recomputed from the field text with the same conversion the buy check
                        // used.
                        intent.putExtra("amount", BigDecimalutils.CalculateRate(mProductInputMoney.getText().toString().trim()) + "");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Fetches the packets usable for this product and passes the whole list to setData as a fresh
     * load. No other call asks for further pages, so the sheet shows this one response.
     */
    private void refresh(String productId) {
        RetrofitHelper.getInstance().getBaseService().getproductCanUseCoupon(UserUtils.getInstance().queryAccessToken(), productId)
                .compose(RxSchedulerHelper.io_main())
                .compose(this.bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<ProductCanUseCouponBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(ProductCanUseCouponBean productCanUseCouponBean) {
                        setData(true, productCanUseCouponBean.getUserRedPacketVOs());
                    }
                });
    }

    /**
     * With isRefresh the list is replaced, and null data counts as size 0. Otherwise only
     * non-empty data is appended. Fewer than PAGE_SIZE items end loading: 3 packets end it, while
     * exactly 20 leave load-more open.
     */
    private void setData(boolean isRefresh, List<ProductCanUseCouponBean.UserRedPacketVOsBean> data) {
        mNextRequestPage++;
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
            // Shown on every load below PAGE_SIZE, including an empty one.
            Toast.makeText(this, "no more data", Toast.LENGTH_SHORT).show();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    private String mProductId;
    /**
     * Stays 0 until the user details load. Only the value 0 triggers the real-name prompt, and any
     * other value lets the buy checks run.
     */
    private int isAtten = 0;

    /**
     * Looks up every view from the layout, so it must run before anything touches these fields,
     * which is why onCreate calls it first.
     */
    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mProductMark = (TextView) findViewById(R.id.product_mark);
        mProductRate = (TextView) findViewById(R.id.product_rate);
        mProductRateName = (TextView) findViewById(R.id.product_rate_name);
        mProductProgress = (RoundProgressBar) findViewById(R.id.product_progress);
        mProductDay = (TextView) findViewById(R.id.product_day);
        mMinMoney = (TextView) findViewById(R.id.min_money);
        mRemindMoney = (TextView) findViewById(R.id.remind_money);
        mProductInputMoney = (EditText) findViewById(R.id.product_input_money);
        mProspectiveProfit = (SuperTextView) findViewById(R.id.prospective_profit);
        mProspectiveProfit.setOnClickListener(this);
        mSelectGift = (SuperTextView) findViewById(R.id.select_gift);
        mSelectGift.setOnClickListener(this);
        mUserRemindMoney = (SuperTextView) findViewById(R.id.user_remind_money);
        mGoBuy = (TextView) findViewById(R.id.go_buy);
        mGoBuy.setOnClickListener(this);
        mSelectArgument = (SuperTextView) findViewById(R.id.select_argument);
        mSelectArgument.setOnClickListener(this);
    }

    /**
     * Runs again on return from recharge, verification or the records screen, so balance,
     * attestation and remaining amount are requested afresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        initProductData();
        initUserData();

    }
}
