/*
 * Robolectric tests of the Facebook extension's init. A true argument must start the SDK with
 * debug mode on and the application id from the manifest. A missing argument must leave the debug
 * flag off.
 */
package com.dravefen.facebook;

import static com.dravefen.Fre.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacebookExtensionTest {
    private FREContext context;

    @Before
    public void setUp() {
        // Marks the advertising-id service action as unbindable, so Robolectric refuses
        // bindService calls for it during SDK start-up.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        AneExtension.common_fre_context = null;
        AneExtension.IS_DEBUG = false;
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        context = new AneExtension().createContext("");
        context.setActivity(activity);
    }

    @Test
    public void initStartsTheSdkWithTheManifestsAppId() {
        call(context, "init", true);
        assertTrue(AneExtension.IS_DEBUG);
        assertTrue(FacebookSdk.isInitialized());
        assertTrue(FacebookSdk.isDebugEnabled());
        assertEquals("1234567890123456", FacebookSdk.getApplicationId());
    }

    @Test
    public void initWithoutItsArgumentIsCaughtAndLeavesDebugOff() {
        // Calling with no argument must not throw out of the function, and IS_DEBUG keeps the
        // false value set in setUp.
        call(context, "init");
        assertFalse(AneExtension.IS_DEBUG);
    }
}
