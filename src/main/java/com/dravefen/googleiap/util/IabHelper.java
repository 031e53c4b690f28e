/*
 * startSetup has to succeed before the other operations can work, because each of them calls
 * through service_, which is set only by a successful setup and is cleared on failure or
 * disconnect. queryInventoryAsync and consumeAsync run on the shared AsyncTask pool and post their
 * answers through main_handler_. launchPurchaseFlow stores the request code and the listener, so
 * that handleActivityResult can match the later activity result and answer that listener once.
 * Both owned purchases and new ones pass through verify before a Purchase is built, and every
 * outcome is wrapped in an IabResult.
 */
package com.dravefen.googleiap.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the Play Store's in-app billing service (API 3): setup, the owned purchases, the buy
 * flow and consumption. Purchases must carry a signature that verifies against the game's public
 * key (SHA1withRSA); the key is read only when a purchase is verified. Listeners are answered on
 * the main thread.
 */
public class IabHelper
{
	/**
	 * The store's own response codes are zero or positive. The helper's own codes are negative, so
	 * the two sets never collide.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK                  = 0 ;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED       = 1 ;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3 ;
	public static final int IABHELPER_REMOTE_EXCEPTION                  = -1001 ;
	public static final int IABHELPER_BAD_RESPONSE                      = -1002 ;
	public static final int IABHELPER_VERIFICATION_FAILED               = -1003 ;
	public static final int IABHELPER_SEND_INTENT_FAILED                = -1004 ;

	private static final String TAG            = "IabHelper" ;
	private static final int    API_VERSION    = 3 ;
	private static final String ITEM_TYPE_INAPP = "inapp" ;
	/**
	 * Indexed by the store's response code, so the order must stay 0 to 8. For example, index 7 is
	 * "Item Already Owned".
	 */
	private static final String[] RESPONSE_DESC = { "OK", "User Canceled", "Unknown", "Billing Unavailable",
			"Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned" } ;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished( IabResult result ) ;
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished( IabResult result, Inventory inventory ) ;
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished( IabResult result, Purchase purchase ) ;
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished( Purchase purchase, IabResult result ) ;
	}

	private final Context context_ ;
	private final String  public_key_ ;
	/**
	 * Bound to the main looper, so posted listener calls run on the UI thread whatever thread
	 * posts them.
	 */
	private final Handler main_handler_ = new Handler( Looper.getMainLooper() ) ;
	/**
	 * Null until setup succeeds, and null again after a failed setup or a disconnect. A call made
	 * while it is null throws, and the method's catch turns that into an error result.
	 */
	private IInAppBillingService service_ = null ;
	private boolean debug_ = false ;
	/**
	 * Set together with purchase_listener_ only when a buy intent is started. The value -1 means
	 * no buy flow has started yet.
	 */
	private int purchase_request_code_ = -1 ;
	private OnIabPurchaseFinishedListener purchase_listener_ = null ;

	public IabHelper( Context in_context, String in_base64_public_key )
	{
		// Keeps the application context rather than the caller's context, so the binding does not
		// depend on the lifetime of one activity.
		context_    = in_context.getApplicationContext() ;
		public_key_ = in_base64_public_key ;
	}

	/**
	 * Codes 0 to 8 read from the table, so 7 gives "7:Item Already Owned". The helper's negative
	 * codes get fixed texts, so -1003 gives "-1003:Signature verification failed". Any other code,
	 * such as 2 or 99, ends in ":Unknown".
	 */
	public static String getResponseDesc( int in_response )
	{
		if( in_response >= 0 && in_response < RESPONSE_DESC.length )
		{
			return in_response + ":" + RESPONSE_DESC[in_response] ;
		}
		return in_response + ":" + ( IABHELPER_REMOTE_EXCEPTION == in_response ? "Remote exception"
				: IABHELPER_BAD_RESPONSE == in_response ? "Bad response"
				: IABHELPER_VERIFICATION_FAILED == in_response ? "Signature verification failed"
				: IABHELPER_SEND_INTENT_FAILED == in_response ? "Send intent failed" : "Unknown" ) ;
	}

	public void enableDebugLogging( boolean in_enable )
	{
		debug_ = in_enable ;
	}

	private void log( String in_msg )
	{
		if( debug_ )
		{
			Log.d( TAG, in_msg ) ;
		}
	}

	/** Binds to the store's billing service and checks that in-app billing (API 3) is supported. */
	public void startSetup( final OnIabSetupFinishedListener in_listener )
	{
		ServiceConnection a_connection = new ServiceConnection()
		{
			@Override
			public void onServiceConnected( ComponentName in_name, IBinder in_service )
			{
				// asInterface can yield null. That case is reported as billing unavailable instead
				// of calling isBillingSupported.
				service_ = IInAppBillingService.Stub.asInterface( in_service ) ;
				IabResult a_result ;
				try
				{
					int a_response = ( null == service_ ) ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
							: service_.isBillingSupported( API_VERSION, context_.getPackageName(), ITEM_TYPE_INAPP ) ;
					a_result = new IabResult( a_response, ( BILLING_RESPONSE_RESULT_OK == a_response ) ?
							"Setup successful." : "In-app billing API 3 is not supported." ) ;
				}
				catch( Exception in_e )
				{
					a_result = new IabResult( IABHELPER_REMOTE_EXCEPTION, "Setup failed: " + in_e ) ;
				}
				// Clearing service_ on failure makes later calls throw and be caught, rather than
				// use a service that does not support API 3.
				if( a_result.isFailure() )
				{
					service_ = null ;
				}
				in_listener.onIabSetupFinished( a_result ) ;
			}

			@Override
			public void onServiceDisconnected( ComponentName in_name )
			{
				service_ = null ;
			}
		} ;
		Intent a_intent = new Intent( "com.android.vending.billing.InAppBillingService.BIND" ) ;
		a_intent.setPackage( "com.android.vending" ) ;
		// When the bind is refused, the listener is answered at once on the caller's thread, and
		// no connection callback follows.
		if( !context_.bindService( a_intent, a_connection, Context.BIND_AUTO_CREATE ) )
		{
			in_listener.onIabSetupFinished( new IabResult( BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device." ) ) ;
		}
	}

	/** Reads the owned purchases off the main thread; the listener gets them on it. */
	public void queryInventoryAsync( final QueryInventoryFinishedListener in_listener )
	{
		AsyncTask.THREAD_POOL_EXECUTOR.execute( new Runnable()
		{
			@Override
			public void run()
			{
				final Inventory a_inventory = new Inventory() ;
				// The inventory is filled on the pool thread and handed over only through the
				// posted Runnable, so the listener sees it after filling is complete.
				final IabResult a_result = query_purchases( a_inventory ) ;
				main_handler_.post( new Runnable()
				{
					@Override
					public void run()
					{
						in_listener.onQueryInventoryFinished( a_result, a_inventory ) ;
					}
				} ) ;
			}
		} ) ;
	}

	/**
	 * Pages through the owned purchases with the continuation token. Each verified purchase is
	 * added to in_inventory, and the returned result reports the first problem that stops paging,
	 * or the last verification failure seen.
	 */
	private IabResult query_purchases( Inventory in_inventory )
	{
		IabResult a_result = new IabResult( BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful." ) ;
		try
		{
			String a_continuation = null ;
			do
			{
				Bundle a_owned = service_.getPurchases( API_VERSION, context_.getPackageName(), ITEM_TYPE_INAPP, a_continuation ) ;
				int a_response = a_owned.getInt( "RESPONSE_CODE" ) ;
				ArrayList<String> a_data       = a_owned.getStringArrayList( "INAPP_PURCHASE_DATA_LIST" ) ;
				ArrayList<String> a_signatures = a_owned.getStringArrayList( "INAPP_DATA_SIGNATURE_LIST" ) ;
				if( BILLING_RESPONSE_RESULT_OK != a_response )
				{
					// Returning here keeps any purchases already added from earlier pages in the
					// inventory.
					return new IabResult( a_response, "Error refreshing inventory." ) ;
				}
				// The data and signature lists are matched by index, so lists of different lengths
				// cannot be paired and the whole page is rejected.
				if( null == a_data || null == a_signatures || a_data.size() != a_signatures.size() )
				{
					return new IabResult( IABHELPER_BAD_RESPONSE, "Bad owned purchases." ) ;
				}
				for( int i = 0; i < a_data.size(); ++i )
				{
					if( verify( a_data.get( i ), a_signatures.get( i ) ) )
					{
						in_inventory.addPurchase( new Purchase( a_data.get( i ), a_signatures.get( i ) ) ) ;
					}
					else
					{
						log( "Owned purchase signature verification failed: " + a_data.get( i ) ) ;
						// A purchase that fails verification is left out, but the loop continues.
						// Other valid purchases are still added, while the overall result becomes
						// -1003.
						a_result = new IabResult( IABHELPER_VERIFICATION_FAILED, "Owned purchase signature verification failed." ) ;
					}
				}
				// A null or empty token ends the loop. Any other value asks the store for the next
				// page.
				a_continuation = a_owned.getString( "INAPP_CONTINUATION_TOKEN" ) ;
			}
			while( null != a_continuation && !a_continuation.isEmpty() ) ;
		}
		catch( Exception in_e )
		{
			// Covers remote errors and also a JSONException from building a Purchase, so either
			// one ends the query as a remote exception.
			a_result = new IabResult( IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + in_e ) ;
		}
		return a_result ;
	}

	/**
	 * Asks the store for a buy intent and starts it for a result, which handleActivityResult takes;
	 * a failure to start is reported to the listener at once.
	 */
	public void launchPurchaseFlow( Activity in_activity, String in_sku, int in_request_code,
									OnIabPurchaseFinishedListener in_listener, String in_payload )
	{
		IabResult a_result ;
		try
		{
			Bundle a_buy = service_.getBuyIntent( API_VERSION, context_.getPackageName(), in_sku, ITEM_TYPE_INAPP, in_payload ) ;
			int a_response = a_buy.getInt( "RESPONSE_CODE" ) ;
			if( BILLING_RESPONSE_RESULT_OK == a_response )
			{
				// When the bundle has no BUY_INTENT, the next line throws, and the catch reports
				// the failure as a send-intent failure.
				PendingIntent a_buy_intent = a_buy.getParcelable( "BUY_INTENT" ) ;
				// These fields are stored before the intent is started, because the result can
				// only be matched against them once it arrives.
				purchase_request_code_ = in_request_code ;
				purchase_listener_     = in_listener ;
				in_activity.startIntentSenderForResult( a_buy_intent.getIntentSender(), in_request_code, new Intent(), 0, 0, 0 ) ;
				return ;
			}
			a_result = new IabResult( a_response, "Unable to buy item." ) ;
		}
		catch( Exception in_e )
		{
			// Clearing the listener means a late activity result for this request is ignored by
			// handleActivityResult, so the listener is not answered twice.
			purchase_listener_ = null ;
			a_result = new IabResult( IABHELPER_SEND_INTENT_FAILED, "Failed to start the purchase: " + in_e ) ;
		}
		in_listener.onIabPurchaseFinished( a_result, null ) ;
	}

	/**
	 * Takes the buy flow's activity result; false when the request code is not the buy flow's.
	 */
	public boolean handleActivityResult( int in_request_code, int in_result_code, Intent in_data )
	{
		// Both the request code and a pending listener must match. Once a result has been handled,
		// the listener is cleared and a repeat call returns false.
		if( in_request_code != purchase_request_code_ || null == purchase_listener_ )
		{
			return false ;
		}
		OnIabPurchaseFinishedListener a_listener = purchase_listener_ ;
		// The listener is cleared before it is called, so each buy flow answers its listener at
		// most once.
		purchase_listener_ = null ;
		Purchase a_purchase = null ;
		IabResult a_result ;
		// Missing data is treated as a cancel. A missing RESPONSE_CODE extra is treated as OK.
		int a_response = ( null == in_data ) ? BILLING_RESPONSE_RESULT_USER_CANCELED
				: in_data.getIntExtra( "RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK ) ;
		if( Activity.RESULT_OK != in_result_code || BILLING_RESPONSE_RESULT_OK != a_response )
		{
			// A non-OK activity result together with an OK store code becomes User Canceled. For
			// example, RESULT_CANCELED with response 0 yields "1:User Canceled".
			a_result = new IabResult( ( BILLING_RESPONSE_RESULT_OK == a_response ) ? BILLING_RESPONSE_RESULT_USER_CANCELED : a_response,
					"Purchase not completed." ) ;
		}
		else
		{
			String a_json      = in_data.getStringExtra( "INAPP_PURCHASE_DATA" ) ;
			String a_signature = in_data.getStringExtra( "INAPP_DATA_SIGNATURE" ) ;
			try
			{
				// Verification comes before parsing, so an unsigned or tampered JSON never becomes
				// a Purchase.
				if( verify( a_json, a_signature ) )
				{
					a_purchase = new Purchase( a_json, a_signature ) ;
					a_result = new IabResult( BILLING_RESPONSE_RESULT_OK, "Success" ) ;
				}
				else
				{
					a_result = new IabResult( IABHELPER_VERIFICATION_FAILED, "Signature verification failed." ) ;
				}
			}
			catch( Exception in_e )
			{
				// Only the Purchase constructor can throw here, because verify catches its own
				// errors and returns false.
				a_result = new IabResult( IABHELPER_BAD_RESPONSE, "Failed to parse purchase data." ) ;
			}
		}
		log( "Purchase finished: " + a_result ) ;
		a_listener.onIabPurchaseFinished( a_result, a_purchase ) ;
		return true ;
	}

	/** Consumes the purchase at the store off the main thread; the listener is answered on it. */
	public void consumeAsync( final Purchase in_purchase, final OnConsumeFinishedListener in_listener )
	{
		AsyncTask.THREAD_POOL_EXECUTOR.execute( new Runnable()
		{
			@Override
			public void run()
			{
				IabResult a_result ;
				try
				{
					// The purchase token read from the JSON identifies the purchase to the store.
					// The store's code is passed through unchanged as the result.
					int a_response = service_.consumePurchase( API_VERSION, context_.getPackageName(), in_purchase.getToken() ) ;
					a_result = new IabResult( a_response, ( BILLING_RESPONSE_RESULT_OK == a_response ) ?
							"Consumed " + in_purchase.getSku() : "Error consuming " + in_purchase.getSku() ) ;
				}
				catch( Exception in_e )
				{
					a_result = new IabResult( IABHELPER_REMOTE_EXCEPTION, "Error consuming " + in_purchase.getSku() + ": " + in_e ) ;
				}
				// The result is copied to a final local so the posted Runnable can capture it.
				final IabResult a_answer = a_result ;
				main_handler_.post( new Runnable()
				{
					@Override
					public void run()
					{
						in_listener.onConsumeFinished( in_purchase, a_answer ) ;
					}
				} ) ;
			}
		} ) ;
	}

	/** Whether the signature is the public key's SHA1withRSA signature of the purchase JSON. */
	private boolean verify( String in_json, String in_signature )
	{
		try
		{
			// The public key is decoded again on every call. A malformed key, a null JSON string
			// or a bad signature makes this block throw, and the catch returns false.
			PublicKey a_key = KeyFactory.getInstance( "RSA" ).generatePublic(
					new X509EncodedKeySpec( Base64.decode( public_key_, Base64.DEFAULT ) ) ) ;
			Signature a_verifier = Signature.getInstance( "SHA1withRSA" ) ;
			a_verifier.initVerify( a_key ) ;
			// The signature covers the exact UTF-8 bytes of the store's JSON, which is why
			// Purchase keeps that string unchanged.
			a_verifier.update( in_json.getBytes( "UTF-8" ) ) ;
			return a_verifier.verify( Base64.decode( in_signature, Base64.DEFAULT ) ) ;
		}
		catch( Exception in_e )
		{
			log( "Signature verification error: " + in_e ) ;
			return false ;
		}
	}
}
