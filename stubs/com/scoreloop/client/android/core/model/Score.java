// Stands in for Scoreloop's Score: a result with its level, mode (the leaderboard) and context;
// the server sets the rank when the score is submitted.
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score
{
	private final Double result;
	private final Map context;
	private Integer level;
	private Integer mode;
	private Integer rank;

	public Score(Double result, Map context)
	{
		this.result = result;
		this.context = context;
	}

	public Double getResult()
	{
		return result;
	}

	public Map getContext()
	{
		return context;
	}

	public Integer getLevel()
	{
		return level;
	}

	public void setLevel(Integer level)
	{
		this.level = level;
	}

	public Integer getMode()
	{
		return mode;
	}

	public void setMode(Integer mode)
	{
		this.mode = mode;
	}

	public Integer getRank()
	{
		return rank;
	}

	public void setRank(Integer rank)
	{
		this.rank = rank;
	}
}
