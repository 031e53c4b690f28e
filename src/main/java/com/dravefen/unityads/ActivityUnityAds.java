/*
 * Hosts one Unity Ads request started by FuncUnityAds and closes itself when finished. onCreate
 * reads ad_id, zone and is_show from the intent, initialises the SDK once per process, and
 * registers this instance as the SDK's activity and listener. It calls onFetchCompleted directly
 * if an ad is ready; otherwise the SDK's fetch callbacks continue the flow. With is_show false the
 * activity only waits for the fetch and then closes; with it true it shows the zone's ad. Results
 * reach the AIR side as "unity_ads" events with data "ok", "fail|skip", "fail|empty" or
 * "fail|error", and onHide finishes the activity.
 */
package com.dravefen.unityads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.ads.android.webapp.UnityAdsWebData;

import java.util.HashMap;
import java.util.Map;

public class ActivityUnityAds extends Activity implements IUnityAdsListener{
    private static final String EVENT_ID = "unity_ads";
    private static final String TAG = EVENT_ID;
    private String zone_ = "";
    /**
     * Static, so it outlives each activity instance and init runs only for the first activity in
     * the process.
     */
    private static Boolean did_init_ = false;
    private Boolean is_show_ = false;
    /**
     * Set when show is called and cleared on hide, completion or error, so a repeated
     * onFetchCompleted while an ad is up does nothing.
     */
    private Boolean is_showing_ = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent a_intent = getIntent();
        String ad_id = a_intent.getStringExtra("ad_id");
        zone_ = a_intent.getStringExtra("zone");
        is_show_ = a_intent.getBooleanExtra("is_show", false);

        if ( false == did_init_ ) {
            AneExtension.set_log(TAG, "init", false);
            UnityAds.setDebugMode(AneExtension.IS_DEBUG);
            UnityAds.setTestMode(false);
            UnityAds.init(this, ad_id, this);
            did_init_ = true;
        } else {
            // After the first init, a request with nothing viewable fails at once as "fail|empty"
            // instead of waiting for a fetch.
            if (!UnityAdsWebData.hasViewableAds()) {
                AneExtension.set_log(TAG, "no ads", false);
                set_fail();
                return;
            }
        }
        AneExtension.set_log(TAG, "version : "+UnityAds.getSDKVersion(), false);
        UnityAds.changeActivity(this);
        UnityAds.setListener(this);
        // If an ad is already ready, the flow starts here without waiting for the SDK's fetch
        // callback.
        if (true == UnityAds.canShow()) {
            onFetchCompleted();
        }
    }

    @Override
    public void onResume() {
        AneExtension.set_log(TAG, "onResume", false);
        super.onResume();
        // Points the SDK's activity and listener back at this instance each time it resumes.
        UnityAds.changeActivity(this);
        UnityAds.setListener(this);
    }

    @Override
    public void onHide() {
        AneExtension.set_log(TAG, "onHide", false);
        is_showing_ = false;
        finish();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onVideoStarted() {

    }

    /**
     * Reports the reward result but leaves the activity open; closing waits for onHide.
     */
    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {
        AneExtension.set_log(TAG, "onVideoCompleted! is skip : " + skipped, false);
        is_showing_ = false;
        if ( true == skipped ) {
            AneExtension.dispatch_event(EVENT_ID, "fail"+"|"+"skip");
        } else {
            AneExtension.dispatch_event(EVENT_ID, "ok");
        }
    }

    /**
     * Closes for a preload-only request, ignores the call while an ad is showing, shows zone_ with
     * fixed options when the SDK can show, and fails otherwise. Any exception also fails.
     */
    @Override
    public void onFetchCompleted() {
        try {
            AneExtension.set_log(TAG, "onFetchCompleted. a", false);
            if ( false == is_show_ ) {
                AneExtension.set_log(TAG, "onFetchCompleted. not show", false);
                onHide();
            } else if ( true == is_showing_ ) {
                AneExtension.set_log(TAG, "onFetchCompleted. is showing", false);
            } else if ( true == UnityAds.canShow() ) {
                AneExtension.set_log(TAG, "onFetchCompleted. show", false);
                Map<String, Object> optionsMap = new HashMap<String, Object>();
                optionsMap.put("noOfferScreen", true);
                optionsMap.put("openAnimated", false);
                optionsMap.put("muteVideoSounds", false);
                optionsMap.put("useDeviceOrientationForVideo", true);
                UnityAds.setZone(zone_);
                UnityAds.show(optionsMap);
                is_showing_ = true;
            } else {
                AneExtension.set_log(TAG, "onFetchCompleted. can not show", false);
                set_fail();
            }
        } catch (Exception e) {
            is_showing_ = false;
            set_fail();
        }
    }

    /**
     * A preload-only request closes without sending any event, while a show request reports a
     * failure.
     */
    @Override
    public void onFetchFailed() {
        if ( false == is_show_ ) {
            onHide();
        } else {
            AneExtension.set_log(TAG, "onFetchFailed", false);
            set_fail();
        }
    }

    /**
     * The reason is "empty" when no ads are viewable and "error" otherwise, so a fetch failure
     * with ads still viewable sends "fail|error". The activity then closes.
     */
    private void set_fail() {
        AneExtension.set_log(TAG, "set_fail", false);
        String reason = "error";
        if (!UnityAdsWebData.hasViewableAds()) {
            reason = "empty";
        }
        AneExtension.dispatch_event(EVENT_ID, "fail"+"|"+reason);
        onHide();
    }

}
