// Stand-in for the Adobe AIR runtime's FREContext (not served by any registry). The runtime hands a
// context its activity (setActivity here) and receives the status events it sends; this stand-in
// queues them for the host that plays the runtime to read with nextEvent.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class FREContext
{
	private Activity activity_ = null ;
	private final LinkedBlockingQueue<String[]> events_ = new LinkedBlockingQueue<String[]>() ;

	public abstract Map<String, FREFunction> getFunctions() ;

	public abstract void dispose() ;

	public Activity getActivity()
	{
		return activity_ ;
	}

	public void setActivity( Activity in_activity )
	{
		activity_ = in_activity ;
	}

	public void dispatchStatusEventAsync( String in_code, String in_level )
	{
		events_.add( new String[]{ in_code, in_level } ) ;
	}

	/** The next status event sent, as { code, level }, or null when none comes within the time. */
	public String[] nextEvent( long in_millis ) throws InterruptedException
	{
		return events_.poll( in_millis, TimeUnit.MILLISECONDS ) ;
	}
}
