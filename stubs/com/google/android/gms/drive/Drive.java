// Stand-in for Google Play services' Drive (not served by any registry): the API and scope names.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive
{
	public static final Api API = new Api( "Drive.API" ) ;
	public static final Scope SCOPE_APPFOLDER = new Scope( "https://www.googleapis.com/auth/drive.appfolder" ) ;
}
