package com.dravefen.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The notification's tap target: opens the app's launch activity and closes itself.
 */
public class NotificationActivity extends Activity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Null when the package has no launch activity. The activity finishes either way.
		Intent a_intent = getPackageManager().getLaunchIntentForPackage( getPackageName() );
		if( null != a_intent )
		{
			startActivity( a_intent );
		}
		finish();
	}
}
