/*
 * Holds the one FREContext shared by the unity ads package: createContext builds it on the first
 * call and returns that same object on every later call, whatever its argument. dispatch_event
 * sends status events through it and returns false while none exists. set_log does nothing unless
 * IS_DEBUG is true; it then writes to Log.d and, if asked, shows a toast on the context's
 * activity.
 */
package com.dravefen.unityads;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AneExtension implements FREExtension{
	public static FREContext common_fre_context = null;
	public static Boolean IS_DEBUG = false; 

	@Override
	public void initialize() {

	}

	@Override
	public FREContext createContext(String arg0) {	
		if ( null != common_fre_context ) {
			return common_fre_context;
		}
		common_fre_context = new BaseContext();
		return common_fre_context;
	}
	
	public void dispose() {

	}
	
	public static Boolean dispatch_event(String in_event, String in_data) {
		if ( null == common_fre_context ) {
			return false;
		}	
		common_fre_context.dispatchStatusEventAsync(in_event, in_data);
		return true;
	}

	public static void set_log(String in_tag, String in_msg, Boolean in_is_use_toast_msg) {
		if ( false == IS_DEBUG ) {
			return;
		}
		Log.d(in_tag, in_msg);	
		if ( true == in_is_use_toast_msg ) {
			if ( null != common_fre_context ) {
				Activity a_activity = common_fre_context.getActivity();
				if ( null != a_activity ) {
					Toast.makeText(a_activity, "["+in_tag+"]"+in_msg, Toast.LENGTH_SHORT).show();
				}
			}	
		}
	}
}
