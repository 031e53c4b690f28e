/*
 * Opens the URL given as the first argument by starting an ACTION_VIEW intent from the context's
 * activity, letting the system choose the handler; it always returns null.
 */
package com.dravefen.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravefen.AneExtension;

/***********************************
 * 物件名：FuncWebShow
 * 功能：開網頁
 ***********************************/

public class FuncWebShow implements FREFunction
{
    private static final String TAG = "web_show";

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        Activity appActivity = context.getActivity();

        if( appActivity != null )
        {
            try
            {
                String web_url = args[0].getAsString();

                Intent a_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(web_url));
                appActivity.startActivity(a_intent);
            }
            catch( Exception e ){
                // A missing argument, or no app able to handle the URI, ends here and is logged
                // instead of thrown.
                AneExtension.set_log(TAG, "error:"+e.toString(), true);
            }
        }
        return null;
    }
}
