// Stand-in for Google Play services' GoogleApiClient (not served by any registry): connect() signs
// the one local player in and calls onConnected later on the main looper, as the real client does.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected( android.os.Bundle in_connection_hint );

		void onConnectionSuspended( int in_cause );
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed( com.google.android.gms.common.ConnectionResult in_result );
	}

	public static final class Builder
	{
		private final List<ConnectionCallbacks> callbacks_ = new ArrayList<ConnectionCallbacks>() ;

		public Builder( Context in_context ) {}

		public Builder addConnectionCallbacks( ConnectionCallbacks in_callbacks )
		{
			callbacks_.add( in_callbacks ) ;
			return this ;
		}

		public Builder addOnConnectionFailedListener( OnConnectionFailedListener in_listener )
		{
			return this ;
		}

		/**
		 * The API is not kept, and build accepts a Builder with none added; the real Builder's
		 * build throws when no API was added.
		 */
		public Builder addApi( Api in_api )
		{
			return this ;
		}

		public Builder addScope( Scope in_scope )
		{
			return this ;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient( callbacks_ ) ;
		}
	}

	private final List<ConnectionCallbacks> callbacks_ ;
	private volatile boolean connecting_ = false ;
	private volatile boolean connected_ = false ;

	private GoogleApiClient( List<ConnectionCallbacks> in_callbacks )
	{
		callbacks_ = in_callbacks ;
	}

	public boolean isConnected()
	{
		return connected_ ;
	}

	public boolean isConnecting()
	{
		return connecting_ ;
	}

	public void registerConnectionCallbacks( ConnectionCallbacks in_callbacks )
	{
		if( !callbacks_.contains( in_callbacks ) )
		{
			callbacks_.add( in_callbacks ) ;
		}
	}

	public void unregisterConnectionCallbacks( ConnectionCallbacks in_callbacks )
	{
		callbacks_.remove( in_callbacks ) ;
	}

	// Connecting never fails here, so failure listeners are not kept (as in the Builder).
	public void registerConnectionFailedListener( OnConnectionFailedListener in_listener ) {}

	public void unregisterConnectionFailedListener( OnConnectionFailedListener in_listener ) {}

	public void connect()
	{
		if( connected_ || connecting_ )
		{
			return ;
		}
		connecting_ = true ;
		new Handler( Looper.getMainLooper() ).post( new Runnable()
		{
			@Override
			public void run()
			{
				connecting_ = false ;
				connected_ = true ;
				for( ConnectionCallbacks a_callbacks : callbacks_ )
				{
					a_callbacks.onConnected( null ) ;
				}
			}
		} ) ;
	}
}
