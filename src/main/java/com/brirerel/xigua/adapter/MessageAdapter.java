/*
 * Shows each message as its title and the first ten characters of its creation time.
 */
package com.brirerel.xigua.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.MessageBean;

public class MessageAdapter extends BaseQuickAdapter<MessageBean.MsgPageVOBean.ContentBean, BaseViewHolder> {
    public MessageAdapter(){
        super(R.layout.message_item_layout,null);
    }
    @Override
    protected void convert(BaseViewHolder helper, MessageBean.MsgPageVOBean.ContentBean item) {
        helper.setText(R.id.message_title,item.getTitle());
        // substring(0, 10) needs a creation time of at least ten characters, or it throws.
        helper.setText(R.id.message_time,item.getCreateTime().substring(0,10));
    }
}
