/*
 * Hosts a single purchase: it reads the product id, request code and payload from the launching
 * intent, runs the billing helper's purchase flow with itself as host, and forwards the returned
 * activity result to the helper. The purchase listener either sends an iap_buy failure event or
 * saves the purchase through IapUtil, and it closes the activity on every path.
 */
package com.dravefen.googleiap.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dravefen.googleiap.AneExtension;
import com.dravefen.googleiap.util.IabHelper;
import com.dravefen.googleiap.util.IabResult;
import com.dravefen.googleiap.util.Purchase;

public class IapBuyActivity extends Activity
{
	private static final String TAG  = "IapBuyAc";
    private Activity            activity_       = null;
    private String              product_id_     = "";
    
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		@Override
		public void onIabPurchaseFinished( IabResult result, Purchase purchase )
		{
			if( AneExtension.iab_instance == null )
			{
				AneExtension.dispatch_event( "iap_buy",
  	  					 					 "fail|instance_null" ) ;
				finish();
				return;
			}
			if( result.isFailure() )
			{
				AneExtension.dispatch_event( "iap_buy",
  	  					 					 "fail|" + result ) ;
				finish();
				return;
			}
			
			// A successful purchase sends no event from here; it is only passed to
			// IapUtil.save_payload before the activity closes.
			IapUtil.getIntance().save_payload( AneExtension.USER_ID, purchase );
			finish();
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity_ = this;
        super.onCreate(savedInstanceState);
        
        Intent a_intent = getIntent();
        product_id_     = a_intent.getStringExtra( "product_id" ) ;
        // A missing request id falls back to 123456.
        int a_request_id= a_intent.getIntExtra( "request_id", 123456 ) ;
        String payload  = a_intent.getStringExtra( "payload" );
        
        AneExtension.set_log( TAG,
				  "[IapBuyAc] create",
                  true ) ;
        
        // Only an empty payload is rejected; a missing one is null, which fails this test and goes
        // on to the purchase flow.
        if( "".equals( payload ) )
        {
        	Toast.makeText( this,
					        "[FuncIapBuy] payload fail",
					        Toast.LENGTH_SHORT ).show();
        	
        	AneExtension.dispatch_event( "iap_buy",
				 						 "fail|payload_null" ) ;
        	
        	finish();
        	return;
        }
        
        // Relies on FuncIapBuy having checked that the helper exists before starting this
        // activity.
        AneExtension.iab_instance.launchPurchaseFlow( this,
        		product_id_,
        		a_request_id,
        		mPurchaseFinishedListener,
        		payload );
    }
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Pass on the activity result to the helper for handling
        if( AneExtension.iab_instance != null &&
    		!AneExtension.iab_instance.handleActivityResult( requestCode,
    								                             resultCode,
    								                             data ) )
        {
            // not handled by the billing helper, so pass it on
            super.onActivityResult( requestCode, resultCode, data );
        }
    }
}
