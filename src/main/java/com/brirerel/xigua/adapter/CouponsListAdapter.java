/*
 * Draws one coupon card per user red packet. The background follows the packet's status, the type
 * label and face value follow its type, and the lower lines show the rule's minimum order amount,
 * term range and validity days. Interest coupons (type 20) show a percentage from CalculateRate;
 * the other known types show yuan from CalculateMoney.
 */
package com.brirerel.xigua.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.CouponListBean;
import com.brirerel.xigua.utils.BigDecimalutils;

public class CouponsListAdapter extends BaseQuickAdapter<CouponListBean.UserRedPacketVOsBean.ContentBean,BaseViewHolder> {

    public CouponsListAdapter() {
        super(R.layout.coupons_item_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponListBean.UserRedPacketVOsBean.ContentBean item) {
        // Status values other than 1, 3 and -1 set no background, so a recycled row keeps the
        // background of its previous item.
        switch (item.getStatus()){
            case 1://可用
                helper.setBackgroundRes(R.id.coupon_item,R.drawable.coupon_can_use);
                break;
            case 3://已使用
                helper.setBackgroundRes(R.id.coupon_item,R.drawable.coupons_used);
                break;
            case -1://过期
                helper.setBackgroundRes(R.id.coupon_item,R.drawable.coupon_over);
                break;
        }
        // Unknown types likewise leave coupon_type and coupon_money as they were.
        switch (item.getRedPacketVO().getType()){
            case 10://普通红包
                helper.setText(R.id.coupon_type,"普通红包");
                helper.setText(R.id.coupon_money,BigDecimalutils.CalculateMoney(item.getRedPacketVO().getAmount())+"元");
                break;
            case 20://加息券
                helper.setText(R.id.coupon_type,"加息券");
                helper.setText(R.id.coupon_money,BigDecimalutils.CalculateRate(item.getRedPacketVO().getRate())+"%");
                break;
            case 30://现金红包
                helper.setText(R.id.coupon_type,"现金红包");
                helper.setText(R.id.coupon_money,BigDecimalutils.CalculateMoney(item.getRedPacketVO().getAmount())+"元");
                break;
            case 40://生日红包
                helper.setText(R.id.coupon_type,"生日红包");
                helper.setText(R.id.coupon_money,BigDecimalutils.CalculateMoney(item.getRedPacketVO().getAmount())+"元");
                break;
        }

        CouponListBean.UserRedPacketVOsBean.ContentBean.RedPacketVOBean.RedPacketRuleVOBean redPacketRuleVO = item.getRedPacketVO().getRedPacketRuleVO();

        // With no rule, the card falls back to a zero minimum and no term; the validity days are
        // shown either way.
        if (redPacketRuleVO!=null){//最小投资金额
            helper.setText(R.id.coupon_min_money,"投资金额≧" + BigDecimalutils.CalculateMoney(redPacketRuleVO.getOrderFormAmountMin())+"元");

            helper.setText(R.id.coupon_min_day,"投资期限" + redPacketRuleVO.getProductDeadlineMin()+"~"+redPacketRuleVO.getProductDeadlineMax());

            helper.setText(R.id.coupon_limit,("有效期"+item.getRedPacketVO().getDayLimit() + "天"));
        }else{
            helper.setText(R.id.coupon_min_money,"投资金额≧0元");

            helper.setText(R.id.coupon_min_day,"投资期限 无");

            helper.setText(R.id.coupon_limit,"有效期"+item.getRedPacketVO().getDayLimit() + "天");
        }



    }
}
