// Stand-in for the RxErrorHandler library's ResponseErrorListener: a small replacement written for this project.
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;

public interface ResponseErrorListener {
    void handleResponseError(Context context, Throwable t);
}
