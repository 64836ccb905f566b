// Stands in for Scoreloop's Achievement: one user's progress value for one award.
package com.scoreloop.client.android.core.model;

public class Achievement
{
	private final Award award;
	private int value;

	public Achievement(Award award)
	{
		this.award = award;
	}

	public Award getAward()
	{
		return award;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}
}
