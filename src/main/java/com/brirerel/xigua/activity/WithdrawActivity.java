/*
 * Lets the user withdraw money from their available balance to a bound bank card. On creation the
 * views are bound first. Two requests then fill the screen: one shows the first bound card with a
 * masked number, and the other stores the remaining daily withdrawal count and the available
 * amount that the withdraw button checks. A click validates the typed yuan amount, turns it into a
 * string in fen and passes it to goWithdraw. goWithdraw confirms the fee, asks the server whether
 * the account is authorized, and only then submits the withdrawal; an unauthorized user is offered
 * a web page to authorize instead.
 */
package com.brirerel.xigua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.BaseWebView;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.IsAuthorizedBean;
import com.brirerel.xigua.bean.UserBankBean;
import com.brirerel.xigua.bean.UserDetail;
import com.brirerel.xigua.bean.WithDrawBean;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.utils.BankIconUtils;
import com.brirerel.xigua.utils.BigDecimalutils;
import com.brirerel.xigua.utils.EditInputMoneyFilter;
import com.brirerel.xigua.utils.RxSchedulerHelper;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * getBackbtn, mRxErrorHandler and bindToLifecycle are used here but declared elsewhere; they are
 * inherited from the base activity.
 */
public class WithdrawActivity extends BaseActivity {

    protected TextView mTitle;
    protected TextView mRightDeclare;
    private ImageView mBankIcon;
    protected TextView mBankName;
    private TextView mBankCard;
    protected TextView mUserRemindMoney;
    protected TextView mRemainingWithdrawals;
    protected EditText mWithdrawMoney;
    private TextView mWithdrawBtn;

    /**
     * Stays 0 until the user-detail response arrives, so a click made before then is refused as if
     * no withdrawals were left.
     */
    private int mRemainingWithdrawalsCount;//剩余提现次数
    /**
     * Raw amount string from the server, and null until the user detail loads. CalculateMoney
     * formats it for the label and stringToDouble parses it for the balance check.
     */
    private String mCanUseAmount;//可用金额
    @Override
    protected int getLayoutId() {
        return   R.layout.activity_withdraw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because initData and initListener use the view fields it
        // assigns.
        super.onCreate(savedInstanceState);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWithdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the count from the last detail response; a count of 0, including before
                // that response has loaded, stops here with a toast.
                if (mRemainingWithdrawalsCount==0){
                    Toast.makeText(WithdrawActivity.this,"今日提现次数已经用完",Toast.LENGTH_SHORT).show();
                }else{
                    // Trimming and dropping one trailing dot turns an entry like "12." into "12",
                    // so the whole-number branch below handles it.
                    String amount = mWithdrawMoney.getText().toString().trim().replaceAll("\\.$", "");//输入金额  格式 123.56
                    // Runs before the balance check so that a zero entry gets its own message
                    // instead of passing as affordable.
                    if (BigDecimalutils.CalculateRate(amount) == 0){
                        Toast.makeText(WithdrawActivity.this,"提现金额不能为0元",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Proceeds only when the available amount minus the entered amount is not
                    // negative, so withdrawing exactly the full balance passes.
                    if (BigDecimalutils.stringToDouble(mCanUseAmount)-BigDecimalutils.CalculateRate(amount)>=0){//满足提现金额
                        // amount.length() - indexOf(".") - 1 counts the digits after the dot; for
                        // "12.3" that is 4 - 2 - 1 = 1.
                        if (amount.contains(".")&&amount.length()-amount.indexOf(".")-1<=2){//最多两位小数
                            if (amount.length()-amount.indexOf(".")-1==1){//只有一位小数
                                String goAmount = amount.substring(0,amount.indexOf("."));//整数部分
                                String endAmount =  amount.substring(amount.indexOf(".")+1,amount.length());//小数部分
                                // One decimal digit plus a trailing zero gives fen: "12.3" becomes
                                // "12"+"3"+"0" = "1230", and "0.5" becomes "050".
                                goAmount = goAmount+endAmount+"0";//以分为单位
                                goWithdraw(goAmount);
                            }else if (amount.length()-amount.indexOf(".")-1==2){//有两位小数
                                String goAmount = amount.substring(0,amount.indexOf("."));//整数部分
                                String endAmount =  amount.substring(amount.indexOf(".")+1,amount.length());//小数部分
                                // With two decimals, removing the dot already gives fen: "12.34"
                                // becomes "1234".
                                goAmount = goAmount+endAmount;//以分为单位
                                goWithdraw(goAmount);
                            }
                        }else{
                            // A whole-yuan amount gets two zeros appended: "12" becomes "1200".
                            String goAmount = amount+"00";
                            goWithdraw(goAmount);//发起提现
                        }
                    }else{
                        Toast.makeText(WithdrawActivity.this,"提现金额不足",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * With no withdrawal left today this method returns without showing any dialog or sending a
     * request.
     */
    private void goWithdraw(final String money) {
        // Repeats the count check from the click handler, so the guard holds for any caller of
        // this method.
        boolean enoughWithdrawals = mRemainingWithdrawalsCount > 0;
        if (enoughWithdrawals){//确认手续费后判断是否已授权,1已授权,2未授权
            // The fee dialog is the first of up to three steps: confirm, query authorization, then
            // submit. Each later step starts only inside the success callback of the one before
            // it.
            new MaterialDialog.Builder(this)
                    .title("提现或手续费")
                    .content("本次提现手续费为0元")
                    .positiveText("确定")
                    .neutralText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The authorization query sends the fixed interface type "9" and the
                            // first stored phone number; the answer decides between submitting and
                            // offering authorization.
                            RetrofitHelper.getInstance().getBaseService().isAuthorized("9",UserUtils.getInstance().queryFirstPhone())
                                    .compose(RxSchedulerHelper.io_main())
                                    .subscribe(new ErrorHandleSubscriber<IsAuthorizedBean>(mRxErrorHandler) {
                                        @Override
                                        public void onNext(IsAuthorizedBean bean) {
                                            // Only response code 1 is acted on. Any other code,
                                            // and any isAuthorized value other than "1" or "2",
                                            // ends the flow with nothing shown.
                                            if (bean.getCode()==1){
                                                if (bean.getIsAuthorized().equals("1")){
                                                    // Sends the access token and the fen string built by
                                                    // the click handler. The bean inside the inner
                                                    // callback is the WithDrawBean, which shadows the
                                                    // authorization result.
                                                    RetrofitHelper.getInstance().getBaseService().withdrawMoney(UserUtils.getInstance().queryAccessToken(),money)
                                                            .compose(RxSchedulerHelper.io_main())
                                                            .subscribe(new ErrorHandleSubscriber<WithDrawBean>(mRxErrorHandler) {
                                                                @Override
                                                                public void onNext(WithDrawBean bean) {
                                                                    // On code 1 the screen closes after the toast; any
                                                                    // other code leaves it open with no message from
                                                                    // here.
                                                                    if (bean.getCode()==1){
                                                                        Toast.makeText(WithdrawActivity.this,"提现申请成功",Toast.LENGTH_SHORT).show();
                                                                        finish();
                                                                    }
                                                                }
                                                            });
                                                }else if (bean.getIsAuthorized().equals("2")){
                                                    // Cancel only dismisses this prompt. Confirm opens
                                                    // BaseWebView with a "url" extra carrying the same
                                                    // phone number as the query, then dismisses.
                                                    new MaterialDialog.Builder(WithdrawActivity.this)
                                                            .title("温馨提示:")
                                                            .content("您尚未进行相应的授权,是否现在前去授权!?")
                                                            .positiveText("确定")
                                                            .neutralText("取消")
                                                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    Intent intent = new Intent(WithdrawActivity.this,BaseWebView.class);
                                                                    intent.putExtra("url","http://app-api.example/api/user/config?interfaceType=9&mobile="+UserUtils.getInstance().queryFirstPhone()+"&busiTp=2");
                                                                    startActivity(intent);
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .show();
                                                }
                                            }
                                        }
                                    });
                        // Runs as soon as the request is subscribed, not when it answers, so the
                        // fee dialog is already gone while the query is still in flight.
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
    }

    /**
     * Sets the title and starts two independent requests, both bound to the activity lifecycle;
     * their responses may arrive in either order.
     */
    private void initData() {
        mTitle.setText("提现");
        RetrofitHelper.getInstance().getBaseService().getUserBank(UserUtils.getInstance().queryAccessToken())
                .compose(RxSchedulerHelper.io_main())
                .compose(bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<UserBankBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(UserBankBean bean) {
                        // Only the first card is used. With no card bound the bank fields are
                        // left as they are.
                        if (bean.getUserBankVOs().isEmpty()) {
                            return;
                        }
                        // The bank name sets both the text and the icon that BankIconUtils looks
                        // up.
                        mBankName.setText(bean.getUserBankVOs().get(0).getBankName());
                        mBankIcon.setImageResource(BankIconUtils.replaceBankIcon(bean.getUserBankVOs().get(0).getBankName()));
                        // Shows the first six and last four characters around twelve asterisks, so
                        // a 19-digit number appears as 22 characters whatever its real length.
                        // substring(0,6) needs at least six characters.
                        mBankCard.setText(bean.getUserBankVOs().get(0).getBankNumber().substring(0,6)+"************"+
                                bean.getUserBankVOs().get(0).getBankNumber().substring(bean.getUserBankVOs().get(0).getBankNumber().length()-4));
                    }
                });
        RetrofitHelper.getInstance().getBaseService().getUserDatail(UserUtils.getInstance().queryAccessToken())
                .compose(RxSchedulerHelper.io_main())
                .compose(bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<UserDetail>(mRxErrorHandler) {
                    @Override
                    public void onNext(UserDetail detail) {
                        // Stores the values the button handler checks, then mirrors them in the
                        // two labels.
                        mRemainingWithdrawalsCount = detail.getUserVO().getRemainingWithdrawals();
                        mRemainingWithdrawals.setText("当日剩余可提现次数:"+mRemainingWithdrawalsCount+"次");
                        mCanUseAmount = detail.getUserVO().getPropertyVO().getPoolAmount();
                        mUserRemindMoney.setText("可提现"+BigDecimalutils.CalculateMoney(mCanUseAmount)+"元");

                    }
                });


    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mRightDeclare = (TextView) findViewById(R.id.right_declare);
        mBankIcon = (ImageView) findViewById(R.id.bank_icon);
        mBankName = (TextView) findViewById(R.id.bank_name);
        mBankCard = (TextView) findViewById(R.id.bank_card);
        mUserRemindMoney = (TextView) findViewById(R.id.user_remind_money);
        mRemainingWithdrawals = (TextView) findViewById(R.id.remainingWithdrawals);
        mWithdrawBtn = (TextView) findViewById(R.id.withdraw_btn);
        mWithdrawMoney = (EditText) findViewById(R.id.withdraw_money);
        // Every entry that reaches the click handler has passed EditInputMoneyFilter, and the
        // decimal branches there split the entry on its dot.
        mWithdrawMoney.setFilters(new InputFilter[]{new EditInputMoneyFilter()});
    }
}
