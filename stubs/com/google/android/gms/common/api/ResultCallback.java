// Stand-in for Google Play services' ResultCallback (not served by any registry).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result>
{
	void onResult( R in_result );
}
