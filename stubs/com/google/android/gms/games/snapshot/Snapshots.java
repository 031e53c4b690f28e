// Stand-in for Google Play services' Games.Snapshots (not served by any registry): keeps saved
// games' bytes by name with a last-modified time. open finds one, makes one when create is true,
// else fails with a not-found status; commitAndClose stores the bytes. It has no conflicts.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class Snapshots
{
	public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000 ;

	public interface OpenSnapshotResult extends Result
	{
		Snapshot getSnapshot();

		Snapshot getConflictingSnapshot();

		String getConflictId();
	}

	public interface CommitSnapshotResult extends Result {}

	private final Map<String, Snapshot> saved_ = new HashMap<String, Snapshot>() ;

	public Snapshots() {}

	public synchronized PendingResult<OpenSnapshotResult> open( GoogleApiClient in_client, String in_name, boolean in_create )
	{
		Snapshot a_saved = saved_.get( in_name ) ;
		final Snapshot a_open = ( null != a_saved ) ?
				new Snapshot( in_name, a_saved.getSnapshotContents().bytes_, a_saved.getMetadata().getLastModifiedTimestamp() ) :
				in_create ? new Snapshot( in_name, new byte[0], System.currentTimeMillis() ) : null ;
		return new PendingResult<OpenSnapshotResult>( new OpenSnapshotResult()
		{
			@Override
			public Status getStatus()
			{
				return new Status( null == a_open ? STATUS_SNAPSHOT_NOT_FOUND : 0 ) ;
			}

			@Override
			public Snapshot getSnapshot()
			{
				return a_open ;
			}

			@Override
			public Snapshot getConflictingSnapshot()
			{
				return null ;
			}

			@Override
			public String getConflictId()
			{
				return null ;
			}
		} ) ;
	}

	public synchronized PendingResult<CommitSnapshotResult> commitAndClose( GoogleApiClient in_client, Snapshot in_snapshot, SnapshotMetadataChange in_change )
	{
		saved_.put( in_snapshot.name_, new Snapshot( in_snapshot.name_, in_snapshot.getSnapshotContents().bytes_, System.currentTimeMillis() ) ) ;
		return new PendingResult<CommitSnapshotResult>( new CommitSnapshotResult()
		{
			@Override
			public Status getStatus()
			{
				return new Status( 0 ) ;
			}
		} ) ;
	}

	public PendingResult<OpenSnapshotResult> resolveConflict( GoogleApiClient in_client, String in_conflict_id, Snapshot in_snapshot )
	{
		return open( in_client, in_snapshot.name_, true ) ;
	}
}
