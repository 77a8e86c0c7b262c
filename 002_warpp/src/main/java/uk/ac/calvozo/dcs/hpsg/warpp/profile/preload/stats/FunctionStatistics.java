/*
 * Accumulates totals for one function: inclusive wall time over completed calls, the number of
 * calls, and the time spent in its direct children. Each time is held as seconds plus a nanosecond
 * part. Each add carries whole seconds out of the nanosecond field.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.stats;

public class FunctionStatistics implements Comparable {

	private String name;
	private long wallSecondsTotal;
	private long wallNanoSecondsTotal;
	private int count;
	
	private long childWallSeconds;
	private long childWallNanoSeconds;
	
	public FunctionStatistics(String name) {
		this.name = name;
		this.wallNanoSecondsTotal = 0;
		this.wallSecondsTotal = 0;
		this.count = 0;
		this.childWallSeconds = 0;
		this.childWallNanoSeconds = 0;
	}
	
	/**
	 * Adds to the child time. Nanoseconds carry into seconds only once they exceed one billion.
	 * For example, 600,000,000 plus 700,000,000 gives 1 s and 300,000,000 ns, while exactly
	 * 1,000,000,000 stays unconverted. A negative nsecs lowers the field without borrowing.
	 */
	public void updateChildTimes(long secs, long nsecs) {
		this.childWallSeconds += secs;
		this.childWallNanoSeconds += nsecs;
		if (this.childWallNanoSeconds > 1000000000) {
			this.childWallSeconds += this.childWallNanoSeconds / 1000000000;
			this.childWallNanoSeconds = this.childWallNanoSeconds % 1000000000;
		}
	}
	
	/**
	 * Carries nanoseconds the same way as updateChildTimes, and counts one call per update.
	 */
	public void updateTimesAndCounter(long secs, long nsecs) {
		this.wallSecondsTotal += secs;
		this.wallNanoSecondsTotal += nsecs;
		if (this.wallNanoSecondsTotal > 1000000000) {
			this.wallSecondsTotal += this.wallNanoSecondsTotal / 1000000000;
			this.wallNanoSecondsTotal = this.wallNanoSecondsTotal % 1000000000;
		}
		this.count++;
	}
	
	public String getName() {
		return this.name;
	}
	
	public long getChildTotalSeconds() {
		return this.childWallSeconds;
	}
	
	public long getChildTotalNanoSeconds() {
		return this.childWallNanoSeconds;
	}
	
	public long getTotalSeconds() {
		return this.wallSecondsTotal;
	}
	
	public long getTotalNanoSeconds() {
		return this.wallNanoSecondsTotal;
	}
	
	public int getCount() {
		return this.count;
	}
		
	/**
	 * Returns 1 when o has more total seconds, or more total nanoseconds (checked on its own), and
	 * otherwise returns 0. It never returns a negative value, so sorting with it puts larger
	 * totals first. Any other type throws ClassCastException.
	 */
	public int compareTo(Object o) {
		if (o instanceof FunctionStatistics) {
			FunctionStatistics convO = (FunctionStatistics)o;
			if (convO.getTotalSeconds() > this.wallSecondsTotal) {
				return 1;
			} if (convO.wallNanoSecondsTotal > this.wallNanoSecondsTotal) {
				return 1;
			} else {
				return 0;
			}
		} else {
			throw new ClassCastException("Not comparable to FunctionStatistics class");
		}
	}

}
