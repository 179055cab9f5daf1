/*
 * Turns connectivity broadcasts into one of three callbacks on the notifier passed to the
 * constructor: Wi-Fi active, mobile active, or no usable network. It ignores the intent's contents
 * and asks ConnectivityManager for the current active network on each broadcast. So the callback
 * reflects the state at delivery time, not what triggered the event.
 */
package com.tencent.lgs.Plugin.WifiState;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectChagedReceiver  extends BroadcastReceiver {
    private WifiConnectStateNotifier m_notifier = null;
    private NetworkInfo.State mCurrentState = NetworkInfo.State.UNKNOWN;

    public interface WifiConnectStateNotifier {
        void OnWifiConnectEstablished();

        void OnWifiConnectDisabled();

        void OnNoNetworkNotifier();
    }

    public NetworkConnectChagedReceiver(WifiConnectStateNotifier notifier) {
        m_notifier = notifier;
    }

    @Override
    public void onReceive(Context context, Intent paramIntent)  {
        ConnectivityManager localConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
        // A null active network and an active but unavailable one are both treated as no network.
        if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable()))
        {
            switch (localNetworkInfo.getType())
            {
                // Mobile data is reported as Wi-Fi being disabled. Active network types other than
                // mobile and Wi-Fi produce no callback.
                case ConnectivityManager.TYPE_MOBILE:
                    if (this.m_notifier != null)
                        this.m_notifier.OnWifiConnectDisabled();
                    break;

                case ConnectivityManager.TYPE_WIFI:
                    if (this.m_notifier != null)
                        this.m_notifier.OnWifiConnectEstablished();
                    break;
                default:
                    break;
            }
        }
        else
        {
            if (this.m_notifier != null)
                this.m_notifier.OnNoNetworkNotifier();
        }
    }
}
