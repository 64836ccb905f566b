// Stands in for Scoreloop's User: identifier, login, email, context and buddies. The stand-in
// server keeps no pictures, so getImageUrl stays null.
package com.scoreloop.client.android.core.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class User
{
	private final String identifier;
	private String login;
	private String emailAddress;
	private String imageUrl;
	private Map context;
	private final List<User> buddyUsers = new ArrayList<User>();

	User(String identifier)
	{
		this.identifier = identifier;
	}

	/**
	 * A user known by its identifier only; UserController.loadUser fills in the rest.
	 */
	public static User a(Session session, String identifier)
	{
		return new User(identifier);
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public String getLogin()
	{
		return login;
	}

	public void setLogin(String login)
	{
		this.login = login;
	}

	public String getEmailAddress()
	{
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public Map getContext()
	{
		return context;
	}

	public void setContext(Map context)
	{
		this.context = context;
	}

	public List<User> getBuddyUsers()
	{
		return buddyUsers;
	}
}
