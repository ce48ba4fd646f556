/*
 * Shows asset records, each with a name, a date cut from its creation time and a signed amount
 * whose sign and colour depend on whether the record has a reduction.
 */
package com.brirerel.xigua.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.TranceDetailRecordBean;
import com.brirerel.xigua.utils.BigDecimalutils;

public class TransactionRecordAdapter extends BaseQuickAdapter<TranceDetailRecordBean.UserAssetsRecordVOPageBean.ContentBean, BaseViewHolder> {
    public TransactionRecordAdapter(){
        super(R.layout.transaction_item,null);
    }
    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder helper, TranceDetailRecordBean.UserAssetsRecordVOPageBean.ContentBean item) {
        helper.setText(R.id.transaction_name,item.getName());
        helper.setText(R.id.transaction_time,item.getCreateTime().substring(0,10));
        // Only a null or exactly "0" reduction counts as income, shown as "+" and the add amount
        // in dark grey. Any other string, "0.00" included, shows "-" and the reduction in red.
        if (item.getAmountReduce()==null||item.getAmountReduce().equals("0")){
            helper.setText(R.id.transaction_money,"+"+ BigDecimalutils.CalculateMoney(item.getAmountAdd())+"元");
            helper.setTextColor(R.id.transaction_money, Color.parseColor("#222222"));
        }else {
            helper.setText(R.id.transaction_money, "-"+BigDecimalutils.CalculateMoney(item.getAmountReduce())+"元");
            helper.setTextColor(R.id.transaction_money, Color.parseColor("#fd525b"));
        }
    }
}
