/*
 * Drives the Play Games extension under Robolectric by calling its AIR functions by name through
 * com.dravefen.Fre.call, then reading the status events that the stub FREContext queues. setUp
 * clears AneExtension's static context, API client and debug flag and binds a fresh MainActivity
 * to a new context, so no test sees a client or context left by an earlier one. Calls that need a
 * Games screen start ActivityPlayGameService from the main activity. runServiceActivity builds
 * that activity, idles the main looper so callbacks posted by the stubs run, and returns whatever
 * the service activity opened. The tests check sign-in, leaderboards, achievements, saved games,
 * an interstitial ad and connection failures by the events and intents each produces.
 */
package com.dravefen.playgameservice;

import static com.dravefen.Fre.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayGameServiceExtensionTest {
    private Activity main;
    private FREContext context;

    @Before
    public void setUp() {
        AneExtension.common_fre_context = null;
        AneExtension.google_api_client = null;
        // Debug stays off unless a test needs log output; the leaderboard test turns it on because
        // it reads its results from ShadowLog.
        AneExtension.IS_DEBUG = false;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The context type is passed empty; setActivity plays the AIR runtime's part of handing
        // the context its activity, which is where the extension's activity starts are read from.
        context = new AneExtension().createContext("");
        context.setActivity(main);
    }

    /** Runs the ActivityPlayGameService that the last call started; returns what it opened, if anything. */
    private Intent runServiceActivity() {
        // Each call to this helper takes one started activity off main's queue, so consecutive
        // calls see consecutive starts.
        Intent started = shadowOf(main).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(ActivityPlayGameService.class, started).setup().get();
        // Idling runs work that the stubs post to the main looper, such as GoogleApiClient's
        // onConnected, before the finish is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private void signIn() throws Exception {
        call(context, "play_game_service", true);
        runServiceActivity();
        // The answer is polled with a zero timeout because runServiceActivity has already idled
        // the looper that delivers the connection. A success is "ok", then the player id and name,
        // with '|' between them.
        assertArrayEquals(new String[]{"login_ans", "ok|local_player|Player"}, context.nextEvent(0));
    }

    @Test
    public void playGameServiceSignsInTheLocalPlayer() throws Exception {
        signIn();
        assertTrue(AneExtension.google_api_client.isConnected());
    }

    @Test
    public void leaderboardSubmitKeepsTheBestScoreOnlyWhenSignedInAndAtLeastOne() throws Exception {
        // With debug on, the extension logs its verdicts under the leaderboard_submit tag, and the
        // assertions read them from there rather than from events.
        AneExtension.IS_DEBUG = true;
        // This submit comes before sign-in, so the expected results hold no line for 50.
        call(context, "leaderboard_submit", "board_t", 50);
        signIn();
        call(context, "leaderboard_submit", "board_t", 1500);
        call(context, "leaderboard_submit", "board_t", 900);
        // 0.5 is below one; the expected results hold no line for it.
        call(context, "leaderboard_submit", "board_t", 0.5);
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder results = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("leaderboard_submit")) {
            // Strips the log prefix, leaving "board: score (verdict)", with each entry followed by
            // ';'.
            if (item.msg.contains("result")) results.append(item.msg.replace("[leaderboard_submit] result : ", "")).append(';');
        }
        // Worked trace: 1500 is the first signed-in score, so it is a new best; 900 is below 1500,
        // so it is not the best.
        assertEquals("board_t: 1500 (new best);board_t: 900 (not the best);", results.toString());
    }

    @Test
    public void leaderboardShowAndAchievementShowOpenTheGamesScreens() throws Exception {
        signIn();
        call(context, "leaderboard_show");
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", runServiceActivity().getAction());
        call(context, "achievement_submit", "ach_t");
        call(context, "achievement_show");
        Intent achievements = runServiceActivity();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.getAction());
        // The achievement submitted just before must be listed in the screen's "unlocked" extra,
        // so the submit has taken effect by the time show reads it.
        assertTrue(achievements.getStringExtra("unlocked").contains("ach_t"));
    }

    @Test
    public void saveThenLoadGivesTheDataBackAndAMissingNameGivesNothing() throws Exception {
        signIn();
        call(context, "save", "level=3|gold=70", "slot_t");
        // A save that succeeds answers "1". The test waits up to 5000 ms because the answer may
        // come from another thread.
        assertArrayEquals(new String[]{"save", "1"}, context.nextEvent(5000));
        // Loading twice checks that a load neither consumes nor changes what was saved.
        for (int load = 0; load < 2; load++) {
            call(context, "load", "slot_t");
            // The answer is the name, a '|', then the data as saved, including the '|' characters
            // inside that data.
            assertArrayEquals(new String[]{"load", "slot_t|level=3|gold=70"}, context.nextEvent(5000));
        }
        call(context, "load", "missing_t");
        // An unknown name answers the name followed by an empty data part.
        assertArrayEquals(new String[]{"load", "missing_t|"}, context.nextEvent(5000));
        call(context, "save", "", "slot_t");
        // Empty data answers "0" within a zero timeout, so it does not go through the asynchronous
        // save.
        assertArrayEquals(new String[]{"save", "0"}, context.nextEvent(0));
    }

    @Test
    public void aLaunchAfterAnEarlierOneLeftUnconnectedGetsTheConnection() throws Exception {
        // An earlier service activity is created and destroyed without the looper being idled, so
        // anything it posted has not yet run.
        Robolectric.buildActivity(ActivityPlayGameService.class).create().destroy();
        call(context, "leaderboard_show");
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", runServiceActivity().getAction());
        assertArrayEquals(new String[]{"login_ans", "ok|local_player|Player"}, context.nextEvent(0));
        // Exactly one login_ans is expected, even though idling also ran whatever the destroyed
        // activity had posted.
        assertNull(context.nextEvent(0));
    }

    @Test
    public void saveAndLoadWhileNotSignedInAnswerAtOnce() throws Exception {
        // When the player is not signed in, save answers "0" and load answers "slot_t|", both
        // within a zero timeout, that is, during the call itself.
        call(context, "save", "data", "slot_t");
        assertArrayEquals(new String[]{"save", "0"}, context.nextEvent(0));
        call(context, "load", "slot_t");
        assertArrayEquals(new String[]{"load", "slot_t|"}, context.nextEvent(0));
    }

    @Test
    public void admobInterstitialAdIsShownOnceLoaded() {
        call(context, "admob_interstitial_ad");
        // Nothing starts before idling, because the stub InterstitialAd loads in a task posted to
        // the main looper.
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // The stub shows the ad from the context it was built with, and the test reads that start
        // from the application, so the ad is expected to be built on the application context.
        assertEquals("com.google.android.gms.ads.SHOW_INTERSTITIAL", shadowOf(main.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void aConnectionFailureStartsItsResolutionOrReportsItsError() throws Exception {
        ActivityPlayGameService activity = Robolectric.buildActivity(ActivityPlayGameService.class).create().get();
        PendingIntent resolution = PendingIntent.getActivity(main, 0, new Intent("sign_in"), PendingIntent.FLAG_IMMUTABLE);
        // Code 4 comes with a resolution, which must be started for result with request code 9001.
        // The activity stays open and sends no event.
        activity.onConnectionFailed(new ConnectionResult(4, resolution));
        assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertFalse(activity.isFinishing());
        assertNull(context.nextEvent(0));

        activity = Robolectric.buildActivity(ActivityPlayGameService.class).create().get();
        // Without a resolution, the error code is sent as an "error" event and the activity
        // finishes.
        activity.onConnectionFailed(new ConnectionResult(4, null));
        assertArrayEquals(new String[]{"error", "4"}, context.nextEvent(0));
        assertTrue(activity.isFinishing());

        ActivityController<ActivityPlayGameService> controller = Robolectric.buildActivity(ActivityPlayGameService.class).create();
        controller.get().onConnectionFailed(new ConnectionResult(6, resolution));
        // The activity is started and stopped while the resolution is still outstanding. The test
        // then expects a single login_ans "fail|not_available" and no further event.
        controller.start().stop();
        assertArrayEquals(new String[]{"login_ans", "fail|not_available"}, context.nextEvent(0));
        assertNull(context.nextEvent(0));
    }
}
