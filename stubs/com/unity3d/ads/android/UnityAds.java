// Stand-in for Unity Ads 1.x's UnityAds (the SDK is not served by any registry): a plain ad service.
// As the SDK does, it answers later on the main looper: init with a game id fetches ads
// (onFetchCompleted), an empty id fails (onFetchFailed); show plays one ad to its end
// (onShow, onVideoStarted, onVideoCompleted not skipped, onHide), and the ads stay ready.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class UnityAds
{
	private static boolean ads_ready_ = false ;
	private static boolean showing_ = false ;
	private static String zone_ = "" ;
	private static IUnityAdsListener listener_ = null ;
	private static final Handler handler_ = new Handler( Looper.getMainLooper() ) ;

	public static void setDebugMode( boolean in_debug ) {}

	public static void setTestMode( boolean in_test ) {}

	public static String getSDKVersion()
	{
		return "1.5.6" ;
	}

	public static void init( Activity in_activity, final String in_game_id, IUnityAdsListener in_listener )
	{
		listener_ = in_listener ;
		handler_.post( new Runnable()
		{
			@Override
			public void run()
			{
				ads_ready_ = null != in_game_id && !in_game_id.isEmpty() ;
				if( ads_ready_ )
				{
					listener_.onFetchCompleted() ;
				}
				else
				{
					listener_.onFetchFailed() ;
				}
			}
		} ) ;
	}

	public static void changeActivity( Activity in_activity ) {}

	public static void setListener( IUnityAdsListener in_listener )
	{
		listener_ = in_listener ;
	}

	/** Whether fetched ads are ready; UnityAdsWebData answers with it. */
	public static boolean hasAds()
	{
		return ads_ready_ ;
	}

	public static boolean canShow()
	{
		return ads_ready_ && !showing_ ;
	}

	public static boolean setZone( String in_zone )
	{
		zone_ = in_zone ;
		return true ;
	}

	public static boolean show( Map<String, Object> in_options )
	{
		if( !canShow() )
		{
			return false ;
		}
		showing_ = true ;
		handler_.post( new Runnable()
		{
			@Override
			public void run()
			{
				listener_.onShow() ;
				listener_.onVideoStarted() ;
				// The zone stands in for the reward item key, which the SDK reports here instead.
				listener_.onVideoCompleted( zone_, false ) ;
				showing_ = false ;
				listener_.onHide() ;
			}
		} ) ;
		return true ;
	}
}
