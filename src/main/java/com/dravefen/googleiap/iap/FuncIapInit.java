/*
 * Sets up Google in-app billing in three chained stages. call stores the user, index, debug,
 * server, public key and nation settings, and on its first successful run creates the IabHelper
 * and starts its setup. The setup callback enables helper logging and queries the inventory
 * asynchronously. The inventory callback keeps the result and runs check_consume, which hands each
 * registered product's purchase to IapUtil.save_payload. Later calls only refresh the settings,
 * because DID_INIT blocks a second setup.
 */
package com.dravefen.googleiap.iap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravefen.googleiap.AneExtension;
import com.dravefen.googleiap.util.IabHelper;
import com.dravefen.googleiap.util.IabResult;
import com.dravefen.googleiap.util.Inventory;
import com.dravefen.googleiap.util.Purchase;

import java.util.ArrayList;

public class FuncIapInit implements FREFunction
{
	private static final String TAG = "FuncIapInit" ;
	private Activity            appActivity_   = null ;
	private Context             context_       = null ;
	/**
	 * Filled by the inventory callback of this instance; check_consume reads it and returns early
	 * while it is null.
	 */
	private Inventory           inventory_     = null ;
	
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{
		@Override
		public void onQueryInventoryFinished( IabResult result,Inventory inventory )
		{
			// Skips the result if the shared helper has been cleared since the query started.
			if (AneExtension.iab_instance == null)
				return;
			
			if (true == result.isFailure() )
			{
				AneExtension.set_log( TAG,
									  "Failed to query inventory: " + result,
					                  true ) ;
			}
			else
			{
				inventory_ = inventory;
				check_consume(); //check consume
				AneExtension.set_log( TAG,
									  "init complete",
					                  true ) ;
			}
		}
	};
	
	@Override
	public FREObject call( FREContext in_context, FREObject[] in_args )
	{
		appActivity_ = in_context.getActivity();
        if (null != appActivity_)
        {
            context_ = appActivity_.getApplicationContext() ;
		    if( null != context_ )
		    {
				try
				{
					AneExtension.USER_ID        = in_args[0].getAsString();
		    		AneExtension.DB_INDEX       = in_args[1].getAsInt();
		    		AneExtension.IS_DEBUG       = in_args[2].getAsBool();
		    		AneExtension.PAY_SERVER_URL = in_args[3].getAsString();
		    		String public_key      		= in_args[4].getAsString();
		    		AneExtension.NATION 		= in_args[5].getAsString();
		    		// DID_INIT is set before setup begins, so a setup that later fails is not
		    		// retried by further calls; an exception while reading arguments, by contrast,
		    		// leaves it false and allows another attempt.
		    		if( true != AneExtension.DID_INIT )
		    		{
		    			AneExtension.DID_INIT = true;
			    		AneExtension.iab_instance = new IabHelper( context_, public_key );
						AneExtension.iab_instance.startSetup( new IabHelper.OnIabSetupFinishedListener()
						{
							@Override
							public void onIabSetupFinished( IabResult result )
							{
								Log.d( TAG, "Setup finished.");
	
		
								// On failure the chain stops here: no inventory query is made and
								// check_consume never runs.
								if (!result.isSuccess())
								{
									// Oh noes, there was a problem.
									AneExtension.set_log( TAG,
												          "Problem setting up in-app billing: " + result,
												          true );
									return;
								}
								
								// Have we been disposed of in the meantime? If so, quit.
								if (AneExtension.iab_instance == null)
								{
									return;
								}
								
								// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
								AneExtension.iab_instance.enableDebugLogging( AneExtension.IS_DEBUG );
								AneExtension.iab_instance.queryInventoryAsync( mGotInventoryListener );
								
							}
						});
		    		}
				}
				catch( Exception in_e )
				{
					AneExtension.set_log( TAG,
								          "error:" + in_e.toString(),
								          true ) ;
				}
		    }
        }
		return null ;
	}

	/**
	 * Returns false without doing anything if no products were registered through
	 * FuncIapProductAdd, if the inventory has not arrived, or if the list is empty; products added
	 * after the inventory query finished are not checked.
	 */
	private Boolean check_consume()
	{
		AneExtension.set_log( TAG,
				  "check consume enter",
                  true ) ;
		
		Boolean a_result = false ;
		
		ArrayList<String> a_product_id_list =  AneExtension.product_id_list ;
		if( a_product_id_list == null )
		{
			AneExtension.set_log( TAG,
								  "check consume 1",
                                  true ) ;
			return a_result;
		}
		if( inventory_ == null )
		{
			AneExtension.set_log( TAG,
								  "check consume 2",
                                  true ) ;
			return a_result;
		}
		
		int a_size = a_product_id_list.size();
		if( a_size == 0 ) 
		{
			AneExtension.set_log( TAG,
								  "check consume 3",
                                  true ) ;
			return a_result;
		}
		
		AneExtension.set_log( TAG,
		                      "product size :" + a_size,
		                      true ) ;
		
		for( int i = 0; i < a_size; ++i )
		{
			String a_product_id = a_product_id_list.get( i );
			// Empty ids are skipped: for a list of "a", "" and "b", save_payload is called twice,
			// with the purchases looked up for "a" and "b".
			if( !"".equals( a_product_id ) )
			{
				AneExtension.set_log( TAG,
					                  "check consume :" + a_product_id,
					                  true );
				Purchase a_iap = inventory_.getPurchase( a_product_id );
				IapUtil.getIntance().save_payload( AneExtension.USER_ID, a_iap );
			}
		}
		
		a_result = true;
		return a_result;
	}
}
