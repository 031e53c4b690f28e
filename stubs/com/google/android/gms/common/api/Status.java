// Stand-in for Google Play services' Status (not served by any registry): a status code, 0 for success.
package com.google.android.gms.common.api;

public final class Status implements Result
{
	private final int status_code_ ;

	public Status( int in_status_code )
	{
		status_code_ = in_status_code ;
	}

	public boolean isSuccess()
	{
		// Real Status: negatives succeed too.
		return 0 == status_code_ ;
	}

	public int getStatusCode()
	{
		return status_code_ ;
	}

	@Override
	public Status getStatus()
	{
		return this ;
	}

	@Override
	public String toString()
	{
		return "Status{statusCode=" + status_code_ + "}" ;
	}
}
