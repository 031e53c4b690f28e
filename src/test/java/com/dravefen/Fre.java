package com.dravefen;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

/** Calls an extension's function by name, as the AIR runtime does, with plain Java values. */
public final class Fre {
    private Fre() {}

    public static FREObject call(FREContext context, String name, Object... values) {
        FREObject[] args = new FREObject[values.length];
        for (int i = 0; i < values.length; ++i) {
            Object v = values[i];
            args[i] = v instanceof String ? FREObject.newObject((String) v)
                    : v instanceof Boolean ? FREObject.newObject((Boolean) v)
                    : v instanceof Double ? FREObject.newObject((Double) v)
                    : FREObject.newObject((Integer) v);
        }
        return context.getFunctions().get(name).call(context, args);
    }
}
