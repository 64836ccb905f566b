// Stands in for Scoreloop's Client: starts a new in-memory game server (GameServer) and signs the
// device user in to it, for the game named by the application's package.
package com.scoreloop.client.android.core.model;

import android.content.Context;

import com.scoreloop.client.android.core.controller.GameServer;

public class Client
{
	private final Session session;

	public Client(Context context)
	{
		Game game = new Game(context.getPackageName());
		GameServer.current = new GameServer();
		session = new Session(GameServer.current.signIn(game), game);
	}

	public Session getSession()
	{
		return session;
	}
}
