// Stand-in for Google Play services' PendingResult (not served by any registry): the in-memory
// stand-in has its result at once; await returns it, and a callback gets it later on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result>
{
	private final R result_ ;

	public PendingResult( R in_result )
	{
		result_ = in_result ;
	}

	public R await()
	{
		return result_ ;
	}

	public void setResultCallback( final ResultCallback<R> in_callback )
	{
		new Handler( Looper.getMainLooper() ).post( new Runnable()
		{
			@Override
			public void run()
			{
				in_callback.onResult( result_ ) ;
			}
		} ) ;
	}
}
