/*
 * Shows the user's account page: a masked phone greeting, balance and income figures, and entry
 * points to money operations, records and other screens. After initView binds the views,
 * onViewCreated loads user details and wires pull-to-refresh to load them again. A load needs a
 * stored access token; without one the figures reset to placeholders and LoginActivity opens.
 * mAttestation holds the attestation value from the last successful load. onClick uses it to
 * decide whether the money and record entries open directly or go to AuthBankActivity first.
 */
package com.brirerel.xigua.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.library.SuperTextView;
import com.appkefu.lib.interfaces.KFAPIs;
import com.appkefu.lib.interfaces.KFCallBack;
import com.brirerel.xigua.R;
import com.brirerel.xigua.activity.AuthBankActivity;
import com.brirerel.xigua.activity.CouponsActivity;
import com.brirerel.xigua.activity.LoginActivity;
import com.brirerel.xigua.activity.MessageActivity;
import com.brirerel.xigua.activity.RechargeActivity;
import com.brirerel.xigua.activity.SettingActivity;
import com.brirerel.xigua.activity.TranceRecordActivity;
import com.brirerel.xigua.activity.UserInvestRecordActivity;
import com.brirerel.xigua.activity.WebTitleActivity;
import com.brirerel.xigua.activity.WithdrawActivity;
import com.brirerel.xigua.base.BaseFragment;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.UserDetail;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.utils.BigDecimalutils;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.orhanobut.logger.Logger;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class UserFragment extends BaseFragment implements View.OnClickListener {


    protected ImageView mSetting;
    protected TextView mUserName;
    protected TextView mAccountMoney;
    protected TextView mYesterdayProfit;
    protected TextView mRechargeBtn;
    protected TextView mWithdrawBtn;
    protected TextView mTotalProfit;
    protected SuperTextView mInvestRecord;
    protected SuperTextView mTransactionRecord;
    protected SuperTextView mGift;
    protected SuperTextView mMessage;
    protected SuperTextView mOnline;
    protected SuperTextView mAboutUs;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Starts at 0, so until a load succeeds the recharge, withdraw and record entries route to
     * AuthBankActivity. A value other than 0 or 1 makes those four entries do nothing.
     */
    private int mAttestation = 0;

    /**
     * Attaches an empty argument Bundle. This class never reads any arguments.
     */
    public static UserFragment newInstance() {
        Bundle fragmentArgs = new Bundle();
        UserFragment fragment = new UserFragment();
        fragment.setArguments(fragmentArgs);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must bind the views here, because onViewCreated uses mRefreshLayout and the
        // text views right after.
        View mainView = inflater.inflate(R.layout.user_fragment_layout, container, false);
        initView(mainView);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getUserData();


        // The listener is set only after the first load has started. Each pull calls getUserData
        // again, so the login rules below apply on every refresh.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getUserData();
                // The indicator is cleared right after the request starts, not when its response
                // arrives. The isRefreshing check makes the call only when the indicator is
                // showing.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


    private void getUserData() {
        // A null or empty token counts as logged out. Each call with a token starts a new request,
        // and each call without one opens LoginActivity again.
        String accessToken = UserUtils.getInstance().queryAccessToken();
        if (accessToken != null && accessToken.length() > 0) {
            RetrofitHelper.getInstance()
                    .getBaseService()
                    .getUserDatail(UserUtils.getInstance().queryAccessToken())
                    .compose(RxSchedulerHelper.io_main())
                    .compose(bindToLifecycle())
                    .subscribe(new ErrorHandleSubscriber<UserDetail>(mRxErrorHandler) {
                        @Override
                        public void onNext(UserDetail userDetail) {
                            // Only code 1 updates the screen and mAttestation. Any other code
                            // leaves the previous values in place.
                            if (userDetail.getCode() == 1) {
                                // For example, the phone 13812345678 becomes 1381****5678: the
                                // first four and last four characters with four asterisks between
                                // them.
                                String userPhone = userDetail.getUserVO().getPhone();

                                mAttestation = userDetail.getUserVO().getAttestation();
                                // show the phone number masked in the middle
                                mUserName.setText("欢迎您,用户" + userPhone.substring(0, 4) + "****" + userPhone.substring(userPhone.length() - 4));
                                // Concatenating with an empty string turns each CalculateMoney
                                // result into text for setText.
                                mAccountMoney.setText("" + BigDecimalutils.CalculateMoney(userDetail.getPropertyVO().getPoolAmount()));
                                mYesterdayProfit.setText("" + BigDecimalutils.CalculateMoney(userDetail.getYesterDayIncome()));
                                mTotalProfit.setText("" + BigDecimalutils.CalculateMoney(userDetail.getTotalIncome()));
                            }
                        }

                    });
        } else {
            // Resets the greeting and the three amounts, so figures from an earlier login do not
            // stay visible.
            mUserName.setText("欢迎您,用户****");
            mAccountMoney.setText("0.00");
            mYesterdayProfit.setText("0.00");
            mTotalProfit.setText("0.00");
            startActivity(new Intent(getContext(), LoginActivity.class));
        }

    }

    @Override
    public void onClick(View v) {
        // Recharge, withdraw, investment record and transaction record share one rule. Attestation
        // 0 shows a toast and opens AuthBankActivity, and 1 opens the target screen. The other
        // entries open without any check.
        if (v.getId() == R.id.recharge_btn) {
            if (mAttestation == 0) {
                Toast.makeText(getContext(), "请先实名认证", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getContext(), AuthBankActivity.class));
            } else if (mAttestation == 1) {
                startActivity(new Intent(getContext(), RechargeActivity.class));
            }
        } else if (v.getId() == R.id.withdraw_btn) {
            if (mAttestation == 0) {
                Toast.makeText(getContext(), "请先实名认证", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getContext(), AuthBankActivity.class));
            } else if (mAttestation == 1) {
                startActivity(new Intent(getContext(), WithdrawActivity.class));
            }
        } else if (v.getId() == R.id.invest_record) {
            if (mAttestation == 0) {
                Toast.makeText(getContext(), "请先实名认证", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getContext(), AuthBankActivity.class));
            } else if (mAttestation == 1) {
                startActivity(new Intent(getContext(), UserInvestRecordActivity.class));
            }
        } else if (v.getId() == R.id.transaction_record) {
            if (mAttestation == 0) {
                Toast.makeText(getContext(), "请先实名认证", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getContext(), AuthBankActivity.class));
            } else if (mAttestation == 1) {
                startActivity(new Intent(getContext(), TranceRecordActivity.class));
            }
        } else if (v.getId() == R.id.gift) {
            startActivity(new Intent(getContext(), CouponsActivity.class));
        } else if (v.getId() == R.id.message) {
            startActivity(new Intent(getContext(), MessageActivity.class));
        } else if (v.getId() == R.id.about_us) {
            // The about page gets a title extra as well as a url, unlike the web pages opened by
            // IndexFragment.
            Intent i = new Intent(getContext(), WebTitleActivity.class);
            i.putExtra("title", "关于我们");
            i.putExtra("url", "http://api-static.finance-app.example/about/index.html");
            startActivity(i);
        } else if (v.getId() == R.id.setting) {
            startActivity(new Intent(getContext(), SettingActivity.class));
        } else if (v.getId() == R.id.online) {
            startKeFu();

        }
    }

    private void initView(View mainView) {
        // Every clickable view sends its clicks to this fragment's onClick, which tells them apart
        // by view id. The name and amount fields are display-only.
        mSetting = (ImageView) mainView.findViewById(R.id.setting);
        mSetting.setOnClickListener(this);
        mAccountMoney = (TextView) mainView.findViewById(R.id.account_money);
        mYesterdayProfit = (TextView) mainView.findViewById(R.id.yesterday_profit);
        mRechargeBtn = (TextView) mainView.findViewById(R.id.recharge_btn);
        mRechargeBtn.setOnClickListener(this);
        mWithdrawBtn = (TextView) mainView.findViewById(R.id.withdraw_btn);
        mUserName = (TextView) mainView.findViewById(R.id.user_name);
        mWithdrawBtn.setOnClickListener(this);
        mRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipeRefreshLayout);
        mTotalProfit = (TextView) mainView.findViewById(R.id.total_profit);
        mInvestRecord = (SuperTextView) mainView.findViewById(R.id.invest_record);
        mInvestRecord.setOnClickListener(this);
        mTransactionRecord = (SuperTextView) mainView.findViewById(R.id.transaction_record);
        mTransactionRecord.setOnClickListener(this);
        mGift = (SuperTextView) mainView.findViewById(R.id.gift);
        mGift.setOnClickListener(this);
        mMessage = (SuperTextView) mainView.findViewById(R.id.message);
        mMessage.setOnClickListener(this);
        mAboutUs = (SuperTextView) mainView.findViewById(R.id.about_us);
        mAboutUs.setOnClickListener(this);
        mOnline = (SuperTextView) mainView.findViewById(R.id.online);
        mOnline.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The lifecycle overrides only log their event and add no other behavior.
        Logger.d("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("onPause");
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.d("onStart");


    }

    private void startKeFu() {
        // Opens the KFAPIs chat screen with fixed arguments. In the callback,
        // useTopRightBtnDefaultAction returns true and userSelfFaqAction returns false. The other
        // callbacks only log or do nothing.
        KFAPIs.startChat(getContext(), "YOUR_APPKEFU_ID", "示例金融", null,false,0,null,null,true,false,new KFCallBack() {
            @Override
            public Boolean useTopRightBtnDefaultAction() {
                return true;
            }

            @Override
            public void OnChatActivityTopRightButtonClicked() {
                Logger.d("KFMainActivity", "右上角回调接口调用" );
            }

            @Override
            public void OnECGoodsImageViewClicked( String userClientInfo) {
                Logger.d("KFMainActivity", "OnECGoodsImageViewClicked");
            }

            @Override
            public void OnECGoodsTitleDetailClicked( String userClientInfo) {
                Logger.d("KFMainActivity", "OnECGoodsIntroductionClicked" );
            }

            @Override
            public void OnECGoodsPriceClicked( String userClientInfo) {
                Logger.d("KFMainActivity", "OnECGoodsPriceClicked" );
            }

            @Override
            public void OnEcGoodsInfoClicked(String s) {

            }

            @Override
            public Boolean userSelfFaqAction() {
                return false;
            }

            @Override
            public void OnFaqButtonClicked() {
                Logger.d( "KFMainActivity", "OnFaqButtonClicked");
            }
        });
    }
}
