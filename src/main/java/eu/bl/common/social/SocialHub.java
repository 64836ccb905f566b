/*
 * Central state for scores and achievements. award() and the public achievement methods raise slot
 * progress, count reached targets into bonus and queue toasts; submitScore updates records at once
 * and queues scores, which syncScores sends one at a time while the controller callbacks release
 * the next. Toasts collect in pendingToasts and appear only when show() runs on the main thread,
 * which it reaches by posting itself when called elsewhere. The screen to notify is held weakly
 * through attach and detach, and refresh() tells it of each change. localUser is null before
 * initialize and after release, which is what update() checks.
 */
package eu.bl.common.social;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

import eu.bl.common.R;
import eu.bl.common.ads.AdFreeTimer;
import eu.bl.common.base.AdViews;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.graphics.GraphicsHelper;
import eu.bl.common.graphics.ItemView;
import eu.bl.common.storage.EventLogger;
import eu.bl.common.storage.Storable;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The social hub over the Scoreloop client: the local player (localUser) and its achievements, the
 * best score of each leaderboard (records, indexed by leaderboard id, labels from
 * R.array.social_scores), and the social toasts. Toasts asked for with now = false wait for the
 * next show(), which the game calls at quiet moments. init() makes the one instance, initialize()
 * signs in; both run off the main thread, so everything that needs a looper goes through post.
 */
public class SocialHub implements RequestControllerObserver, Runnable
{
	/**
	 * Set by init(); every static method and outside caller goes through it.
	 */
	public static SocialHub instance;

	public Client client;
	/** Both hold the client's session (auth is asked isAuthenticated); null before initialize and after release. */
	public Session session;
	public Session auth;
	public SocialUserSync localUser;
	public AchievementDef[] achievementDefs;
	public ScoreRecord[] records;
	/** Failed requests in a row while online; syncing stops at 5 until update runs with state 0. */
	public int failureCount;
	/** 0 until update has run since the first screen opened or reset; update then clears failureCount. */
	public int state;
	/** Bit 0x4000 shows the welcome toast; starts as BaseApplication.defaultFlags. */
	public int flags;
	/** Campaign values SocialUserSync keeps per player; 0, none, for this game. */
	public int campaignSize;
	public String defaultName;
	public String summaryFormat;
	public String pointsSummaryFormat;
	public Bitmap defaultImage;
	public Bitmap appIcon;
	/** When set, SocialToast shows it in place of defaultImage. */
	public Bitmap toastImage;
	/** Achievements reached since the last takeBonus. */
	protected int bonus;
	protected ScoreController scoreController;
	/** Scores not yet answered by the server, oldest first; the first is in flight when scoreBusy. */
	protected ArrayList pendingScores = new ArrayList();
	protected boolean scoreBusy;
	protected ArrayList pendingToasts = new ArrayList();
	protected WeakReference activity;
	/**
	 * Bound to the main looper, so post works from any thread, including the ones init and
	 * initialize run on.
	 */
	protected final Handler handler = new Handler(Looper.getMainLooper());

	/** A toast waiting for show(). */
	static class PendingToast
	{
		String title;
		String message;
		Bitmap image;
		int style;
		int anim;
		int duration;
	}

	public static void init()
	{
		instance = new SocialHub();
		instance.flags = BaseApplication.instance.defaultFlags;
	}

	/**
	 * Syncs the local player when the hub is running; the first call after state 0 gives failed
	 * syncs a new start.
	 */
	public static void update()
	{
		SocialHub h = instance;
		if(h.localUser != null)
		{
			// Only the first update after a reset clears the failures; later calls just sync.
			if(h.state == 0)
			{
				h.failureCount = 0;
				h.state = 1;
			}
			// sync is asked on every call; SocialUserSync decides what it sends.
			h.localUser.sync();
		}
	}

	/**
	 * Loads texts and images, makes the achievements and one score record per leaderboard, and signs
	 * the local player in.
	 */
	public void initialize()
	{
		Resources res = BaseApplication.instance.getResources();
		defaultName = res.getString(R.string.word_unknown);
		summaryFormat = res.getString(R.string.social_achievement_progress_short);
		pointsSummaryFormat = res.getString(R.string.social_achievement_progress_point);
		GraphicsHelper g = GraphicsHelper.instance;
		defaultImage = g.loadBitmap(R.drawable.sn_user_noimage, 2, false);
		appIcon = g.loadBitmap(R.drawable.icon, 2, false);
		// Keys must be unique, because slot() returns the first match; a target of 1 makes an
		// achievement a single event, while larger targets are counts raised through increment.
		achievementDefs = new AchievementDef[] {
			new AchievementDef("sweep1", R.string.sweep1, 1, 10),
			new AchievementDef("sweep2", R.string.sweep2, 1, 20),
			new AchievementDef("sweep3", R.string.sweep3, 1, 10),
			new AchievementDef("sweep4", R.string.sweep4, 1, 20),
			new AchievementDef("group6", R.string.group6, 1, 10),
			new AchievementDef("group7", R.string.group7, 1, 20),
			new AchievementDef("group8", R.string.group8, 1, 30),
			new AchievementDef("combo3", R.string.combo3, 1, 10),
			new AchievementDef("combo4", R.string.combo4, 1, 20),
			new AchievementDef("combo5", R.string.combo5, 1, 30),
			new AchievementDef("cascade4", R.string.cascade4, 1, 10),
			new AchievementDef("cascade6", R.string.cascade6, 1, 20),
			new AchievementDef("cascade8", R.string.cascade8, 1, 30),
			new AchievementDef("cascade10", R.string.cascade10, 1, 50),
			new AchievementDef("level5", R.string.level5, 1, 10),
			new AchievementDef("level10", R.string.level10, 1, 20),
			new AchievementDef("level15", R.string.level15, 1, 30),
			new AchievementDef("level20", R.string.level20, 1, 50),
			new AchievementDef("play10k", R.string.play10k, 10000, 10),
			new AchievementDef("play100k", R.string.play100k, 100000, 20),
			new AchievementDef("play1000k", R.string.play1000k, 1000000, 50),
			new AchievementDef("play10000k", R.string.play10000k, 10000000, 100),
			new AchievementDef("collect100", R.string.collect100, 100, 20),
			new AchievementDef("collect1000", R.string.collect1000, 1000, 20),
			new AchievementDef("collect10000", R.string.collect10000, 10000, 50),
			new AchievementDef("simple2", R.string.simple2, 1, 10),
			new AchievementDef("hidden1", R.string.hidden1, 1, 50),
			new AchievementDef("hidden2", R.string.hidden2, 1, 50)
		};
		String[] boards = res.getStringArray(R.array.social_scores);
		records = new ScoreRecord[boards.length];
		// Record i belongs to leaderboard id i, which is how submitScore and the response handler
		// index records.
		for(int i = 0; i < boards.length; ++i)
			records[i] = new ScoreRecord(i, boards[i], 0);
		// The records are saved with the registry (ScoreRecord.write/read), so a new start keeps them.
		EventLogger.instance.register(new Storable(256)
		{
			public boolean write(ByteBuffer target)
			{
				// The base class writes its own part first, and read mirrors that order.
				super.write(target);
				for(int i = 0; i < records.length; ++i)
					records[i].write(target);
				return true;
			}

			public boolean read(ByteBuffer source)
			{
				if(!super.read(source))
					return false;
				// Stops once fewer than 20 bytes remain, so a save holding fewer records leaves
				// the others at their fresh values.
				for(int i = 0; i < records.length && source.remaining() >= 20; ++i)
					records[i].read(source);
				return true;
			}
		});
		client = new Client(BaseApplication.instance);
		session = auth = client.getSession();
		scoreController = new ScoreController(session, this);
		// Made last: update() treats a non-null localUser as ready, so everything it needs exists
		// first.
		localUser = new SocialUserSync(null, true, null);
	}

	public void release()
	{
		// Drops pending posts, a queued show() among them, before the toasts it would show are
		// cleared.
		handler.removeCallbacksAndMessages(null);
		pendingToasts.clear();
		// With localUser null, update() stops syncing; refreshState and the achievement methods
		// need initialize again.
		localUser = null;
		session = auth = null;
	}

	/**
	 * Screens with activity flag 0x4 are attached while resumed; an attached SocialListener hears
	 * refresh.
	 */
	public void attach(Activity a)
	{
		// Held weakly so the hub does not keep a finished screen alive.
		activity = new WeakReference(a);
	}

	public void detach(Activity a)
	{
		// Only the screen now attached can detach, so a late detach from an older screen leaves a
		// newer one attached.
		if(activity != null && activity.get() == a)
			activity = null;
	}

	/**
	 * Screens with activity flag 0x8 leave through here: waiting toasts show, and the player's
	 * changes go to the server.
	 */
	public void pause()
	{
		show();
		refreshState();
	}

	/**
	 * Lets the next update start syncing anew, even after failures.
	 */
	public void reset()
	{
		state = 0;
	}

	/**
	 * Tells the attached screen, when it listens, that the hub's data changed.
	 */
	public void refresh()
	{
		Activity a = activity != null ? (Activity)activity.get() : null;
		// Screens that do not implement SocialListener, and a reference already cleared, are
		// skipped.
		if(a instanceof SocialListener)
			((SocialListener)a).onSocialChanged();
	}

	/**
	 * Sends the local player's changed state (achievement progress, ad-free time) to the server.
	 */
	public void refreshState()
	{
		// Needs initialize, since localUser is used directly here.
		localUser.sync();
	}

	public void post(Runnable r)
	{
		handler.post(r);
	}

	public void showToast(int res, Bitmap image, int styleOrAttr, int duration, boolean now)
	{
		showToast(BaseApplication.instance.getString(res), null, image, styleOrAttr, duration, now);
	}

	/**
	 * A toast of an ItemView in styleOrAttr (a style or a theme attribute naming one): title as main
	 * text, message below it. duration is a Toast duration; now shows it (and any waiting) at once.
	 */
	public void showToast(String title, String message, Bitmap image, int styleOrAttr, int duration, boolean now)
	{
		queue(title, message, image, styleOrAttr, 0, duration, now);
	}

	/**
	 * A text toast, such as the shop's payment messages; shown like showToast.
	 */
	public void showMessageToast(String title, String message, Bitmap image, int style, int duration, boolean now)
	{
		// Goes through the same queue as showToast, with style passed straight to ItemView and no
		// animation.
		queue(title, message, image, style, 0, duration, now);
	}

	/**
	 * An achievement toast (style attr SocialAchievementToast) whose view plays animRes as it shows.
	 */
	public void showAchievement(String title, String message, Bitmap image, int animRes, int duration, boolean now)
	{
		queue(title, message, image, R.attr.SocialAchievementToast, animRes, duration, now);
	}

	private void queue(String title, String message, Bitmap image, int style, int anim, int duration, boolean now)
	{
		PendingToast t = new PendingToast();
		t.title = title;
		t.message = message;
		t.image = image;
		t.style = style;
		t.anim = anim;
		t.duration = duration;
		pendingToasts.add(t);
		// Without now the toast waits, so the game decides when toasts appear.
		if(now)
			show();
	}

	/**
	 * Shows every waiting toast, in order, on the main thread.
	 */
	public void show()
	{
		// Views and toasts need the main looper; from any other thread, show reposts itself
		// through run() and returns.
		if(Looper.myLooper() != Looper.getMainLooper())
		{
			post(this);
			return;
		}
		Context ctx = BaseApplication.instance;
		// All waiting toasts go out in one pass, in queue order; the list is cleared only after
		// the loop.
		for(int i = 0, n = pendingToasts.size(); i < n; ++i)
		{
			PendingToast t = (PendingToast)pendingToasts.get(i);
			ItemView view = new ItemView(ctx, null, t.style);
			view.setMainText0(t.title);
			view.setMinor1Text0(t.message);
			view.setMainImage(t.image);
			// The animation is set before the toast shows, so it plays as the view appears.
			if(t.anim != 0)
				view.startAnimation(AnimationUtils.loadAnimation(ctx, t.anim));
			Toast toast = new Toast(ctx);
			toast.setView(view);
			toast.setDuration(t.duration);
			toast.show();
		}
		pendingToasts.clear();
	}

	public void run()
	{
		show();
	}

	private AchievementSlot slot(String key)
	{
		// Linear search of the player's slots by key; null when none matches.
		AchievementSlot[] slots = localUser.achievementSlots;
		for(int i = 0; i < slots.length; ++i)
			if(slots[i].def.id.equals(key))
				return slots[i];
		return null;
	}

	/**
	 * Raises the progress to value (at most the target), on the slot and on the Scoreloop
	 * achievement. Reaching the target counts a bonus and queues an achievement toast for show().
	 */
	private void award(AchievementSlot s, int value)
	{
		AchievementDef def = s.def;
		// Progress never falls: an equal or lower value returns at once, with no refresh and no
		// toast.
		if(value <= s.value)
			return;
		boolean was = s.isAchieved();
		// Clamped: increment("play10k", 3000) at 8000 asks for 11000 and stores 10000, which
		// reaches the target, adds one to bonus and queues the toast.
		s.value = value < def.maxValue ? value : def.maxValue;
		// Before the achievements controller answers, def.achievement is null and only the local
		// slot changes.
		if(def.achievement != null)
			def.achievement.setValue(s.value);
		if(!was && s.isAchieved())
		{
			++bonus;
			Resources res = BaseApplication.instance.getResources();
			// Queued with now false, so it waits for the next show().
			showAchievement(res.getString(def.title), res.getString(R.string.social_unlock), appIcon,
					R.anim.anim_achievement_in, 0, false);
		}
		// Every raise, whether or not it reaches the target, notifies the attached screen.
		refresh();
	}

	/**
	 * Sets the progress of key to value unless it is already that far.
	 */
	public void awardAchievement(String key, int value)
	{
		award(slot(key), value);
	}

	public void increment(String key, int n)
	{
		AchievementSlot s = slot(key);
		// Adds to the current progress, where unlock and awardAchievement name an absolute value.
		award(s, s.value + n);
	}

	/**
	 * Brings key to at least n steps past its initial value.
	 */
	public void unlock(String key, int n)
	{
		AchievementSlot s = slot(key);
		// With initialValue 0 and n 1 this asks for progress 1, enough for any target of 1.
		award(s, s.def.initialValue + n);
	}

	public boolean hasAchievement(String key)
	{
		return slot(key).isAchieved();
	}

	/**
	 * The game-over bonus: the achievements reached since the last call.
	 */
	public int takeBonus()
	{
		int b = bonus;
		// Reading resets the count, so each reached achievement pays its bonus once.
		bonus = 0;
		return b;
	}

	/**
	 * True while an ad can show: ads are on, no ad-free time runs and the device is online. -1 asks
	 * for any ad; the hub knows no placements, so every id answers alike.
	 */
	public boolean hasAd(int id)
	{
		AdFreeTimer timer = AdFreeTimer.getInstance();
		// A missing ad-free timer counts as no ad-free time running.
		return !AdViews.noAds && (timer == null || !timer.isActive()) && BaseApplication.instance.isOnline();
	}

	/**
	 * Records the score on its leaderboard's record at once when it beats the best, and queues it
	 * for the server (context "date": now), which ranks it.
	 */
	public void submitScore(int leaderboardId, int score, int level)
	{
		HashMap context = new HashMap();
		// The time is stored boxed as a Long in the score's context.
		context.put("date", System.currentTimeMillis());
		Score s = new Score((double)score, context);
		s.setLevel(level);
		s.setMode(leaderboardId);
		ScoreRecord r = records[leaderboardId];
		// Strictly greater: an equal score leaves the record as it is until the server answers.
		if(score > r.getBestResult())
			r.update(s, false);
		// Every score is queued, whether or not it beat the record.
		pendingScores.add(s);
		refresh();
		localUser.sync();
	}

	/**
	 * Submits the oldest waiting score unless one is in flight; SocialUserSync.sync calls this while
	 * online.
	 */
	public void syncScores()
	{
		// scoreBusy keeps a single submission in flight; the first element stays in the list until
		// it is answered, so after a failure the same score is sent again.
		if(!scoreBusy && !pendingScores.isEmpty())
		{
			scoreBusy = true;
			scoreController.submitScore((Score)pendingScores.get(0));
		}
	}

	/**
	 * A ranked score that still equals or beats its record gives the record its rank; the next
	 * score follows.
	 */
	public void requestControllerDidReceiveResponse(RequestController aRequestController)
	{
		failureCount = 0;
		// Clearing busy before the sync below lets the next queued score go out from it.
		scoreBusy = false;
		Score s = scoreController.getScore();
		// Removes the score the controller reports as answered.
		pendingScores.remove(s);
		ScoreRecord r = records[s.getMode().intValue()];
		// Uses >=, so the score that submitScore already stored as best compares equal here and is
		// stored again, now carrying the server's answer.
		if(s.getResult().intValue() >= r.getBestResult())
			r.update(s, false);
		refresh();
		// localUser is null after release; the response then only updates the record.
		if(localUser != null)
			localUser.sync();
	}

	/**
	 * The score stays queued for the next sync.
	 */
	public void requestControllerDidFail(RequestController aRequestController, Exception anException)
	{
		// The score stays first in pendingScores, so the next syncScores sends it again.
		scoreBusy = false;
		// Failures while offline are not counted, so only online failures move toward the stop at
		// 5.
		if(BaseApplication.instance.isOnline())
			++failureCount;
	}
}
