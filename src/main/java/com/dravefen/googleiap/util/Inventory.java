package com.dravefen.googleiap.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the player owns, by product id.
 */
public class Inventory
{
	private final Map<String, Purchase> purchases_ = new HashMap<String, Purchase>() ;

	/** Null when the product is not owned. */
	public Purchase getPurchase( String in_sku )
	{
		return purchases_.get( in_sku ) ;
	}

	void addPurchase( Purchase in_purchase )
	{
		// Keyed by product id, so a later purchase of the same product replaces the earlier one.
		purchases_.put( in_purchase.getSku(), in_purchase ) ;
	}
}
