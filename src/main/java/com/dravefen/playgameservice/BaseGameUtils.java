package com.dravefen.playgameservice;

import android.app.Activity;
import android.content.IntentSender;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in helpers for ActivityPlayGameService.
 */
public class BaseGameUtils {

    /**
     * Starts the failure's resolution for the request code and returns true when it has one;
     * otherwise sends in_event with the error code and returns false.
     */
    public static boolean resolveConnectionFailure(Activity in_activity, GoogleApiClient in_client,
                                                   ConnectionResult in_result, int in_request_code, String in_event) {
        if (in_result.hasResolution()) {
            try {
                // The resolution screen reports back under in_request_code.
                in_result.startResolutionForResult(in_activity, in_request_code);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // A resolution that fails to start falls through to the event, the same as having
                // no resolution.
                AneExtension.set_log("BaseGameUtils", "resolution error:" + e.toString(), false);
            }
        }
        // The event value is the error code in decimal, e.g. "4".
        AneExtension.dispatch_event(in_event, String.valueOf(in_result.getErrorCode()));
        return false;
    }

    /**
     * Tells the player in a short Toast that sign-in failed; errorDescription is a string
     * resource, 0 for none.
     */
    public static void showActivityResultError(Activity in_activity, int in_request_code, int in_result_code, int in_error_description) {
        String a_msg = "Sign-in failed (" + in_result_code + ")";
        // A nonzero resource replaces the generic text. Without one, a result code of 10002 shows
        // "Sign-in failed (10002)".
        if (0 != in_error_description) {
            a_msg = in_activity.getString(in_error_description);
        }
        Toast.makeText(in_activity, a_msg, Toast.LENGTH_SHORT).show();
    }
}
