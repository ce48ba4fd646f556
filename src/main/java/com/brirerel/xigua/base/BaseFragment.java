/*
 * Each tab fragment builds its error handler in onAttach from the host context, with the same
 * toasts as activities, before its views or requests exist.
 */
package com.brirerel.xigua.base;

import android.content.Context;

import com.trello.rxlifecycle2.components.support.RxFragment;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Base tab: the same error handler as BaseActivity.
 */
public class BaseFragment extends RxFragment {

    protected RxErrorHandler mRxErrorHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mRxErrorHandler = BaseActivity.createErrorHandler(context);
    }
}
