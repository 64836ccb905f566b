// Stands in for Scoreloop's Game: the game a session plays, named by its identifier.
package com.scoreloop.client.android.core.model;

public class Game
{
	private final String identifier;

	public Game(String identifier)
	{
		this.identifier = identifier;
	}

	public String getIdentifier()
	{
		return identifier;
	}
}
