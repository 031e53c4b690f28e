/*
 * Short-lived activity that connects the process-wide GoogleApiClient held in AneExtension and
 * then performs one Play Games action chosen by the launching intent: show leaderboards, submit a
 * score, show achievements or unlock an achievement. onCreate reads the request, then reuses the
 * shared client, registers itself on it or builds a new one, and onStart calls connect. On
 * success, onConnected sends a login answer to ActionScript before process_after_connect runs the
 * action and finishes. On failure, the activity either passes the problem once to BaseGameUtils
 * for resolution or sends a "fail|reason" login event, and onStop finishes the activity in every
 * case.
 */
package com.dravefen.playgameservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.Plus;

public class ActivityPlayGameService extends Activity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Intent extra keys read in onCreate; callers such as FuncLeaderboardShow fill in only the
     * ones their action needs.
     */
    public static final String INTENT_TYPE_SHOW_TYPE = "show_type";
    public static final String INTENT_TYPE_LEADERBOARD_ID = "lb_id";
    public static final String INTENT_TYPE_LEADERBOARD_VALUE = "lb_value";
    public static final String INTENT_TYPE_ACHIEVEMENT_ID = "ach_id";

    private final String TAG = "play_game_service";
    /**
     * Event name for login answers; the data is "ok|playerId|displayName" on success or
     * "fail|reason" on failure.
     */
    private final String EVENT_LOGIN = "login_ans";
    private final String FAIL_REASON_STOP = "stop";
    private final String FAIL_NOT_AVAILABLE = "not_available";
    /**
     * Sent with empty data when an action throws in process_after_connect, and also passed to
     * BaseGameUtils while resolving a failure.
     */
    public static final String EVENT_ERROR = "error";

    /**
     * Values for the show type extra; process_after_connect acts only on 1 to 4, so init, save and
     * load connect and then finish without an action.
     */
    public static final int SHOW_TYPE_INIT = 0;
    public static final int SHOW_TYPE_LEADERBOARD_SHOW = 1;
    public static final int SHOW_TYPE_LEADERBOARD_SUBMIT = 2;
    public static final int SHOW_TYPE_ACHIEVEMENT_SHOW = 3;
    public static final int SHOW_TYPE_ACHIEVEMENT_SUBMIT = 4;
    public static final int SHOW_TYPE_SAVE = 5;
    public static final int SHOW_TYPE_LOAD = 6;

    // Request code used to invoke sign in user interactions.
    private static final int RC_SIGN_IN = 9001;

    /**
     * Are we already in the process of resolving a connection failure?
     */
    private boolean mResolvingConnectionFailure = false;

    /**
     * Whether a sign in was requested; set to false when we have
     * finished processing the required actions to connect the client (resolving
     * errors, etc.)
     */
    private boolean mSignInClicked = false;

    // Automatically start the sign-in flow when the Activity starts
    private boolean mAutoStartSignInFlow = true;

    /**
     * Request read from the launching intent; getStringExtra yields null for an absent extra,
     * which the submit methods check before using the ids.
     */
    private int show_type_ = SHOW_TYPE_INIT;
    private String leaderboard_id_ = "";
    private long leaderboard_submit_value_ = 0;
    private String achievement_id_ = "";
    // Set once a login failure has been sent, so onStop does not send a second answer.
    private boolean login_fail_sent_ = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent a_intent = getIntent();
        if (a_intent != null) {
            show_type_ = a_intent.getIntExtra(INTENT_TYPE_SHOW_TYPE, SHOW_TYPE_INIT);
            leaderboard_id_ = a_intent.getStringExtra(INTENT_TYPE_LEADERBOARD_ID);
            leaderboard_submit_value_ = a_intent.getLongExtra(INTENT_TYPE_LEADERBOARD_VALUE, 0);
            achievement_id_ = a_intent.getStringExtra(INTENT_TYPE_ACHIEVEMENT_ID);
        }
        // The client is static in AneExtension, so it survives between launches of this activity,
        // and its state decides which of the three paths is taken.
        GoogleApiClient api_client = AneExtension.google_api_client;
        if (api_client != null) {
            // Already connected, so no connect callback will come; the action runs at once, which
            // also finishes the activity, and no login event is sent on this path.
            if(true == api_client.isConnected()) {
                AneExtension.set_log(TAG, "already connected", true);
                process_after_connect();
            }
            else if(true == api_client.isConnecting()) {
                AneExtension.set_log(TAG, "is connecting", true);
                // A connect is in progress, so only the callbacks are attached, and the pending
                // result will reach onConnected or onConnectionFailed here.
                api_client.registerConnectionCallbacks(this);
                api_client.registerConnectionFailedListener(this);
            }
            else {
                // A client built by an earlier instance reports to that instance until this one
                // registers its own callbacks.
                api_client.registerConnectionCallbacks(this);
                api_client.registerConnectionFailedListener(this);
                api_client.connect();
            }
        }
        else {
            // Create the Google API Client with access to Plus, Games and Drive
            AneExtension.google_api_client = new GoogleApiClient.Builder(getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Plus.API)
                    .addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .build();
        }

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AneExtension.set_log(TAG, "onStart(): connecting", false);
        // Runs after onCreate on every start; a client newly built in onCreate is first connected
        // here, and with no client at all there is nothing to do, so the activity closes.
        if (null == AneExtension.google_api_client) {
            AneExtension.set_log(TAG, "onStart api is null", false);
            finish();
        }
        else {
            AneExtension.google_api_client.connect();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        AneExtension.set_log(TAG, "onStop", false);
        // Leaving the screen before a connection, with no failure sent yet, is reported to the
        // caller as a "stop" login failure so the ActionScript side is not left waiting.
        if(!login_fail_sent_ && (null == AneExtension.google_api_client || false == AneExtension.google_api_client.isConnected())) {
            AneExtension.set_log(TAG, "onStop. dispatch fail", false);
            dispatch_login_fail(FAIL_REASON_STOP);
        }
        // Finishing on every stop means this instance never comes back; a later request launches a
        // fresh instance that reads its own intent.
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The shared client outlives this activity, so it stops calling back into it.
        if (null != AneExtension.google_api_client) {
            AneExtension.google_api_client.unregisterConnectionCallbacks(this);
            AneExtension.google_api_client.unregisterConnectionFailedListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the sign-in resolution started with RC_SIGN_IN is handled; any other request code
        // is only logged.
        if (requestCode == RC_SIGN_IN) {
            // Resolution is over either way, so both flags are cleared before the activity
            // reconnects or finishes.
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                AneExtension.set_log(TAG, "onActivityResult ok", false);
                if(null != AneExtension.google_api_client) {
                    AneExtension.set_log(TAG, "onActivityResult connect", false);
                    // After a successful sign-in the connect is retried, and the outcome arrives
                    // through onConnected or onConnectionFailed.
                    AneExtension.google_api_client.connect();
                }
            } else {
                BaseGameUtils.showActivityResultError(this, requestCode, resultCode, 0);
                AneExtension.set_log(TAG, "onActivityResult fail", false);
                finish();
            }
        } else {
            AneExtension.set_log(TAG, "onActivityResult sign in fail", false);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        AneExtension.set_log(TAG, "onConnected(): connected to Google APIs", true);
        // The login answer goes out before the requested action, and a null current player sends
        // nothing.
        dispatch_login_info();
        process_after_connect();
    }

    /**
     * Builds the success answer from the current player: for example, id "42" and display name
     * "hero" give "ok|42|hero". When no player is available it returns false and dispatches
     * nothing.
     */
    private boolean dispatch_login_info()
    {
        boolean ret_value = false;
        Player a_player = Games.Players.getCurrentPlayer(AneExtension.google_api_client);
        if(a_player == null) {
            ret_value = false;
        }
        else {
            String a_name = a_player.getDisplayName();
            String a_id = a_player.getPlayerId();
            String a_result = "ok|" + a_id + "|" +a_name;
            AneExtension.dispatch_event(EVENT_LOGIN, a_result);
            ret_value =true;
        }
        return ret_value;
    }

    /**
     * Marks the failure as sent before dispatching, so onStop will not report a second "stop"
     * failure; for example, the reason "stop" gives "fail|stop".
     */
    private boolean dispatch_login_fail(String in_reason)
    {
        String a_result = "fail|" + in_reason;
        login_fail_sent_ = true;
        AneExtension.dispatch_event(EVENT_LOGIN, a_result);
        return true;
    }

    /**
     * Runs the single requested action and then always finishes the activity, including when the
     * action throws an Exception or the type has no case.
     */
    protected void process_after_connect()
    {
        try {
            switch (show_type_) {
                case ActivityPlayGameService.SHOW_TYPE_LEADERBOARD_SHOW: {
                    leaderboard_show();
                }
                break;
                case ActivityPlayGameService.SHOW_TYPE_LEADERBOARD_SUBMIT: {
                    leaderboard_submit();
                }
                break;
                case ActivityPlayGameService.SHOW_TYPE_ACHIEVEMENT_SHOW: {
                    achievement_show();
                }
                break;
                case ActivityPlayGameService.SHOW_TYPE_ACHIEVEMENT_SUBMIT: {
                    achievement_submit();
                }
                break;
            }
        }
        catch(Exception e){
            AneExtension.set_log(TAG, "error:" + e.toString(), true);
            // A thrown action is reported as an "error" event with empty data, not as a login
            // failure.
            AneExtension.dispatch_event(EVENT_ERROR, "");
        }
        AneExtension.set_log(TAG, "[process] finish", true);
        finish();
    }

    private boolean leaderboard_show()
    {
        boolean ret_value = true;
        GoogleApiClient api_client = AneExtension.google_api_client;
        if(null == api_client) {
            ret_value = false;
        }
        else {
            AneExtension.set_log(TAG, "leaderboard show", true);
            Intent a_intent = Games.Leaderboards.getAllLeaderboardsIntent(api_client);
            // Request codes are random in 0 to 9999, and process_after_connect finishes this
            // activity right after the screen is launched.
            Double rand_num = Math.random() * 10000;
            int request_id = rand_num.intValue();
            startActivityForResult(a_intent, request_id);
        }
        return ret_value;
    }

    private boolean leaderboard_submit()
    {
        boolean ret_value = false;
        // Missing or empty ids and scores below 1 are skipped, returning false; for example, a
        // value of 0 submits nothing.
        if(null != leaderboard_id_ && !leaderboard_id_.isEmpty() && leaderboard_submit_value_ >= 1) {
            GoogleApiClient api_client = AneExtension.google_api_client;
            if(null != api_client) {
                AneExtension.set_log(TAG, "[leaderboard_submit] id : " + leaderboard_id_ + ", value : " + leaderboard_submit_value_, true);
                Games.Leaderboards.submitScore(api_client, leaderboard_id_, leaderboard_submit_value_);
                ret_value = true;
            }
        }
        return ret_value;
    }

    private boolean achievement_show()
    {
        boolean ret_value = true;
        GoogleApiClient api_client = AneExtension.google_api_client;
        if(null == api_client) {
            ret_value = false;
        }
        else {
            AneExtension.set_log(TAG, "achievement show", true);
            Intent a_intent = Games.Achievements.getAchievementsIntent(api_client);
            Double rand_num = Math.random() * 10000;
            int request_id = rand_num.intValue();
            startActivityForResult(a_intent, request_id);
        }
        return ret_value;
    }

    private boolean achievement_submit()
    {
        boolean ret_value = false;
        // Needs a non-empty id; the connection is not checked again because this only runs from
        // process_after_connect, after a connection.
        if(null != achievement_id_ && !achievement_id_.isEmpty()) {
            GoogleApiClient api_client = AneExtension.google_api_client;
            if(null != api_client) {
                AneExtension.set_log(TAG, "[achievement_submit] id : " + achievement_id_, true);
                Games.Achievements.unlock(api_client, achievement_id_);
                ret_value = true;
            }
        }
        return ret_value;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Attempt to reconnect
        Log.d(TAG, "onConnectionSuspended(): attempting to connect");
        if (null != AneExtension.google_api_client) {
            AneExtension.google_api_client.connect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AneExtension.set_log(TAG, "onConnectionFailed(): attempting to resolve. result : " + connectionResult, false);
        // Error code 6 is not resolved: it is reported as a "not_available" login failure and the
        // activity closes. Because it is checked first, it wins over the other branches.
        if (6  == connectionResult.getErrorCode()) {
            dispatch_login_fail(FAIL_NOT_AVAILABLE);
            finish();
        }
        else if (mResolvingConnectionFailure) {
            AneExtension.set_log(TAG, "onConnectionFailed(): already resolving", false);
            finish();
        }
        else if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;
            // A true result leaves mResolvingConnectionFailure set until onActivityResult handles
            // RC_SIGN_IN, while false clears it and closes the activity.
            if(BaseGameUtils.resolveConnectionFailure(this, AneExtension.google_api_client, connectionResult, RC_SIGN_IN, EVENT_ERROR)) {
                AneExtension.set_log(TAG, "onConnectionFailed(): re attempt", false);
            } else {
                AneExtension.set_log(TAG, "onConnectionFailed(): resolve fail", false);
                mResolvingConnectionFailure = false;
                finish();
            }
        }
        else {
            AneExtension.set_log(TAG, "onConnectionFailed(): unknown error", false);
            finish();
        }
    }

}
