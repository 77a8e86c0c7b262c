/*
 * Wait duration is stored as a float, so the double argument is narrowed; its type reports WAIT,
 * which feeds the wait-time totals.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

public final class WaitTimeEntry extends TimeLineEntry {

	private float waitTime;
	
	public WaitTimeEntry(double waitT)
	{
		waitTime = (float) waitT;
	}
	
	@Override
	public final double getTimeInEntry() 
	{
		return waitTime;
	}

	@Override
	public final TimeLineEntryType getType() 
	{
		return TimeLineEntryType.WAIT;
	}
}
