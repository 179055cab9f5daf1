// Stand-in for the statistics SDK: the tracked events are logged (event id, properties, duration)
// instead of being sent to a server.
package com.tencent.wxop.stat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StatService {
    static final String TAG = "StatStandIn";
    private static final Map<String, Long> beginTimes = new HashMap<>();

    public static void startStatService(Context context, String appKey, String sdkVersion) {
        Log.i(TAG, "startStatService appKey " + appKey + " sdkVersion " + sdkVersion);
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.i(TAG, "trackCustomKVEvent " + eventId + " " + properties);
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        beginTimes.put(eventId, SystemClock.elapsedRealtime());
        Log.i(TAG, "trackCustomBeginKVEvent " + eventId + " " + properties);
    }

    /**
     * Nothing is sent. The duration is matched by event id alone, with properties ignored, and
     * appears only in the log.
     */
    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        Long begin = beginTimes.remove(eventId);
        Log.i(TAG, "trackCustomEndKVEvent " + eventId + " " + properties
                + (begin == null ? " (no begin)" : " duration " + (SystemClock.elapsedRealtime() - begin) + " ms"));
    }

    public static void trackCustomKVTimeIntervalEvent(Context context, int seconds, String eventId, Properties properties) {
        Log.i(TAG, "trackCustomKVTimeIntervalEvent " + eventId + " " + properties + " duration " + seconds + " s");
    }
}
