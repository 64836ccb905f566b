// Stands in for Scoreloop's UsersController: finds the buddies of a user; unless searches are
// global, only those who play the given game.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Game;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UsersController extends RequestController
{
	private boolean searchesGlobal = true;
	private List<User> users = new ArrayList<User>();

	public UsersController(Session session, RequestControllerObserver observer)
	{
		super(session, observer);
	}

	public void setSearchesGlobal(boolean global)
	{
		searchesGlobal = global;
	}

	public void loadBuddies(User user, Game game)
	{
		GameServer server = GameServer.current;
		User record = server.find(user.getIdentifier());
		if(record == null)
		{
			fail(new RequestControllerException(1));
			return;
		}
		Set<String> players = server.playersOf(game.getIdentifier());
		users = new ArrayList<User>();
		for(User b : record.getBuddyUsers())
			if(searchesGlobal || players.contains(b.getIdentifier()))
				users.add(server.copy(b));
		answer();
	}

	public List getUsers()
	{
		return users;
	}
}
