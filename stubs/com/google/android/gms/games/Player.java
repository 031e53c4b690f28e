// Stand-in for Google Play services' Player (not served by any registry).
package com.google.android.gms.games;

public final class Player
{
	private final String player_id_ ;
	private final String display_name_ ;

	Player( String in_player_id, String in_display_name )
	{
		player_id_ = in_player_id ;
		display_name_ = in_display_name ;
	}

	public String getPlayerId()
	{
		return player_id_ ;
	}

	public String getDisplayName()
	{
		return display_name_ ;
	}
}
