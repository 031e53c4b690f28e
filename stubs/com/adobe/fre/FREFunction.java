// Stand-in for the Adobe AIR runtime's FREFunction (not served by any registry): one function the
// runtime calls by its name in a context's function map.
package com.adobe.fre;

public interface FREFunction
{
	FREObject call( FREContext in_context, FREObject[] in_args );
}
