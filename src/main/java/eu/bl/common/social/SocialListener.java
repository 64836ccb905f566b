/*
 * Callback told when a social user's synced data changes.
 */
package eu.bl.common.social;

public interface SocialListener
{
	public abstract void onSocialChanged();
}
