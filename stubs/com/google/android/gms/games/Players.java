// Stand-in for Google Play services' Games.Players (not served by any registry): the one local
// player, signed in while the client is connected.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players
{
	private final Player local_player_ = new Player( "local_player", "Player" ) ;

	Players() {}

	public Player getCurrentPlayer( GoogleApiClient in_client )
	{
		return in_client.isConnected() ? local_player_ : null ;
	}
}
