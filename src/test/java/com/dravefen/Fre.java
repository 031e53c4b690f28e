package com.dravefen;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.util.concurrent.ThreadPoolExecutor;

/** Calls an extension's function by name, as the AIR runtime does, with plain Java values; lets work settle. */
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

    /** Runs the main looper until the background tasks are done and it has nothing left to run. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle());
    }
}
