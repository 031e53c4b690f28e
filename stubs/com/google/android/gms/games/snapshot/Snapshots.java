// Stand-in for Google Play services' Games.Snapshots (not served by any registry): keeps saved
// games' bytes by name with a last-modified time. open finds one, makes one when create is true,
// else fails with a not-found status; a snapshot stays open, and can't be opened again, until
// commitAndClose stores its bytes or discardAndClose drops them. It has no conflicts.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Snapshots
{
	public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000 ;
	public static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 4002 ;

	public interface OpenSnapshotResult extends Result
	{
		Snapshot getSnapshot();

		Snapshot getConflictingSnapshot();

		String getConflictId();
	}

	public interface CommitSnapshotResult extends Result {}

	private final Map<String, Snapshot> saved_ = new HashMap<String, Snapshot>() ;
	private final Set<String> opened_ = new HashSet<String>() ;

	public Snapshots() {}

	public synchronized PendingResult<OpenSnapshotResult> open( GoogleApiClient in_client, String in_name, boolean in_create )
	{
		Snapshot a_saved = saved_.get( in_name ) ;
		final boolean a_held = opened_.contains( in_name ) ;
		final Snapshot a_open = a_held ? null : ( null != a_saved ) ?
				new Snapshot( in_name, a_saved.getSnapshotContents().bytes_, a_saved.getMetadata().getLastModifiedTimestamp() ) :
				in_create ? new Snapshot( in_name, new byte[0], System.currentTimeMillis() ) : null ;
		if( null != a_open )
		{
			opened_.add( in_name ) ;
		}
		return new PendingResult<OpenSnapshotResult>( new OpenSnapshotResult()
		{
			@Override
			public Status getStatus()
			{
				return new Status( a_held ? STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE : null == a_open ? STATUS_SNAPSHOT_NOT_FOUND : 0 ) ;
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

	/**
	 * The metadata change is ignored here, whereas Play Games applies its description, played time
	 * and cover image.
	 */
	public synchronized PendingResult<CommitSnapshotResult> commitAndClose( GoogleApiClient in_client, Snapshot in_snapshot, SnapshotMetadataChange in_change )
	{
		saved_.put( in_snapshot.name_, new Snapshot( in_snapshot.name_, in_snapshot.getSnapshotContents().bytes_, System.currentTimeMillis() ) ) ;
		opened_.remove( in_snapshot.name_ ) ;
		return new PendingResult<CommitSnapshotResult>( new CommitSnapshotResult()
		{
			@Override
			public Status getStatus()
			{
				return new Status( 0 ) ;
			}
		} ) ;
	}

	public synchronized void discardAndClose( GoogleApiClient in_client, Snapshot in_snapshot )
	{
		opened_.remove( in_snapshot.name_ ) ;
	}

	/**
	 * Keeps none of the given snapshot's bytes and ignores the conflict id: it reopens what was
	 * last committed, or an empty snapshot, while Play Games commits the given snapshot as the
	 * resolved version.
	 */
	public synchronized PendingResult<OpenSnapshotResult> resolveConflict( GoogleApiClient in_client, String in_conflict_id, Snapshot in_snapshot )
	{
		opened_.remove( in_snapshot.name_ ) ;
		return open( in_client, in_snapshot.name_, true ) ;
	}
}
