// Stand-in for Google Play services' SnapshotMetadataChange (not served by any registry).
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange
{
	public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange() ;

	private SnapshotMetadataChange() {}
}
