/*
 * Union–find over tiles of a six-column board indexed row-major, each linked to its left and top
 * neighbours. applyFlags reads those neighbours' current type and roots, so they need their
 * applyFlags call first in the same pass. A group's root, always its lowest index, carries size,
 * count, bonus, special bits and bounding box, which the other methods reach through findRoot.
 */
package eu.bl.africa.fun;

public class TileGroup {
	
	protected TileGroup parent;
	protected TileGroup leftLink;
	protected TileGroup topLink;
	protected int type;
	protected int count;
	protected int size;
	protected int xmin;
	protected int ymin;
	protected int xmax;
	protected int ymax;
	protected int bonus;
	protected int special;
	protected int result;
	protected int index;
	protected int x;
	protected int y;	
	
	protected TileGroup(int index, TileGroup leftLink, TileGroup topLink) {
		this.index = index;
		// Row-major with six columns: index 14 gives x 2, y 2.
		x = index % 6;
		y = index / 6;
		this.leftLink = leftLink;
		this.topLink = topLink;
		parent = this;
	}
	
	public boolean applyFlags(int flags) {
		this.result = flags;
		this.type = flags & 0xf;
		// Any bit of 0x300 set gives size 0, so the tile joins a group without adding to its size.
		this.size = ((flags & 0x300) == 0) ? 1 : 0;
		this.count = size;
		this.parent = this;
		this.bonus = ((flags & 0x40) != 0) ? -1 : 0;
		this.special = flags & 0x80;
		this.xmin = x; 
		this.ymin = y; 
		this.xmax = x+1;
		this.ymax = y+1;
		// type 15 never joins a group
		if (this.type != 15) {
			// When the left neighbour matches, parent is the merged root, which is passed on if
			// the top neighbour also matches. Matching tiles 0, 1, 2 end with root 0 and size 3.
			if (leftLink != null && leftLink.type == this.type) {
				union(leftLink, parent);
				if (topLink != null && topLink.type == this.type) {
					union(topLink, parent);
				}
			} else if (topLink != null && topLink.type == this.type) {
				union(topLink, parent);
			}
			return parent != null && parent.size >= 3;
		}
		return false;
	}

	public void clearFlags(int flags) {
		// Each call lowers the root's count at most once: for all three 0x380 bits, or for 0x800
		// when none of them is set.
		int reason = flags & 0x380;
		if (reason == 0x380) {
			findRoot().count--;
		}
		if ((flags & 0x800) != 0) {
			this.result |= 0x80f;
			if (reason == 0) {
				findRoot().count--;
			}
		}
	}

	public boolean isComplete() {
		int flags = result & 0x380;
		return (findRoot().size >= 3)
		&& (flags == 0
		|| flags == 0x380);
	}

	public int nextFlags() {		
		final TileGroup root = findRoot();
		if (root.size < 3) return this.result;
		// A group of five or more gives one tile the 0x40 bit: with count 5 and bonus 0, count/2
		// is 2, so the third qualifying call pushes bonus to 3, marks that tile and sets bonus to
		// −1, sending later calls to the plain 0xf path.
		if (root.size >= 5 && root.bonus >= 0 && (this.result & 0x880) == 0) {
			root.bonus++;
			if (root.bonus > (root.count/2)) {
				root.bonus = -1;
				this.result |= 0x40;
				this.result &= ~0x20;
				this.count = 36;
			} else {
				this.result |= 0xf;
			}
			return this.result;
		}
		this.result |= 0xf;
		return this.result;
	}
	
	/**
	 * Whichever of root and other's root has the lower index becomes the root and receives the
	 * combined totals.
	 */
	protected void union(TileGroup other, TileGroup root) {
		final TileGroup otherRoot = other.findRoot();
		if (root == otherRoot) return;
		final TileGroup newRoot = root.index < otherRoot.index ? root : otherRoot;
		newRoot.count = newRoot.size = root.size + otherRoot.size;
		newRoot.bonus = root.bonus + otherRoot.bonus;
		newRoot.special = root.special | otherRoot.special;
		newRoot.xmin = root.xmin < otherRoot.xmin ? root.xmin : otherRoot.xmin;
		newRoot.ymin = root.ymin < otherRoot.ymin ? root.ymin : otherRoot.ymin;
		newRoot.xmax = root.xmax > otherRoot.xmax ? root.xmax : otherRoot.xmax;
		newRoot.ymax = root.ymax > otherRoot.ymax ? root.ymax : otherRoot.ymax;
		otherRoot.parent = newRoot;
		root.parent = newRoot;
		parent = newRoot;
	}
	
	// finds the group's root and points every node on the way straight at it
	protected TileGroup findRoot() {
		TileGroup cell = this; 
		TileGroup root = this;
		while (root.parent != root) root = root.parent;
		TileGroup next = parent;
		while (next != cell) {
			cell.parent = root;
			cell = next;
			next = next.parent;
		}
		return root;
	}

}
