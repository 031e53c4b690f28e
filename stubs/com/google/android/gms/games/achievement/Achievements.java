// Stand-in for Google Play services' Games.Achievements (not served by any registry): keeps what is unlocked.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;
import java.util.Set;

public final class Achievements
{
	private final Set<String> unlocked_ = new HashSet<String>() ;

	public Achievements() {}

	public Intent getAchievementsIntent( GoogleApiClient in_client )
	{
		return new Intent( "com.google.android.gms.games.VIEW_ACHIEVEMENTS" ).putExtra( "unlocked", unlocked_.toString() ) ;
	}

	public synchronized void unlock( GoogleApiClient in_client, String in_achievement_id )
	{
		unlocked_.add( in_achievement_id ) ;
	}
}
