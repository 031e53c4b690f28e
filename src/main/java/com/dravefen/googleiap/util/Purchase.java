/*
 * Parses a purchase JSON once into final fields and keeps the raw JSON and signature so they can
 * be verified or sent on later. A Purchase cannot change after construction.
 */
package com.dravefen.googleiap.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, parsed from the store's purchase JSON, with the store's signature of it.
 */
public class Purchase
{
	private final String original_json_ ;
	private final String signature_ ;
	private final String sku_ ;
	private final String package_name_ ;
	private final String developer_payload_ ;
	private final String token_ ;

	public Purchase( String in_json, String in_signature ) throws JSONException
	{
		JSONObject a_json  = new JSONObject( in_json ) ;
		original_json_     = in_json ;
		signature_         = in_signature ;
		// productId is required, and its absence throws JSONException. The other three fields use
		// optString, so a missing key gives "" rather than null.
		sku_               = a_json.getString( "productId" ) ;
		package_name_      = a_json.optString( "packageName" ) ;
		developer_payload_ = a_json.optString( "developerPayload" ) ;
		token_             = a_json.optString( "purchaseToken" ) ;
	}

	public String getSku() { return sku_ ; }

	public String getPackageName() { return package_name_ ; }

	public String getDeveloperPayload() { return developer_payload_ ; }

	public String getToken() { return token_ ; }

	public String getOriginalJson() { return original_json_ ; }

	public String getSignature() { return signature_ ; }
}
