/*
 * Shows each event as a single image: Glide loads the item's path into the row's event_image view,
 * using the adapter's context.
 */
package com.brirerel.xigua.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirerel.xigua.R;
import com.brirerel.xigua.bean.FoundBean;

public class EventListAdapter extends BaseQuickAdapter<FoundBean.BasicImageVOPageBean.ContentBean  , BaseViewHolder> {
    public EventListAdapter() {
        super(R.layout.event_item_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoundBean.BasicImageVOPageBean.ContentBean item) {
        // The row carries no text, so the loaded image is its whole content.
        Glide.with(mContext).load(item.getPath()).into((ImageView)helper.getView(R.id.event_image));
    }
}
