// Stands in for Scoreloop's ScoreController: submits a score to the server, which keeps and ranks it.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

public class ScoreController extends RequestController
{
	private Score score;

	public ScoreController(Session session, RequestControllerObserver observer)
	{
		super(session, observer);
	}

	public void submitScore(Score s)
	{
		score = s;
		GameServer.current.submit(s);
		answer();
	}

	public Score getScore()
	{
		return score;
	}
}
