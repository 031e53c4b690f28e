// Stand-in for Google Play services' Snapshot (not served by any registry): one open saved game.
package com.google.android.gms.games.snapshot;

public final class Snapshot
{
	final String name_ ;
	private final SnapshotContents contents_ ;
	private final SnapshotMetadata metadata_ ;

	Snapshot( String in_name, byte[] in_bytes, long in_last_modified )
	{
		name_ = in_name ;
		contents_ = new SnapshotContents( in_bytes ) ;
		metadata_ = new SnapshotMetadata( in_last_modified ) ;
	}

	public SnapshotContents getSnapshotContents()
	{
		return contents_ ;
	}

	public SnapshotMetadata getMetadata()
	{
		return metadata_ ;
	}
}
