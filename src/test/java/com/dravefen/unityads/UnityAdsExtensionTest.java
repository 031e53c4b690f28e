/*
 * Checks the Unity Ads extension under Robolectric. unity_ads is called by name with an id, a zone
 * and two booleans; it must start ActivityUnityAds from the main activity and answer through the
 * stub FREContext's event queue. setUp uses reflection to reset the static flags
 * ActivityUnityAds.did_init_ and UnityAds.ads_ready_, and also clears the shared context, so each
 * test starts uninitialised with no ad ready. The helper runs the started ad activity and idles
 * the main looper, so anything that activity posted has run before a test reads events.
 */
package com.dravefen.unityads;

import static com.dravefen.Fre.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.adobe.fre.FREContext;
import com.unity3d.ads.android.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsExtensionTest {
    private Activity main;
    private FREContext context;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(ActivityUnityAds.class, "did_init_", false);
        ReflectionHelpers.setStaticField(UnityAds.class, "ads_ready_", false);
        AneExtension.common_fre_context = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        context = new AneExtension().createContext("");
        context.setActivity(main);
    }

    /** Calls unity_ads and runs the ad activity it starts; returns that activity. */
    private Activity unityAds(String id, String zone, boolean show) {
        call(context, "unity_ads", id, zone, show, false);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The started intent's component must name ActivityUnityAds; if the call started no
        // activity, started is null and this line throws.
        assertEquals(ActivityUnityAds.class.getName(), started.getComponent().getClassName());
        Activity ads = Robolectric.buildActivity(ActivityUnityAds.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ads;
    }

    @Test
    public void unityAdsShowsAnAdAndAnswersOk() throws Exception {
        assertEquals(1, ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount());
        Activity ads = unityAds("1234567", "rewardedVideo", true);
        assertArrayEquals(new String[]{"unity_ads", "ok"}, context.nextEvent(0));
        assertTrue(ads.isFinishing());
        // A second show in the same test, after the first has initialised, must still answer "ok".
        unityAds("1234567", "rewardedVideo", true);
        assertArrayEquals(new String[]{"unity_ads", "ok"}, context.nextEvent(0));
    }

    @Test
    public void aFailedFetchAnswersEmptyThenEveryLaterCallDoesAtOnce() throws Exception {
        // An empty id makes the fetch fail: the ad activity finishes and the answer is
        // "fail|empty".
        assertTrue(unityAds("", "video", true).isFinishing());
        assertArrayEquals(new String[]{"unity_ads", "fail|empty"}, context.nextEvent(0));
        // After that failure, even a non-empty id answers "fail|empty", and the activity again
        // finishes.
        assertTrue(unityAds("1234567", "video", true).isFinishing());
        assertArrayEquals(new String[]{"unity_ads", "fail|empty"}, context.nextEvent(0));
    }

    @Test
    public void preloadOnlyFetchesAndFinishesWithoutAnEvent() throws Exception {
        // With show false the call only fetches: the activity finishes and sends no event, and
        // UnityAds.canShow then reports the fetched ad as ready.
        assertTrue(unityAds("1234567", "video", false).isFinishing());
        assertNull(context.nextEvent(0));
        assertTrue(UnityAds.canShow());
    }
}
