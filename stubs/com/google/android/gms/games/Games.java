// Stand-in for Google Play services' Games (not served by any registry): the API, its scope, and the
// in-memory players, leaderboards, achievements and snapshots.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games
{
	public static final Api API = new Api( "Games.API" ) ;
	public static final Scope SCOPE_GAMES = new Scope( "https://www.googleapis.com/auth/games" ) ;
	public static final Players Players = new Players() ;
	public static final Leaderboards Leaderboards = new Leaderboards() ;
	public static final Achievements Achievements = new Achievements() ;
	public static final Snapshots Snapshots = new Snapshots() ;
}
