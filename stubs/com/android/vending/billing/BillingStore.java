// Stand-in for the Play Store's billing service (not served by any registry). It answers unpaid:
// a buy ends as not paid (the buy screen answers "user canceled"). Only a test's own setPaid(true)
// makes a buy hand back a purchase, signed SHA1withRSA with this store's own key (getPublicKey),
// which is owned until it is consumed.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingStore extends IInAppBillingService.Stub
{
	public static final int RESPONSE_OK = 0, RESPONSE_USER_CANCELED = 1, RESPONSE_BILLING_UNAVAILABLE = 3,
			RESPONSE_ITEM_ALREADY_OWNED = 7, RESPONSE_ITEM_NOT_OWNED = 8 ;

	private final Context context_ ;
	private final KeyPair key_pair_ ;
	private boolean paid_ = false ;
	/** Owned purchases by sku: { purchase JSON, signature, token }. */
	private final Map<String, String[]> owned_ = new LinkedHashMap<String, String[]>() ;

	public BillingStore( Context in_context ) throws Exception
	{
		context_ = in_context ;
		KeyPairGenerator a_generator = KeyPairGenerator.getInstance( "RSA" ) ;
		a_generator.initialize( 2048 ) ;
		key_pair_ = a_generator.generateKeyPair() ;
	}

	/** The Base64 X.509 public key that a game passes to verify this store's purchases. */
	public String getPublicKey()
	{
		return Base64.encodeToString( key_pair_.getPublic().getEncoded(), Base64.NO_WRAP ) ;
	}

	/** For tests only: whether buys are paid. */
	public void setPaid( boolean in_paid )
	{
		paid_ = in_paid ;
	}

	@Override
	public int isBillingSupported( int in_api_version, String in_package_name, String in_type )
	{
		// Only "inapp" at API 3 or later answers OK. Other types answer billing unavailable,
		// whereas the Play Store can also answer OK for "subs".
		return in_api_version >= 3 && "inapp".equals( in_type ) ? RESPONSE_OK : RESPONSE_BILLING_UNAVAILABLE ;
	}

	@Override
	public synchronized Bundle getBuyIntent( int in_api_version, String in_package_name, String in_sku, String in_type, String in_developer_payload )
	{
		Bundle a_answer = new Bundle() ;
		if( owned_.containsKey( in_sku ) )
		{
			a_answer.putInt( "RESPONSE_CODE", RESPONSE_ITEM_ALREADY_OWNED ) ;
			return a_answer ;
		}
		Intent a_screen = new Intent( context_, BuyScreenActivity.class ).putExtra( "RESPONSE_CODE", RESPONSE_USER_CANCELED ) ;
		if( paid_ )
		{
			try
			{
				String a_token = UUID.randomUUID().toString() ;
				String a_json = new JSONObject().put( "orderId", "GPA." + a_token.substring( 0, 8 ) )
						.put( "packageName", in_package_name ).put( "productId", in_sku )
						.put( "purchaseTime", System.currentTimeMillis() ).put( "purchaseState", 0 )
						.put( "developerPayload", in_developer_payload ).put( "purchaseToken", a_token ).toString() ;
				Signature a_signer = Signature.getInstance( "SHA1withRSA" ) ;
				a_signer.initSign( key_pair_.getPrivate() ) ;
				a_signer.update( a_json.getBytes( "UTF-8" ) ) ;
				String a_signature = Base64.encodeToString( a_signer.sign(), Base64.NO_WRAP ) ;
				owned_.put( in_sku, new String[]{ a_json, a_signature, a_token } ) ;
				a_screen.putExtra( "RESPONSE_CODE", RESPONSE_OK ).putExtra( "INAPP_PURCHASE_DATA", a_json )
						.putExtra( "INAPP_DATA_SIGNATURE", a_signature ) ;
			}
			catch( Exception in_e )
			{
				throw new IllegalStateException( in_e ) ;
			}
		}
		a_answer.putInt( "RESPONSE_CODE", RESPONSE_OK ) ;
		a_answer.putParcelable( "BUY_INTENT", PendingIntent.getActivity( context_, 0, a_screen,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE ) ) ;
		return a_answer ;
	}

	@Override
	public synchronized Bundle getPurchases( int in_api_version, String in_package_name, String in_type, String in_continuation_token )
	{
		ArrayList<String> a_skus = new ArrayList<String>(), a_data = new ArrayList<String>(), a_signatures = new ArrayList<String>() ;
		// The type and the continuation token are ignored: every owned purchase comes back in one
		// answer with no INAPP_CONTINUATION_TOKEN, whereas the Play Store lists only the requested
		// type and can split a long list across pages.
		for( Map.Entry<String, String[]> a_owned : owned_.entrySet() )
		{
			a_skus.add( a_owned.getKey() ) ;
			a_data.add( a_owned.getValue()[0] ) ;
			a_signatures.add( a_owned.getValue()[1] ) ;
		}
		Bundle a_answer = new Bundle() ;
		a_answer.putInt( "RESPONSE_CODE", RESPONSE_OK ) ;
		a_answer.putStringArrayList( "INAPP_PURCHASE_ITEM_LIST", a_skus ) ;
		a_answer.putStringArrayList( "INAPP_PURCHASE_DATA_LIST", a_data ) ;
		a_answer.putStringArrayList( "INAPP_DATA_SIGNATURE_LIST", a_signatures ) ;
		return a_answer ;
	}

	@Override
	public synchronized int consumePurchase( int in_api_version, String in_package_name, String in_purchase_token )
	{
		for( Map.Entry<String, String[]> a_owned : owned_.entrySet() )
		{
			if( a_owned.getValue()[2].equals( in_purchase_token ) )
			{
				owned_.remove( a_owned.getKey() ) ;
				return RESPONSE_OK ;
			}
		}
		return RESPONSE_ITEM_NOT_OWNED ;
	}

	/** The store's buy screen: it answers with what the store decided, then closes. */
	public static class BuyScreenActivity extends Activity
	{
		@Override
		protected void onCreate( Bundle in_saved_state )
		{
			super.onCreate( in_saved_state ) ;
			int a_response = getIntent().getIntExtra( "RESPONSE_CODE", RESPONSE_USER_CANCELED ) ;
			setResult( RESPONSE_OK == a_response ? Activity.RESULT_OK : Activity.RESULT_CANCELED, getIntent() ) ;
			finish() ;
		}
	}
}
