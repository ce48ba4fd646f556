// Stand-in for the Umeng push SDK's PushAgent; the push service can't be had here, so this small replacement only keeps the aliases.
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static PushAgent sInstance;
    private final Map<String, String> mAliases = new HashMap<>();

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) sInstance = new PushAgent();
        return sInstance;
    }

    /** Keeps alias as this device's alias of the given type and reports success. */
    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        mAliases.put(type, alias);
        callBack.onMessage(true, "alias " + type + "=" + alias + " kept on this device");
    }
}
