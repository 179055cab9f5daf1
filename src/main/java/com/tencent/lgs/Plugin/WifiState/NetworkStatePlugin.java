/*
 * Keeps a flag saying whether the active network is Wi-Fi, and getWifiState reads it. The receiver
 * built in InstallWifiConnectReceiver writes that flag through wifiStateNotifier. Registering the
 * receiver is delegated to a CallBack, so setCallBack must run before InstallWifiConnectReceiver;
 * otherwise nothing is registered and the flag stays false. Ins shares one instance through a
 * static field.
 */
package com.tencent.lgs.Plugin.WifiState;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;

import io.flutter.app.FlutterApplication;

@SuppressLint("InlinedApi")
public class NetworkStatePlugin extends FlutterApplication {
    private boolean m_wifi_connected = false;
    public static NetworkStatePlugin mNetworkStatePlugin;
    private CallBack mCallBack = null;
    public Activity currentActivity;

    /**
     * Starts false and changes only after a broadcast the receiver maps to Wi-Fi, mobile or no
     * network.
     */
    public boolean getWifiState() {
        return m_wifi_connected;
    }

    /**
     * Returns the instance held in mNetworkStatePlugin, creating one when the field is null.
     */
    public static NetworkStatePlugin Ins() {
        if (null == mNetworkStatePlugin) {
            synchronized (NetworkStatePlugin.class) {
                mNetworkStatePlugin = new NetworkStatePlugin();
            }
        }
        return mNetworkStatePlugin;
    }

    public void InstallWifiConnectReceiver() {
        IntentFilter localIntentFilter = new IntentFilter();
        // Any of these three actions leads the receiver to query the active network again, so all
        // three map to the same update.
        localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        localIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        localIntentFilter.addAction("android.net.wifi.STATE_CHANGE");

        // Each call builds and registers a new receiver, so calling this twice registers two
        // receivers that write the same flag.
        NetworkConnectChagedReceiver localNetworkConnectChagedReceiver = new NetworkConnectChagedReceiver(this.wifiStateNotifier);

        if (mCallBack != null) {
            mCallBack.registerReceiver(localNetworkConnectChagedReceiver, localIntentFilter);
        }
    }

    public void setCallBack(CallBack callback) {
        this.mCallBack = callback;
    }

    /**
     * Only a Wi-Fi active network sets the flag. Mobile and no-network callbacks both clear it.
     */
    NetworkConnectChagedReceiver.WifiConnectStateNotifier wifiStateNotifier = new NetworkConnectChagedReceiver.WifiConnectStateNotifier() {
        public void OnWifiConnectEstablished() {
            m_wifi_connected = true;
        }

        public void OnWifiConnectDisabled() {
            m_wifi_connected = false;
        }

        public void OnNoNetworkNotifier() {
            m_wifi_connected = false;
        }
    };

    public interface CallBack {
        public void registerReceiver(NetworkConnectChagedReceiver receiver, IntentFilter filter);
    }
}
