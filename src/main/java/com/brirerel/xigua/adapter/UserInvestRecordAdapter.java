/*
 * Binds the user's own investment orders. Each row shows the product name, term and expected
 * annual rate taken from the order's product, then the paid amount as a three-span coloured text
 * whose colours come from resources through the adapter's context.
 */
package com.brirerel.xigua.adapter;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.UserInvestRecordBean;
import com.brirerel.xigua.utils.BigDecimalutils;

public class UserInvestRecordAdapter extends BaseQuickAdapter<UserInvestRecordBean.OrderFormVOsBean.ContentBean, BaseViewHolder> {
    public UserInvestRecordAdapter(){
        super(R.layout.user_invest_record_item,null);

    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder helper, UserInvestRecordBean.OrderFormVOsBean.ContentBean item) {
        UserInvestRecordBean.OrderFormVOsBean.ContentBean.ProductVOBean productVOBean = item.getProductVO();
        helper.setText(R.id.invest_name,productVOBean.getName());
        helper.setText(R.id.invest_day,"投资期限:"+productVOBean.getDeadline()+"天");
        // Only an exact 0.0 bonus shows the base rate alone; otherwise the bonus follows as "%
        // +bonus%", the same text HomeBottomAdapter builds.
        if (productVOBean.getPlatformAddRate()==0.0){
            helper.setText(R.id.invest_rate,"预期年化收益:"+ BigDecimalutils.CalculateRate(productVOBean.getRate())+"%");
        }else {
            helper.setText(R.id.invest_rate,"预期年化收益:"+ BigDecimalutils.CalculateRate(productVOBean.getRate())+"% +"+BigDecimalutils.CalculateRate(productVOBean.getPlatformAddRate())+"%");
        }
        // The text is "已投", then the amount, then "元". For amount "100" it is "已投100元", six
        // characters: the first span colours 0..2, redSpan covers the digits at 2..5 and the last
        // span covers the final character at 5..6. These offsets assume a two-character prefix and
        // a one-character suffix, so changing either word means changing the offsets too.
        String money="已投"+BigDecimalutils.CalculateMoney(item.getPaymentAmount())+"元";
        SpannableStringBuilder builder=new SpannableStringBuilder(money);
        ForegroundColorSpan blackSpan=new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_titile));
        builder.setSpan(blackSpan,0,"已投".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan redSpan=new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_zhu));
        builder.setSpan(redSpan,2,money.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan blackSpan2=new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_titile));
        builder.setSpan(blackSpan2,money.length()-1,money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.invest_money,builder);
    }
}
