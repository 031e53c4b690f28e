/*
 * Writes a string into a named Google Play Games saved snapshot and reports the result as a "save"
 * event with data "1" or "0". call requires non-empty data (args[0]), a non-empty filename
 * (args[1]) and a connected client held in AneExtension. It then runs save_data on an AsyncTask,
 * since every Games call blocks on await(). save_data opens the snapshot and creates it if absent;
 * on a 4004 conflict it resolves and retries, and otherwise it writes and commits. retry_count_ is
 * reset per call and capped in resolve_conflict, which bounds the retries.
 */
package com.dravefen.playgameservice;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

public class FuncSave implements FREFunction{
	private final String EVENT_SAVE = "save";
	private final String TAG = EVENT_SAVE;
	/**
	 * Counts the conflict resolutions for the current save; resolve_conflict holds the cap.
	 */
	private int retry_count_ = 0;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Activity appActivity = context.getActivity();
		if (null != appActivity) {
			try {
				final String data = args[0].getAsString();
				// Each failed precondition sends "0" at once, before any background work starts.
				if ("".equals(data)) {
					dispatch_fail();
					return null;
				}
				final String str_filename = args[1].getAsString();
				if ("".equals(str_filename)) {
					dispatch_fail();
					return null;
				}			
				final GoogleApiClient api_client = AneExtension.google_api_client;
				if ( null == api_client ) {
					dispatch_fail();
					return null;
				}
				if (!api_client.isConnected()) {
					dispatch_fail();
					return null;
				}
                retry_count_ = 0;
				
				// Encoded with the platform default charset, the same default FuncLoad uses to
				// decode.
				final byte[] str_data = data.getBytes();
				// Runs off the calling thread because save_data blocks; the result is reported
				// through save and error events.
				AsyncTask<Void, Void, Boolean> updateTask = new AsyncTask<Void, Void, Boolean>() {
		            @Override
		            protected void onPreExecute() { }

		            @Override
		            protected Boolean doInBackground(Void... params) {
		            	boolean result;
						try {
							result = save_data(api_client, str_filename, str_data);
						} catch (Exception e) {
							AneExtension.set_log(TAG, "error in save : "+e.toString(), false);
							AneExtension.dispatch_event("error", "");
							return false;
						}	           	
		                return result;
		            }
		      	};	              
		      	updateTask.execute();	
			}
			catch (Exception e) {
				AneExtension.set_log(TAG, "error:" + e.toString(), false);
				// On this path only an "error" event is sent, with no save event.
				AneExtension.dispatch_event("error", "");
			}			
		}
		return null;
	} 
	
    /**
     * Returns true only after a successful commit. Passing true to open creates a snapshot for a
     * new name, and each conflict resolution restarts the whole open, write and commit.
     */
    private boolean save_data(GoogleApiClient in_api_client, String in_filename, byte[] in_data) {   	
    	boolean result = false;
        Snapshots.OpenSnapshotResult open_result = Games.Snapshots.open(in_api_client, in_filename, true).await();
    	
        if (!open_result.getStatus().isSuccess()) {
        	// 4004: snapshot conflict
        	if (4004 == open_result.getStatus().getStatusCode()) {
        		Snapshots.OpenSnapshotResult result_snapshot = resolve_conflict(open_result);
        		if (null != result_snapshot) {
        			// Retry the whole open-and-write after a resolution; ends when
        			// resolve_conflict returns null after the fourth attempt. The resolved
        			// snapshot comes back open, so it is closed first.
        			if (result_snapshot.getStatus().isSuccess()) {
        				Games.Snapshots.discardAndClose(in_api_client, result_snapshot.getSnapshot());
        			}
        			return save_data(in_api_client, in_filename, in_data);
        		}
        	}
        	AneExtension.set_log(TAG, "could not open snapshot for update.", false);
        	dispatch_fail();
        } else {
            Snapshot snapshot = open_result.getSnapshot();
            // writeBytes replaces the contents with in_data. commitAndClose with EMPTY_CHANGE then
            // saves them and closes the snapshot without changing its metadata.
            snapshot.getSnapshotContents().writeBytes(in_data);
            Snapshots.CommitSnapshotResult commit_result = Games.Snapshots.commitAndClose(in_api_client, snapshot, SnapshotMetadataChange.EMPTY_CHANGE).await();
            
            if (!commit_result.getStatus().isSuccess()) {
            	AneExtension.set_log(TAG, "Filed to commit snapshot.", false);
                dispatch_fail();
            } else {
            	AneExtension.set_log(TAG, "save ok", false);
                dispatch_succ();
            	result = true;
            }
        }    
        return result;
    }
    
    /**
     * Applies the same rule as in FuncLoad: the later last-modified snapshot wins, and the opened
     * one wins a tie. Returns null after three resolutions (the fourth call makes retry_count_ 4),
     * on a missing snapshot or metadata, or on any exception. save_data then reports "0".
     */
    @Nullable
    private Snapshots.OpenSnapshotResult resolve_conflict(Snapshots.OpenSnapshotResult in_snapshot_result) {
    	try {
    		++retry_count_;
    		if ( retry_count_ > 3 ) {
    			return  null;
    		}
	        Snapshot a_snapshot = in_snapshot_result.getSnapshot();
	        if (null == a_snapshot) {
	        	return null;
	        }
	        Snapshot a_conflict_snapshot = in_snapshot_result.getConflictingSnapshot();
	        if (null == a_conflict_snapshot) {
	        	return null;
	        }        
	        Snapshot a_resolved_snapshot = a_snapshot;        
	        SnapshotMetadata a_snapshot_metadata = a_snapshot.getMetadata();
	        if (null == a_snapshot_metadata) {
	        	return null;
	        }
	        SnapshotMetadata a_conflict_snapshot_metadata = a_conflict_snapshot.getMetadata();
	        if (null == a_conflict_snapshot_metadata) {
	        	return null;
	        }
	        if (a_snapshot_metadata.getLastModifiedTimestamp() < a_conflict_snapshot_metadata.getLastModifiedTimestamp()) {
	            a_resolved_snapshot = a_conflict_snapshot;
	        }
	
	        return Games.Snapshots.resolveConflict(AneExtension.google_api_client, in_snapshot_result.getConflictId(), a_resolved_snapshot).await();
    	} catch (Exception e) {
			AneExtension.set_log(TAG, "error:" + e.toString(), false);
		}
		return null;
    }
    
    private boolean dispatch_succ() {
    	// Success is sent as "1" and failure as "0", both under the save event name.
    	AneExtension.dispatch_event(EVENT_SAVE, "1");
    	return true;
    }
    
    private boolean dispatch_fail() {
    	AneExtension.dispatch_event(EVENT_SAVE, "0");
    	return true;      			
    }
    
}
