/*
 * Immutable record of one entry event: the function name and the wall time it was entered, as
 * seconds plus nanoseconds. The listener combines these with the exit time when the call ends.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.stats;

public final class FunctionDefinition {

	private String funcName;
	private long wallSeconds;
	private long wallNanoSeconds;
	
	public FunctionDefinition(String name, long wallS, long wallNSec) {
		funcName = name;
		wallSeconds = wallS;
		wallNanoSeconds = wallNSec;
	}
	
	public long getSeconds() {
		return wallSeconds;
	}
	
	public long getNanoSeconds() {
		return wallNanoSeconds;
	}
	
	public String getName() {
		return funcName;
	}
	
}
