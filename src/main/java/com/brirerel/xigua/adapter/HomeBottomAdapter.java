/*
 * Binds product summaries to rows of one layout, in two looks chosen by the product's status
 * value. Value 1 gets the full card, with minimum amount, divider lines, button, term label and a
 * type mark. Any other value gets a compact ended card with those views hidden. In both looks the
 * rate is a sized span of the base rate, with the platform bonus after it in smaller text when
 * that bonus is not zero.
 */
package com.brirerel.xigua.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.HomePageBean;
import com.brirerel.xigua.utils.BigDecimalutils;

public class HomeBottomAdapter extends BaseQuickAdapter<HomePageBean.ProductVOsBean, BaseViewHolder> {

    public HomeBottomAdapter(){
        // Passing null starts BaseQuickAdapter with an empty list; rows appear once data is set
        // later.
        super(R.layout.financial_item,null);
    }
    @Override
    protected void convert(BaseViewHolder helper, HomePageBean.ProductVOsBean item) {
        // Both branches set every toggled view so that a recycled row never keeps the other state.
        // setGone(id, true) shows the view and false hides it. The mark is cleared first, and only
        // active type 1 and 2 products set one below.
        helper.setImageResource(R.id.product_mark, 0);
        if (item.getProductEasyStatus().getValue() == 1) {
            helper.setText(R.id.product_name, item.getName());
            String rate = String.valueOf(BigDecimalutils.CalculateRate(item.getRate()));
            double platformAddRate = item.getPlatformAddRate();
            String addRate = String.valueOf(BigDecimalutils.CalculateRate(platformAddRate));
            helper.setGone(R.id.division1, true);
            helper.setGone(R.id.division2, true);
            helper.setGone(R.id.btn, true);
            helper.setGone(R.id.product_min_money, true);
            helper.setGone(R.id.product_min_money_name, true);
            // The label reads investment term, and the ended branch reuses this view for its ended
            // label, so it must be set on each bind.
            helper.setText(R.id.product_day_name, "投资期限");
            // Only an exact zero bonus shows the base rate alone; any non-zero bonus, however
            // small, takes the two-part form.
            if (platformAddRate == 0) {
                SpannableString ss = new SpannableString(rate + "%");
                // The true flag makes 15 a size in dp; the span covers the rate digits and the
                // percent sign, e.g. 0..4 for "8.5%".
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(15, true);
                ss.setSpan(span, 0, rate.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                helper.setText(R.id.product_rate, ss);
            } else {
                SpannableString ss = new SpannableString(rate + "% +" + addRate + "%");
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(15, true);
                AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(12, true);
                ss.setSpan(span, 0, rate.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Text is "rate% +addRate%". For rate "8.5" and addRate "1.2" the text is "8.5%
                // +1.2%": the 15dp span covers 0..4 ("8.5%") and the 12dp span covers 5..10
                // ("+1.2%"), which skips the space at 4.
                ss.setSpan(span2, rate.length() + 2, rate.length() + 4 + addRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.product_rate, ss);
            }

            // The minimum amount gets a yuan suffix and the deadline a days suffix; both views
            // were made visible above.
            helper.setText(R.id.product_min_money, BigDecimalutils.CalculateMoney(item.getMinQuota()) + "元");
            helper.setText(R.id.product_day, item.getDeadline() + "天");
            // Only types 1 and 2 get a mark; any other type keeps the blank image set at the top
            // of convert.
            if (item.getType() == 1) {
                helper.setImageResource(R.id.product_mark, R.drawable.new_left_mark);
            } else if (item.getType() == 2) {
                helper.setImageResource(R.id.product_mark, R.drawable.boutique_left_mark);
            }
        }else {
            // Builds the same rate text as the active branch in the same way, so a change to one
            // branch's spans must be made in both.
            String rate = String.valueOf(BigDecimalutils.CalculateRate(item.getRate()));
            double platformAddRate = item.getPlatformAddRate();
            String addRate = String.valueOf(BigDecimalutils.CalculateRate(platformAddRate));
            if (platformAddRate == 0) {
                SpannableString ss = new SpannableString(rate + "%");
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(15, true);
                ss.setSpan(span, 0, rate.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                helper.setText(R.id.product_rate, ss);
            } else {
                SpannableString ss = new SpannableString(rate + "% +" + addRate + "%");
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(15, true);
                AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(12, true);
                ss.setSpan(span, 0, rate.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(span2, rate.length() + 2, rate.length() + 4 + addRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.product_rate, ss);
            }
            helper.setText(R.id.product_name,item.getName());
            helper.setGone(R.id.division1, false);
            helper.setGone(R.id.division2, false);
            helper.setGone(R.id.btn, false);
            helper.setGone(R.id.product_min_money, false);
            helper.setGone(R.id.product_min_money_name, false);
            // The day text carries its own term prefix here, because product_day_name becomes the
            // ended label below.
            helper.setText(R.id.product_day, "期限" + item.getDeadline() + "天");
            helper.setText(R.id.product_day_name,"已结束");
        }
    }
}
