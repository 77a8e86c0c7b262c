package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

/**
 * Set specified mark time, return 0 for time in entry
 */

public class MarkerTimeLineEntry extends TimeLineEntry {

	private double markTime;

	public MarkerTimeLineEntry(double t)
	{
		markTime=t;
	}

	public double getMarkTime()
	{
		return markTime;
	}

	@Override
	public double getTimeInEntry() 
	{
		// Zero, so a marker never adds to a time line's total; the mark is kept separately.
		return 0;
	}

	@Override
	public TimeLineEntryType getType() 
	{
		return TimeLineEntryType.MARKER;
	}
}
