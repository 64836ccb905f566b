/*
 * Keeps the end time of an ad-free period as stored entry 512, which getInstance fetches back from
 * the EventLogger. Each change of the end time ends in syncState, which saves storage and
 * refreshes the social hub when it has a session. write and read keep that time as one long after
 * the base fields.
 */
package eu.bl.common.ads;

import eu.bl.common.social.SocialHub;
import eu.bl.common.storage.EventLogger;
import eu.bl.common.storage.Storable;

import java.nio.ByteBuffer;
import java.util.GregorianCalendar;

public class AdFreeTimer extends Storable {
	public GregorianCalendar calendar = new GregorianCalendar();
	
	public static AdFreeTimer getInstance() {
		return (AdFreeTimer) EventLogger.instance.getEntry(512);
	}

	public AdFreeTimer() {
		super(512);
		
		calendar.setTimeInMillis(0);
	}
	
	public boolean isActive() {
		if(calendar.getTimeInMillis() > System.currentTimeMillis()) return true;
		// An expired time is reset to 0 and saved on each call that finds it so.
		calendar.setTimeInMillis(0);
		syncState();
		return false;
	}
	
	// The maximum end time marks a permanent ad-free state
	public boolean isPermanent() {
		return (calendar.getTimeInMillis() == 43200000000000L);
	}
	
	public void extend(int days) {
		long base = System.currentTimeMillis();
		
		// A running period is lengthened from its end and an expired one from now. For example, 30
		// days adds 2,592,000,000 ms, and the 24L makes the product long so it cannot overflow
		// int.
		if(base > calendar.getTimeInMillis())
			calendar.setTimeInMillis(base + days * 24L * 60L * 60L * 1000L);
		else
			calendar.setTimeInMillis(calendar.getTimeInMillis() + days * 24L * 60L * 60L * 1000L);
		
		if(calendar.getTimeInMillis() > 43200000000000L)
			calendar.setTimeInMillis(43200000000000L);
		
		syncState();
	}
	
	public void makePermanent() {
		calendar.setTimeInMillis(43200000000000L);
		syncState();
	}
	
	protected void syncState() {
		EventLogger.save();
		
		SocialHub h = SocialHub.instance;
		if(h.session != null) h.refreshState();
	}
	
	@Override
	public boolean write(ByteBuffer target) {
		if(!super.write(target)) return false;
		
		target.putLong(calendar.getTimeInMillis());
		
		return true;
	}
	
	@Override
	public boolean read(ByteBuffer source) {
		if(!super.read(source)) return false;
		
		calendar.setTimeInMillis(source.getLong());
		
		return true;
	}
	
}
