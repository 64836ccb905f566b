// Stands in for Scoreloop's Session: the device user and the game of one Client.
package com.scoreloop.client.android.core.model;

public class Session
{
	private final User user;
	private final Game game;

	Session(User user, Game game)
	{
		this.user = user;
		this.game = game;
	}

	public User getUser()
	{
		return user;
	}

	public Game getGame()
	{
		return game;
	}

	/**
	 * Signed in once the server has given the user an identifier.
	 */
	public boolean isAuthenticated()
	{
		return user.getIdentifier() != null;
	}
}
