// Stand-in for Google Play services' SnapshotContents (not served by any registry): an open
// snapshot's bytes.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public final class SnapshotContents
{
	byte[] bytes_ ;

	SnapshotContents( byte[] in_bytes )
	{
		bytes_ = in_bytes ;
	}

	public byte[] readFully() throws IOException
	{
		return bytes_.clone() ;
	}

	public boolean writeBytes( byte[] in_bytes )
	{
		bytes_ = in_bytes.clone() ;
		return true ;
	}
}
