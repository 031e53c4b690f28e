// Stand-in for the Adobe AIR runtime's FREExtension (not served by any registry): the class an
// AIR application loads by name, then asks for a context.
package com.adobe.fre;

public interface FREExtension
{
	void initialize();

	FREContext createContext( String in_context_type );

	void dispose();
}
