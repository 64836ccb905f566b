// Stands in for Scoreloop's UserController: loads and submits one user (by default the session's)
// with its context, and changes the session user's buddy list, on the in-memory GameServer.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.util.HashMap;
import java.util.List;

public class UserController extends RequestController
{
	private User user;

	public UserController(Session session, RequestControllerObserver observer)
	{
		super(session, observer);
		user = session.getUser();
	}

	public void setUser(User u)
	{
		user = u;
	}

	public User getUser()
	{
		return user;
	}

	public void loadUser()
	{
		User r = record(user);
		if(r != null)
		{
			user.setLogin(r.getLogin());
			user.setEmailAddress(r.getEmailAddress());
			answer();
		}
	}

	public void loadUserContext()
	{
		User r = record(user);
		if(r != null)
		{
			user.setContext(r.getContext() == null ? null : new HashMap(r.getContext()));
			answer();
		}
	}

	public void loadBuddies()
	{
		User r = record(user);
		if(r != null)
		{
			List<User> list = user.getBuddyUsers();
			list.clear();
			for(User b : r.getBuddyUsers())
				list.add(GameServer.current.copy(b));
			answer();
		}
	}

	/**
	 * Fails with detail 4 for an empty login or one another user has, 8 for an email without '@'.
	 */
	public void submitUser()
	{
		User r = record(user);
		if(r == null)
			return;
		String login = user.getLogin();
		String email = user.getEmailAddress();
		int detail = login == null || login.length() == 0 ? 4 : 0;
		for(User other : GameServer.current.users.values())
			if(other != r && login != null && login.equals(other.getLogin()))
				detail |= 4;
		if(email != null && email.indexOf('@') < 1)
			detail |= 8;
		if(detail != 0)
		{
			fail(new RequestControllerException(detail));
			return;
		}
		r.setLogin(login);
		r.setEmailAddress(email);
		answer();
	}

	public void submitUserContext()
	{
		User r = record(user);
		if(r != null)
		{
			r.setContext(user.getContext() == null ? null : new HashMap(user.getContext()));
			answer();
		}
	}

	public void addAsBuddy()
	{
		User me = record(session.getUser());
		User r = me == null ? null : record(user);
		if(r != null)
		{
			if(!me.getBuddyUsers().contains(r))
				me.getBuddyUsers().add(r);
			answer();
		}
	}

	public void removeAsBuddy()
	{
		User me = record(session.getUser());
		User r = me == null ? null : record(user);
		if(r != null)
		{
			me.getBuddyUsers().remove(r);
			answer();
		}
	}

	/**
	 * The server's copy of u; when there is none the request fails with detail 1.
	 */
	private User record(User u)
	{
		User r = GameServer.current.find(u.getIdentifier());
		if(r == null)
			fail(new RequestControllerException(1));
		return r;
	}
}
