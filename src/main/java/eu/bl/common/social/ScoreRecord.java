/*
 * Tracks the best score for one mode, stores it as a fixed binary record, and merges server scores
 * into it. update takes a Score and raises the local user's campaign values from its "puzzle"
 * bytes. It then records the rank, and replaces the best result when the new one is higher (while
 * updates are enabled) or dated later. Finally it awards the achievement once the rank and result
 * thresholds are both met. write and read must use the same field order.
 */
package eu.bl.common.social;

import com.scoreloop.client.android.core.model.Score;

import eu.bl.common.base.AdViews;
import eu.bl.common.events.CampaignListener;
import eu.bl.common.storage.EventLogger;

import java.nio.ByteBuffer;

/**
 *	ScoreRecord class handles achievement unlocking as well
 */


public class ScoreRecord
{
	protected int mode;
	protected String label;
	protected int bestResult;
	protected int bestLevel;
	protected int bestRank;
	protected long bestDate;
	public boolean updatesEnabled;
	protected int newResult;
	protected int newLevel;
	protected int newRank;
	protected int unlockMinResult;
	protected int unlockMaxRank;
	protected String achievementKey;
	
	protected ScoreRecord(int mode, CharSequence label, long date)
	{
		bestResult = 0;
		// -1 marks "no rank"; the new* fields also start at -1 until update fills them.
		bestRank = -1;
		bestLevel = 0;
		bestDate = date;
		newRank = newLevel = newResult = -1;
		updatesEnabled = true;
		this.mode = mode;
		this.label = label.toString();
	}
	
	/**
	 * Writes 4+4+8+4 = 20 bytes; read consumes the same 20 bytes in the same order, so the buffer
	 * needs at least that much room or remaining data.
	 */
	public void write(ByteBuffer bb)
	{
		bb.putInt(bestResult);
		bb.putInt(bestLevel);
		bb.putLong(bestDate);
		bb.putInt(bestRank);
	}
	
	public void read(ByteBuffer bb)
	{
		bestResult = bb.getInt();
		bestLevel = bb.getInt();
		bestDate = bb.getLong();
		bestRank = bb.getInt();
	}

	public int getBestResult()
	{
		return bestResult;
	}

	/**
	 * Returns whether anything stored changed. With a null score, newResult is 0 and newRank is
	 * -1, so the stored rank drops to -1 while the best result and date stay unchanged.
	 */
	protected boolean update(Score s, boolean test)
	{
		final SocialHub h = SocialHub.instance;
		long scoreDate = bestDate;
		boolean modified = false;
		newResult = 0;
		newRank = -1;
		newLevel = -1;
	
		if(s != null)
		{
			newResult = s.getResult().intValue();
			newLevel = s.getLevel() != null ? s.getLevel().intValue() : -1;
			Object puzzle = s.getContext().get("puzzle");
			if(puzzle instanceof String)
			{
				ByteBuffer bb = AdViews.decode((String)puzzle);
				int[] campaign = h.localUser.campaignValues;
				final int n = campaign.length;
				boolean newValues = false;
				// Stops at whichever is shorter, the campaign array or the decoded bytes, and only
				// ever raises a value.
				for(int i = 0; i < n && bb.hasRemaining(); ++i)
				{
					byte v = bb.get();
					if(v > campaign[i])
					{
						campaign[i] = v;
						newValues = true;
						modified = true;
					}
				}
				if(newValues)
				{
					CampaignListener logger = EventLogger.instance.campaignListener;
					if(logger != null)
						logger.onCampaignChanged(true);
				}
			}
			if(test)
			{
				// Test mode stores only a marker rank, -3 when the stored best result already
				// meets the threshold and the achievement is not yet held, otherwise -2. It
				// returns before any best value or the stored rank is touched.
				newRank = unlockMinResult <= bestResult && !h.hasAchievement(achievementKey) ? -3 : -2;
				return modified;
			}
			else
			{
				newRank = s.getRank() != null ? s.getRank().intValue() : -1;
				if(s.getContext() != null)
				{
					if(s.getContext().containsKey("date"))
						scoreDate = ((Number)s.getContext().get("date")).longValue();
				}
			}
		}
		// The rank is always overwritten, even with -1, whether or not the result improves.
		modified |= bestRank != newRank;
		bestRank = newRank;
		// A score dated later than the stored one replaces it, even when its result is lower.
		if((updatesEnabled && bestResult < newResult) || (scoreDate > bestDate))
		{
			bestResult = newResult;
			bestLevel =  newLevel;
			bestDate = scoreDate;
			modified = true;
		}
		// Example: unlockMaxRank 10, unlockMinResult 500, bestRank 3, bestResult 800 awards it; a
		// rank of -1 also passes any non-negative maximum.
		if(achievementKey != null && unlockMaxRank >= bestRank && unlockMinResult <= bestResult)
			h.awardAchievement(achievementKey, 1);
		return modified;
	}
}
