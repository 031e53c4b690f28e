/*
 * Registers one AIR function, "unity_ads", backed by FuncUnityAds, with nothing to release on
 * dispose.
 */
package com.dravefen.unityads;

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
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put("unity_ads", new FuncUnityAds());

        return functionMap;
    }
}
