// Stands in for Scoreloop's AchievementsController: a user's achievements as the server keeps them.
// The stand-in holds one copy, so a value set on a handed-out Achievement is kept at once; a load
// made with forceInitialSync counts as the initial sync.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Award;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AchievementsController extends RequestController
{
	private User user;
	private boolean forceInitialSync;
	private boolean initialSync;
	private List<Achievement> achievements = new ArrayList<Achievement>();

	public AchievementsController(Session session, RequestControllerObserver observer)
	{
		super(session, observer);
		user = session.getUser();
	}

	public void setUser(User u)
	{
		user = u;
	}

	public void setForceInitialSync(boolean force)
	{
		forceInitialSync = force;
	}

	public boolean hadInitialSync()
	{
		return initialSync;
	}

	public void loadAchievements()
	{
		achievements = new ArrayList<Achievement>(GameServer.current.achievementsOf(user.getIdentifier()).values());
		if(forceInitialSync)
			initialSync = true;
		answer();
	}

	public List getAchievements()
	{
		return achievements;
	}

	/**
	 * The user's achievement for the award, made with value 0 the first time it is asked for.
	 */
	public Achievement getAchievementForAwardIdentifier(String id)
	{
		Map<String, Achievement> kept = GameServer.current.achievementsOf(user.getIdentifier());
		Achievement a = kept.get(id);
		if(a == null)
		{
			kept.put(id, a = new Achievement(new Award(id)));
			achievements.add(a);
		}
		return a;
	}
}
