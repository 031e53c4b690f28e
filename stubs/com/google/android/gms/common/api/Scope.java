// Stand-in for Google Play services' Scope (not served by any registry): an OAuth scope a client asks for.
package com.google.android.gms.common.api;

public final class Scope
{
	private final String uri_ ;

	public Scope( String in_uri )
	{
		uri_ = in_uri ;
	}

	@Override
	public String toString()
	{
		return uri_ ;
	}
}
