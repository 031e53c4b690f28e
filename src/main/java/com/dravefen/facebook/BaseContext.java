/*
 * Registers the single AIR function "init" for this extension context, backed by FuncInit; dispose
 * holds no resources to release.
 */
package com.dravefen.facebook;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class BaseContext extends FREContext
{
	@Override
	public void dispose() {}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> a_result = new HashMap<String, FREFunction>() ;

		a_result.put( "init", new FuncInit() ) ;

		return a_result ;
	}
}
