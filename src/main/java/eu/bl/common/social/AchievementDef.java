/*
 * Static description of one achievement, fixed at construction except achievement, which stays
 * null until it is set.
 */
package eu.bl.common.social;

import com.scoreloop.client.android.core.model.Achievement;

/**
 * One achievement of the game: its award id (the key the board increments), title string, the
 * value that reaches it and its points. Progress starts at initialValue. achievement is the local
 * player's Scoreloop copy, set when the achievements controller answers.
 */
public class AchievementDef
{
	public String id;
	public int title;
	public int initialValue;
	public int maxValue;
	public int points;
	public Achievement achievement;

	/**
	 * initialValue is left 0 here; AchievementSlot copies it as its starting progress, so a later
	 * change affects only slots made afterwards.
	 */
	public AchievementDef(String id, int title, int maxValue, int points)
	{
		this.id = id;
		this.title = title;
		this.maxValue = maxValue;
		this.points = points;
	}
}
