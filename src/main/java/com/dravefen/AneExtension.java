/*
 * Holds the process-wide state of the main native extension: server settings supplied from
 * ActionScript, a debug switch and the single FREContext. createContext makes that context once
 * and returns it on every later call. The static helpers use it to send status events, to write
 * debug logs or toasts, and to build a digest of the app's signing certificates. Each helper does
 * nothing, or returns false or an empty string, until a context exists.
 */
package com.dravefen;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

import java.security.MessageDigest;

public class AneExtension implements FREExtension
{
	/**
	 * Set, like the other URL, platform, user and debug fields, by FuncServerInfo; empty until
	 * then.
	 */
	public static String    SERVER_URL = "" ;
	public static String    GCM_SERVER_URL = "" ;
	public static String    PAY_SERVER_URL = "" ;
	public static String    PLATFORM = "google" ;
	public static String    USER_ID = "" ;
	/**
	 * Stays -1 until FuncServerInfo supplies an index.
	 */
	public static int       DB_INDEX = -1 ;
	public static Boolean   IS_DEBUG = false ;
	public static FREContext common_fre_context = null ;
	
	@Override
	public void initialize(){}
	
	@Override
	public void dispose(){}
	
	@Override
	public FREContext createContext( String arg0 )
	{
		// The argument is ignored; the first call stores a new BaseContext and every later call
		// returns that same object.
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
	
	/**
	 * Concatenates one Base64 SHA-256 digest per signing certificate; a 32-byte digest becomes 44
	 * characters plus the trailing newline that Base64.DEFAULT adds. Any exception discards the
	 * partial string and returns empty.
	 */
	public static String get_hash()
	{
		String a_result = "" ;
		try
		{
			if( null != common_fre_context )
			{
				Activity a_activity = common_fre_context.getActivity() ;
				if( null != a_activity )
				{
					PackageManager a_package_mgr = a_activity.getPackageManager() ;	
					if( null != a_package_mgr )
					{
						PackageInfo a_info = a_package_mgr.getPackageInfo( a_activity.getPackageName(),
																		   PackageManager.GET_SIGNATURES ) ;
						if( null != a_info )
						{
							for( Signature a_signature : a_info.signatures )
							{
								MessageDigest a_md = MessageDigest.getInstance( "SHA-256" ) ;
								a_md.update( a_signature.toByteArray() ) ;
								String a_hash = Base64.encodeToString( a_md.digest(), Base64.DEFAULT ) ;
								set_log( "hash", a_info.versionName, true ) ;
								a_result += a_hash ;
							}
						}
					}
				}
			}
		}
		catch( Exception in_e ){ a_result = "" ; }
		
		return a_result ;
	}
}
