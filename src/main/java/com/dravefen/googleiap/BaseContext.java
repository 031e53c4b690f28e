/*
 * Gives the AIR runtime a name-to-function table for in-app billing. Each call to getFunctions
 * builds a new map and new function objects.
 */
package com.dravefen.googleiap;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.dravefen.googleiap.iap.FuncIapBuy;
import com.dravefen.googleiap.iap.FuncIapConsume;
import com.dravefen.googleiap.iap.FuncIapInit;
import com.dravefen.googleiap.iap.FuncIapProductAdd;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the names the runtime calls to the billing functions.
 */
public class BaseContext extends FREContext
{
	@Override
	public void dispose() {}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// The keys must match the names the ActionScript side passes in, such as the "iap_buy" and
		// "iap_consume" calls in the tests.
		Map<String, FREFunction> a_result = new HashMap<String, FREFunction>() ;

		a_result.put( "iap_init", new FuncIapInit() ) ;
		a_result.put( "iap_product_add", new FuncIapProductAdd() ) ;
		a_result.put( "iap_buy", new FuncIapBuy() ) ;
		a_result.put( "iap_consume", new FuncIapConsume() ) ;

		return a_result ;
	}
}
