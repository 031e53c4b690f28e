/*
 * Receives server settings from ActionScript, copies them into AneExtension's static fields and
 * initialises CryptoManager with a key and IV.
 */
package com.dravefen;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class FuncServerInfo implements FREFunction
{
	@Override
	public FREObject call( FREContext in_context, FREObject[] in_args )
	{
		try
		{
			// Arguments are read by fixed position, 0 to 8; if one is missing or of the wrong
			// type, fields already assigned keep their new values, CryptoManager is not
			// initialised and the error is swallowed.
			AneExtension.SERVER_URL     = in_args[0].getAsString() ;
			AneExtension.GCM_SERVER_URL = in_args[1].getAsString() ;
			AneExtension.PLATFORM       = in_args[2].getAsString() ;
			AneExtension.USER_ID        = in_args[3].getAsString() ;
			AneExtension.DB_INDEX       = in_args[4].getAsInt() ;
			AneExtension.IS_DEBUG       = in_args[5].getAsBool() ;
			String a_crypto_key         = in_args[6].getAsString() ;
			String a_crypto_iv          = in_args[7].getAsString() ;
			AneExtension.PAY_SERVER_URL = in_args[8].getAsString() ;
	
			CryptoManager.getInstance().init( a_crypto_key, a_crypto_iv ) ; 
		}
		catch( Exception in_e ){}
		
		return null ;	
	}
}
