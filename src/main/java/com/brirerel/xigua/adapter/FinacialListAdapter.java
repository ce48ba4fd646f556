/*
 * Renders each investment product as a list row whose look depends on whether the product's
 * easy-status value is 1. Active rows show the name, rate, minimum amount, term, dividers and
 * button, plus a new-user or boutique mark for types 1 and 2. Other rows hide those views and
 * label the term as ended. Both branches build the same rate text: a larger market rate,
 * optionally followed by a smaller platform bonus rate.
 */
package com.brirerel.xigua.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.ProductListBean;
import com.brirerel.xigua.utils.BigDecimalutils;

public class FinacialListAdapter extends BaseQuickAdapter<ProductListBean.InvestmentPageVOBean.ContentBean, BaseViewHolder> {
    public FinacialListAdapter() {
        super(R.layout.financial_item, null);

    }

    @Override
    protected void convert(BaseViewHolder helper, ProductListBean.InvestmentPageVOBean.ContentBean item) {
        // A recycled row starts without a mark; only active type 1 and 2 products set one below.
        helper.setImageResource(R.id.product_mark, 0);
        // Value 1 takes the active branch; every other value is shown as ended.
        if (item.getProductEasyStatus().getValue() == 1) {//启用开关

            helper.setText(R.id.product_name, item.getName());
            String marketRate = String.valueOf(BigDecimalutils.CalculateRate(item.getRate()));
            double platformAddRate = item.getPlatformAddRate();
            String increaseRate  = "" + BigDecimalutils.CalculateRate(platformAddRate);
            // setGone(id, true) makes a view visible and false sets it GONE, so these five calls
            // undo the hiding done when a recycled row last showed an ended product.
            helper.setGone(R.id.division1,true);
            helper.setGone(R.id.division2,true);
            helper.setGone(R.id.btn,true);
            helper.setGone(R.id.product_min_money,true);
            helper.setGone(R.id.product_min_money_name,true);

            helper.setText(R.id.product_day_name,"投资期限");

                // Only an exact zero bonus rate shows the market rate alone; any other value
                // appends the bonus.
                if (platformAddRate==0){//没有加息
                    SpannableString platformRate = new SpannableString(marketRate + "%");
                    // The span end marketRate.length()+1 covers the rate and its % sign at 15dp;
                    // for "8.5" that is indices 0 to 4.
                    platformRate.setSpan(new AbsoluteSizeSpan(15, true), 0, marketRate.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.product_rate, platformRate);
                }else{
                    SpannableString platformRate = new SpannableString(marketRate + "% +" + increaseRate + "%");
                    platformRate.setSpan(new AbsoluteSizeSpan(15, true), 0, marketRate.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The bonus span starts after "% " and runs to the end of the string: for
                    // "8.5% +1.0%" it covers indices 5 to 10, the "+1.0%" part, at 12dp.
                    platformRate.setSpan(new AbsoluteSizeSpan(12, true), marketRate.length() + 2, marketRate.length() + 4 + increaseRate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.product_rate, platformRate);
                }
                helper.setText(R.id.product_min_money, BigDecimalutils.CalculateMoney(item.getMinQuota()) + "元");
                helper.setText(R.id.product_day, item.getDeadline() + "天");


                // Types other than 1 and 2 set no mark, and the ended branch never sets one.
                if (item.getType() == 1) {//新手专享
                    helper.setImageResource(R.id.product_mark, R.drawable.new_left_mark);
                } else if (item.getType() == 2) {//精品专享
                    helper.setImageResource(R.id.product_mark, R.drawable.boutique_left_mark);
                }
        }else{
            //已结束
            String marketRate = String.valueOf(BigDecimalutils.CalculateRate(item.getRate()));
            double platformAddRate = item.getPlatformAddRate();
            String increaseRate  = "" + BigDecimalutils.CalculateRate(platformAddRate);
            if (platformAddRate==0){//没有加息
                SpannableString platformRate = new SpannableString(marketRate + "%");
                platformRate.setSpan(new AbsoluteSizeSpan(15, true), 0, marketRate.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.product_rate, platformRate);
            }else{
                SpannableString platformRate = new SpannableString(marketRate + "% +" + increaseRate + "%");
                platformRate.setSpan(new AbsoluteSizeSpan(15, true), 0, marketRate.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                platformRate.setSpan(new AbsoluteSizeSpan(12, true), marketRate.length() + 2, marketRate.length() + 4 + increaseRate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.product_rate, platformRate);
            }
            helper.setText(R.id.product_name, item.getName());


            // Hides the minimum-amount pair, the dividers and the button that an active row would
            // show.
            helper.setGone(R.id.division1,false);
            helper.setGone(R.id.division2,false);
            helper.setGone(R.id.btn,false);
            helper.setGone(R.id.product_min_money,false);
            helper.setGone(R.id.product_min_money_name,false);

            // The term moves into product_day with a prefix, and product_day_name, the term label
            // in active rows, now shows the ended status.
            helper.setText(R.id.product_day,"期限"+item.getDeadline()+"天");
            helper.setText(R.id.product_day_name,"已结束");
        }
    }


}
