/*
 * Shows the local player's social state. onSocialChanged rebinds the header and tells the list to
 * rebuild, and it runs on every resume and whenever the hub refreshes the attached screen. The
 * adapter reads SocialHub.instance directly on every call, leaderboard rows first and achievement
 * rows after, and keeps no copy of the data.
 */
package eu.bl.common.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import eu.bl.common.R;
import eu.bl.common.base.BaseActivity;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.base.LayoutAdapter;
import eu.bl.common.graphics.GraphicsHelper;
import eu.bl.common.graphics.ItemView;

/**
 * The social dashboard: a header with the player's name, image and achievement summary, then the
 * best score of each leaderboard and every achievement with its progress. Activity flag 0x4
 * attaches it to the hub, whose refresh calls onSocialChanged; 0x10 shows the offline toast.
 */
public class DashboardActivity extends BaseActivity implements SocialListener
{
	protected ItemView header;

	public DashboardActivity()
	{
		// 0x14 sets both flags the class names, 0x4 and 0x10.
		activityFlags = 0x14;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// When this reports true the method ends at once, before any view exists and without
		// super.onCreate.
		if(handleSplashRedirect(savedInstanceState)) return;

		handler = BaseApplication.instance.createActivityHandler(this);
		listAdapter = new DashboardAdapter(this);
		setContentView(R.layout.dashboard);
		header = (ItemView)findViewById(R.id.SocialHeader);
		// The handler, adapter, content view and header are all in place before super.onCreate
		// runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Data may have changed while the screen was paused and not attached, so the views are
		// rebound on every return.
		onSocialChanged();
	}

	public void onSocialChanged()
	{
		SocialUserSync user = SocialHub.instance.localUser;
		header.setMainText0(user.name);
		header.setMinor1Text0(user.getSummary(true));
		header.setMainImage(user.getImage());
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Rows: one per leaderboard (label, best result), then one per achievement (title, progress
	 * towards the target, a checked box once reached).
	 */
	static class DashboardAdapter extends LayoutAdapter
	{
		final Bitmap scoreIcon;
		final Bitmap doneIcon;
		final Bitmap openIcon;
		final String progressFormat;

		DashboardAdapter(Context context)
		{
			super(context, R.attr.SocialAchievementLine);
			GraphicsHelper g = GraphicsHelper.instance;
			scoreIcon = g.loadBitmap(R.drawable.sn_leaderboard_global, 2, false);
			doneIcon = g.loadBitmap(R.drawable.sn_checkbox_checked, 2, false);
			openIcon = g.loadBitmap(R.drawable.sn_checkbox_empty, 2, false);
			progressFormat = context.getString(R.string.social_achievement_progress_full);
		}

		@Override
		public int getCount()
		{
			SocialHub h = SocialHub.instance;
			// The row count is read live from the hub, so it follows any change once
			// notifyDataSetChanged is called.
			return h.records.length + h.localUser.achievementSlots.length;
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}

		@Override
		public int getItemViewType(int position)
		{
			// Two view types keep a recycled leaderboard row from being reused for an achievement
			// row, which is built in a different style.
			return position < SocialHub.instance.records.length ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			SocialHub h = SocialHub.instance;
			int boards = h.records.length;
			ItemView view = (ItemView)convertView;
			if(position < boards)
			{
				if(view == null)
					view = new ItemView(context, null, R.attr.SocialDashboardLine);
				ScoreRecord r = h.records[position];
				view.setMainText0(r.label);
				view.setMinor1Text0(Integer.toString(r.getBestResult()));
				view.setMainImage(scoreIcon);
			}
			else
			{
				if(view == null)
					view = new ItemView(context, null, style);
				AchievementSlot slot = h.localUser.achievementSlots[position - boards];
				AchievementDef def = slot.def;
				view.setMainText0(context.getString(def.title));
				// Progress counts from initialValue: with initialValue 0, value 2500 and maxValue
				// 10000 the format gets 2500 and 10000.
				view.setMinor1Text0(String.format(progressFormat, slot.value - def.initialValue, def.maxValue - def.initialValue));
				view.setMainImage(slot.isAchieved() ? doneIcon : openIcon);
			}
			return view;
		}
	}
}
