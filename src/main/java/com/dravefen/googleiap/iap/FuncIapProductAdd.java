/*
 * Registers one product id from ActionScript in the shared list that FuncIapInit checks for owned
 * purchases.
 */
package com.dravefen.googleiap.iap;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravefen.googleiap.AneExtension;

import java.util.ArrayList;

public class FuncIapProductAdd implements FREFunction
{	
	private static final String TAG = "FuncIapProductAdd" ;
	
	@Override
	public FREObject call( FREContext in_context, FREObject[] in_args )
	{
		try
		{
			String a_product_id                 = in_args[0].getAsString() ;
			
			// The list is created on first use; ids are appended in call order, duplicates are
			// kept, and nothing here removes one.
			if( null == AneExtension.product_id_list )
			{
				AneExtension.product_id_list = new ArrayList<String>() ;
			}
			
			AneExtension.product_id_list.add( a_product_id ) ;
		}
		catch( Exception in_e )
		{
			AneExtension.set_log( TAG,
								  "error:" + in_e.toString(),
                                  true ) ;
		}
		
		return null ;
	}
}
