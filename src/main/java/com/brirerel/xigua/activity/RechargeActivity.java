/*
 * Takes a recharge amount, converts it to cents and opens BaseWebView on a recharge web address
 * carrying the amount, the user's phone and the access token. onCreate binds the views, then
 * inittitle reads the launch extras and sets up the toolbar, and then a request fetches the user's
 * banks so the first card's bank name, icon and masked number are shown. The from extra chooses
 * between a plain recharge and one tied to a pending product order. The order recharge also sends
 * the product id, order amount and red packet ids taken from the intent. onClick checks the input
 * and goRecharge builds the address.
 */
package com.brirerel.xigua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.BaseWebView;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.UserBankBean;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.utils.BankIconUtils;
import com.brirerel.xigua.utils.BigDecimalutils;
import com.brirerel.xigua.utils.EditInputMoneyFilter;
import com.brirerel.xigua.utils.RxSchedulerHelper;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {


    protected TextView mTitle;
    protected TextView mRightDeclare;
    protected RelativeLayout mToolbar;
    protected ImageView mBankIcon;
    protected TextView mBankName;
    protected TextView mBankCard;
    protected EditText mRechargeMoney;
    protected TextView mRechargeBtn;
    private String mMoney;
    private String mProductId;
    private String orderAmount;
    private String userRedPacketIds;
    /**
     * Launch mode from the intent extra, 1 when the extra is absent; goRecharge acts only on 1 and
     * 2.
     */
    private int from;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        inittitle();
        requestaData();
    }

    private void requestaData() {
        RetrofitHelper.getInstance().getBaseService().getUserBank(UserUtils.getInstance().queryAccessToken())
                .compose(RxSchedulerHelper.io_main())
                .compose(bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<UserBankBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(UserBankBean bean) {
                        // Only the first bank entry is used, so the response must contain at least
                        // one.
                        mBankName.setText(bean.getUserBankVOs().get(0).getBankName());
                        mBankIcon.setImageResource(BankIconUtils.replaceBankIcon(bean.getUserBankVOs().get(0).getBankName()));
                        // The card number is masked to its first six and last four digits around
                        // twelve asterisks: "1234567890123456" shows as "123456************3456".
                        mBankCard.setText(bean.getUserBankVOs().get(0).getBankNumber().substring(0, 6) + "************" + bean.getUserBankVOs().get(0).getBankNumber().substring(bean.getUserBankVOs().get(0).getBankNumber().length() - 4));
                    }
                });
    }

    private void inittitle() {
        from = getIntent().getIntExtra("from",1);
        mProductId = getIntent().getStringExtra("productId");
        orderAmount = getIntent().getStringExtra("amount");
        userRedPacketIds = getIntent().getStringExtra("userRedPacketIds");
        // An empty default keeps the text "null" out of the order recharge address.
        if(userRedPacketIds == null){
            userRedPacketIds = "";
        }
        getToolbarTitle().setText("充值");
        // Typed input passes through EditInputMoneyFilter before onClick reads it.
        mRechargeMoney.setFilters(new InputFilter[]{new EditInputMoneyFilter()});
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getToolbarRightDeclare().setVisibility(View.VISIBLE);
        getToolbarRightDeclare().setText("限额说明");
        getToolbarRightDeclare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeActivity.this,WebTitleActivity.class);
                intent.putExtra("title","限额说明");
                intent.putExtra("url", "http://api-static.example/explain/index.html");
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recharge_btn) {
            // Trims spaces and drops one trailing point, so "12." is read as "12".
            mMoney = mRechargeMoney.getText().toString().trim().replaceAll("\\.$", "");
            if (TextUtils.isEmpty(mMoney)) {
                Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
            } else if(BigDecimalutils.compareTo(Double.valueOf(mMoney),5) >= 0) {
                // amounts are sent in cents: drop the point and pad to two decimals
                if (mMoney.contains(".") && mMoney.length() - mMoney.indexOf(".") - 1 <= 2) {
                    // With one decimal digit, the point is removed and a zero appended: "12.5"
                    // becomes "1250". With two digits, the point is simply removed: "12.34"
                    // becomes "1234".
                    if ((mMoney.length() - mMoney.indexOf(".") - 1) == 1) {
                        goRecharge(mMoney.substring(0, mMoney.indexOf(".")) + mMoney.substring(mMoney.indexOf(".") + 1, mMoney.length()) + "0");
                    } else if (mMoney.length() - mMoney.indexOf(".") - 1 == 2) {
                        goRecharge(mMoney.substring(0, mMoney.indexOf(".")) + mMoney.substring(mMoney.indexOf(".") + 1, mMoney.length()));
                    }
                } else if (mMoney.contains(".") && mMoney.length() - mMoney.indexOf(".") - 1 > 2) {
                    // More than two decimals, such as "12.345", are rejected with a toast and
                    // nothing is sent.
                    Toast.makeText(this, "请按正确规范输入充值金额", Toast.LENGTH_LONG).show();
                } else {
                    // A whole amount gains two zeros: "12" becomes "1200".
                    goRecharge(mMoney + "00");
                }
            }else {
                // Reached for any amount below 5.
                Toast.makeText(this, "单笔充值金额5元以上", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * money is already in cents. from 1 sends only the amount, phone and token. from 2 also sends
     * the product id, the red packet ids and the order amount, truncated toward zero by the long
     * cast. Any other from value does nothing.
     */
    private void goRecharge(String money) {
        if (from == 1) {
            Intent intent = new Intent(this, BaseWebView.class);
            String url = "https://api-app.example/openapi/recharge?interfaceType=3&amount=" + money + "&mobile=" + UserUtils.getInstance().queryFirstPhone() + "&access_token=" + UserUtils.getInstance().queryAccessToken();
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (from == 2) {
            Intent intent = new Intent(this, BaseWebView.class);
            intent.putExtra("url", "https://api-app.example/openapi/recharge?interfaceType=3&amount=" + money + "&mobile=" + UserUtils.getInstance().queryFirstPhone() + "&productId=" + mProductId + "&orderAmount=" + (long) BigDecimalutils.stringToDouble(orderAmount) +"&userRedPacketIds=" + userRedPacketIds+ "&access_token=" + UserUtils.getInstance().queryAccessToken());
            startActivity(intent);
        }
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mRightDeclare = (TextView) findViewById(R.id.right_declare);
        mToolbar = (RelativeLayout) findViewById(R.id.toolbar);
        mBankIcon = (ImageView) findViewById(R.id.bank_icon);
        mBankName = (TextView) findViewById(R.id.bank_name);
        mBankCard = (TextView) findViewById(R.id.bank_card);
        mRechargeMoney = (EditText) findViewById(R.id.recharge_money);
        mRechargeBtn = (TextView) findViewById(R.id.recharge_btn);
        // Only the recharge button is routed to this activity's onClick.
        mRechargeBtn.setOnClickListener(this);
    }
}
