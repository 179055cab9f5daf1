/*
 * Application class that sets up multidex, crash reporting and network status tracking, and
 * exposes the application context statically. onCreate seeds m_netWork_status from whether Wi-Fi
 * is enabled, then registers receivers through mCallBack, which registers them on the application
 * context. The app's own receiver reports through wifiStateNotifier, which sends a
 * connectionStatusReceiver broadcast carrying netWorkStatus only when the status changes.
 */
package com.tencent.lgs.application;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.support.multidex.MultiDex;

import com.tencent.lgs.Plugin.WifiState.NetworkConnectChagedReceiver;
import com.tencent.lgs.Plugin.WifiState.NetworkStatePlugin;
import com.tencent.lgs.exception.CrashHandler;

import io.flutter.app.FlutterApplication;

public class X5BaseApplication extends FlutterApplication {
    /**
     * Null until onCreate runs, so getContext returns null before then.
     */
    private static Context mContext;

    public String m_netWork_status = "";
    NetworkStatePlugin.CallBack mCallBack = new NetworkStatePlugin.CallBack() {
        @Override
        public void registerReceiver(NetworkConnectChagedReceiver receiver, IntentFilter filter) {
            getApplicationContext().registerReceiver(receiver, filter);
        }
    };

    // 默认调用super.attachBaseContext(base)，需要加MultiDex.install(this)才能使65535问题解决
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super.attachBaseContext so that the context the install works on is already
        // attached.
        MultiDex.install(this);
    }

    public static Context getContext()
    {
        return mContext;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        mContext = getApplicationContext();
        // 崩溃信息收集
        CrashHandler.getInstance().init(getApplicationContext());
        setInitWifiStatus();
        // The callback is handed to the plugin before the plugin's receiver is installed.
        NetworkStatePlugin.Ins().setCallBack(mCallBack);
        NetworkStatePlugin.Ins().InstallWifiConnectReceiver();
        InstallWifiConnectReceiver();
    }
    NetworkConnectChagedReceiver.WifiConnectStateNotifier wifiStateNotifier = new NetworkConnectChagedReceiver.WifiConnectStateNotifier() {
        @Override
        public void OnWifiConnectDisabled() {
            // Each of the three handlers stores its status and broadcasts only when it differs
            // from the stored one, so repeated events of the same kind send a single broadcast.
            if(m_netWork_status != "Cellular"){
                m_netWork_status = "Cellular";
                Intent intent = new Intent("connectionStatusReceiver");
                intent.putExtra("netWorkStatus",m_netWork_status);
                sendBroadcast(intent);
            }
        }

        @Override
        public void OnWifiConnectEstablished() {
            if(m_netWork_status != "Wifi"){
                m_netWork_status = "Wifi";
                Intent intent = new Intent("connectionStatusReceiver");
                intent.putExtra("netWorkStatus",m_netWork_status);
                sendBroadcast(intent);
            }
        }

        @Override
        public void OnNoNetworkNotifier() {
            if(m_netWork_status != "None"){
                m_netWork_status = "None";
                Intent intent = new Intent("connectionStatusReceiver");
                intent.putExtra("netWorkStatus",m_netWork_status);
                sendBroadcast(intent);
            }
        }
    };

    public void InstallWifiConnectReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        NetworkConnectChagedReceiver mNetworkConnectChagedReceiver =  new NetworkConnectChagedReceiver(wifiStateNotifier);
        if(mCallBack != null) {
            mCallBack.registerReceiver(mNetworkConnectChagedReceiver,filter);
        }
    }

    private void setInitWifiStatus(){
        Context applicationContext = getApplicationContext();
        WifiManager wifi = (WifiManager) applicationContext
                .getSystemService(Context.WIFI_SERVICE);
        // An enabled Wi-Fi radio counts as "Wifi" even without a connection, and anything else
        // starts as "None", including a device on cellular data.
        if(wifi.isWifiEnabled())
        {
            m_netWork_status = "Wifi";
        } else {
            m_netWork_status = "None";
        }
    }


}
