/*
 * Shows a verified user's real name, ID number, bank and card number, all masked. After the views
 * and toolbar are set up, initData starts two independent requests with the stored access token.
 * The user-detail reply fills the name and ID, and the user-banks reply fills the bank name and
 * card number, in whichever order the replies arrive.
 */
package com.brirerel.xigua.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.UserBankBean;
import com.brirerel.xigua.bean.UserDetail;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.utils.RxSchedulerHelper;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * 实名认证 details of a verified user: real name, ID number and the card, all masked.
 */
public class AuthedActivity extends BaseActivity {

    protected TextView mRealName;
    protected TextView mIdCard;
    protected TextView mBankName;
    protected TextView mBankNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before initView, because the views and toolbar exist only after
        // the base class inflates the layouts.
        super.onCreate(savedInstanceState);
        initView();
        getToolbarTitle().setText("实名认证");
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }

    private void initView() {
        mRealName = (TextView) findViewById(R.id.real_name);
        mIdCard = (TextView) findViewById(R.id.id_card);
        mBankName = (TextView) findViewById(R.id.bank_name);
        mBankNumber = (TextView) findViewById(R.id.bank_number);
    }

    /**
     * The token is read once and shared by both requests, and a 401 from either one becomes the
     * error handler's re-login toast.
     */
    private void initData() {
        String accessToken = UserUtils.getInstance().queryAccessToken();
        RetrofitHelper.getInstance().getBaseService().getUserDatail(accessToken)
                .compose(RxSchedulerHelper.<UserDetail>io_main())
                .compose(this.<UserDetail>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<UserDetail>(mRxErrorHandler) {
                    @Override
                    public void onNext(UserDetail userDetail) {
                        // Only code 1 fills the name and ID. Any other code leaves both views as
                        // the layout shows them, with no message.
                        if (userDetail.getCode() == 1) {
                            // "张三丰" shows as "张**", "110101199001011234" as "1101**********1234"
                            String realName = userDetail.getUserVO().getRealname();
                            // Keeps the first character and adds one star for each remaining
                            // character, so the shown name has the same length as the real one.
                            StringBuilder name = new StringBuilder(realName.substring(0, 1));
                            for (int i = 1; i < realName.length(); i++) {
                                name.append('*');
                            }
                            mRealName.setText(name);
                            String idCard = userDetail.getUserVO().getIdCard();
                            // Keeps the first four and the last four characters around a fixed ten
                            // stars. An 18-character number keeps its length, while other lengths
                            // do not.
                            mIdCard.setText(idCard.substring(0, 4) + "**********" + idCard.substring(idCard.length() - 4));
                        }
                    }
                });
        RetrofitHelper.getInstance().getBaseService().getUserBank(accessToken)
                .compose(RxSchedulerHelper.<UserBankBean>io_main())
                .compose(this.<UserBankBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<UserBankBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(UserBankBean userBankBean) {
                        // Only the first card in userBankVOs is shown, and this reply is used
                        // without a code check.
                        UserBankBean.UserBankVOsBean bank = userBankBean.getUserBankVOs().get(0);
                        mBankName.setText(bank.getBankName());
                        // same form as RechargeActivity: "622202************1234"
                        String number = bank.getBankNumber();
                        // Puts a fixed twelve stars between six leading and four trailing digits,
                        // so every card shows as 22 characters. For example, a 19-digit number
                        // also becomes 22.
                        mBankNumber.setText(number.substring(0, 6) + "************" + number.substring(number.length() - 4));
                    }
                });
    }
}
