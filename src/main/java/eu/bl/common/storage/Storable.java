/*
 * Base of the registry entries. write appends the id, and read consumes it and reports whether it
 * matches, so the super calls keep a subclass's fields behind a checked id.
 */
package eu.bl.common.storage;

import java.nio.ByteBuffer;

/**
 * An entry of the EventLogger registry, saved and restored under its id. A subclass writes its
 * fields after super.write and reads them back in the same order after super.read.
 */
public abstract class Storable {
	public final int id;

	public Storable(int id) {
		this.id = id;
	}

	/**
	 * Writes the id, which read checks.
	 */
	public boolean write(ByteBuffer target) {
		target.putInt(id);
		return true;
	}

	/**
	 * False when the data was written by another entry.
	 */
	public boolean read(ByteBuffer source) {
		return source.getInt() == id;
	}
}
