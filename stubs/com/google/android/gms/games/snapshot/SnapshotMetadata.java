// Stand-in for Google Play services' SnapshotMetadata (not served by any registry).
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata
{
	private final long last_modified_ ;

	SnapshotMetadata( long in_last_modified )
	{
		last_modified_ = in_last_modified ;
	}

	public long getLastModifiedTimestamp()
	{
		return last_modified_ ;
	}
}
