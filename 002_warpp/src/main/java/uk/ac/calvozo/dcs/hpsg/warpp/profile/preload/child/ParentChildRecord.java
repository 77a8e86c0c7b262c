/*
 * Mutable counter for one caller and callee pair. It starts at zero and is raised by one with
 * incrementCount, or by any amount with addToCount.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.child;

public class ParentChildRecord {
	
	private String parent;
	private String child;
	private int count;

	public ParentChildRecord(String parent, String child) {
		this.parent = parent;
		this.child = child;
		this.count = 0;
	}
	
	public String getParent() {
		return this.parent;
	}
	
	public String getChild() {
		return this.child;
	}
	
	public int getCount() {
		return this.count;
	}
	
	public void addToCount(int val) {
		count+=val;
	}

	public void incrementCount() {
		count ++;
	}
	
}
