// Stand-in for AdMob's AdListener (Google Play services' ads, not served by any registry).
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded() {}

	public void onAdFailedToLoad( int in_error_code ) {}
}
