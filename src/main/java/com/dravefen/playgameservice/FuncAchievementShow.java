/*
 * Opens the achievements screen by starting ActivityPlayGameService with the achievement show
 * type; that activity connects the shared client, launches the screen and finishes. A failure to
 * start it is only logged, and null is returned.
 */
package com.dravefen.playgameservice;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class FuncAchievementShow implements FREFunction {

    private static final String TAG = "achievement_show";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Activity appActivity = context.getActivity();
        if (appActivity != null) {
            try {
                Intent a_intent = new Intent(appActivity, ActivityPlayGameService.class);
                // Showing needs no achievement id, so only the show type is set.
                a_intent.putExtra(ActivityPlayGameService.INTENT_TYPE_SHOW_TYPE, ActivityPlayGameService.SHOW_TYPE_ACHIEVEMENT_SHOW);
                appActivity.startActivity(a_intent);
            }
            catch(Exception e) {
                AneExtension.set_log(TAG, "error:" + e.toString(), true);
            }
        }
        return null;
    }
}
