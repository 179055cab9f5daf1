/*
 * Listener pair for signalling a thread's start and its end.
 */
package com.tencent.lgs.upload.thread;

/**
 *  回调接口
 */
public interface ThreadCallback {

    void threadStartLisener();

    void threadEndLisener();

}
