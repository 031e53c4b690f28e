/*
 * Starts a purchase from ActionScript by passing the product id, request code and payload to
 * IapBuyActivity, which runs the billing flow; failures are reported as iap_buy status events of
 * the form fail|reason.
 */
package com.dravefen.googleiap.iap;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravefen.googleiap.AneExtension;

public class FuncIapBuy implements FREFunction
{	
	@Override
	public FREObject call( FREContext in_context, FREObject[] in_args )
	{
		Activity a_activity = in_context.getActivity() ;
		if( null != a_activity )
		{
			try
			{
				// Until FuncIapInit has created the billing helper, a need_init failure is sent
				// instead of starting the purchase.
				if( null == AneExtension.iab_instance )
				{
					AneExtension.set_log( "FuncIapInit",
										  "[FuncIapBuy] need init",
										  true ) ;
					AneExtension.dispatch_event( "iap_buy",
							  					 "fail|need_init" ) ;
				}
				else
				{
					String a_product_id = in_args[0].getAsString() ;
					int a_request_id    = in_args[1].getAsInt() ;
					String a_payload	= in_args[2].getAsString();
					
					Intent a_intent = new Intent( a_activity,
							                      IapBuyActivity.class ) ;
					
					a_intent.putExtra( "product_id", a_product_id ) ;
					a_intent.putExtra( "request_id", a_request_id ) ;
					a_intent.putExtra( "payload", a_payload ) ;
					
					a_activity.startActivity( a_intent ) ;
				}
			}
			catch( Exception in_e )
			{
				// Any error, such as a missing argument, is shown as a toast and also sent as a
				// failure event.
				Toast.makeText( a_activity,
								"[FuncIapBuy] error:" + in_e.toString(),
								Toast.LENGTH_SHORT ).show() ;
				AneExtension.dispatch_event( "iap_buy",
											 "fail|" + in_e.toString() ) ;
			}
		}
		
		return null ;
	}
}
