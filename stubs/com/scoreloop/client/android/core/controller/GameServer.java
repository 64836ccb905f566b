// Stand-in for the Scoreloop servers (no SDK class): users with their contexts and buddies, the
// players of each game, achievements and scores, all kept in memory. Each Client starts a new one
// and signs its device user in.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Game;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class GameServer
{
	public static GameServer current;

	final Map<String, User> users = new HashMap<String, User>();
	final Map<String, Map<String, Achievement>> achievements = new HashMap<String, Map<String, Achievement>>();
	final Map<String, Set<String>> players = new HashMap<String, Set<String>>();
	final List<Score> scores = new ArrayList<Score>();

	/**
	 * Makes a new account (login "Player" and four characters of its id) that plays the game, and
	 * returns the device's copy of it.
	 */
	public User signIn(Game game)
	{
		String id = UUID.randomUUID().toString();
		User record = User.a(null, id);
		record.setLogin("Player" + id.substring(0, 4));
		users.put(id, record);
		playersOf(game.getIdentifier()).add(id);
		return copy(record);
	}

	User find(String id)
	{
		return users.get(id);
	}

	/**
	 * A device copy of a server user: identifier and login.
	 */
	User copy(User record)
	{
		User u = User.a(null, record.getIdentifier());
		u.setLogin(record.getLogin());
		return u;
	}

	Set<String> playersOf(String gameId)
	{
		Set<String> s = players.get(gameId);
		if(s == null)
			players.put(gameId, s = new HashSet<String>());
		return s;
	}

	Map<String, Achievement> achievementsOf(String userId)
	{
		Map<String, Achievement> m = achievements.get(userId);
		if(m == null)
			achievements.put(userId, m = new HashMap<String, Achievement>());
		return m;
	}

	/**
	 * Keeps the score; its rank is 1 plus the kept scores of its mode with a higher result.
	 */
	void submit(Score score)
	{
		int rank = 1;
		for(Score s : scores)
			if(s.getMode().equals(score.getMode()) && s.getResult() > score.getResult())
				++rank;
		score.setRank(rank);
		scores.add(score);
	}
}
