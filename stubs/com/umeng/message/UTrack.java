// Stand-in for the Umeng push SDK's UTrack callback type; the push service can't be had here.
package com.umeng.message;

public interface UTrack {
    interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
