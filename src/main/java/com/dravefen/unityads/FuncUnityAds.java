/*
 * Starts ActivityUnityAds from the AIR side, passing ad_id, zone and is_show from args[0] to
 * args[2] as intent extras. args[3] sets IS_DEBUG before the start, so the activity's logging and
 * UnityAds.setDebugMode use it.
 */
package com.dravefen.unityads;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class FuncUnityAds implements FREFunction {
    private static final String TAG = "unity_ads";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Activity appActivity = context.getActivity();
        if (null != appActivity) {
            try {
                String ad_id = args[0].getAsString();
                String zone = args[1].getAsString();
                Boolean is_show = args[2].getAsBool();
                AneExtension.IS_DEBUG = args[3].getAsBool();

                Intent a_intent = new Intent(appActivity, ActivityUnityAds.class);
                a_intent.putExtra("ad_id", ad_id);
                a_intent.putExtra("zone", zone);
                a_intent.putExtra("is_show", is_show);
                appActivity.startActivity(a_intent);
            } catch (Exception e) {
                AneExtension.set_log(TAG, "error:" + e.toString(), true);
            }
        }
        return null;
    }
}
