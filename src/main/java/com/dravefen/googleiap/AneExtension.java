/*
 * Holds the shared state of the Google in-app billing extension: settings from FuncIapInit, the
 * billing helper, the product ids to check and the purchase awaiting delivery. It creates one
 * FREContext and reuses it, and its helpers send status events or debug logs only once that
 * context exists.
 */
package com.dravefen.googleiap;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.dravefen.googleiap.util.IabHelper;
import com.dravefen.googleiap.util.Purchase;

import java.util.ArrayList;

public class AneExtension implements FREExtension
{

	public static String                   PAY_SERVER_URL = "" ;
	public static String                   USER_ID = "" ;
	public static String                   NATION = "" ;
	public static int                      DB_INDEX = -1 ;
	public static Boolean                  IS_DEBUG = false ;
	/**
	 * Set by FuncIapInit before billing setup starts, so the helper is created at most once per
	 * process.
	 */
	public static Boolean                  DID_INIT = false ;
	public static FREContext               common_fre_context = null ;
	/**
	 * Null until FuncIapInit creates it; while it is null, FuncIapBuy and FuncIapConsume send a
	 * need_init failure instead of proceeding.
	 */
	public static IabHelper                iab_instance = null ;
    public static ArrayList<String>        product_id_list = null ;
    /**
     * Compared with the requested product id by FuncIapConsume, and cleared when its consumption
     * finishes.
     */
    public static Purchase                 reserved_purchase = null ;
    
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
