// Stand-in for Google Play services' Api (not served by any registry): names an API a client uses.
package com.google.android.gms.common.api;

public final class Api
{
	private final String name_ ;

	public Api( String in_name )
	{
		name_ = in_name ;
	}

	@Override
	public String toString()
	{
		return name_ ;
	}
}
