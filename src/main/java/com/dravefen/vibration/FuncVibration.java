/*
 * Vibrates the device when called from the ActionScript side: the first argument gives the
 * duration in milliseconds, which goes to the vibrator system service of the context's activity.
 * It always returns null.
 */
package com.dravefen.vibration;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravefen.AneExtension;

/***********************************
 * 物件名：FuncVibration
 * 功能：震動
 ***********************************/


public class FuncVibration implements FREFunction
{

    private static final String TAG = "FuncVibration";

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        Activity appActivity = context.getActivity();
        if( appActivity != null )
        {
            try
            {
                //取得震動功能
                Vibrator vibe = (Vibrator) appActivity.getSystemService(Context.VIBRATOR_SERVICE);

                // If no vibrator service is returned, nothing vibrates and nothing is logged.
                if( vibe != null )
                {
                    //取得震動毫秒數
                    int millisec = args[0].getAsInt();
                    //開始震動
                    vibe.vibrate(millisec);
                }
            }
            catch( Exception e ){
                // Also catches a missing or non-integer first argument, so the caller never sees
                // an exception.
                AneExtension.set_log(TAG, "error : "+e.toString(), false);
            }
        }

        //回傳
        return null;
    }
}
