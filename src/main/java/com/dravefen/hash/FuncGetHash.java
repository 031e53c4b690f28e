/*
 * Exposes AneExtension.get_hash() to the AIR side as a string object, and returns null to the
 * caller when fetching or wrapping the value throws.
 */
package com.dravefen.hash;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravefen.AneExtension;

public class FuncGetHash implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] freObjects) {
        FREObject return_obj = null;
        try {
            String a_hash = AneExtension.get_hash();
            return_obj = FREObject.newObject(a_hash);
        }
        catch (Exception e) {

        }
        return return_obj;
    }
}
