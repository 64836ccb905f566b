/*
 * Keeps one player's profile, buddy list, achievements, campaign values and progress timestamp in
 * step with the score server through three request controllers. sync drives a step-by-step state
 * machine: requestFlags marks requests in flight, and syncFlags marks what has loaded or is
 * waiting to upload. syncRemote issues at most one user-controller request per call. Each response
 * or failure clears its request bits, folds the result into local state, and calls sync or posts
 * this Runnable so the next step runs. The local user (null pid) also writes its campaign,
 * progress and achievement counters into the user context map for upload.
 */
package eu.bl.common.social;

import android.content.res.Resources;

import com.scoreloop.client.android.core.controller.AchievementsController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerException;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UsersController;
import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import eu.bl.common.R;
import eu.bl.common.ads.AdFreeTimer;
import eu.bl.common.base.AdViews;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.base.Prefs;
import eu.bl.common.storage.EventLogger;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialUserSync extends SocialUser implements RequestControllerObserver, Runnable
{
	public ArrayList buddies;
	public long lastBuddySync;
	public long nextBuddySync;
	public AchievementSlot[] achievementSlots;
	public int achievementsDone;
	public int achievementPoints;
	protected int requestFlags;
	protected int syncFlags;
	protected int pendingFlags;
	private WeakReference listener;
	protected UserController userController;
	protected AchievementsController achievementsController;
	protected UsersController usersController;
	public int[] campaignValues;
	public int[] storedCampaignValues;
	public long progressTimestamp;
	public long lastProgressTime;
	public int friendState;
	
	/**
	 * A null pid builds the local user from the session user, with the id, name and image falling
	 * back to stored preferences. Any other pid builds a remote user.
	 */
	public SocialUserSync(String pid, boolean isPlayer, User withUser)
	{
		SocialHub hub = SocialHub.instance;
		buddies = new ArrayList();
		name = hub.defaultName;
		progressTimestamp = 0;
		Session session = hub.client.getSession();
		
		if(pid == null)
		{
			local = true;
			scoreloopUser = session.getUser();
			this.userId = scoreloopUser.getIdentifier();
			if(this.userId == null)
				this.userId = Prefs.getString("social_id", "");
			name = Prefs.getString("social_name", null);
			image = AdViews.loadStoredImage("social_image");
			this.isPlayer = true;
		}
		else
		{
			local = false;
			scoreloopUser = (User)User.a(session, pid);
			this.userId = pid;
			friendState = 0;
			this.isPlayer = isPlayer;
		}
		
		AchievementDef[] defs = hub.achievementDefs;
		achievementSlots = new AchievementSlot[defs.length];
		for(int i = 0, n = defs.length; i < n; ++i)
			achievementSlots[i] = new AchievementSlot(defs[i]);
		resetSlots();
		// With a campaign size of zero both arrays stay null, and syncCampaign then skips campaign
		// uploads.
		if (hub.campaignSize > 0) {
			campaignValues = new int[hub.campaignSize];
			storedCampaignValues = new int[hub.campaignSize];			
		}
		userController = new UserController(hub.client.getSession(), this);
		usersController = new UsersController(hub.client.getSession(), this);
		usersController.setSearchesGlobal(false);
		achievementsController = new AchievementsController(session, this);
		// Only remote users force the initial sync here; the local user turns it on after its
		// first achievements response.
		achievementsController.setForceInitialSync(!local);

		if(!local)
			achievementsController.setUser(scoreloopUser);
		else
			achievementsController.loadAchievements();
	}
	
	/**
	 * True once bit 4 of syncFlags is set, which happens when a loadUserContext response arrives.
	 */
	public boolean isFriend()
	{
		return (syncFlags & 4) != 0;
	}
	
	/**
	 * Bit 512 makes the welcome toast appear once per object. The toast needs the hub flag and a
	 * non-empty name, and uses the app icon when no user image exists.
	 */
	protected void showWelcome()
	{
		if(local && (syncFlags & 512) == 0)
		{
			final SocialHub h = SocialHub.instance;
			if((h.flags & 0x4000) != 0 && name != null && name.length() != 0)
			{
				h.showToast(BaseApplication.instance.getResources().getString(R.string.social_welcome), name, 
						image != null ? image : h.appIcon, R.attr.SocialImageAndLongTextToast, 0, true);
				syncFlags |= 512;
			}
		}
	}
	
	/**
	 * Copies only while none of bits 1, 2 or 4 is set, that is, before any user, buddy or context
	 * data has loaded.
	 */
	protected void copyFrom(SocialUser u)
	{
		/// Do not overwrite information newer than that stored on device
		if((syncFlags & 7) == 0)
		{
			name = u.name;
			imageUrl = u.imageUrl;
			image = u.image;
			isPlayer = u.isPlayer;
		}
	}
	
	/**
	 * true queues an add (bit 32), false a remove (bit 64). Nothing happens for the local user or
	 * when the same change is already requested.
	 */
	protected void requestFriendChange(final boolean flag)
	{
		final int fl = flag ? 32 : 64;
		if((requestFlags & fl) == 0 && (pendingFlags & fl) == 0 && !local)
		{
			// Only one of add or remove can be queued at a time; the newer call replaces the
			// older.
			syncFlags &= ~(32 | 64); // Remove opposite pending request
			syncFlags |= fl;
			sync();
		}
	}
	
	public void setListener(SocialListener l)
	{
		// A weak reference lets the listener be collected; each call replaces the single previous
		// listener.
		listener = new WeakReference(l);
	}
	
	public void clearListener(SocialListener l)
	{
		if(listener != null && listener.get() == l)
			listener = null;
	}
	
	/**
	 * friendState caches the answer: 0 unknown, 32 friend, 64 not a friend. It is only computed
	 * once the local user's buddy list has synced. Until then the method returns false without
	 * caching, so a later call can still find a match.
	 */
	public boolean isFriendCached()
	{
		if(local)
			return false;
		if(friendState != 0)
			return (friendState == 32);
		SocialUserSync localUser = SocialHub.instance.localUser;
		if(localUser.lastBuddySync != 0)
		{
			friendState = 64;
			ArrayList buds = localUser.buddies;
			for(int i = 0, n = buds.size(); i < n; ++i)
			{
				SocialUser u = (SocialUser)buds.get(i);
				if(u == this || u.userId.contentEquals(userId))
				{
					friendState = 32;
					return true;
				}
			}
		}
		return false;
	}
	
	private void resetSlots()
	{
		for(int i = 0, n = achievementSlots.length; i < n; ++i)
		{
			AchievementSlot slot = achievementSlots[i];
			slot.value = slot.def.initialValue;
		}
		achievementsDone = 0;
		achievementPoints = 0;
		// Clearing bit 128 lets syncRemote load the achievements again.
		syncFlags &= ~128;
	}
	
	/**
	 * Assumes the server list usually follows slot order. The expected slot is tried first, and a
	 * full scan runs only on a mismatch. Example: ids A, B, C in slots 0, 1, 2 each match directly
	 * with no scan. An unknown id resets the expectation to slot 0.
	 */
	protected void applyAchievements()
	{
		/// Process new achievements and update status of locally stored ones
        final List achievements = achievementsController.getAchievements();
		int slotToCheck = 0;
        for (final Achievement achievement : (List<Achievement>)achievements)
        {
            String id = achievement.getAward().getIdentifier();
            boolean notFound = true;
            if(slotToCheck < achievementSlots.length
            	&& achievementSlots[slotToCheck].def.id.contentEquals(id))
            {
    			notFound = false;            	
            }
            else
            {
	            for(int i = 0, n = achievementSlots.length; i < n; ++i)
	            {
	            	if(achievementSlots[i].def.id.contentEquals(id))
	            	{
	            		notFound = false;
	            		slotToCheck = i;
	            		break;
	            	}
	            }
            }
            if(!notFound)
                achievementSlots[slotToCheck++].value = achievement.getValue();
            else
                slotToCheck = 0;
        }
        recountAchievements();
	}
	
	protected void recountAchievements()
	{
		achievementPoints = achievementsDone = 0;
		if(achievementSlots != null)
		{
		    for(int i = 0, n = achievementSlots.length; i < n; ++i)
		    {
		    	if(achievementSlots[i].isAchieved())
		    	{
		    		++achievementsDone;
		    		achievementPoints += achievementSlots[i].def.points;
		    	}
		    }
		}		
	}
	
	/**
	 * Returns null for non-players. Format arguments are done, total slots, then points; the
	 * points format is used only when plural and defined.
	 */
	public String getSummary(boolean plural)
	{
		if(!isPlayer)
			return null;
		String summary;
		recountAchievements();
		final SocialHub h = SocialHub.instance;
		if(h.pointsSummaryFormat != null && plural)
			summary = String.format(h.pointsSummaryFormat, achievementsDone, achievementSlots.length, achievementPoints);
		else
			summary = String.format(h.summaryFormat, achievementsDone, achievementSlots.length);
		return summary;
	}
	
	public void notifyListener()
	{
		SocialListener l = listener != null ? (SocialListener)listener.get() : null;
		if(l != null)
			l.onSocialChanged();
		// The local user's changes also refresh the hub display.
		if(local)
			SocialHub.instance.refresh();
	}
	
	public void sync()
	{
		BaseApplication app = BaseApplication.instance;
		// Skipped while offline or after 5 failures in a row; any successful response resets the
		// count to 0.
		if(app.isOnline() && SocialHub.instance.failureCount < 5)
		{
			syncRemote();
			if(local)
			{
				SocialHub.instance.syncScores();
			}
		}
	}
	
	/**
	 * The upload preparation steps run first because they set bit 16, which the upload block below
	 * then sends.
	 */
	protected void syncRemote()
	{
		syncCampaign();
		syncAchievementContext();
		syncProgress();
		/// Download user details if needed
		if((syncFlags & 7) != 7 && (requestFlags & 127) == 0)
		{
			if((syncFlags & 1) == 0)
			{
				if(!local)
					userController.setUser(scoreloopUser);
				requestFlags |= 1;
				userController.loadUser();
			}
			else if((syncFlags & 4) == 0)
			{
				requestFlags |= 4;
				userController.loadUserContext();
			}
			else if((syncFlags & 2) == 0)
			{
				requestFlags |= 2;
				userController.loadBuddies();
			}
		}
		// True when bit 1 (user loaded) is set and bit 128 (achievements synced) is not.
		if((syncFlags & 129) == 1 && (requestFlags & 128) == 0)
		{
			requestFlags |= 128;
			achievementsController.loadAchievements();
		}
		// Runs once the buddy list has refreshed since the last check. An empty list just advances
		// nextBuddySync without a request.
		if((syncFlags & 1) == 1 && (requestFlags & 256) == 0 && nextBuddySync < lastBuddySync)
		{
			if(buddies.size() == 0)
				nextBuddySync = lastBuddySync + 1;
			else
			{
				requestFlags |= 256;
				usersController.loadBuddies(scoreloopUser, SocialHub.instance.client.getSession().getGame());
			}
		}
		// Upload bits are cleared as soon as the request is sent. submitUser goes before
		// submitUserContext, and the failure handler puts back only bit 16.
		if(SocialHub.instance.client.getSession().isAuthenticated())
		{
			/// Upload modified user data
			if((syncFlags & (8 | 16)) != 0 && (requestFlags & 127) == 0)
			{
				if((syncFlags & 8) != 0)
				{
					requestFlags |= 8;
					syncFlags &= ~8;
					userController.submitUser();
				}
				else if((syncFlags & 16) != 0)
				{
					requestFlags |= 16;
					syncFlags &= ~16;
					userController.submitUserContext();				
				}
			}
			/// Request buddy-list modification
			if((syncFlags & (32 | 64)) != 0 && (requestFlags & 127) == 0)
			{
				requestFlags |= (syncFlags & (32 | 64));
				syncFlags &= ~(32 | 64);
				if((requestFlags & 32) != 0)
					userController.addAsBuddy();
				else
					userController.removeAsBuddy();
			}
		}
	}
	
	/**
	 * Record layout: random int, id length, random int, timer time, then each id char as an int.
	 * The extra 64 bytes cover the 20-byte header; an id of 10 chars allocates 104 bytes and uses
	 * 60. It runs only for the loaded local user, with no context upload in flight and a time
	 * different from the last stored one.
	 */
	private void syncProgress()
	{
		final AdFreeTimer timer = AdFreeTimer.getInstance();
		if(timer == null)
			return;
		final long time = timer.calendar.getTimeInMillis();
		/// Upload only if able and logged in
		if((syncFlags & 4) != 0 && (requestFlags & 16) == 0 && (time != progressTimestamp) && local)
		{
			if(time != 0)
			{
				final String id = userId;
				int idlen = id.length();
				ByteBuffer b = ByteBuffer.allocate(idlen * 4 + 64);
				b.putInt(AdViews.random.nextInt());
				b.putInt(idlen);
				b.putInt(AdViews.random.nextInt());
				b.putLong(time);
				for(int i = 0, n = idlen; i < n; ++i)
					b.putInt(id.charAt(i));
				Map context = scoreloopUser.getContext();
				if(context == null)
				{
					context = new HashMap();
					scoreloopUser.setContext(context);
				}
				context.put("Progress", AdViews.encode(b));
				lastProgressTime  = time;
				syncFlags |= 16;
			}
			/// Erase data if uninitialized
			else if(progressTimestamp <= System.currentTimeMillis())
			{
				Map context = scoreloopUser.getContext();
				if(context == null || !context.containsKey("Progress"))
					progressTimestamp = time;
				else
				{
					context.put("Progress", null);
					lastProgressTime = time;
					syncFlags |= 16;
				}
			}
		}
	}
	
	/**
	 * Compares against the last stored copy and copies each value while packing it as a 4-byte
	 * int, so unchanged values are not uploaded again.
	 */
	private void syncCampaign()
	{
		/// Upload only if able and logged in
		if((syncFlags & 4) != 0 && (requestFlags & 16) == 0 && (campaignValues != null) && local)
		{
			boolean differs = false;
			for(int i = 0, n = campaignValues.length; i < n; ++i)
			{
				if(campaignValues[i] != storedCampaignValues[i])
				{
					differs = true;
					break;
				}
			}
			if(differs)
			{
				final int n = campaignValues.length;
				ByteBuffer b = ByteBuffer.allocate(n * 4);
				for(int i = 0; i < n; ++i)
					b.putInt(storedCampaignValues[i] = campaignValues[i]);
				Map context = scoreloopUser.getContext();
				if(context == null)
				{
					context = new HashMap();
					scoreloopUser.setContext(context);
				}
				context.put("Campaign", AdViews.encode(b));
				syncFlags |= 16;
			}
		}
	}
	
	/**
	 * Recounts done and points, then reconciles every multi-step achievement (max minus initial
	 * above 1) with its context entry. A missing entry counts as v-1, so the local user writes v.
	 * Example: server value 3 and context 5 set the slot to 5.
	 */
	private void syncAchievementContext()
	{
		/// Upload only after user context and achievements are loaded
		
		if((syncFlags & (4 | 128)) != (4 | 128))
			return;
		
		final User user = scoreloopUser;
		Map context = user.getContext();
		/// User context keeps the progress values of achievements
		
		if(context == null)
		{
			// A remote user without a context has nothing to compare, so it stops here.
			if(!local)
				return;
			context = new HashMap();
			user.setContext(context);
		}
		/// Check if some targets were updated since last crosscheck
		achievementPoints = 0;
		achievementsDone = 0;

		final List achievements = achievementsController.getAchievements();
		for(int i = 0, n = achievementSlots.length; i < n; ++i)
		{
			AchievementSlot slot = achievementSlots[i];
			AchievementDef def = slot.def;
			if(slot.isAchieved())
			{
				++achievementsDone;
				achievementPoints += slot.def.points;
			}
			if(def.maxValue - def.initialValue > 1)
			{
				Object tmp = context.get(def.id);
				Achievement achievement = null;
				for(Achievement a : (List<Achievement>)achievements)
				{
					if(a.getAward().getIdentifier().contentEquals(def.id))
					{
						achievement = a;
						break;
					}
				}
				
				if(achievement != null)
				{
					int v = achievement.getValue();
					int rem = tmp instanceof Integer ? (Integer)tmp : v - 1;
					/// Let the higher number win (increase target if need be)
					if(rem < v)
					{
						if(local)
						{
							context.put(def.id, v);
							syncFlags |= 16;
						}
					}
					/// ... or let the recorded context value win
					else if(rem > v)
					{
						slot.value = rem;
						if(local)
							achievement.setValue(rem);
					}
				}
			}
		}
	}
	
	/**
	 * Failures count only while online. The request bits are then cleared so the same step can be
	 * retried on the posted sync.
	 */
	public void requestControllerDidFail(final RequestController aRequestController, final Exception anException)
	{
		BaseApplication app = BaseApplication.instance;
		if(app.isOnline())
			++SocialHub.instance.failureCount;
		if(userController == aRequestController)
		{
			/// Save progress info to try again later
			if((requestFlags & 16) != 0)
				syncFlags |= 16;
			/// Tell the user which detail the server refused
			if((requestFlags & 8) != 0 && anException instanceof RequestControllerException)
			{
				RequestControllerException e = (RequestControllerException)anException;
				// Detail 24 selects the email message and detail 32 the image message; anything
				// else gets the name message. The stored email or name is then put back into the
				// user object, ignoring any exception.
				final boolean mail = e.hasDetail(24);
				final boolean image = e.hasDetail(32);
				
				final SocialHub h = SocialHub.instance;
				h.showToast(mail ? R.string.social_userdata_email : (image ? R.string.social_userdata_image : R.string.social_userdata_name),
						h.appIcon, R.attr.SocialImageAndLongTextToast, 0, true);
				try
				{
					if(mail)
						scoreloopUser.setEmailAddress(email);
					else if(!image)
						scoreloopUser.setLogin(name);
				}
				catch(Throwable t)
				{
				}
			}
			if((requestFlags & (32 | 64)) != 0)
			{
				// friendState becomes the opposite of the request, so a failed add (32) leaves 64.
				// The local user's bit 2 is cleared so its buddies reload.
				friendState = (requestFlags & (32 | 64)) ^ (32 | 64);
				SocialUserSync l = SocialHub.instance.localUser;
				l.syncFlags &= ~2;			
				SocialHub.instance.post(l);			
			}
			/// Allow repeating request
			requestFlags &= ~127;
		}
		if(achievementsController == aRequestController)
		{
			requestFlags &= ~128;
		}
		if(usersController == aRequestController)
		{
			requestFlags &= ~256;
		}
		/// Sync again on the main thread
		SocialHub.instance.post(this);
	}

	/**
	 * Resets the failure count and handles every bit in requestFlags, since submitting user data
	 * also returns that data.
	 */
	public void requestControllerDidReceiveResponse(final RequestController aRequestController)
	{
		boolean result = false;
		SocialHub.instance.failureCount = 0;
		/// Upload request also means that we have downloaded these details
		if(userController == aRequestController)
		{
			if((requestFlags & 1) != 0)
			{
				scoreloopUser = userController.getUser();
			}
			if((requestFlags & 8) != 0)
			{
				SocialHub.instance.showToast(R.string.social_userdata_success, SocialHub.instance.appIcon, R.attr.SocialImageAndLongTextToast, 0, true);
			}
			/// Request for both upload and download result in data download 
			if((requestFlags & (8 | 1)) != 0)
			{
				final User user = userController.getUser();
				// Computed before readUser replaces the image fields.
				boolean imageLoaded = imageUrl == null && image != null;
				readUser(user);
				if(local)
				{
					Prefs.putString("social_id", userId);		
					Prefs.putString("social_name", name);
					showWelcome();
				}
				refreshImage(((requestFlags & 8) != 0) || imageLoaded);
				result = true;
			}
			if((requestFlags & 4) != 0)
			{
				// A new player's server context is still empty: getContext is null.
				Map context = scoreloopUser.getContext() == null ? new HashMap() : scoreloopUser.getContext();
				Object campaign = context.get("Campaign");
				// The stored copy takes the server values, while the local values only rise.
				// Example: local [2,5] and server [3,4] give stored [3,4] and local [3,5]. The
				// next syncCampaign sees 5 against 4 and uploads [3,5].
				if(campaign instanceof String)
				{
					ByteBuffer bb = AdViews.decode((String)campaign);
					int v;
					int n = campaignValues.length;
					for(int i = 0; i < n && bb.hasRemaining(); ++i)
					{
						v = bb.getInt();
						storedCampaignValues[i] = v;
						if(v > campaignValues[i])
						{
							campaignValues[i] = v;
							result = true;
						}
					}
				}
				if(local && EventLogger.instance.campaignListener != null)
					EventLogger.instance.campaignListener.onCampaignChanged(true);
				/// Retrieve progress info
				if(local)
				{
					// The record is accepted only if its length and every char match this userId.
					// A match moves the timer forward, never back. A malformed record leaves
					// progressTimestamp at 0.
					Object tmp_decoded = context.get("Progress");
					if(tmp_decoded instanceof String)
					{
						progressTimestamp = 0;
						try
						{
							ByteBuffer decoded = AdViews.decode((String)tmp_decoded);
							decoded.getInt();
							int len = decoded.getInt();
							if(len == userId.length())
							{
								decoded.getInt();
								long tmp_time = decoded.getLong();
								int i;
								for(i = 0; i < len && decoded.getInt() == userId.charAt(i); ++i)
									;
								if(i == len)
								{
									progressTimestamp = tmp_time;
									AdFreeTimer timer = AdFreeTimer.getInstance();
									if(timer != null && timer.calendar.getTimeInMillis() < tmp_time)
										timer.calendar.setTimeInMillis(tmp_time);
								}
							}
						}
						catch(Throwable t)
						{
						}
					}
				}
			}
			// After a context upload, the uploaded time becomes the stored timestamp, so
			// syncProgress does not send it again.
			if((requestFlags & 16) != 0)
				progressTimestamp = lastProgressTime;
			if((requestFlags & (32 | 64)) != 0)
			{
				friendState = requestFlags & (32 | 64);
				Resources res = BaseApplication.instance.getResources();
				String text = res.getString(friendState == 32 ? R.string.social_friend_added : R.string.social_friend_removed, name);
				SocialHub.instance.showToast(text, null, getImage(), R.attr.SocialImageAndLongTextToast, 0, true);
				/// Refresh local user information
				SocialUserSync l = SocialHub.instance.localUser;
				l.syncFlags &= ~2;
				l.sync();
				result = true;
			}
			// The buddy list is rebuilt from scratch on every load.
			if((requestFlags & 2) != 0)
			{
				List bu = scoreloopUser.getBuddyUsers();
				buddies.clear();
				for(User b : (List<User>)bu)
					buddies.add(new SocialUser(b));
				lastBuddySync = System.currentTimeMillis();
				result = true;
			}
			// Only the download bits 1, 2 and 4 become loaded state; upload and buddy-change bits
			// are dropped.
			syncFlags |= (requestFlags & 7);
			requestFlags &= ~127;
		}
		/// Check all achievements and compare with records
		if(achievementsController == aRequestController)
		{
			if(local)
			{
				// Before relinking a definition to a new achievement object, a higher value from
				// the old object is carried over, so progress is never lowered.
				for(int i = 0, n = achievementSlots.length; i < n; ++i)
				{
					AchievementDef def = achievementSlots[i].def;
					Achievement achievement = achievementsController.getAchievementForAwardIdentifier(def.id);
					if(def.achievement !=  achievement)
					{
						if(def.achievement != null && achievement.getValue() < def.achievement.getValue())
							achievement.setValue(def.achievement.getValue());
						def.achievement = achievement;
					}
				}
				achievementsController.setForceInitialSync(true);
			}
			// Bit 128 is set only after the controller's initial sync, which keeps syncRemote
			// requesting until then.
			if(achievementsController.hadInitialSync())
				syncFlags |= 128;
			requestFlags &= ~128;
			applyAchievements();
			result |= achievementsController.hadInitialSync();
		}
		/// Query global list for buddy info
		if(usersController == aRequestController)
		{
	        final List result_list = usersController.getUsers();
			for(final User user : (List<User>)result_list)
	        {	       
	            String id = user.getIdentifier();
	            for(int i = 0, n = buddies.size(); i < n; ++i)
	            {
	            	SocialUser target = (SocialUser)buddies.get(i);
	            	if(target.userId.contentEquals(id))
	            	{
	            		// result turns true only when a buddy newly becomes a player.
	            		result |= !target.isPlayer;
	            		target.isPlayer = true;
	            		break;
	            	}
	            }
	        }
			// The current time now exceeds lastBuddySync, so the check waits for the next buddy
			// refresh.
			nextBuddySync = System.currentTimeMillis();
			requestFlags &= ~256;
		}
		/// Continue syncing
		sync();
		if(result)
			notifyListener();
	}
	
	/**
	 * Entry point for SocialHub.post, which reruns sync after a failure.
	 */
	public void run()
	{
		sync();
	}
}
