/*
 * Keeps the Facebook extension's shared state: a debug switch set by FuncInit and the single
 * FREContext, which is created on the first createContext call and reused afterwards.
 * dispatch_event sends a status event only once that context exists and returns whether it did;
 * set_log writes to logcat only in debug mode, adding a toast when asked and when an activity is
 * available.
 */
package com.dravefen.facebook;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AneExtension implements FREExtension
{
	public static Boolean         IS_DEBUG = false ;
	public static FREContext      common_fre_context = null ;
	
	@Override
	public void initialize(){}
	
	@Override
	public void dispose(){}
	
	@Override
	public FREContext createContext( String arg0 )
	{
		return ( null == common_fre_context ) ?
						( common_fre_context = new BaseContext() ) :
						common_fre_context ;
	}
	
	public static Boolean dispatch_event( String in_event, String in_data )
	{
		Boolean a_result = false ;
		
		if( null != common_fre_context )
		{
			a_result = true ;
			common_fre_context.dispatchStatusEventAsync( in_event, in_data ) ;
		}
		
		return a_result ;
	}
	
	public static void set_log( String in_tag, String in_msg, Boolean in_is_use_toast_msg )
	{
		if( IS_DEBUG )
		{
			Log.d( in_tag, in_msg ) ;
			if( in_is_use_toast_msg &&
				null != common_fre_context )
			{
				Activity a_activity = common_fre_context.getActivity() ;
				if( null != a_activity )
				{
					Toast.makeText( a_activity,
									"[" + in_tag + "]" + in_msg,
									Toast.LENGTH_SHORT ).show();
				}
			}
		}
	}
}
