/*
 * Implementers receive onCampaignChanged with the flag that EventLogger passes.
 */
package eu.bl.common.events;

/**
 * Told when the synced progress values (campaign) change; set as EventLogger.campaignListener.
 */
public interface CampaignListener {
	void onCampaignChanged(boolean changed);
}
