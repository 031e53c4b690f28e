/*
 * Submits a score to a leaderboard straight from the shared client, taking the leaderboard id and
 * the score as the first two arguments. The score goes through submitScoreImmediate, and its
 * result is only logged when the callback fires.
 */
package com.dravefen.playgameservice;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class FuncLeaderboardSubmit implements FREFunction {

    private static final String TAG = "leaderboard_submit";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Activity appActivity = context.getActivity();
        if (appActivity != null) {
            try {
                String id = args[0].getAsString();
                // ActionScript numbers arrive as doubles, and the cast truncates toward zero: 12.9
                // becomes 12, and 0.7 becomes 0, which the check below rejects.
                long value = (long)args[1].getAsDouble();
                if(null != id && !id.isEmpty() && value >= 1) {
                    GoogleApiClient api_client = AneExtension.google_api_client;
                    // No connection is attempted here: with no client, or a disconnected one, the
                    // score is dropped without an event.
                    if(null != api_client && api_client.isConnected()) {
                        AneExtension.set_log(TAG, "[leaderboard_submit] id : " + id + ", value : " + value, true);
                        PendingResult<Leaderboards.SubmitScoreResult> result = Games.Leaderboards.submitScoreImmediate(api_client, id, value);
                        result.setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
                            @Override
                            public void onResult(@NonNull Leaderboards.SubmitScoreResult submitScoreResult) {
                                AneExtension.set_log(TAG, "[leaderboard_submit] result : " + submitScoreResult.toString(), true);
                            }
                        });
                    }
                }
            }
            catch(Exception e) {
                // A missing argument or a value of the wrong type throws and ends up here, where
                // it is only logged.
                AneExtension.set_log(TAG, "error:" + e.toString(), true);
            }
        }
        return null;
    }
}
