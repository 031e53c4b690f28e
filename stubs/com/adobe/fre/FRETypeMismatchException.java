// Stand-in for the Adobe AIR runtime's FRETypeMismatchException (not served by any registry):
// thrown when an FREObject is read as a type it does not hold.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception
{
	public FRETypeMismatchException( String in_msg )
	{
		super( in_msg ) ;
	}
}
