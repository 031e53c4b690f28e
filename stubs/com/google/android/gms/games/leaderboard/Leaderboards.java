// Stand-in for Google Play services' Games.Leaderboards (not served by any registry): keeps each
// board's best score; a submit result tells the board, the score and whether it is the best.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class Leaderboards
{
	public interface SubmitScoreResult extends Result {}

	private final Map<String, Long> best_scores_ = new HashMap<String, Long>() ;

	public Leaderboards() {}

	public Intent getAllLeaderboardsIntent( GoogleApiClient in_client )
	{
		return new Intent( "com.google.android.gms.games.VIEW_LEADERBOARDS" ) ;
	}

	public void submitScore( GoogleApiClient in_client, String in_leaderboard_id, long in_score )
	{
		submitScoreImmediate( in_client, in_leaderboard_id, in_score ) ;
	}

	public synchronized PendingResult<SubmitScoreResult> submitScoreImmediate( GoogleApiClient in_client, final String in_leaderboard_id, final long in_score )
	{
		Long a_best = best_scores_.get( in_leaderboard_id ) ;
		// A higher score always counts as the best here, while Play Games leaderboards can also be
		// set to rank lower scores first.
		final boolean a_is_best = null == a_best || in_score > a_best ;
		if( a_is_best )
		{
			best_scores_.put( in_leaderboard_id, in_score ) ;
		}
		return new PendingResult<SubmitScoreResult>( new SubmitScoreResult()
		{
			@Override
			public Status getStatus()
			{
				return new Status( 0 ) ;
			}

			@Override
			public String toString()
			{
				return in_leaderboard_id + ": " + in_score + ( a_is_best ? " (new best)" : " (not the best)" ) ;
			}
		} ) ;
	}
}
