/*
 * Reports to the AIR caller whether the device has a connected network, as the integer 1 or 0, and
 * logs the value through AneExtension.set_log. call stores the caller's activity in activity_,
 * which both helpers read to get the ConnectivityManager, and then picks a helper by API level.
 * Any exception is logged and turns the reply into null.
 */
package com.dravefen.networkstatus;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravefen.AneExtension;

public class FuncNetworkStatus implements FREFunction {
    private static final String TAG = "network_status";
    private Activity activity_ = null;

    @Override
    public FREObject call(FREContext context, FREObject[] freObjects) {
        activity_ = context.getActivity();
        FREObject return_obj = null;
        try {
            boolean is_connected = is_connecting();
            int value = 0;
            if (true == is_connected) {
                value = 1;
            }
            return_obj = FREObject.newObject(value);
            AneExtension.set_log(TAG, String.valueOf(value), true);
        }
        catch (Exception e) {
            AneExtension.set_log(TAG, "error:" + e.toString(), true);
            return_obj = null;
        }
        return return_obj;
    }

    /**
     * Lollipop and later enumerate Network objects; older releases use getAllNetworkInfo.
     */
    private boolean is_connecting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return is_connecting_new_api();
        }
        else {
            return is_connecting_old_api();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean is_connecting_new_api() {
        boolean result = false;
        ConnectivityManager mgr = (ConnectivityManager)activity_.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == mgr) return result;
        Network[] networks = mgr.getAllNetworks();
        // Any single network in CONNECTED state is enough, so the loop stops at the first one;
        // null entries and networks without info are skipped.
        for (Network a_network : networks) {
            if (null == a_network) continue;
            NetworkInfo network_info = mgr.getNetworkInfo(a_network);
            if (null == network_info) continue;
            if (true == network_info.getState().equals(NetworkInfo.State.CONNECTED)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private boolean is_connecting_old_api() {
        boolean result = false;
        ConnectivityManager mgr = (ConnectivityManager)activity_.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == mgr) return result;
        NetworkInfo[] infos = mgr.getAllNetworkInfo();
        if (null == infos) return result;
        // Follows the same rule as the newer path: the first CONNECTED entry ends the search, and
        // a null or empty array yields false.
        for (NetworkInfo a_info : infos) {
            if (null == a_info) continue;
            if (NetworkInfo.State.CONNECTED == a_info.getState()) {
                result = true;
                break;
            }
        }
        return result;
    }
}
