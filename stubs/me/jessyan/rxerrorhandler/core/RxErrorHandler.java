// Stand-in for the RxErrorHandler library: a small replacement written for this project.
package me.jessyan.rxerrorhandler.core;

import android.content.Context;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

/** Hands every error of an ErrorHandleSubscriber to one listener, with the context it was built with. */
public class RxErrorHandler {
    private final Context mContext;
    private final ResponseErrorListener mListener;

    private RxErrorHandler(Context context, ResponseErrorListener listener) {
        mContext = context;
        mListener = listener;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void handleError(Throwable t) {
        mListener.handleResponseError(mContext, t);
    }

    public static final class Builder {
        private Context mContext;
        private ResponseErrorListener mListener;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder responseErrorListener(ResponseErrorListener listener) {
            mListener = listener;
            return this;
        }

        public RxErrorHandler build() {
            return new RxErrorHandler(mContext, mListener);
        }
    }
}
