/*
 * Runs tasks after a delay, once or repeatedly, on the single background thread of one
 * java.util.Timer, which getInstance shares across callers.
 */
package com.tencent.lgs.Util;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtil {
    private Timer mTimer;
    private static volatile TimerUtil instance;
    /**
     * Set by cancel; repeating tasks check it before each run, so a run that is already queued
     * does nothing.
     */
    private boolean canceled;

    public TimerUtil() {
        mTimer = new Timer();
        canceled = false;
    }

    public static TimerUtil getInstance() {
        if (instance == null) {
            synchronized (TimerUtil.class) {
                if (instance == null) {
                    instance = new TimerUtil();
                }
            }
        }

        return instance;
    }

    public void schedule(final Runnable task, long delayMillis) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        };
        mTimer.schedule(timerTask, delayMillis);
    }

    /**
     * Returns the scheduled task; cancelling it stops the repeats.
     */
    public TimerTask schedule(final Runnable task, long delayMillis, long periodMillis) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!canceled) {
                    task.run();
                }
            }
        };
        mTimer.schedule(timerTask, delayMillis, periodMillis);
        return timerTask;
    }

    /**
     * Stops the Timer for good: after this, any schedule call on the same object throws
     * IllegalStateException, and getInstance keeps returning this cancelled object.
     */
    public void cancel() {
        canceled = true;
        mTimer.cancel();
    }
}
