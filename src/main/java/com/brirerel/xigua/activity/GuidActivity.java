/*
 * Shows the guide as a horizontal, page-snapping list of four images and decides whether the guide
 * is needed at all. When the user taps the last image, the current app version code is cached
 * under TAG_Guide and the main screen opens. checkNeedShowNewGuide compares that cached value with
 * the running version code and either starts this activity or calls the listener's
 * jumpToMainActivity. onCreate also asks for the phone state permission but ignores the answer.
 */
package com.brirerel.xigua.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;

import com.brirerel.xigua.R;
import com.brirerel.xigua.adapter.GuidAdapter;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.utils.ApkInfoUtil;
import com.brirerel.xigua.utils.CacheUtil;
import com.brirerel.xigua.utils.LinePagerIndicatorOverDecoration;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**引导页面
 */
public class GuidActivity extends BaseActivity {
    protected RecyclerView mRecycler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxPermissions rxPermissions = new RxPermissions(this);
        // The guide is shown whether or not the permission is granted.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // result is not used
                    }
                });
        initView();
    }

    /**
     * Cache key holding the version code, as a string, that last completed the guide.
     */
    public static final String TAG_Guide = "tag_guide";

    interface isNeedShowGuideListener {
        void jumpToMainActivity();
    }


    // Shows the guide if it was never seen or the app version is newer than the stored one
    public static boolean checkNeedShowNewGuide(Context context, isNeedShowGuideListener listener) {

        // A null or empty value means the guide was never finished, so it is started and true is
        // returned without calling the listener.
        String guideTag = CacheUtil.getInstance(context).getAsString(TAG_Guide);

        if ((null == guideTag) || (guideTag.equals(""))) {
            context.startActivity(new Intent(context, GuidActivity.class));
            return true;
        } else {

            // Example: stored "5" with current version 6 shows the guide and returns true; stored
            // "6" with current version 6 calls jumpToMainActivity and returns false.
            int currVersion = ApkInfoUtil.getAppVersionCode(context);
            int appBefVersion = Integer.parseInt(guideTag);
            if (appBefVersion < currVersion) {

                context.startActivity(new Intent(context, GuidActivity.class));
                return true;

            } else {
                listener.jumpToMainActivity();
                return false;
            }
        }
    }

    private void initView() {
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecycler.setLayoutManager(linearLayoutManager);
        mRecycler.addItemDecoration(new LinePagerIndicatorOverDecoration());
        // Snaps one image per swipe, so the horizontal list behaves like a pager.
        SnapHelper snapHelper = new PagerSnapHelper();

        snapHelper.attachToRecyclerView(mRecycler);
        final GuidAdapter guidAdapter = new GuidAdapter(this);
        final ArrayList<Integer> integers = new ArrayList<>();
        integers.add(R.drawable.guid1);
        integers.add(R.drawable.guid2);
        integers.add(R.drawable.guid3);
        integers.add(R.drawable.guid4);
        guidAdapter.setItemClickListener(new GuidAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only a tap on the last image completes the guide; storing the current version
                // code makes checkNeedShowNewGuide skip the guide until the version code grows,
                // and finish keeps back navigation from returning here.
                if (position == integers.size() - 1) {
                    String versionCode = ApkInfoUtil.getAppVersionCode(GuidActivity.this) + "";
                    CacheUtil.getInstance(GuidActivity.this).put(GuidActivity.TAG_Guide, versionCode);
                    startActivity(new Intent(GuidActivity.this, MainActivity.class));
                    finish();
                }
            }
        });


        // The list order sets the page order, and its size defines which position counts as last.
        guidAdapter.setIntegers(integers);
        mRecycler.setAdapter(guidAdapter);
        guidAdapter.notifyDataSetChanged();
    }
}
