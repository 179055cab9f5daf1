package com.tencent.lgs.upload.thread;

import android.util.Log;

/**
 * The ThreadCallback the upload tasks report to: logs when a task's thread starts and ends.
 */
public class ThreadCallbackTest implements ThreadCallback {

    @Override
    public void threadStartLisener() {
        Log.e("System.out", Thread.currentThread().getName() + " start");
    }

    @Override
    public void threadEndLisener() {
        Log.e("System.out", Thread.currentThread().getName() + " end");
    }
}
