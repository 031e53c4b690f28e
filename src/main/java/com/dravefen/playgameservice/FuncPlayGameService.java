/*
 * Starts ActivityPlayGameService with SHOW_TYPE_INIT in its show-type extra, after setting
 * AneExtension.IS_DEBUG from args[0]. Any exception, such as an empty args array, goes to set_log
 * with its toast flag set, and the function always returns null.
 */
package com.dravefen.playgameservice;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class FuncPlayGameService implements FREFunction{

	private static final String TAG = "play_game_service";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Activity appActivity = context.getActivity();
		if (null != appActivity) {
			try {
				AneExtension.IS_DEBUG = args[0].getAsBool();

				Intent a_intent = new Intent(appActivity, ActivityPlayGameService.class);  
				a_intent.putExtra(ActivityPlayGameService.INTENT_TYPE_SHOW_TYPE, ActivityPlayGameService.SHOW_TYPE_INIT);
	            appActivity.startActivity(a_intent);
			}
			catch (Exception e) {
				AneExtension.set_log(TAG, "error:" + e.toString(), true);
			}			
		}
		return null;
	}

}
