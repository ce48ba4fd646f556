/*
 * Lists invited users, each as a masked phone number and the total reward earned from them, in
 * yuan.
 */
package com.brirerel.xigua.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.InviteRecordBean;
import com.brirerel.xigua.utils.BigDecimalutils;

public class InviteRecordeAdapter extends BaseQuickAdapter<InviteRecordBean.BeInvitedUserPageBean.ContentBean, BaseViewHolder> {
    public InviteRecordeAdapter(){
        super(R.layout.activity_invite_record_item,null);
    }
    @Override
    protected void convert(BaseViewHolder helper, InviteRecordBean.BeInvitedUserPageBean.ContentBean item) {
        // Keeps the first four and the last four characters with four stars between them. A phone
        // shorter than four characters makes substring throw, and one shorter than eight repeats
        // characters in both ends.
        helper.setText(R.id.name,item.getBeInvitedUserVO().getPhone().substring(0,4)+"****"
                +item.getBeInvitedUserVO().getPhone().substring(item.getBeInvitedUserVO().getPhone().length()-4));
        helper.setText(R.id.money,BigDecimalutils.CalculateMoney(item.getTotalRewardAmount())+"元");
    }
}
