/*
 * Holds two string constants, a tag and SYSTEMNOTIFY_EXTRA, both equal to "SystemNotification".
 */
package com.tencent.lgs.Util;

public class SystemNotification {

    protected static final String TAG = "SystemNotification";

    public static final String SYSTEMNOTIFY_EXTRA = "SystemNotification";
}
