/*
 * Lists the functions the ActionScript side can call by name, each mapped to the FREFunction
 * object that handles it.
 */
package com.dravefen.playgameservice;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class BaseContext extends FREContext {

    @Override
    public void dispose() {
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // A fresh map holding fresh function objects is built each time getFunctions is called.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put("play_game_service", new FuncPlayGameService());
        functionMap.put("leaderboard_submit", new FuncLeaderboardSubmit());
        functionMap.put("leaderboard_show", new FuncLeaderboardShow());
        functionMap.put("achievement_submit", new FuncAchievementSubmit());
        functionMap.put("achievement_show", new FuncAchievementShow());
        functionMap.put("admob_interstitial_ad", new FuncAdmobInterstitialAd());
        functionMap.put("save", new FuncSave());
        functionMap.put("load", new FuncLoad());

        return functionMap;
    }
}
