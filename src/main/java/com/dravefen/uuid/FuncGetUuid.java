/*
 * With no activity on the context, or when anything throws, the call returns null, and any error
 * is logged.
 */
package com.dravefen.uuid;

import android.app.Activity;
import android.content.SharedPreferences;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravefen.AneExtension;

import java.util.UUID;

/**
 * Returns this install's UUID: made once and kept in the app's preferences, so every later call
 * answers the same string.
 */
public class FuncGetUuid implements FREFunction
{
	private static final String TAG = "get_uuid";
	private static final String PREFS_NAME = "ane_uuid";
	private static final String KEY_UUID = "uuid";

	@Override
	public FREObject call( FREContext in_context, FREObject[] in_args )
	{
		FREObject return_obj = null;
		Activity appActivity = in_context.getActivity();
		if( null != appActivity )
		{
			try
			{
				SharedPreferences a_prefs = appActivity.getApplicationContext().getSharedPreferences( PREFS_NAME, Activity.MODE_PRIVATE );
				// A missing key means this is the first call. The UUID made here is committed
				// synchronously, so the next call, even from a new context, reads it back.
				String a_uuid = a_prefs.getString( KEY_UUID, null );
				if( null == a_uuid )
				{
					a_uuid = UUID.randomUUID().toString();
					a_prefs.edit().putString( KEY_UUID, a_uuid ).commit();
				}
				return_obj = FREObject.newObject( a_uuid );
			}
			catch( Exception e )
			{
				AneExtension.set_log( TAG, "error:" + e.toString(), true );
			}
		}
		return return_obj;
	}
}
