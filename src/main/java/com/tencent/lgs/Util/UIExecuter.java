/*
 * Posts, delays and removes Runnables on one shared Handler; the Handler binds to the Looper of
 * whichever thread first calls Ins, and that thread runs every posted Runnable.
 */
package com.tencent.lgs.Util;

import android.os.Handler;

public class UIExecuter {
    Handler mUIHandler = new Handler();
    static UIExecuter sIns;

    private UIExecuter()
    {
        super();

        mUIHandler = new Handler();
    }

    public static UIExecuter Ins()
    {
        if(sIns==null)
            sIns = new UIExecuter();

        return sIns;
    }

    public void PostRunable(java.lang.Runnable r)
    {
        mUIHandler.post(r);
    }

    public void PostDelay(long ltimer, java.lang.Runnable r)
    {
        mUIHandler.postDelayed(r, ltimer);
    }

    public void removePost(Runnable r)
    {
        mUIHandler.removeCallbacks(r);
    }

}
