// Stand-in for AdMob's InterstitialAd (Google Play services' ads, not served by any registry): an
// ad loads later on the main looper and reports onAdLoaded (an ad unit id is needed, else
// onAdFailedToLoad with an invalid request); show then opens the ad's full-screen activity.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd
{
	private final Context context_ ;
	private String ad_unit_id_ = null ;
	private AdListener listener_ = new AdListener() {} ;
	private boolean loaded_ = false ;

	public InterstitialAd( Context in_context )
	{
		context_ = in_context ;
	}

	public void setAdUnitId( String in_ad_unit_id )
	{
		ad_unit_id_ = in_ad_unit_id ;
	}

	public void setAdListener( AdListener in_listener )
	{
		listener_ = in_listener ;
	}

	public void loadAd( AdRequest in_request )
	{
		new Handler( Looper.getMainLooper() ).post( new Runnable()
		{
			@Override
			public void run()
			{
				// A missing ad unit id fails through the listener here; AdMob's loadAd throws
				// IllegalStateException instead.
				loaded_ = null != ad_unit_id_ && !ad_unit_id_.isEmpty() ;
				if( loaded_ )
				{
					listener_.onAdLoaded() ;
				}
				else
				{
					listener_.onAdFailedToLoad( AdRequest.ERROR_CODE_INVALID_REQUEST ) ;
				}
			}
		} ) ;
	}

	public boolean isLoaded()
	{
		return loaded_ ;
	}

	public void show()
	{
		if( loaded_ )
		{
			loaded_ = false ;
			context_.startActivity( new Intent( "com.google.android.gms.ads.SHOW_INTERSTITIAL" )
					.putExtra( "ad_unit_id", ad_unit_id_ ).addFlags( Intent.FLAG_ACTIVITY_NEW_TASK ) ) ;
		}
	}
}
