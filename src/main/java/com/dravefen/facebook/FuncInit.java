/*
 * Initialises the Facebook SDK and app event logging for the host activity, then, in debug mode,
 * logs the SDK's settings.
 */
package com.dravefen.facebook;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class FuncInit implements FREFunction
{
	private static final String TAG = "FuncInit" ;
	@Override
	public FREObject call( FREContext in_context, FREObject[] in_args )
	{
		Activity a_activity = in_context.getActivity() ;
		// Without an activity the call does nothing and returns null.
		if( null != a_activity )
		{
			try
			{
				// The debug flag is set first so that the SDK's debug mode and the set_log calls
				// below follow the value just passed in.
				AneExtension.IS_DEBUG = in_args[0].getAsBool() ;
				FacebookSdk.setIsDebugEnabled( AneExtension.IS_DEBUG ) ;
				// Uses the shared context's activity rather than in_context's; a null shared
				// context throws here and is reported through the catch.
				FacebookSdk.sdkInitialize(AneExtension.common_fre_context.getActivity());
				AppEventsLogger.activateApp(AneExtension.common_fre_context.getActivity());
				
				AneExtension.set_log( TAG, "is init : " + FacebookSdk.isInitialized(), false ) ;
				AneExtension.set_log( TAG, "id : " + FacebookSdk.getApplicationId(), false ) ;
				AneExtension.set_log( TAG, "token : " + FacebookSdk.getClientToken(), false ) ;
				AneExtension.set_log( TAG, "version : " + FacebookSdk.getSdkVersion(), false ) ;
				AneExtension.set_log( TAG, "app name : " + FacebookSdk.getApplicationName(), false ) ;
				AneExtension.set_log( TAG, "fb domain : " + FacebookSdk.getFacebookDomain(), false ) ;
				AneExtension.set_log( TAG, "web dialog theme : " + FacebookSdk.getWebDialogTheme(), false ) ;
        	}
			catch( Exception in_e )
			{
				AneExtension.set_log( TAG, "error:" + in_e.toString(), true ) ;
			}
		}
		
		return null ;
	}
}
