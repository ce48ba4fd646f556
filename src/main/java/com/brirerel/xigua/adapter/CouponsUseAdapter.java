/*
 * Draws the coupons that can be applied to a product, using the same card layout, status
 * backgrounds and type labels as the coupon list. Every row reads its minimum order amount and
 * term range straight from the packet's rule object, with no fallback text.
 */
package com.brirerel.xigua.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.ProductCanUseCouponBean;
import com.brirerel.xigua.utils.BigDecimalutils;

public class CouponsUseAdapter extends BaseQuickAdapter<ProductCanUseCouponBean.UserRedPacketVOsBean, BaseViewHolder> {
    public CouponsUseAdapter() {
        super(R.layout.coupons_item_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductCanUseCouponBean.UserRedPacketVOsBean item) {
        // Statuses other than 1, 3 and -1 leave the background from whichever item last used this
        // recycled view.
        switch (item.getStatus()) {
            case 1://可用
                helper.setBackgroundRes(R.id.coupon_item, R.drawable.coupon_can_use);
                break;
            case 3://已使用
                helper.setBackgroundRes(R.id.coupon_item, R.drawable.coupons_used);
                break;
            case -1://过期
                helper.setBackgroundRes(R.id.coupon_item, R.drawable.coupon_over);
                break;
        }
        // Type 20 is shown as a rate with %, and the other known types as yuan amounts; any other
        // type sets neither text.
        switch (item.getRedPacketVO().getType()) {
            case 10://普通红包
                helper.setText(R.id.coupon_type, "普通红包");
                helper.setText(R.id.coupon_money, BigDecimalutils.CalculateMoney(item.getRedPacketVO().getAmount()) + "元");
                break;
            case 20://加息券
                helper.setText(R.id.coupon_type, "加息券");
                helper.setText(R.id.coupon_money, BigDecimalutils.CalculateRate(item.getRedPacketVO().getRate()) + "%");
                break;
            case 30://现金
                helper.setText(R.id.coupon_type, "现金红包");
                helper.setText(R.id.coupon_money, BigDecimalutils.CalculateMoney(item.getRedPacketVO().getAmount()) + "元");
                break;
            case 40://生日
                helper.setText(R.id.coupon_type, "生日红包");
                helper.setText(R.id.coupon_money, BigDecimalutils.CalculateMoney(item.getRedPacketVO().getAmount()) + "元");
                break;
        }
        //最小金额
        helper.setText(R.id.coupon_min_money, "投资金额≧" + BigDecimalutils.CalculateMoney(item.getRedPacketVO().getRedPacketRuleVO().getOrderFormAmountMin()) + "元");
        // The term range is printed as min~max taken from the rule, with no unit added.
        helper.setText(R.id.coupon_min_day, "投资期限" + item.getRedPacketVO().getRedPacketRuleVO().getProductDeadlineMin() + "~" + item.getRedPacketVO().getRedPacketRuleVO().getProductDeadlineMax());
        helper.setText(R.id.coupon_limit, ("有效期" + item.getRedPacketVO().getDayLimit() + "天"));

    }
}
