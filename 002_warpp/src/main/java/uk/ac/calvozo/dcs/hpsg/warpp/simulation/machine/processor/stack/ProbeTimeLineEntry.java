package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

/**
 * ProbeTimeLineEntry class implementation. Just stores an additional buffer of time, could be used
 * to store the time a probe takes in between sends.
 *
 */

public final class ProbeTimeLineEntry extends TimeLineEntry {

	private double probeTime;
	
	public ProbeTimeLineEntry()
	{
		probeTime = 0.0;
	}
	
	public ProbeTimeLineEntry(double time)
	{
		probeTime = time;		
	}
	
	/**
	 * Return the time in this entry.
	 */
	
	@Override
	public final double getTimeInEntry() 
	{
		return probeTime;
	}

	/**
	 * Get the TimeLineEntryType.
	 */
	@Override
	public final TimeLineEntryType getType() 
	{
		return TimeLineEntryType.PROBE;
	}
	
	/**
	 * Add time to the probe time.
	 * @param time
	 */
	
	public final void add(double time)
	{
		// Each addition is rounded to float first, e.g. adding 0.1 adds about 0.10000000149.
		probeTime += ((float)time);
	}	
}
