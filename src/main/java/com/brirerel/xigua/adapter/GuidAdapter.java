/*
 * Feeds a RecyclerView of full-size images, one per drawable resource ID in a list, and reports
 * taps on the final image to a registered listener. setIntegers stores the caller's list by
 * reference and does not notify, so a new or edited list shows only after the caller notifies the
 * adapter. Until a list is set the adapter reports zero items, so no bind runs against a null
 * list.
 */
package com.brirerel.xigua.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirerel.xigua.R;

import java.util.ArrayList;

public class GuidAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Integer> mIntegers;
    private Context mContext;
    private OnItemClickListener mItemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public ArrayList<Integer> getIntegers() {
        return mIntegers;
    }

    /**
     * Callback for a tap on the last image; it receives that image's adapter position.
     */
    public interface  OnItemClickListener{
        void onItemClick(int position);
    }
    public GuidAdapter(Context context){
        this.mContext=context;
    }
    public void setIntegers(ArrayList<Integer> integers) {
        mIntegers = integers;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false so that the RecyclerView, not the inflater, adds the
        // row to its parent.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.guid_item, viewGroup, false);
        ViewHolder viewHodler=new ViewHolder(view);
        return viewHodler;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only returns this adapter's own ViewHolder.
        ViewHolder itemHodler= (ViewHolder) viewHolder;
        itemHodler.mImageView.setImageResource(mIntegers.get(position));
        // Only the last page gets a listener; it passes the position captured at bind time. Other
        // pages drop one left from an earlier bind.
        if(position==mIntegers.size()-1){
            itemHodler.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   if(mItemClickListener!=null){
                       mItemClickListener.onItemClick(position);
                   }
                }
            });
        }else{
            itemHodler.mImageView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mIntegers == null?0:mIntegers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView=itemView.findViewById(R.id.guide_img);
        }
    }
}
