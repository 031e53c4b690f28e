/*
 * Completes a reserved purchase in two steps chosen by ActionScript: step 0 delivers it through
 * IapUtil.provide, and step 1 consumes it through IapUtil.consume. Both steps first require the
 * billing helper and a reserved purchase whose SKU matches the requested product id; otherwise a
 * fail|reason event is sent under the iap_buy name.
 */
package com.dravefen.googleiap.iap;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravefen.googleiap.AneExtension;
import com.dravefen.googleiap.util.IabHelper;
import com.dravefen.googleiap.util.IabResult;
import com.dravefen.googleiap.util.Purchase;

public class FuncIapConsume implements FREFunction
{
	public static final String TAG = "FuncIapComsume";
	
	/**
	 * Clears the reserved purchase once consumption finishes, whatever the result, so a following
	 * call for the same product fails with goods_info_is_null.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		@Override
		public void onConsumeFinished( Purchase purchase, IabResult result )
		{	
			AneExtension.set_log( TAG, "onConsumeFinished", false );
			
			AneExtension.reserved_purchase = null;
		}
	};
	
	@Override
	public FREObject call( FREContext in_context, FREObject[] in_args )
	{
		Activity a_activity = in_context.getActivity();
        if (null != a_activity)
        {
        	try
        	{
        		if( null == AneExtension.iab_instance )
				{
					AneExtension.set_log( TAG, "need init", true ) ;
					AneExtension.dispatch_event( "iap_buy",
							  					 "fail|need_init" ) ;
				}
				else
				{
			    	// The arguments are the product id and the step number; a step other than 0 or
			    	// 1 passes the checks but does nothing.
			    	String a_prodict_id = in_args[0].getAsString();
					int a_step          = in_args[1].getAsInt();
					AneExtension.set_log( TAG, "product id : " + a_prodict_id, true );
					AneExtension.set_log( TAG, "step : " + a_step, true );

					Purchase a_reserved_purchase = AneExtension.reserved_purchase;
					if( a_reserved_purchase == null )
					{
						AneExtension.dispatch_event( "iap_buy",
		              					 			 "fail|goods_info_is_null" ) ;
					}
					else
					{
						AneExtension.set_log( TAG, "reserved product id : " + a_reserved_purchase.getSku(), true );
						// For example, a request for one product while another product's purchase
						// is reserved sends fail|goods_info_is_invalid and leaves the reservation
						// in place.
						if( !a_prodict_id.equals( a_reserved_purchase.getSku() ) )
						{
							AneExtension.dispatch_event( "iap_buy",
									                     "fail|goods_info_is_invalid" ) ;
						}
						else if( a_step == 0 )
						{
							IapUtil.getIntance().provide( AneExtension.USER_ID, a_reserved_purchase, AneExtension.NATION );
						}
						else if( 1 == a_step )
						{
							if( a_reserved_purchase != null )
							{
								IapUtil.getIntance().consume( AneExtension.USER_ID, a_reserved_purchase, mConsumeFinishedListener );
							}
						}
					}
				}
        	}
        	catch( Exception in_e )
			{
        		AneExtension.set_log( TAG, "error : " + in_e.toString(), false );
        		AneExtension.dispatch_event( "iap_buy",
											 "fail|" + in_e.toString() ) ;
			}
        }
        
		return null ;
	}
}
