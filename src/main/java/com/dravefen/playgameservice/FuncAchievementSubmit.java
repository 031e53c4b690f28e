/*
 * Unlocks the achievement whose id is the first argument, directly on the shared client and
 * without going through ActivityPlayGameService.
 */
package com.dravefen.playgameservice;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class FuncAchievementSubmit implements FREFunction {

    private static final String TAG = "achievement_submit";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Activity appActivity = context.getActivity();
        if (appActivity != null) {
            try {
                // A missing first argument throws here, and the catch below logs it.
                String id = args[0].getAsString();
                if(null != id && !id.isEmpty()) {
                    GoogleApiClient api_client = AneExtension.google_api_client;
                    // Unlike the activity path, nothing connects the client here: when it is
                    // absent or not connected, the unlock is skipped without any event.
                    if(null != api_client && api_client.isConnected()) {
                        AneExtension.set_log(TAG, "[achievement_submit] id : " + id, true);
                        Games.Achievements.unlock(api_client, id);
                    }
                }
            }
            catch(Exception e) {
                AneExtension.set_log(TAG, "error:" + e.toString(), true);
            }
        }

        return null;
    }
}
