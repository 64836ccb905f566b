/*
 * Keeps every registered Storable and saves them together. save packs each entry into one
 * 16384-byte buffer and writes the filled part to a private file. load reads the whole file back,
 * cuts it by the stored lengths and passes each record to the entry whose id is its first int.
 * init must run first, and entries must be registered before load, since a record with no matching
 * entry is dropped.
 */
package eu.bl.common.storage;

import android.content.Context;
import android.util.Log;

import eu.bl.common.base.BaseApplication;
import eu.bl.common.events.CampaignListener;
import eu.bl.common.game.GameBase;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The one registry of Storable entries (the game boards, the ad-free timer). save writes every
 * entry to the app's private file as a length followed by the entry's bytes, which begin with its
 * id; load hands each record back to the registered entry with that id.
 */
public class EventLogger {
	private static final String FILE_NAME = "registry.dat";
	private static final int BUFFER_SIZE = 16384;

	public static EventLogger instance;

	/**
	 * The board the game screen plays: the first registered board until configureActivity picks
	 * another.
	 */
	public GameBase board;
	public int gameMode;
	/**
	 * Set by the application; nothing reads it.
	 */
	public int interval;
	public CampaignListener campaignListener;

	protected final ArrayList<Storable> entries = new ArrayList<Storable>();

	/**
	 * Starts an empty registry; the application registers its entries afterwards.
	 */
	public static void init() {
		instance = new EventLogger();
	}

	public static void release() {
		instance = null;
	}

	public synchronized void register(Storable entry) {
		entries.add(entry);
		// Only the first GameBase becomes the board; boards registered later leave it unchanged.
		if(board == null && entry instanceof GameBase) {
			board = (GameBase) entry;
		}
	}

	public synchronized Storable getEntry(int id) {
		for(Storable entry : entries) {
			// Linear search; with duplicate ids the earliest registered entry wins.
			if(entry.id == id) return entry;
		}
		return null;
	}

	/**
	 * An entry whose write returns false is left out.
	 */
	public static synchronized void save() {
		ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
		for(Storable entry : instance.entries) {
			int start = buffer.position();
			// Placeholder for the length, filled in by an absolute put once the entry's size is
			// known. An entry that writes only its id takes 4 bytes, so its record is 8 bytes with
			// length 4.
			buffer.putInt(0);
			if(entry.write(buffer)) {
				buffer.putInt(start, buffer.position() - start - 4);
			}
			else {
				// Rewinding to the placeholder lets the next entry overwrite whatever the refusing
				// entry wrote.
				buffer.position(start);
			}
		}
		try {
			FileOutputStream out = BaseApplication.instance.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			try {
				out.write(buffer.array(), 0, buffer.position());
			}
			finally {
				out.close();
			}
		}
		catch(IOException e) {
			Log.w("EventLogger", "saving failed", e);
		}
	}

	/**
	 * Reads the saved entries back into the registered ones; records of ids no longer registered
	 * are skipped. Nothing happens before the first save.
	 */
	public static synchronized void load() {
		File file = BaseApplication.instance.getFileStreamPath(FILE_NAME);
		if(!file.exists()) return;
		byte[] data = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(data);
			}
			finally {
				in.close();
			}
		}
		catch(IOException e) {
			Log.w("EventLogger", "loading failed", e);
			return;
		}
		ByteBuffer buffer = ByteBuffer.wrap(data);
		while(buffer.remaining() >= 4) {
			int length = buffer.getInt();
			ByteBuffer record = buffer.slice();
			// The slice starts at the record, so the limit confines the entry to its own bytes.
			// The outer position advances by the stored length however much the entry reads.
			record.limit(length);
			buffer.position(buffer.position() + length);
			// The absolute read leaves the record at position 0, so the entry's read sees the id
			// again and checks it.
			Storable entry = instance.getEntry(record.getInt(0));
			if(entry != null) {
				entry.read(record);
			}
		}
	}
}
