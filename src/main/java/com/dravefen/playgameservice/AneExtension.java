/*
 * Holds the state the whole extension shares: one cached FREContext through which events reach
 * ActionScript, the process-wide GoogleApiClient and a debug switch. createContext hands out the
 * same BaseContext on every call, and dispatch_event and set_log reach that context statically.
 */
package com.dravefen.playgameservice;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.google.android.gms.common.api.GoogleApiClient;

public class AneExtension implements FREExtension {

    public static Boolean IS_DEBUG = false;
    public static FREContext common_fre_context = null;
    public static GoogleApiClient google_api_client = null;

    @Override
    public FREContext createContext(String arg0) {
        // Whatever context type is requested, the first BaseContext created is reused.
        if(null != common_fre_context) {
            return common_fre_context;
        }
        else {
            common_fre_context = new BaseContext();
            return common_fre_context;
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public void initialize() {
    }

    public static Boolean dispatch_event (String in_event, String in_data)
    {
        Boolean ret_value = false;
        // Before any context exists the event is dropped and false is returned.
        if(null == common_fre_context) {
            ret_value = false;
        }
        else {
            ret_value = true;
            common_fre_context.dispatchStatusEventAsync(in_event, in_data);
        }
        return ret_value;
    }

    public static void set_log(String in_tag, String in_msg, Boolean in_is_use_toast_msg)
    {
        // Nothing is logged or shown unless IS_DEBUG is true, and a toast also needs its flag and
        // an activity on the context.
        if(AneExtension.IS_DEBUG) {
            Log.d(in_tag, in_msg);
            if(in_is_use_toast_msg && null != common_fre_context) {
                Activity a_activity = common_fre_context.getActivity();
                if(null != a_activity) {
                    Toast.makeText(a_activity, "[" + in_tag + "]" + in_msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
