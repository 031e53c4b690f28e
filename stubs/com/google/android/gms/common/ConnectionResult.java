// Stand-in for Google Play services' ConnectionResult (not served by any registry): why a
// GoogleApiClient could not connect, and the screen that may resolve it.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult
{
	private final int error_code_ ;
	private final PendingIntent resolution_ ;

	public ConnectionResult( int in_error_code, PendingIntent in_resolution )
	{
		error_code_ = in_error_code ;
		resolution_ = in_resolution ;
	}

	public int getErrorCode()
	{
		return error_code_ ;
	}

	public boolean hasResolution()
	{
		return null != resolution_ ;
	}

	public void startResolutionForResult( Activity in_activity, int in_request_code ) throws IntentSender.SendIntentException
	{
		// Throws without a resolution; the real one does nothing.
		in_activity.startIntentSenderForResult( resolution_.getIntentSender(), in_request_code, null, 0, 0, 0 ) ;
	}

	@Override
	public String toString()
	{
		return "ConnectionResult{errorCode=" + error_code_ + ", resolution=" + resolution_ + "}" ;
	}
}
