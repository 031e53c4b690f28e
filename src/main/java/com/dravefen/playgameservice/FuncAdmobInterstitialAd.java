/*
 * Loads an interstitial ad and shows it as soon as it has loaded. Each call creates a new
 * InterstitialAd in the instance field, attaches a listener and starts the load, and onAdLoaded
 * then calls display_ad, which shows the ad held in that field. Load failures are logged with a
 * readable reason, and the call returns null without waiting for the load.
 */
package com.dravefen.playgameservice;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class FuncAdmobInterstitialAd implements FREFunction {

    // Interstitial ad
    private static final String TAG = "admob_interstitial_ad";
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private InterstitialAd interstitial_ad_ = null;


    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Activity appActivity = context.getActivity();
        if (appActivity != null) {
            try {
                // Because the field is replaced on each call, display_ad always acts on the most
                // recently created ad.
                interstitial_ad_ = new InterstitialAd(appActivity.getApplicationContext());
                interstitial_ad_.setAdUnitId(AD_UNIT_ID);
                interstitial_ad_.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        AneExtension.set_log(TAG, "onAdLoaded", true);
                        display_ad();
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // For example, AdRequest.ERROR_CODE_NO_FILL becomes "onAdFailedToLoad (No
                        // fill)".
                        String message = String.format("onAdFailedToLoad (%s)",getErrorReason(errorCode));
                        AneExtension.set_log(TAG, message, true);
                    }
                });
                AdRequest ad_request = new AdRequest.Builder().build();
                interstitial_ad_.loadAd(ad_request);
            }
            catch(Exception e) {
                AneExtension.set_log(TAG, "error:" + e.toString(), true);
            }
        }
        return null;
    }

    public boolean display_ad()
    {
        boolean ret_value = false;
        // Showing is guarded by isLoaded, so a call before loading completes does nothing and
        // returns false.
        if(null != interstitial_ad_ && interstitial_ad_.isLoaded()){
            interstitial_ad_.show();
            ret_value = true;
        }
        return ret_value;
    }

    /**
     * Maps the four AdRequest error codes listed to text; any other code yields an empty reason.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch(errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }


}
