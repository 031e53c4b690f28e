/*
 * Loads a named Google Play Games saved snapshot and reports the result as a "load" event whose
 * data is "filename|content". call checks the filename and the shared client held in AneExtension.
 * It then runs load_data on an AsyncTask, because every Games call here blocks on await().
 * load_data opens the snapshot without creating it; on a 4004 conflict it calls resolve_conflict
 * and reopens, and otherwise it reads the bytes and closes. retry_count_ is reset at each call and
 * capped inside resolve_conflict, which keeps the reopen recursion finite.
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
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;

public class FuncLoad implements FREFunction{
	private final String EVENT_LOAD = "load";
	private final String TAG = EVENT_LOAD;
	/**
	 * Counts the conflict resolutions for the current load; call resets it and resolve_conflict
	 * increments and caps it.
	 */
	private int retry_count_ = 0;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Activity appActivity = context.getActivity();
		if (null != appActivity) {
			try {
				final String str_filename = args[0].getAsString();
				// Each early exit still sends a load event so the caller is not left waiting; for
				// an empty name the data is just "|".
				if ("".equals(str_filename)) {
                    dispatch_result(str_filename, "");
					return null;
				}
				
				final GoogleApiClient api_client = AneExtension.google_api_client;
				if ( null == api_client ) {
					dispatch_result(str_filename, "");	
					return null;
				}
				if (!api_client.isConnected()) {
					dispatch_result(str_filename, "");
					return null;
				}
                // Reset before each load so conflicts from an earlier load do not use up this
                // load's three resolutions.
                retry_count_ = 0;
				
				// Runs off the calling thread because load_data blocks on await(); the outcome
				// reaches the caller through dispatched events.
				AsyncTask<Void, Void, Boolean> loadTask = new AsyncTask<Void, Void, Boolean>() {
		            @Override
		            protected void onPreExecute() { }

		            @Override
		            protected Boolean doInBackground(Void... params) {
		            	boolean result;
						try {
							result = load_data(api_client, str_filename);
						} catch (Exception e) {
							AneExtension.set_log(TAG, "error in save : "+e.toString(), false);
							AneExtension.dispatch_event("error", "");
							return false;
						}	           	
		                return result;
		            }
		      	};	              
		      	loadTask.execute();	
			} catch (Exception e) {
				AneExtension.set_log(TAG, "error:" + e.toString(), false);
				// A failure before the task starts sends "|" as the load data, followed by an
				// "error" event.
				dispatch_result("", "");
				AneExtension.dispatch_event("error", "");
			}			
		}
		return null;
	}	
	
    /**
     * Returns true only when the snapshot opened and its bytes were read. Every normal return
     * follows exactly one load event, including returns through the recursive reopen.
     */
    private boolean load_data(GoogleApiClient in_api_client, String in_filename) {  
    	boolean result = false;
        // false means a missing snapshot is not created, so an unknown name ends as a non-success
        // status and an empty result.
        Snapshots.OpenSnapshotResult open_snapshot_result = Games.Snapshots.open(in_api_client, in_filename, false).await();

        if (!open_snapshot_result.getStatus().isSuccess()) {
        	// 4004: snapshot conflict
        	if (4004 == open_snapshot_result.getStatus().getStatusCode()) {
        		Snapshots.OpenSnapshotResult result_snapshot = resolve_conflict(open_snapshot_result);
        		if (null != result_snapshot) {
        			// Reopen after resolving, since a resolution can surface a further conflict;
        			// recursion stops once resolve_conflict returns null after the fourth try. The
        			// resolved snapshot comes back open, so it is closed first.
        			if (result_snapshot.getStatus().isSuccess()) {
        				Games.Snapshots.discardAndClose(in_api_client, result_snapshot.getSnapshot());
        			}
        			return load_data(in_api_client, in_filename);
        		}
        	}
        	AneExtension.set_log(TAG, "load fail", false);
            dispatch_result(in_filename, "");
        }
        else {
            try {
                byte[] data = open_snapshot_result.getSnapshot().getSnapshotContents().readFully();
                // Decoded with the platform default charset, the same default that FuncSave's
                // getBytes uses to encode.
                String load_string = new String(data);               
				AneExtension.set_log(TAG, "load ok : " + load_string, false);
				dispatch_result(in_filename, load_string);
                result = true;
            } catch (IOException e) {
            	AneExtension.set_log(TAG, "reading snapshot error:"+e.getMessage(), false);
                dispatch_result(in_filename, "");
            }
            // Only read, so closed without committing; an open snapshot can't be opened again.
            Games.Snapshots.discardAndClose(in_api_client, open_snapshot_result.getSnapshot());
        }
        return result;
    }
   
    /**
     * Joins name and content with "|": "slot1" and "abc" give "slot1|abc", and a failed load of
     * "slot1" gives "slot1|".
     */
    private boolean dispatch_result(String in_filename, String in_str) {
        String str_dispatch = in_filename+"|"+in_str;
    	AneExtension.dispatch_event(EVENT_LOAD, str_dispatch);
    	return true;
    }
    
    /**
     * Keeps whichever snapshot has the later last-modified time, or the opened one on a tie, and
     * resolves the conflict with it. Returns null, which stops the retries, when either snapshot
     * or its metadata is missing, when anything throws, or on the fourth call since the reset.
     * Calls one to three pass; the fourth raises retry_count_ to 4, and 4 > 3.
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
	
	        // Uses the client from AneExtension rather than the one passed to load_data, and
	        // blocks until the resolution completes.
	        return Games.Snapshots.resolveConflict(AneExtension.google_api_client, in_snapshot_result.getConflictId(), a_resolved_snapshot).await();
    	} catch (Exception e) {
			AneExtension.set_log(TAG, "error:" + e.toString(), false);
		}
		return null;
    }
}
