package com.tencent.lgs.Util;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

    /**
     * A handler on the main looper, whatever thread asks for it.
     */
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
