/*
 * Pairs a mutable progress count with its shared AchievementDef, starting at the def's
 * initialValue.
 */
package eu.bl.common.social;

/**
 * One user's progress on one achievement.
 */
public class AchievementSlot
{
	public AchievementDef def;
	public int value;

	public AchievementSlot(AchievementDef def)
	{
		this.def = def;
		value = def.initialValue;
	}

	public boolean isAchieved()
	{
		return value >= def.maxValue;
	}
}
