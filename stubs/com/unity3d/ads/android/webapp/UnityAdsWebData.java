// Stand-in for Unity Ads 1.x's UnityAdsWebData (the SDK is not served by any registry): whether the
// fetched campaigns hold an ad that can be viewed.
package com.unity3d.ads.android.webapp;

import com.unity3d.ads.android.UnityAds;

public class UnityAdsWebData
{
	public static boolean hasViewableAds()
	{
		return UnityAds.hasAds() ;
	}
}
