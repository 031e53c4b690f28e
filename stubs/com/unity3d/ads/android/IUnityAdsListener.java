// Stand-in for Unity Ads 1.x's IUnityAdsListener (the SDK is not served by any registry).
package com.unity3d.ads.android;

public interface IUnityAdsListener
{
	void onHide();

	void onShow();

	void onVideoStarted();

	void onVideoCompleted( String in_reward_item_key, boolean in_skipped );

	void onFetchCompleted();

	void onFetchFailed();
}
